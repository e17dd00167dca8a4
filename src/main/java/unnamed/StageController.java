/*
 * Per-frame stage goal checks. advance runs only while the canvas reports an active stage;
 * depending on the static state, it moves the canvas to state 15 once that stage's condition
 * holds. The progress flags and counters are static, so their values persist across instances.
 */
package unnamed;

public final class StageController {

	public int frameCount = 0;

	public GameCanvas game;

	public StageController(GameCanvas canvas) {
		game = canvas;
	}

	public static byte[] sequence = new byte[] { 1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1 };
	public static int state = 0;
	public static int holdCount = 0;
	public static byte delays[] = { 0, 1, 3, 4, 5, 7, 8, 10, 12, 13,
			14, 15, 15 }; 
	public static byte inputCode = 0;
	public static boolean goalReached = false;

	public final void advance() {
		if (game.isStageActive()) {
			switch (state) {
			case 1:
			case 2:
				// goalReached is cleared after use, so the switch to 15 happens once per goal.
				if (goalReached) {
					game.setState((byte) 15);
					goalReached = false;
				}
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 10:
			case 11:
				if (goalReached) {
					game.setState((byte) 15);
					goalReached = false;
				} 
				break;
			case 9:
				// Stage state 9 ends once its stone is struck, which Monster counts in stonesStruck.
				if (stonesStruck > 0) {
					game.setState((byte) 15);
					return;
				}
				break;
			case 4:
				// Ends the stage after three dice, clearing Fighter.hasJump first.
				if (diceCount >= 3) {
					Fighter.hasJump = false;
					game.setState((byte) 15);
					return;
				}
				break;
			case 3:
				// A damaged or inactive npcs[0] is reset to x 0, y 304 with full hp, and the
				// canvas goes to state 2. Reaching x 2800 ends the stage.
				if (game.npcs[0].getDamage()
						|| !game.npcs[0].active) { 
					
					// 回到起点重新开始
					game.npcs[0].worldX = 0;
					game.npcs[0].worldY = 304;  
					
					game.npcs[0].enabled = true;
					game.npcs[0].setState((byte) 1);
					game.npcs[0].active = true;
					game.npcs[0].hp = game.npcs[0].maxHp;
					game.setState((byte) 2);
				}
				if (game.npcs[0].worldX >= 2800) {// 到达终点
					game.setState((byte) 15);
					return;
				}
				break;
			case 12:
				if (goalReached) {
					game.setState((byte) 15);
					goalReached = false;
				}
				break;
			} 
		}
	}  

	public static int playTime;
	public static int coins;
	public static int level;
	public static int machineCount = 0;

	public static int diceCount = 0;
	public static int kills = 0;
	public static int ticks = 0;
	public static int stonesStruck = 0;
}
