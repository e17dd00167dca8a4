/*
 * Drives a collectible whose progress lives in prizeState: mode at 0, phase at 1, spawn type at 2,
 * bob step at 3 and heading at 4. loadFrame only stores the phase. In mode 1 it bobs in phase 1,
 * passes through phase 2, then flies at 10 toward the player and gives a reward picked by
 * actionState on touch. In mode 2 it flies in phase 3 at 12 toward the screen counter and stops on
 * reaching it. onHit sends spawn type 1 to phase 3 and removes every other type.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Prize extends Sprite {
	
	public Prize() {
		active = false ;
	}
	
	public final void spawn( int x, int y, int spawnType, int mode) {
		this.worldX = pointX = x;
		this.worldY = pointY = y;
		
		// Both take the spawn type: actionState later picks the reward, and prizeState[2] picks
		// the onHit response.
		actionState = prizeState[2] = (byte) spawnType;
		picId = 11;
		
		prizeState[0] = (byte) mode;
		
		loadFrame( 1 );
		
		switch (mode)
		{
			case 1:
				prizeState[3] = 0;
				speedY = 0;
				
				// owner is static, so every Prize shares it; reward 2 spawns its effect at owner's
				// position.
				owner = Sprite.game.player;
				break;
				
			case 2:
				// Mode 2 takes its frame size from the size table for picId 11 and this action.
				frameWidth = ResourceLoader.frameSizes[picId] [actionState << 1];
				frameHeight = ResourceLoader.frameSizes[picId][(actionState << 1) + 1];
				
			    speedX = 3;
			    speedY = 5;
				break;
		}
		
		active = true;
	}
	
		
	
	/*data*/
	
	public static short[] tmpState = new short[ 3 ] ;
	public short[ ] prizeState = new short[5] ;
	public static Actor owner;
	public static final short[][] prizeData = new short[][] {
		new short[] { 0,  50, 1, 10, 11, 12, 2 },
		new short[] { 6,  1, 11, 11, 1, },
		new short[] { 5, 10, 15, 0, 0, },
		new short[] { 8, 1, 12, 0, 16, },
		new short[] { 9, 100, 12, 0, 16, },
		new short[] { 10, 100, 12, 0, 16, },
		new short[] { 11, 100, 12, 0, 16, },
		new short[] { 12, 1, 12, 0, 16, },
		new short[] { 13, 1, 12, 0, 16, },
		new short[] { 14, 1, 12, 0, 16, },
		new short[] {},
		new short[] {},
		new short[] {},
		new short[] {},
       	new short[] { 15, 1, 12, 0, 16, },
		new short[] { 16, 1, 11, 12, 0, 16,},
	};
	
