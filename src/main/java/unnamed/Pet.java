/*
 * Moves a companion that trails the player. spawn places it and picks its frame set from the type.
 * Each update runs a fixed order: advance the sprite frame, compute the next point from speed,
 * apply it, let checkPet choose the speed for the next frame, then advance the frame counter.
 * checkPet either steers toward a point above and beside the player or, once there, bobs across a
 * 10 pixel band. Any exception in update or checkPet is caught and printed with the step it
 * reached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Companion that follows the player. Its bob offsets come from petId, read from index (petId - 17)
 * * 2.
 */
public final class Pet extends Actor {

	public Pet() {
		visible = false;
		active = false;
	}

	public final void spawn( int x, int y, int pic, int type, int cameraId, int groupId ) {
		worldX = x;
		worldY = y;

		picId = pic;
		picId = (byte) type;
		petId = (byte) picId;
		
		flags = (byte) cameraId;
		visible = true;
		groupIndex = groupId;

		active = true;
		
		setState((byte) 2);
	}

	/*Data	*/
	public byte petId = -1;

	public static final byte[] bobHeights = new byte[] {
		10, 15, 10, 15, 10, 15, 10, 15, 10, 15, 10, 15
	};

	public final void setState(byte newState) {
		// petId indexes frameSets, so spawn sets it before this call.
		changeFrame(newState, ResourceLoader.frameSets[petId]);
	}
	
/*Main */
	public final boolean isAnimationEnd() {
		return false;
	}
	
	public final void nextScriptStep() {
	}

	public final void update () 
	{
		int debug = 0 ;
		try {
		debug = 1 ;
			updateFrame();
		debug = 2 ;
			// The next point is computed before it is applied, so getBodyBox(true) can test the
			// step ahead.
			computeNextPosition(  ) ;
		debug = 3 ;
			applyPosition( ) ;
		debug = 4 ;
			checkPet( ) ;
		debug = 5 ;
			advanceFrame ( ) ;
		} catch (Exception e ) {
			System.out.println(  "11111111111ex=  "  + e + " debug  =" + debug);

		}
	}

	private void applyPosition( ) {
		worldX = pointX;
		worldY = pointY;
	}

	private void computeNextPosition( ) {
		pointX = worldX + speedX;
		pointY = worldY + speedY;
				prevX = worldX;
				prevY = worldY;

	}

	public final void updateFrame( ) {
	    // Wraps frameCounter to 0 once it reaches the length of spriteData, so the lookup below
	    // stays in range.
	    if ( frameCounter >= spriteData.length ) {
	    	frameCounter = 0;
	    }
	    
	    frameIndex = spriteData[ frameCounter ];
	}	

	// next: use the position after this step instead of the current one
	public final int[] getHitBox( boolean next ) {
		int bx = next ? pointX : worldX;
		int by = next ? pointY : worldY;
		// Facing 1 uses the body offset as it is; any other facing mirrors the box to the left, so
		// a width of 20 with offset 5 puts it at x - 25. The box's bottom edge sits on y.
		int offsetX = getFlag( (byte) 0 ) == 1 ? ResourceLoader.bodyOffsets[picId][0] : -(ResourceLoader.bodySizes[picId][0] + ResourceLoader.bodyOffsets[picId][0]);
		return new int[] { bx + offsetX, by - ResourceLoader.bodySizes[picId][1], ResourceLoader.bodySizes[picId][0], ResourceLoader.bodySizes[picId][1] };
	}

	public final void draw( Graphics g ) {
		super.draw( g );
		if ( GameCanvas.debugView ) {
			int[] aiRect = getHitBox( true );
			g.setColor( 0x00ffff00 );
			GameDraw.setFullClip( g );
			g.drawRect( aiRect[0] - Sprite.game.cameraX, aiRect[1] - Sprite.game.cameraY, aiRect[2], aiRect[3] );
		}
	}

	public final void onScriptStep(int y) {
	}

	// follows the player: flies towards a point above the player, then bobs there
	private void checkPet( )
	{
		int debug = 0 ;
		try {
		if ( actionState == 0 ) {
			return;
			}
		
		if ( actionState != 1) {
			 flags = Sprite.game.player.flags;
		}
		
		debug = 1 ;
		// bobHeights holds one pair per pet starting at petId 17, so petId must lie from 17 to 22.
		// For petId 17 the target is 10 left of a player facing 1, or 15 right otherwise, and
		// always 50 above.
		int bx = Sprite.game.player.worldX  - ( ( Sprite.game.player.flags == 1 ) ? bobHeights[ ( petId - 17 ) << 1 ] :  -bobHeights[ ( ( petId - 17 ) << 1 ) + 1 ] );
		debug = 2 ;
		int by = Sprite.game.player.worldY - 50 ;
		debug = 3 ;
		frameHeight = 10;
		int[] base = {10, 10, 10, 10};
		
		// Steering stops once the 10 by 10 target rect overlaps the next hitbox, or once the pet
		// is level with the target.
		if ( !Sprite.rectsOverlap( Sprite.game.makeRect( bx, by, 10, frameHeight ), getHitBox( true ) )
		     &&	  by  !=   worldY  ) {
			debug = 4 ;
			int angle = GameDraw.vectorToDirection( bx - worldX, by - worldY );
			debug = 5 ;
			int speed;
			if ( actionState == 1 ) {
				speed = 3;
			}
			else {
				debug = 6 ;
				// Speed is 3 within 54 across and 30 up or down of the target, and 10 beyond that;
				// action 1 always uses 3.
				speed = Math.abs( bx - worldX ) < 54 && Math.abs( by - worldY ) < 30 ? 3 : 10;
			}
			debug = 7 ;
			// The shift by 6 divides by 64, so a table entry of 64 gives the whole speed; adding
			// 10 of the 40 directions gives the other axis.
			speedX = speed * ResourceLoader.trigTable[ angle ] >> 6;
			debug = 8 ;
			speedY = speed * ResourceLoader.trigTable[ ( angle + 10 ) % 40 ] >> 6;
			return;
		}

		// Bobbing: the pet moves down 1 until it reaches by + 10, then up 1, and turns down again
		// at or above by.
		if ( speedY <= 0  &&  worldY <= by ) {
			speedY = 1;
			speedX = 0;
		}
		if ( speedY < 0 ) {
			return;
		}
		if ( worldY >= by + frameHeight ) {
			speedY = -1;
			speedX = 0;
			return;
		}
		speedY = 1;
		speedX = 0;
		} catch (Exception e ){     
			System.out.println("   checkPet  er  =  " + e + "    ,  debug =  " + debug );
		}
	}
	
}
