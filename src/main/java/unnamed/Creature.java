/*
 * Runs a level object from the row of ResourceLoader.trapData that loadFrame reads. loadFrame must
 * run first, because it sets range and limit, the far end of each path. Each update runs Actor2's
 * update and then the branch for behavior. The branches cover shuttles, pushers, fall-to-limit and
 * fade movers on y, a horizontal shuttle on x, action state machines, a spitter whose speedY picks
 * a mode, and a shaker that a touch starts and that then sinks. getBorder and getBounds turn the
 * current frame into boxes, and draw outlines both in debug view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Level object driven by a row of ResourceLoader.trapData; behavior picks the per-frame behaviour in
 * update and the box shapes in getBorder and getBounds.
 */
public final class Creature extends Actor2 {

	/**
	 * Signed distance from the start to the far end; a positive value makes behaviors 2, 3, 4 and
	 * 11 move down, and a negative value makes them move up.
	 */
	private int range;
	/**
	 * Far end of the path, the start plus range, so the start is always limit - range.
	 */
	private int limit;
	private byte behavior; 
	/**
	 * Shuttle direction; it starts false, so a shuttle's first step goes toward smaller
	 * coordinates and it turns as soon as it is below limit - range.
	 */
	private boolean forward = false;
	private int[] bobOffsets;
	private int[] hopOffsets;
	private int[] jumpOffsets;
	
	public Creature() {
		// Eight x,y pairs that getBorder reads for behavior 6 as bobOffsets[frame*2] and
		// [frame*2+1], so frame must stay from 0 to 7.
		bobOffsets = new int[] { -15, -25, 18, -35, 36, -40, 18, -35, -15, -25, -45, -35, -60, -40, -45, -35 };
		// Only odd indices are set, because getBorder reads frame*2+1: the offset climbs by 20 to
		// 160 at index 15, falls back to 20 at 29, and indices 30 to 33 stay 0. jumpOffsets below
		// has the same shape at half height.
		hopOffsets = new int[34];
		hopOffsets[1] = 20;
		hopOffsets[3] = 40;
		hopOffsets[5] = 60;
		hopOffsets[7] = 80;
		hopOffsets[9] = 100;
		hopOffsets[11] = 120;
		hopOffsets[13] = 140;
		hopOffsets[15] = 160;
		hopOffsets[17] = 140;
		hopOffsets[19] = 120;
		hopOffsets[21] = 100;
		hopOffsets[23] = 80;
		hopOffsets[25] = 60;
		hopOffsets[27] = 40;
		hopOffsets[29] = 20;
		jumpOffsets = new int[34];
		jumpOffsets[1] = 10;
		jumpOffsets[3] = 20;
		jumpOffsets[5] = 30;
		jumpOffsets[7] = 40;
		jumpOffsets[9] = 50;
		jumpOffsets[11] = 60;
		jumpOffsets[13] = 70;
		jumpOffsets[15] = 80;
		jumpOffsets[17] = 70;
		jumpOffsets[19] = 60;
		jumpOffsets[21] = 50;
		jumpOffsets[23] = 40;
		jumpOffsets[25] = 30;
		jumpOffsets[27] = 20;
		jumpOffsets[29] = 10;
		frame = 0;
		peaked = false;
		step = 0;
	}
	
	/*
		data row: 0 x, 1 y, 2 action, 3 kind, 4 width, 5 height, 6 slot, 7 speed, 8 behavior, 9.. extra values

		behavior :
			1 : vertical shuttle, 2 : pusher, 3 : gravity, 4 : fader, 7 : train, 8 : spitter, 9 : horizontal shuttle,
			10 : disappear on trigger, 11 : dropdown, 13, 14 : start inactive
	 */
	