/*Main */
	public final void update() {
		advanceFrame( ) ;
		updatePrize() ;
	}
	
	public final int[]  getBorder( ) {
	       return super.getBorder( ) ;
	  }
	
	private int[] getPickupRect() {
		return  new int[]{worldX, worldY, 15, 15};
	}

	private int[] getCounterRect() {
		return  new int[]{
				190 + Sprite.game.cameraX,  
				2 + Sprite.game.cameraY,  
				10,  
				14		
		};
	}
	
	private void updatePrize( ) {
		int debug = 0 ;
		try {
		switch ( prizeState[ 0 ] ) {
			case 1 : {
				debug = 1 ;
				byte[] offYs ={-1, -2, -3, -2, -1, 1, 2, 3, 2, 1, -1, -2, -3, -2, -1, -2, -3, -2, -1 };
				
				if (  prizeState [ 1 ] == 1 ) {
					debug = 2 ;
					// The step rises to 18, then resets to 0 and moves to phase 2. One pass adds
					// all 19 offsets, which total -17, so worldY ends 17 smaller than it began.
					if( prizeState[ 3 ] < offYs.length - 1 ){
						debug = 3 ;
						prizeState[3] ++;
					}
					else {
						debug = 4 ;
						prizeState[ 3 ] = 0;
						loadFrame ( 2);
					}
					debug = 5 ;
					worldY += offYs[ prizeState [ 3 ] ];	
				}
			
				else if ( prizeState [1] == 2 ) {
					debug = 6 ;
					// Phase 2 lasts one frame and moves straight on to phase 3.
					loadFrame(3);
				}
				else if ( prizeState [1] == 3 ){
					debug = 7 ;
					// fly towards the player
					speedX = 10 * ResourceLoader.trigTable[ prizeState [ 4 ] ] >> 6 ;
					speedY = 10 * ResourceLoader.trigTable[ ( prizeState[ 4 ] + 10 ) % 40 ] >> 6 ;
					worldX += speedX ;
					worldY += speedY ;
					
					switch ( actionState ) {
						case 0 :
						case 1 :
						case 2 : {
							debug = 8 ;
							// Aims at a point 20 above the player's worldY.
							prizeState [ 4 ] = (short) GameDraw.vectorToDirection( ( Sprite.game.player.worldX - ( worldX ) ) , Sprite.game.player.worldY - 20 - worldY ) ;
							if ( Sprite.rectsOverlap( this.getBorder( ), Sprite.game.player.getBodyBox( true ) ) ) {
							switch ( actionState ) {
								case 0 : {
									debug = 9 ;
									Projectile.spawn( Sprite.game.player.worldX, Sprite.game.player.worldY, 1, 15, 0, 0, 0, 0 ) ;
									Sprite.game.player.changeProperty( 0, 10 );	
									
									break;
								}
		
								case 1 : {
									debug = 10 ;
									Projectile.spawn( Sprite.game.player.worldX  , Sprite.game.player.worldY, 1, 15, 0, 0, 0, 0 ) ;
									Sprite.game.player.changeProperty( 1, 1 );	
									break;
								}
								
								case 2 :{
									debug = 11 ;
									Projectile.spawn(owner.worldX, owner.worldY, 1, 11, 9, 0, 0, 0) ;
									debug = 110 ;
									// Reward 2 adds 1 to property 20, then adds property 19's
									// value to property 5. If the new total reaches
									// Fighter.LEVEL_EXP at property 7's value and property 7 is
									// below 6, a level-up is flagged.
									Sprite.game.player.changeProperty(20, 1);
									debug = 111 ;
									if (Sprite.game.player.changeProperty(5, Sprite.game.player.properties[19].value ) >= Fighter.LEVEL_EXP[Sprite.game.player.properties[7].value]) {
										debug = 12 ;
										if (Sprite.game.player.properties[7].value < 6) {
											debug = 13 ;
											GameScene.levelUpPending = true;
										}
									}
									break;
								}	
							}
							// After a touch in action 0, 1 or 2 the prize goes inactive.
							active = false ;
							}
							break;
						}
					}
				}
				break ;
				}

			case 2: {	// fly to the counter in the corner of the screen
				debug = 14 ;
				if( prizeState[1] == 3 ) {
					debug = 15 ;
					// Aims 5 left of and 2 below the counter rect's corner, so the 15 by 15 pickup
					// rect overlaps the counter on arrival.
					int targetX = 185 + Sprite.game.cameraX;
					int targetY = 4 + Sprite.game.cameraY;
					int angle = GameDraw.vectorToDirection(	targetX - worldX, targetY - worldY ) ;
					speedX = 12 * ResourceLoader.trigTable[ angle ] >> 6 ;
					speedY = 12 * ResourceLoader.trigTable[ ( angle + 10 ) % 40 ] >> 6 ;
					worldX += speedX ;
					worldY += speedY ;
					
					if( Sprite.rectsOverlap( getPickupRect( ), getCounterRect( ) ) ) {
						active = false ;
						return;
					}	
				}	break ;
			}
			
			default:
				break;
		}
		} catch ( Exception e  ) {
		       System.out.println(  "   updatePrize  er = "  + e  + "   , debug = " + debug);
		}
	}
	
	/*Draw*/
	public final void draw( Graphics g ) {
		super.draw( g ) ;
	}

	public final void onHit() {
		// Only spawn type 1 survives a hit, by jumping to phase 3; every other type is removed.
		switch( prizeState[2] ) {
			case 1 : {
			loadFrame( 3 ) ;
			return;
			
			}
  		default : {
      			active = false;
      			return;
			}
		}
	}

	public final void loadFrame( int index ) {
		// Only records the phase; updatePrize acts on it at the next update.
		prizeState[1] = (short) index ;
	}
}
