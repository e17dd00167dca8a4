/*
 * Runs a trap piece loaded from a trapData row; its effect starts only once isTriggered reports
 * true. loadFrame sets the frame size for picId 7, three consecutive action ids for behavior 0,
 * and a boundary at a margin from the start for behaviors 5 to 8. Each update runs Actor2's update
 * and then advance, which moves, shrinks or trims the piece by speedY each frame. getBorder,
 * getBounds and getSubData build the same rect from moved and velY; the first two return null once
 * moved equals frameWidth.
 */
package unnamed;

public final class Shot extends Actor2 {

	public final void loadFrame(int codeIndex)
	{
		short[] pStateData = ResourceLoader.trapData[codeIndex];
		picId = 7;
		
		setPosX(pStateData[0]);
		setPosY(pStateData[1]);

		actionState = pStateData[2];
		
		kind = pStateData[3];
		behavior = pStateData[4];
		
		frameWidth = ResourceLoader.frameSizes[picId] [actionState << 1] ;
		frameHeight = ResourceLoader.frameSizes[picId][(actionState << 1) + 1] ;
		
		velY = 0;
		moved = 0;
		speedY = 2;

		// Behavior 0 steps actionState through these three ids in order.
		modeA = (byte) actionState;
		modeB = (byte) (actionState + 1);
		modeC = (byte) (actionState + 2);

		setNeedsUpdate( true ) ;
		switch (behavior) {
			case 5:
				margin = pStateData[5];

				// Behavior 5 rises to margin above its start, 6 drops to margin below at speed 16,
				// 7 moves margin to the left, and 8 stores a boundary margin to the right.
				boundary = worldY - margin;
				
				pauses = pStateData[6];
				break;

		case 6 : {
		margin = pStateData [5];
		
		boundary = worldY + margin;	
		speedY = 16;
		break;
		}

			case 7:
			{
			margin = pStateData [5];
			boundary = worldX - margin;	
			break;
			}

			case 8:
			{
			margin = pStateData [5];
			boundary = worldX + margin;
			break;
			}
			default:
			{
				break;
			}
		}

		active = true;
	}
	
	
/*Constructor */

	public Shot() {
		behavior = 0 ;
		margin = 0;
		boundary = 0;
		modeA = -1;
		modeB = -1;
		modeC = -1;
		
	}

private int velY;
private int moved;
private int behavior ;
private int margin;
private int boundary ;
private int pauses;
public byte modeA;
public byte modeB;
public byte modeC;

public final void setNeedsUpdate( boolean _update ) {
	needsUpdate = _update;
}
public final boolean canInteract() {
	return  needsUpdate;
}
public final void update() {
	super.update() ;
	advance() ;

}
public final int[]  getBorder( ) {
	// Returns null once moved covers the whole width; otherwise the left edge moves in by moved
	// and the height changes by velY.
	if ( frameWidth  == moved ) {
		return null ;
	}
	else
	{
        return new int[] {worldX + moved,
        					  worldY + ResourceLoader.frameOffsets[picId][(actionState << 1) + 1],
	           		          frameWidth - moved,
        					  frameHeight + velY
        					  };

	}
	}
	private void advance() {
		if ( isTriggered() ) {
			
		switch (behavior) { 
		    case 0 :
			try {
				// Both checks run in the same call, so a switch from modeA to modeB is tested for
				// an ended animation at once; reaching modeC also sets frameHeight to that
				// action's height.
				if (actionState == modeA) {
					actionState = modeB;
					
				}
				
				if (actionState == modeB) {
					if	(isAnimationEnd()  ) {
						actionState = modeC;
						frameHeight = ResourceLoader.frameSizes[picId][(actionState << 1) + 1];
					}
				}
			}	
			catch( Exception e ) {
				System.out.println("      107 er = " + e);
			}
		break;

		    case 1 :
		    	return;
			
		case 2:
					// The top moves down by speedY while velY cuts the height by the same amount,
					// so the bottom edge stays put: height 20 at speed 2 leaves 10 after five
					// frames. The piece ends once velY passes -frameHeight.
					worldY += speedY;
					
					velY -= speedY;
					
					if (velY < -frameHeight )
					{
						velY = -frameHeight;
						worldY += frameHeight;
						
						active = false;
												
						return;
					}

					break;
					
		case 3:
					// Width shrinks from the right with x fixed, ending once it falls below 0.
					frameWidth -= speedY;

					if (frameWidth < 0)
					{
						frameWidth = 0;
						active = false;
						return;
					}

					break;
					
		case 4:
					// The left edge moves right by speedY while the right edge stays, ending when
					// moved reaches frameWidth.
					moved += speedY;

					if (moved >= frameWidth)
					{
						moved = frameWidth;
						active = false;
						return;
					}

					break;

		    case 5: {
			// rises after the pause has run out
			if (worldY >= boundary ) {
				// pauses counts down one per frame at the boundary: with 3, three frames are
				// skipped and the rise starts on the fourth.
				if ( pauses -- > 0 ) {
					return ;
				}
					worldY -= speedY ;
			}   
					break;
			}
		    case 6 : {
		    	// Drops 16 per frame while at or above the boundary, so it can end up to 16 past
		    	// it.
		    	if (worldY <= boundary) {
					worldY += speedY;
				}

				break;
			}
		    case 7: {
					if (worldX >= boundary) {
						worldX -= speedY;
					}
				break;
		    }
		
		    case 8: {
					  System.out.println("  11111111111111111111111111 " );
			break;
	    }
			}
		}
	}
	
	public final short[ ] getSubData() {
		// Each call adds velY and moved to screenY and screenX again, then builds the trimmed rect
		// in screen space from the camera.
		screenY += velY;
		screenX += moved;

		short[] aiRect = new short[4];
		// border rect
		aiRect[0] = (short) (worldX  - Sprite.game.cameraX + moved);
		aiRect[1] = (short) (worldY  - Sprite.game.cameraY);
		aiRect[2] = (short) (frameWidth - moved);
		aiRect[3] = (short) (frameHeight + velY);

		return aiRect;
	}
	
	public final int getKind() {
		return kind;
	}
	
	public final int getFrameIndex() {
		return  actionState;
	}

	public final void setTimer( int t ) {
	}

	public final int[] getBounds() {
		if ( frameWidth  == moved ) {
			return null ;
		}
		return new int[] {worldX + moved,
				worldY + ResourceLoader.frameOffsets[picId][(actionState << 1) + 1],
				frameWidth - moved,
				frameHeight + velY
		};
	}
}