	public final void loadFrame( int codeIndex ) {
				// codeIndex must name a row of trapData; behaviors 1 to 4 and 9 also read d[9],
				// and behavior 11 reads d[9] to d[11].
				short[] d = ResourceLoader.trapData[codeIndex] ;
				
				picId = 14;
				worldX = d[0];
				worldY = d[1];
				
				actionState = (byte) d[2];
				
				kind = (byte) d[3];
		    	frameWidth = d[4];
				frameHeight = d[5];
				
				slotIndex = (byte) d[6];
				
				speedY = (byte) d[7];
				
				behavior = (byte) d[8];
				
				// Only kind 7 with actionState 3 starts with needsUpdate true; behavior 7's update
				// reads this flag to choose which way it cycles through its actions.
				switch (kind) {
					case 3:
					case 4:
					default:
						needsUpdate = false;
						break;
						
					case 7:
						if (actionState == 3) {
							needsUpdate = true;
						}
						else {
							needsUpdate = false;
						}
						break;
						}
				active = true;
				frame = 0;

				switch (behavior) {
				case 1: case 2: case 3: case 4:
					{
						range = d[9];
						
						// Example: worldY 100 with range 50 gives limit 150; range -50 gives limit
						// 50, and the movers in update then head up instead.
						limit = worldY + range;
						
						break;
					}

				case  7 : {
					break;
					}
				case 9 :{
					range = d[9];
					
					limit = worldX + range;
					
					break;
				}
							
				 case 13 :
				 case 14 : {
					 active = false ;
					 break ;
				 }
				case 11 : {
			              // Trigger box size for behavior 11, which getBounds uses in place of the
			              // frame size.
			              boxWidth = d[9];
			              boxHeight = d[10];
			              range = d[11];
			             
			             limit = worldY + range;
			             break ;
				}

				 case	8 : {
					 break ;
				 }
				}

			}
	
