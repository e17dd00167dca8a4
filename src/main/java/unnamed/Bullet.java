/*
 * Pooled projectile sprite. The spawn helpers claim a free slot from a Bullet array, seed the
 * params table and the speeds, and mark the slot active. Each update moves the bullet by the mode
 * in params[5], stops it on platforms or blocking tiles, and deactivates it once it leaves the
 * screen. Some poses trigger effects on landing through Projectile.spawn, camera shake or a
 * follow-up bullet. draw renders the current frame's parts, mirrored while speedX is negative.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 子弹  枪  火焰   动画  弹道
public final class Bullet extends Sprite {

	/**
	 * Slots in use: 0 distance growth, 1 distance along the angle, 2 and 3 spawn point, 4 angle
	 * index, 5 movement mode, 6 acceleration direction, 8 bounce anchor X, 9 acceleration delay,
	 * 10 frame counter, 11 bounce half-range.
	 */
	public short params[] = new short[12]; // 子弹参数表
	public int variant; // 子弹变量
	/**
	 * Counts direction reversals in mode 4; the third reversal deactivates the bullet.
	 */
	public byte bounces; // 子弹弹跳次数
	public int sheetIndex;

	public Bullet() {
		active = false;
	}

	public final void update() {
		int action = 0;
		try {
			advanceFrame();// 播放动画
			int mode = params[5]; // 子弹飞行模式
			switch (mode) {
			case 0: // 水平匀速运动
				worldX += speedX; // 速度
				break;
			case 2: // 抛物线
				worldX += speedX;
				worldY += speedY; 

				if (params[5] == 2) {
					speedY += 2;// 加速下落 (Y 轴向下为正)
				}
				// Gravity adds 2 per frame, so a shot launched at -4 passes -2, 0, 2 and 4 on
				// later frames, and the pose follows that arc. The pose is left alone for picId 1,
				// or once it is 6 or 2.
				if (!(picId == 1 || actionState == 6 || actionState == 2)) {
					if (speedY == -4) {
						actionState = 2;
					} else if (speedY == -2) {
						actionState = 3;
					} else if (speedY == 0 || speedY == 2) {
						actionState = 4;
					} else if (speedY >= 4) { 
						actionState = 5;
					}
				}
				break;
			case 4: // 来回弹跳
				// Past the half-range from the anchor, the bullet stops moving while params[10]
				// counts 5 frames, then reverses and steps back inside. With speedSteps(100)
				// giving 22, it goes 22, 44, 66, 88, 110, pauses there, then returns.
				if (Math.abs(worldX - params[8]) >= params[11]) {
					params[10]++;
					if (params[10] >= 5) {
						bounces++;
						speedX = -speedX;
						params[10] = 0;
					}
				}
				if (params[10] <= 0)
					worldX += speedX;
				if (bounces >= 3) {
					active = false;
					bounces = 0;
				}
				break;
			case 5: // 加速
				worldX += speedX;
				// The counter is compared before it increments. With params[9] at 5, the first
				// five frames keep the launch speed, and from the sixth frame speedX changes by
				// one each frame: up if params[6] is 1, down otherwise.
				if (params[10]++ >= params[9])
					speedX += (params[6] == 1 ? 1 : -1);
				break;
			default: // 按角度运动
				// params[1] is the distance from the spawn point and grows by params[0] each
				// frame. Here speedX and speedY hold the offset from the spawn point, not a
				// per-frame step, using the same trigTable pairing as Enemy.
				params[1] += params[0];
				speedX = (params[1]
						* ResourceLoader.trigTable[params[4]] >> 6);
				speedY = (params[1]
						* ResourceLoader.trigTable[(params[4] + 10) % 40] >> 6);
				worldX = params[2] + speedX; // 子弹的X坐标生成点 + 位移
				worldY = params[3] + speedY;
				break;
			}
			pointX = worldX;// 当前坐标 X
			pointY = worldY;// 当前坐标 Y

			// 落到平台上则停止并失效
			if (findPlatformBelow() == 0) {
				pointY = platformY;
				speedY = 0;
				active = false;
			} else {
				platformSlot = -1; // 移出平台
				onGround = false;
			}
			checkGround();

			// 移出可视区域则失效
			if (params[5] != 4) {
				if (GameCanvas.isBattleState()) {
					if (!Sprite.rectsOverlap(getBounds(), game.getWideRect())) 
						active = false;
				} else {
					if (!Sprite.rectsOverlap(getBounds(), game.getViewRect()))
						active = false;
				}

			}
		} catch (Exception e) {
			System.out.println("      updateBullet er  = " + e
					+ "       ,   debug  = " + action);
		}
	}

	/**
	 * Only a few picId and pose pairs collide with terrain. The tile under the bullet's point is
	 * tested with the vertical speed. On a hit the bullet snaps to the tile row times 16, stops,
	 * and spawns the impact effect tied to its pose.
	 */
	private void checkGround() {
		if (onGround) // 在地面上时 退出函数
			return;
		if (((picId == 1 && (actionState == 14 || actionState == 5 || actionState == 2 || actionState == 1)) || (picId == 12 && (actionState == 3 || actionState == 5)) || (picId == 2 && actionState == 2))) {
			boolean collideTerrain = false;
			int topPointX = game.toTileX(worldX);
			int rightPointX = game.toTileX(worldX);
			int pointY = game.toTileY(worldY);
			for (int col = topPointX; col <= rightPointX; col++) {
				int tile = game.getTile(col, pointY);
				if (Actor.isBlockingTile(tile, speedY)) {
					collideTerrain = true;
					break;
				}
			}

			if (collideTerrain) {
				worldY = pointY * 16;
				speedY = 0;
				params[0] = 0;
				active = false;
				switch (actionState) {
				case 6:
					Projectile.spawn(worldX, worldY, 12, 6, 0, 0, 0, 20);
					break;
				case 5:
					Projectile.spawn(worldX, worldY + 20, 1, 12, 8, 0, 0, 8);
					break;
				case 14:
					Projectile.spawn(worldX, worldY, 1, 21, 1, 0, 0,
							15);
					game.setShake(-1, 5, -1,
							GameDraw.patternTable[5].length - 1);
					break;
				case 3:
					game.setShake(-1, 0, -1, 7);
					Projectile.spawn(worldX, worldY + 60, 1, 12, 0, 0, 0, 8);
					// Pose 3 also releases a new bullet into the particle pool. It moves left at 5
					// per frame in mode 0, with picId 12 and pose 4.
					Bullet.spawnBullet(0, -5, 0, 50, worldX, worldY, 12, 4, game.particles, 0);
					break;
				case 2:
					Projectile.spawn(worldX, worldY + 20, 1, 12, 8, 10, 0, 20);
					break;
				case 1:
					Projectile.spawn(worldX, worldY, 1, 21, 1, 0, 0,
							15);
					break;
				}
			}
		}
	}

	public final void draw(Graphics g) {
		int debug = 0;
		try {
			updateFrame();
			debug = 1;
			// Each frame part takes four shorts: a signed sheet index, a signed one-based window
			// index, and the X and Y offsets. The two signs feed Sprite.quadrant to pick the
			// drawing transform.
			short[] grid = ResourceLoader.frameParts[picId][frameIndex];  
			final int originX = speedX >= 0 ? worldX : worldX; 
			Image sheet = null;
			debug = 2;
			for (int j = 0; j < grid.length / 4; j++) {
				int i = j << 2;
				short o = grid[i];
				short[] frameRect = ResourceLoader.frameWindows[picId]
						[Math.abs(grid[i + 1]) - 1];
				int dy = this.worldY + grid[i + 3]
						- game.cameraY;
				byte quadCode = Sprite.quadrant(grid[i],
						grid[i + 1]);
				sheetIndex = 	Math.abs(o);
				
				debug = 3;
				// Sheet 101 is drawn from actImages[15] rather than spriteSheet.
				if( sheetIndex  == 101 ) { 
					sheet = game.actImages[15]; 
				}else {
					debug = 4; 
					sheet = game.spriteSheet[sheetIndex];
				} 
				debug = 5;
				if (speedX >= 0) {
					debug = 6;
					GameDraw.drawFrameRect(g, frameRect, originX + grid[i + 2] - game.cameraX, dy, quadCode, sheet);
				} else {
					// Mirroring subtracts both the part offset and the window width from the
					// origin. So a part 10 wide at offset 4 spans origin-14 to origin-4 instead of
					// origin+4 to origin+14, and it is drawn with mode 1.
					debug = 7;
					// 向左时水平翻转绘制
					int leftX = originX - grid[i + 2]
							- ResourceLoader.frameWindows[picId][Math.abs(grid[i + 1]) - 1][2]
							- game.cameraX;
					GameDraw.drawRegionByMode(g, frameRect[0],
							frameRect[1], frameRect[2],
							frameRect[3], leftX, dy, 1,
							sheet);
				} 
			}
			if (GameCanvas.debugView) {
				g.setClip(0, 0, 240, 320);
				g.setColor(0xff0000);
				int[] border = getBorder();
				g.drawRect(border[0] - game.cameraX, border[1] - game.cameraY,
						border[2], border[3]);
			}
		} catch (Exception e) {
			System.out.println("draw bullet ex  " + e + "imageIndex = " + sheetIndex +  " debug = " + debug + "frameIndex=  " + frameIndex);
		}
	}

	public final int[] getBorder() {
		return super.getBorder();
	}

	/**
	 * Returns the inherited border directly; the off-screen test in update uses it.
	 */
	public final int[] getBounds() {
		return super.getBorder();
	}

	// 计算来回弹跳时覆盖给定距离所需的速度, 符号取决于方向
	public static final int speedSteps(int range, int player) {
		// Adds step sizes 0, 2, 4 and so on until the sum passes range, then returns the next step
		// size. For range 100 the sums run 0, 2, 6, ..., 90, 110, giving 22. The result is negated
		// when player is not positive, so a step of 0 also yields a negative speed.
		int dist = 0, step = 0; 
		while (dist <= range) {
			dist += step;
			step += 2;
		} 
		return (player > 0) ? step : -step;
	}

	/**
	 * Returns null when the pool has no free slot. The origin and bounce anchor come from wx and
	 * wy, and the half-range is fixed at 100. In mode 4, step only sets the sign of
	 * speedSteps(100); otherwise step and minStep become the horizontal and vertical speeds. The
	 * acceleration delay is 5 frames.
	 */
	public static final Bullet spawnBullet(int deg, int step, int minStep,
			int range, int wx, int wy, int pic, int act, Bullet[] pool,
			int mode) {
		Bullet bullet = null;
		if ((bullet = (Bullet) game
				.findFree(pool)) == null) {
			return null;
		}
		bullet.worldX = wx;
		bullet.worldY = wy;
		bullet.params[8] = (short) bullet.worldX;
		bullet.params[2] = (short) wx;
		bullet.params[3] = (short) wy;
		bullet.params[5] = (byte) mode;
		bullet.params[4] = (byte) deg;
		bullet.params[11] = 100;

		if (mode == 4) { // 弹跳模式
			bullet.speedX = Bullet.speedSteps(
					bullet.params[11], step);
		} else {
			bullet.speedX = (byte) step;
		}
		bullet.speedY = (byte) minStep;

		bullet.picId = pic;
		bullet.params[6] = 0;
		bullet.params[1] = 0;
		bullet.params[10] = 0;
		bullet.bounces = 0;
		// 步数
		bullet.params[9] = 5;
		bullet.variant = (short) range;
		bullet.actionState = (byte) act;
		bullet.active = true;
		bullet.frameCounter = 0;

		return bullet;
	} 

	/**
	 * 
	 * @param pool 子弹集合
	 * @param mode 移动方式
	 * @param wx 生成点x轴坐标
	 * @param wy 生成点y轴坐标
	 * @param direction 方向
	 */
	public static final Bullet spawnBulletWithVelocity(int initSpeed, int minSpeed,
			int range, int wx, int wy, int pic, int act, Bullet[] pool,
			int mode, int direction) {
		Bullet bullet = null;
		if ((bullet = (Bullet) game
				.findFree(pool)) == null) {
			return null;
		}
		
		bullet.worldX = wx;
		bullet.worldY = wy; 
		bullet.params[8] = (short) bullet.worldX;
		bullet.params[2] = (short) wx;
		bullet.params[3] = (short) wy;
		bullet.params[5] = (byte) mode;
		// initSpeed is stored as the angle index, and minSpeed as the per-frame distance growth
		// used by the angle modes.
		bullet.params[4] = (byte) initSpeed;  
		bullet.params[0] = (byte) minSpeed;
		bullet.params[11] = 100;   
		
		
		bullet.speedX = (byte) bullet.params[0];
		if (mode == 4) { // 弹跳模式
			bullet.speedX = Bullet.speedSteps(
					bullet.params[11], minSpeed);
		} else {
			bullet.speedX = (byte) minSpeed;
		}
		
		bullet.variant = range;
		// 步数
		bullet.params[1] = 5;
		// direction also sets the sign of the mode 5 acceleration.
		bullet.params[6] = (short) direction;
		
		bullet.picId = pic; 
		bullet.active = true;
		bullet.actionState = (byte) act;
		bullet.frameCounter = 0;
		 
		// 子弹的速度
		if(bullet.params[5] == 3){
			
		
		// In mode 3 the starting speeds are the angle vector at distance 5. Direction 0 turns a
		// positive speedX negative, so it ends up zero or below.
		bullet.speedX = (bullet.params[1]
		* ResourceLoader.trigTable[bullet.params[4]] >> 6);
		if(direction == 0 && bullet.speedX > 0) {
			bullet.speedX = -bullet.speedX;
		}
		
		bullet.speedY = (bullet.params[1]
		* ResourceLoader.trigTable[(bullet.params[4] + 10) % 40] >> 6);
		}
		 
		// 计数
		bullet.params[10] = 0;
		bullet.bounces = 0;
		// 步数
		bullet.params[9] = 20;

		return bullet;
	}
}
