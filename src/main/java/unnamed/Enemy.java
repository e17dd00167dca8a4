/*
 * One sprite class covers two kinds, chosen by moveKind. Kind 0 rows come from enemyData and
 * follow a behavior: static with pose revert, an ellipse around a centre, a closed path, or a
 * timed drop. Kind 100 rows come from bombData; they draw a row of cells and push an attached
 * listener sideways each frame. Moving enemies pass their per-frame displacement to listener
 * through moveBy so a carried actor keeps pace. frozen skips all updating, and the static
 * turnaround reverses every elliptical enemy at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Sprite {

	/**
	 * Cell types copied from a bombData row after its six header entries. Type 5 draws an 80-wide
	 * cell, and each type picks a pose column through lookupFrameValue.
	 */
	private short frames[];// 每个单元的类型
	/**
	 * Frame counter for drop mode 2; it is read and bumped on game.enemies[spawnIndex].
	 */
	private short burstCount;// 计数
	private int stepSize;// 每帧Y轴移动距离
	private byte tableIndex;// 数据表中的索引

	/**
	 * Step index into the 40-entry trigTable. In behavior 2 it is the rotation angle; in behavior
	 * 3 it is the heading of the current segment.
	 */
	private short angleIndex = 0;

	private short speed;// 移动速度

	// 以下两个字段表示起点 终点索引
	private short pathFrom;
	private short pathTo;
	/**
	 * Path coordinates stored as x,y pairs, so point i sits at 2i and 2i+1.
	 */
	public short[] pathPoints;
	/**
	 * Start and end of the current path segment; the position is measured from segmentStart.
	 */
	private int[] segmentStart = new int[2];
	private int[] segmentEnd = new int[2];

	public short behavior, spawnIndex;

	/**
	 * Actor carried along with this enemy; it receives each frame's displacement through moveBy.
	 */
	public Actor listener;

	public boolean frozen;

	public int bobIndex;

	/**
	 * moveKind keeps the constructor's action and selects update, draw and border behaviour.
	 * widthUnits and heightUnits are full ellipse axes, halved when positions are computed.
	 */
	private short moveKind, widthUnits, heightUnits;

	private int baseX, baseY;// 旋转中心坐标

	public byte facing; 

	/**
	 * Shared by all instances: when set, elliptical enemies step their angle backwards.
	 */
	public static boolean turnaround = false;

	public int waitCounter = 0;

	/**
	 * 48 Y positions climbing from 70 to 160 and back down. Pose 40 on a path walks them one per
	 * frame and overwrites worldY, replacing the path's own vertical motion.
	 */
	public static final short[] yOffsets = new short[] { 70, 74, 78, 82, 86,
			90, 94, 98, 102, 106, 110, 114, 118, 120, 124, 128, 132, 136, 140,
			144, 148, 152, 156, 160, 160, 156, 152, 148, 144, 140, 136, 132,
			128, 124, 120, 118, 114, 110, 106, 102, 98, 94, 90, 86, 82, 78, 74,
			70 };

	public int phase;

	/**
	 * Drop sequence for behavior 11. Mode 4 waits for the pose to finish and then moves to 1; mode
	 * 2 counts ten frames; mode 3 falls.
	 */
	public int mode; // 状态机

	/**
	 * The action value picks the variant: 0 builds a map object from enemyData, 100 builds a
	 * moving strip from bombData; any other value leaves every field at its default.
	 */
	public Enemy(int kind, int action) {
		switch (moveKind = (short) action) {
		case 0:
			initFromRow(kind);
			break;
		case 100:
			loadFrame(kind);
			break;
		}
	}

	public final void loadFrame(int kind) {
		 
		short argTable[] = ResourceLoader.bombData[kind];

		// 依次为x坐标, y坐标, 宽, 高, 方向, 速度
		worldX = argTable[0];
		worldY = argTable[1];
		frameWidth = argTable[2];
		// Height is stored one larger and getBorder starts one pixel higher, so the box reaches
		// one row above worldY.
		frameHeight = (short) (argTable[3] + 1);
		facing = (byte) argTable[4];
		speed = argTable[5];

		// 动画帧
		frames = new short[argTable.length - 6];
		System.arraycopy(argTable, 6, frames, 0, frames.length);

		tableIndex = (byte) kind;// 当前数据表中的编号

		picId = 8; 
	}

	private void initFromRow(int kind) {
		spawnIndex = (short) kind; // 当前数据表中的索引
		short argTable[] = ResourceLoader.enemyData[kind];
		/*
		 * 参数: [0]动作状态, [1]行为类型, [3]x坐标, [4]y坐标, [5]速度(-1为隐藏), [6]停止标志
		 */
		behavior = argTable[1];
		// Behavior 4 only copies its path points. Behaviors 1, 2, 3 and 11 also seed speeds,
		// centres or drop state, and any other value gets only the common fields below.
		switch (behavior) {
		case 1:
			speedX = 0;// 水平速度设为0
			speedY = 0;// 垂直速度设为0
			break;
		case 2:// 椭圆轨迹
			speedX = argTable[5];
			baseX = argTable[3];
			baseY = argTable[4];
			widthUnits = argTable[8];
			heightUnits = argTable[9];
			break;
		case 3: // 沿路径移动
			pathPoints = new short[argTable.length - 8];
			System.arraycopy(argTable, 8, pathPoints, 0, pathPoints.length);
			pathFrom = 0;
			pathTo = (short) (pathFrom + 1);
			// The first segment always runs from point 0 to point 1, and angleIndex is its
			// direction step used to index trigTable.
			angleIndex = (short) GameDraw.vectorToDirection(pathPoints[(pathTo << 1)] - pathPoints[(pathFrom << 1)],
					pathPoints[(pathTo << 1) + 1] - pathPoints[(pathFrom << 1) + 1]);
			segmentStart[0] = pathPoints[(pathFrom << 1)];
			segmentStart[1] = pathPoints[(pathFrom << 1) + 1];
			segmentEnd[0] = pathPoints[(pathTo << 1)];
			segmentEnd[1] = pathPoints[(pathTo << 1) + 1];
			// speedX is the distance added per frame along a segment; speedY restarts at 0 and
			// holds that distance.
			speedX = argTable[5]; // 速度
			speedY = 0;
			break;
		case 4: // 路线
			pathPoints = new short[argTable.length - 8];
			System.arraycopy(argTable, 8, pathPoints, 0, pathPoints.length);
			break;
		case 11:
			mode = 4;
			stepSize = 12;
			phase = 0;
			burstCount = 0; // 计数
			break;
		}
		worldX = argTable[3]; 
		worldY = argTable[4]; 
		frozen = argTable[6] != 0; 
		picId = 0; 
		actionState = (byte) argTable[0];// 动作状态
		listener = null;
		active = true;
		// A speed entry of -1 hides the enemy, which also removes its border and skips its
		// drawing.
		visible = argTable[5] != -1;
	}

	/**
	 * Hidden map enemies, and any moveKind other than 0 or 100, return null here.
	 */
	public final int[] getBorder() {
		switch (moveKind) {
		case 0:
			if (!visible)
				return null;
			return super.getBorder();
		case 100:
			return new int[] { worldX, worldY - 1, frameWidth, frameHeight };
		}
		return null;
	}
 
	public final void update() { 
		if (!frozen) { // 精灵是否停止
			advanceFrame();
			int lastx = worldX; // 上一次的x
			int lasty = worldY; // 上一次的y

			switch (moveKind) {
			case 0:
				switch (behavior) {
				case 1:
					// 动作状态为6或8时, 播完后切回前一个动作
					if ((actionState == 6 || actionState == 8) && frameCounter > ResourceLoader.actionFrames[picId][actionState].length - 1) {
						setAction(actionState - 1);
					}
					break;
				case 2:// 绕中心旋转
					// trigTable is read as a scaled sine table with 40 steps, and the shift by 6
					// divides by 64; adding 10 steps to the index gives the quarter-turn partner
					// used for the Y axis.
					worldX = baseX + ((this.widthUnits / 2 * ResourceLoader.trigTable[angleIndex]) >> 6);
					worldY = baseY + ((this.heightUnits / 2 * ResourceLoader.trigTable[(angleIndex + 10) % 40]) >> 6);
					if (turnaround) {
						// Reverse rotation wraps from 0 to 39, so this assumes trigTable has 40
						// entries, matching the forward wrap below.
						if (angleIndex <= 0)
							angleIndex = 39;
						else
							angleIndex--;
					} else {
						// Forward rotation wraps at the table end, so with 40 entries one lap
						// takes 40 frames.
						angleIndex++;
						if (angleIndex > ResourceLoader.trigTable.length - 1) {
							angleIndex = 0;
						}
					}
					// 有跟随对象时同步移动
					if (listener != null)
						listener
								.moveBy(worldX - lastx, worldY - lasty);
					break;
				case 3: 
					// speedY grows by the speed each frame and acts as the distance
					// travelled along the current segment.
					speedY = (speedY + speedX);

					this.worldX = segmentStart[0] + ((speedY * ResourceLoader.trigTable[angleIndex]) >> 6);

					this.worldY = segmentStart[1] + ((speedY * ResourceLoader.trigTable[(angleIndex + 10) % 40]) >> 6);
					  
					// Unless the pose is 37, the enemy waits at the segment end. The first nine
					// frames past it snap to the end and return early, skipping the bob and
					// listener steps; the tenth moves on. After the last point the next target
					// wraps to point 0, so with three points the targets run 1, 2, 0, 1.
					if (pastSegmentEnd(angleIndex)) {  
						if (actionState == 37 || ++waitCounter >= 10) {  
							// 到达终点, 进入下一段路径
							waitCounter = 0; 
							
							worldX = segmentEnd[0];
							worldY = segmentEnd[1];
							pathFrom = pathTo;
							pathTo = (short) (pathTo < pathPoints.length / 2 - 1 ? pathTo + 1 : 0);
							angleIndex = (short) GameDraw.vectorToDirection(pathPoints[(pathTo << 1)] - pathPoints[(pathFrom << 1)],
									pathPoints[(pathTo << 1) + 1] - pathPoints[(pathFrom << 1) + 1]); 

							segmentStart[0] = segmentEnd[0];
							segmentStart[1] = segmentEnd[1];
							segmentEnd[0] = pathPoints[(pathTo << 1)];
							segmentEnd[1] = pathPoints[(pathTo << 1) + 1];
							speedY = 0;
						}else {
							this.worldX = segmentEnd[0];
							this.worldY = segmentEnd[1];
							return;
						}
					}

					if (actionState == 40) {
						if (bobIndex >= this.yOffsets.length - 1) {
							bobIndex = 0;
						} else {
							bobIndex++;
						}
						worldY = yOffsets[bobIndex];
					}
					// 有跟随对象时同步移动
					if (listener != null) {
						listener.moveBy(worldX - lastx, worldY - lasty);
					}
					break; 
				case 11: 
					// The compare happens before the increment, so burstCount values 0 through 8
					// keep mode 2, and the tenth frame switches to 3.
					if (mode == 2 && game.enemies[spawnIndex].burstCount++ >= 9) {
						mode = 3; 
					}  
					if (mode == 3) {
						if (frameCounter > ResourceLoader.actionFrames[picId][actionState].length - 1) // 动画播完后隐藏
							visible = false;
						// Falling moves the enemy at spawnIndex down by stepSize, 12 per frame,
						// and deactivates it once its border leaves the view.
						game.enemies[spawnIndex].worldY += stepSize;
						if (!Sprite.rectsOverlap(game.enemies[spawnIndex]
								.getBorder(), game.getViewRect())) {// 移出可视区域
							game.enemies[spawnIndex].active = false;
						}
					}
					if (mode == 4 && frameCounter > ResourceLoader.actionFrames[picId][actionState].length - 1) { // 动画播放完后
						// Drops to the pose two below once the current animation ends; mode 1 has
						// no further handling in this switch.
						setAction(actionState - 2);
						mode = 1;
					}
					// The listener is not carried while the enemy falls.
					if (mode != 3 && listener != null) {
						listener.moveBy(worldX - lastx, worldY - lasty);
							}
				}
				break;
			// The strip itself stays put. Only the listener shifts: left for facing 0, right for
			// facing 1, and not at all for other facings.
			case 100:
				if (listener != null) {
					switch(facing){
					case 0:
						listener.moveBy(-speed, 0);
						break;
					case 1:
						listener.moveBy(speed, 0);
						break; 
					}
				}
				break;
			}
		}
	}

	// 按方向判断是否越过当前路段终点
	private boolean pastSegmentEnd(int degress) {
		// The index is split into four bands of ten. Each band counts as passed when X or Y goes
		// beyond the end in that band's sign pattern, so index 25 is past once X is less than the
		// end or Y is greater. Indices outside 0 to 39 never pass.
		if (degress >= 0 && degress < 10) {
			if (worldX > segmentEnd[0] || worldY < segmentEnd[1]) {
				return true;
			}
		} else if (degress >= 10 && degress < 20) {
			if (worldX < segmentEnd[0] || worldY < segmentEnd[1]) {
				return true;
			}
		} else if (degress >= 20 && degress < 30) {
			if (worldX < segmentEnd[0] || worldY > segmentEnd[1]) {
				return true;
			}
		} else if (degress >= 30 && degress < 40) { 
			if (worldX > segmentEnd[0] || worldY > segmentEnd[1]) {
				return true;
			}
		}
		return false;
	}

	public final void draw(Graphics g) {
		switch (moveKind) {
		case 0:
			if (!visible)
				return;
			super.draw(g);
			break;
		case 100:
			for (int i = 0; i < frames.length; i++) {
				// frameCounter is held to 0 or 1, giving a two-frame cycle shared by every cell.
				frameCounter = frameCounter >= 2 ? 0
						: frameCounter;
				frameIndex = lookupFrameValue(frames[i], frameCounter);
				// Cell positions come in pairs from objectCounts for this row. Only cells
				// overlapping the 240 by 320 camera window are drawn.
				int left = ResourceLoader.objectCounts[tableIndex][i << 1];
				int top = ResourceLoader.objectCounts[tableIndex][(i << 1) + 1];
				final int width = frames[i] == 5 ? 80 : 16, height = 16;
				if (Sprite.boxesOverlap(left, top, width, height, game.cameraX,
						game.cameraY, 240, 320)) {
					short[] grid = ResourceLoader.frameParts[picId][frameIndex];
					for (int j = 0; j < grid.length / 4; j++) {
						short o = grid[j << 2];
						final short[] frameRect = ResourceLoader.frameWindows[picId][Math
								.abs(grid[(j << 2) + 1]) - 1];
						final int dx = left + grid[(j << 2) + 2] - game.cameraX;
						final int dy = top + grid[(j << 2) + 3] - game.cameraY;
						final byte quadCode = Sprite.quadrant(grid[j << 2],
								grid[(j << 2) + 1]);
						Image sheet = null;
						// Parts whose sheet is not loaded are skipped.
						if ((sheet = game.spriteSheet[Math.abs(o)]) != null) {
							GameDraw.drawFrameRect(g, frameRect, dx,
									dy, quadCode, sheet);
						}
					}
				}
			}
			break;
		}

		if (GameCanvas.debugView) {
			g.setColor(255, 255, 255);
			g.setClip(0, 0, 240, 320);
			final int[] border = getBorder();
			g.drawRect(border[0] - game.cameraX, border[1] - game.cameraY,
					border[2], border[3]);
		}
	}

	private short lookupFrameValue(int key, int cycle) {
		// Keys 20, 5, 1 and 10 select columns 0 to 3 within the facing's block of four poses, so
		// facing 1 with key 1 reads pose 6. Unknown keys give frame 0.
		final byte ary[] = { 20, 5, 1, 10 };
		for (int i = 0; i < ary.length; i++) {
			if (key == ary[i]) {
				return ResourceLoader.actionFrames[picId][facing * 4 + i][cycle];
			}
		}
		return 0;
	}
}