	public final void update() {
		super.update();
		

		switch (behavior) {
		
		case 0: case 17:
			if (actionState == 5) {
				if (isAnimationEnd()) {
					setAction( 4 ) ;
				}
			}
			break;
		// Shuttle
		case 1: 
				 // Trace with worldY 100, range 50 and limit 150: the first step goes above 100
				 // and turns, then the object moves down until it passes 150 and turns again,
				 // overshooting each end by up to speedY.
				 if (forward) {
					 worldY += speedY;		 
					if (worldY > limit) {
						forward = false;
					}
				}
				else  {
					worldY -= speedY;
					
					if (worldY < limit - range)	 {
						forward = true;
					}
				}        
			break;
			
		// Pusher: jumps back to the start point
		case 2: 	
			if (range > 0)
			{
				// Wraps back to the start, limit - range, once limit is reached; start 100, range
				// 30, speed 10 gives 110, 120, then 130 resets to 100.
				worldY += speedY;
				if (worldY >= limit)
				{
					worldY = limit - range;
				}
			}
			else if (range < 0)
			{
				worldY -= speedY;
				if (worldY <= limit)
				{
					worldY = limit - range;
				}
			}


			break;
			
		// Gravity: stops at the limit
		case 3:
			// Moves only while still on the near side of limit, so it stops on the first step past
			// it: start 100, range 20, speed 8 stops at 124.
			if (range > 0)
			{
				if (worldY <= limit)
				{
					worldY += speedY;
				}
			}
			else if (range < 0)
			{
				if (worldY >= limit)
				{
					worldY -= speedY;
				}
			}
			
			break;
			
		// Fade: deactivates past the limit
		case 4:
			// Steps like behavior 3, but the first frame past limit clears active instead of
			// holding.
			if (range > 0)
			{
				if (worldY <= limit) {
					worldY += speedY;
				}
				else
				{
					active = false;
				}
			}
			else if (range < 0)
			{
				if (worldY >= limit)
				{
					worldY -= speedY;
				}
				else
				{
					active = false;
				}
				
			}
			
			break;
		
		case 5:
			// Both values are reset on every frame while triggered, not only once.
			if (triggered) { 
				frameCounter = 0;
				slotIndex = 0;
			}
		break;
		
		
		case 6:
			// frame must stay below 8 for the bobOffsets lookup in getBorder, so frameCounter must
			// stay below 32 here.
			updateFrame();
			// four animation steps per hitbox frame
			frame = (short) (frameCounter / 4);
			break;
		
		
		
		case 7:
			
			// When needsUpdate is true, action 0 or 3 goes to 1, and 1 goes to 2 once its
			// animation ends; when it is false, 1 or 2 goes to 3, and 3 returns to 0 once its
			// animation ends.
			if (needsUpdate) {
				if (actionState == 0 || actionState == 3) {
					setAction( 1 ) ;
				}
				
				if (actionState == 1) {
					if (isAnimationEnd()) {
						setAction( 2 ) ;
					}
				}
			}
			else {
				if (actionState == 2 || actionState == 1) {
					setAction( 3 ) ;
				}
				
				if (actionState == 3) {
					if (isAnimationEnd()) {
						setAction( 0 ) ;
					}
				}
			}
			
			
			break;
		
		
		case 8 : {
			// speedY is used here as a mode, not a speed: 0 loops frames 0 to 2, 1 ramps
			// counter between 0 and 40 and 2 holds frame 3.
			switch (speedY) {
				case 0:
					if (frameCounter == 3) {
						frameCounter = 0;
					}
					break;
	
				case 1:
					// On the way up slotIndex is 30 and frames 0 to 2 loop; at 40 the ramp turns
					// and falls back with slotIndex 0 and frameCounter held at 3, so a full swing
					// takes about 80 frames.
					if (peaked) {
						--counter;
						slotIndex = 0;
						frameCounter = 3;
					}
					else {
						++counter;
						slotIndex = 30;
						
						if (frameCounter == 3) {
							frameCounter = 0;
						}
					}
	
					if (counter >= 40) {
						peaked = true;
					}
					else if (counter <= 0) {
						peaked = false;
					}
	
					break;
	
				case 2 : {
					frameCounter = 3;
					slotIndex = 0;
					break;
				}
			}
			
			break;
		}
		
		
		case 9 : {
			// Same shuttle as behavior 1, applied to worldX, with limit set from d[9] plus the
			// start x.
			if (forward) {		 
						 worldX += speedY;
						
						if (worldX > limit) {
							forward = false;
						}
					}
					else  {
						 worldX -= speedY;
						if (worldX < limit - range)	 {
							forward = true;
						}
					}   
			break;
		}		 
		
		case 10 :
			{
				if (triggered) { 
					slotIndex = 0;
					active = false;
				}
	        break;
			}
			
			case 11 : {
				byte[] offXs ={-5, 0, 5, 0, -5, 0, 5, 0, -5, 0 };
	            	// needsUpdate records that the touch was seen, so the overlap test runs only
	            	// until the first hit.
	            	if ( ! needsUpdate ) {	if (Sprite.rectsOverlap(getBounds(),  Sprite.game.player.getBodyBox( true ) ) ) {
					    triggered = true;  
					    needsUpdate = true;
					    }	
				}
				if (triggered ) {
						// step is raised before it indexes, so offXs[1] to [9] are used and
						// offXs[0] never is: 0, 5, 0, -5, 0, 5, 0, -5, 0 sum to 0. After nine
						// shake frames x is back where it began, and the tenth frame starts the
						// sink.
						if (step ++ < offXs.length - 1) {
							worldX += offXs [step];
						}
						else {
							step = 0;
							// start sinking
							 speedY = 5;
							++	combo;
							 triggered = false;
						}	
				}
				// The sink speeds up by 2 each frame, 5, 7, 9 and so on, until worldY passes
				// limit, and then the object goes inactive.
				if (   speedY >= 5 && !triggered) {
							// combo is only capped here, never raised
							if (combo > 3 ) {
								combo = 4;
							}
							
				  	   if (range > 0){
				  		if (worldY <= limit) {
				  				worldY += speedY;
				                speedY += 2;
				  	   		}
				  	   		else
				  	   		{
				  	   			active = false;
				  	   		}
				  	   	}
				  	   else if (range < 0){
				  		if (worldY >= limit){
				  			worldY -= speedY;
				            speedY += 2;
				  	   	}
				  	   	else {
				  	   		active = false;
				  	   	}				  
			         }
			     }
				break;	
			}
			case 13 :{
	if (isTriggered()) {
		// Once triggered, frameCounter is pulled back to 3 whenever it gets past 3.
		if (frameCounter > 3) {
		frameCounter = 3;
		}
	}  
	break ;
	}
			case 14 : {
			if (actionState == 41) {
				if (active) {		
					if (isAnimationEnd()) {				
						setAction( 50) ;
					}
				}
			}    		
	 		break;
	 	}
				case 15 :{
					 switch (  actionState ) {
					 case 48 :
					 // The frame computed here feeds getBorder, which reads hopOffsets or
					 // jumpOffsets at frame*2+1.
					 frame = frameIndex % 133 ;
					 break ;
					 case 49 :
					 frame = frameIndex % 150;
					 break ;
					 case 51 :
					 frame = frameIndex % 167 ;
					 break ;
					 case 52 :
					 frame = frameIndex % 184;
					 break ;
					 default :
					 break ;
					 }
					 break ;
				 }
		
		}
		
	}
	
	/**
	 * Only behavior 11 has its own trigger box, placed at the frame offset for picId and
	 * actionState with the size set in loadFrame. Other behaviors return Actor2's border, so the
	 * bounds for behaviors 6 and 15 do not follow their moving border.
	 */
	public final int[]  getBounds() {	
		switch (behavior) {
		case 11:
			return new int[] {worldX + ResourceLoader.frameOffsets[picId][actionState << 1],
					worldY + ResourceLoader.frameOffsets[picId][(actionState << 1) + 1],
					boxWidth, boxHeight
			};
		}
		return super.getBorder() ;
	}
	public final void draw(Graphics g) {
		super.draw(g);
		// Debug view outlines the bounds in magenta and the border in purple, both moved into
		// screen space by the camera.
		if (GameCanvas.debugView) {
   		g.setColor( 0x00ff00ff ) ;
		// trigger rect
		int[] aiRect = getBounds();
		g.drawRect(aiRect[0] - Sprite.game.cameraX, aiRect[1] - Sprite.game.cameraY, aiRect[2], aiRect[3]);
		g.setColor( 0x009319e1 ) ;
		// border rect
		aiRect = getBorder();
		g.drawRect(aiRect[0] - Sprite.game.cameraX, aiRect[1] - Sprite.game.cameraY, aiRect[2], aiRect[3]);
   }
   }
	public final int[] getBorder()  {
	   
	   	switch (behavior) {
	   	case 6:
	   		// A fixed 30 by 25 box moved by the frame's pair; frame 0 puts it at worldX - 15,
	   		// worldY - 25.
	   		return new int[] { worldX + bobOffsets[frame * 2], worldY + bobOffsets[frame * 2 + 1], 30, 25 };
	   	case 15:
	   		switch (actionState) {
	   		case 48:
	   			// Action 48 lowers the box by hopOffsets, 49 raises it by the same table, and 51
	   			// and 52 lower it by jumpOffsets; frame 7 reads index 15, which gives 160 or 80.
	   			return new int[] { worldX, worldY + hopOffsets[frame * 2 + 1],  ResourceLoader.frameSizes[picId][actionState << 1],  ResourceLoader.frameSizes[picId][(actionState << 1) + 1] };	   			

	   		case 49:
	   			return new int[] { worldX, worldY - hopOffsets[frame * 2 + 1], ResourceLoader.frameSizes[picId][actionState << 1],  ResourceLoader.frameSizes[picId][(actionState << 1) + 1] };
	   		case 51:
	   			return new int[] { worldX, worldY + jumpOffsets[frame * 2 + 1], ResourceLoader.frameSizes[picId][actionState << 1],  ResourceLoader.frameSizes[picId][(actionState << 1) + 1] };

  			case 52:
	   			return new int[] { worldX, worldY + jumpOffsets[frame * 2 + 1], ResourceLoader.frameSizes[picId][actionState << 1],
	   					ResourceLoader.frameSizes[picId][(actionState << 1) + 1] };
	   		default:
	   			return super.getBorder();
	   			
	   	}
	   	default :
	   		return super.getBorder() ;
	   }
	   

	}
	public final int getFrameIndex() {
		return actionState;
	}
	public final boolean isTriggered() {
		return triggered;
	}
	public final int getKind() {
		return kind;
	}
	public final void setTriggered(boolean triggered) {
		this.triggered = triggered;
	}
	public final void onStep(int s) {
		// Sets speedY directly; behavior 8 reads this value as its mode 0, 1 or 2.
		speedY = s;
	}
	/**
	 * behavior itself serves as the damage value.
	 */
	public final int getDamage() {
		return behavior;
	}

	/* Declaration */
	
	// hitbox frame index
	private int frame;

	/**
	 * Behavior 8's ramp count and the flag that turns it at 40.
	 */
	private int counter;
	private boolean peaked;

	private int boxWidth;
	private int boxHeight;
	
	/**
	 * Behavior 11's shake index into offXs; it is reset to 0 when the shake ends.
	 */
	private int step;
}
