package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {

	public static int currentKey;
	public static int keyStates;
	public static int rawKeyCode;
	public int gameTick;
	public int stageTimer;
	public int stageCounter;
	private int savedSelection;
	public int cameraSmooth;
	private int stateTimer;
	private int animTick;
	public int animFrame2;
	public int actionTimer;
	public int cameraX;
	public int cameraY;
	public int menuOffset;
	public int cursorRow;
	public int cursorCol;
	public int animFrame3;
	public boolean inputLocked;
	private short introKey;
	public short lastKeyCode = -1;
	public short hoverIndex = -1;
	private short fadeY = 320;
	private short fadeSpeed = 2;
	public static short markX = -1;
	public static short markY = -1;
	public static short markZ = -1;
	public short[] tileData;
	public short[] tileFlags;
	public short cursorPos;
	public short menuTop;
	public short menuBottom;
	public byte portraitId;
	public byte speakerId;
	public String dialogText = null;
	private byte savedState = 0;
	private byte savedMode = 0;
	private byte actorSlots = 8;
	private byte phase;
	private byte plotParam;
	public static byte baseTile;
	public byte[] slotFlags = new byte[4];
	public byte pendingAction = -1;
	public static byte entryMode = -1;
	public byte currentStage = -1;
	public byte gameState;
	public byte menuState;
	public byte choice;
	public byte heldCount;
	public boolean levelEnded = false;
	public boolean dialogOpen = false;
	private boolean keyDirty = true;
	public static boolean ready = false;
	public static boolean extraFlag = false;
	public boolean soundOn = false;
	public boolean introDone = false;
	public boolean isWaiting;
	public boolean isStarted = false;
	public Actor[] actors3;
	public Actor player;
	public Actor activeActor;
	public Fighter battle;
	public Pet dialog = new Pet();
	public Boss[] actors4;
	public Npc[] items;
	public EventHandler musicPlayer;
	public ResourceLoader audio;
	public EffectPanel effectPanel;
	public Projectile[] bullets = new Projectile[20];
	public Bullet[] bullets2 = new Bullet[10];
	public Bullet[] particles = new Bullet[40];
	public Monster[] doors;
	public Monster[] candles;
	public Monster[] backLayers;
	public Monster[] frontLayers;
	public Enemy[] bombs;
	public Actor2[] harmCuts;
	public Prize[] effects = new Prize[20];
	public ItemSelectScreen hud;
	public GameScene achievements;
	public Prize[] actors2;
	public static String[] textTable;
	public static String currentText;
	public int savedVolume;
	public int keyHoldCount;
	private byte charSlot;
	private byte tempKey = 0;
	private byte scrollLine;
	private boolean dialogActive = false;
	private boolean introStarted = false;
	public byte nextAction;
	public boolean confirmPending;
	public boolean menuActive = true;
	public int pointerX;
	public int pointerY;
	public int pointerDx;
	public int pointerDy;
	public int pointerAx;
	public int pointerAy;
	public int resultTimer;
	public boolean resultShown;
	public static boolean cameraLocked;
	public Fighter[] actors5;
	public static int volume;
	public byte menuSlide;
	public static int score;
	public static int highScore;
	private int linkFrame;
	private byte linkStep;
	public int lastEvent;
	public Fighter menuActor;
	public Fighter bossActor;
	public int typeTimer;
	public int idleCounter;
	public byte tipIndex;
	public int bannerX;
	public String[] loadTips;
	public static int idleTimer;
	public short bgScroll;
	public short enemyCount;
	public short bombCount;
	public short bannerX2;
	public short bannerY;
	public short coinPickups;
	public short fadeDelta;
	public int demoFade;
	public int delay;
	public boolean bossShown;

	public final int[] getViewRect() {
		return new int[]{this.cameraX, this.cameraY, 240, 320};
	}

	public final int[] getWideRect() {
		// This is the view rectangle grown by 100 pixels on every side: 240 + 200 by 320 + 200.
		return new int[]{this.cameraX - 100, this.cameraY - 100, 440, 520};
	}

	public final int[] makeRect(final int n, final int n2, final int n3, final int n4) {
		return new int[]{n, n2, n3, n4};
	}

	// Half of the screen on the side the movement comes from, else the full view
	private int[] getDirRect(final int n, final int n2) {
		if (n2 < 0) {
			return new int[]{this.cameraX, this.cameraY + 160, 240, 160};
		}
		if (n2 > 0) {
			return new int[]{this.cameraX, this.cameraY, 240, 160};
		}
		if (n > 0) {
			return new int[]{this.cameraX, this.cameraY, 120, 320};
		}
		if (n < 0) {
			return new int[]{this.cameraX + 120, this.cameraY, 120, 320};
		}
		return new int[]{this.cameraX, this.cameraY, 240, 320};
	}

	/**
	 * actionTimer and animFrame2 are reset on every state change before any case runs. gameState
	 * is assigned only after the case, so case code still sees the previous state.
	 */
	public final void setState(final byte b) {
		this.actionTimer = 0;
		this.animFrame2 = 0;
		switch (b) {
			case 0: {
				this.lastKeyCode = -1;
				this.hoverIndex = -1;
				break;
			}
			case 1: {
				this.fadeY = 245;
				this.fadeSpeed = 1;
				break;
			}
			case 2: {
				this.cursorCol = 0;
				this.bossActor.kind3 = 0;
				this.bossActor.setState((byte) 22);
				this.audio.loadImageSetAlt(2, true);
				break;
			}
			case 3: {
				this.player.setState((byte) 0);
				this.audio.loadImageSetAlt(3, true);
				break;
			}
			case 4: {
				this.player.setAction2(this.pendingAction);
				break;
			}
			case 5: {
				this.audio.loadImageSetAlt(5, true);
				break;
			}
			case 7: {
				this.audio.loadImageSetAlt(7, true);
				this.menuActor.setState((byte) 0);
				this.menuActor.kind3 = this.battle.kind3;
				this.phase = 0;
				this.cursorCol = 0;
				this.cursorRow = 0;
				break;
			}
			case 8: {
				this.resetTick();
				this.stateTimer = 0;
				this.player.setState((byte) 0);
				break;
			}
			case 10: {
				this.audio.loadImageSetAlt(10, true);
				break;
			}
			case 11: {
				// State 11 reuses the image set of state 7.
				this.audio.loadImageSetAlt(7, true);
				break;
			}
			case 12: {
				this.audio.loadImageSetAlt(12, true);
				this.heldCount = (byte) StageController.holdCount;
				break;
			}
			case 14: {
				this.audio.loadImageSetAlt(14, true);
				this.hud.reset();
				break;
			}
			case 15: {
				this.audio.loadImageSetAlt(15, true);
				this.pointerX = 160;
				this.pointerY = 120;
				this.pointerDy = 0;
				this.pointerDx = 0;
				this.pointerAy = 0;
				this.pointerAx = 0;
				break;
			}
			case 18: {
				this.enterSubState((byte) 18, (byte) 15);
				this.achievements.startScene();
				break;
			}
			case 19: {
				this.audio.loadImageSetAlt(19, true);
				break;
			}
			case 20:
			case 21: {
				GameScene.resetState();
				break;
			}
			case 22: {
				this.animFrame2 = 0;
				break;
			}
			case 23: {
				this.achievements.resumeScene();
				break;
			}
			case 24: {
				this.audio.loadImageSetAlt(24, true);
				this.cursorRow = 0;
				this.cursorCol = 0;
				Fighter.currentSlot = 0;
				Fighter.weaponType = 0;
				Fighter.shieldType = 0;
				break;
			}
			case 26: {
				this.audio.loadImageSetAlt(26, true);
				break;
			}
			case 27: {
				this.audio.loadImageSetAlt(27, true);
				break;
			}
			case 30: {
				this.audio.loadImageSetAlt(30, true);
				break;
			}
			case 31: {
				this.effectPanel.loadState();
				break;
			}
			case 32: {
				this.cameraY = 0;
				this.cameraX = 0;
				this.achievements.storyPhase = 0;
				// Two fresh Fighters are placed for this state. actors5 must already have at least
				// two slots.
				this.actors5[0] = new Fighter();
				this.actors5[1] = new Fighter();
				this.actors5[0].kind3 = 19;
				this.actors5[1].kind3 = 1;
				this.actors5[0].worldX = 106;
				this.actors5[0].worldY = 158;
				this.actors5[1].worldX = 150;
				this.actors5[1].worldY = 158;
				this.actors5[0].flags = 1;
				this.actors5[0].setState((byte) 0);
				this.actors5[1].setState((byte) 0);
				this.audio.loadImageSetAlt(32, true);
				break;
			}
			default: {
				break;
			}
		}
		this.gameState = b;
	}

	// The first two characters of each entry hold the speaker and portrait ids
	public final String loadText(final int index) {
		currentText = textTable[index];
		// Both ids are letters counted from 'a', so "cb..." gives speaker 2 and portrait 1. An
		// entry shorter than two characters throws here.
		this.speakerId = (byte) (currentText.charAt(0) - 'a');
		this.portraitId = (byte) (currentText.charAt(1) - 'a');
		return currentText.substring(2);
	}

	public final void startDialog(final int introKey) {
		this.introKey = (short) introKey;
		this.dialogText = loadText(introKey);
		this.dialogActive = true;
		this.charSlot = 0;
		this.introStarted = false;
		this.actionTimer = 0;
		this.tempKey = 0;
		this.typeTimer = 0;
		this.scrollLine = 0;
	}

	public final void resetTick() {
		this.animFrame3 = 0;
	}

	private void initPlayer(final int n) {
		int n2 = 0;
		try {
			n2 = 1;
			this.resetViews();
			n2 = 2;
			// Mode 1 pins x to 2280 and takes y from the spawn word; mode 2 takes x and pins y to
			// 3177. Any other mode uses both packed coordinates.
			if (n == 1) {
				this.player.worldX = 2280;
				// Spawn points pack three fields in one int: bits 21 and up (11 bits) are x, bits
				// 10..20 are y, bit 0 is a flag. For example 0x00A03001 gives x = 5, y = 12, flag
				// 1.
				this.player.worldY = this.player.pointY = (ResourceLoader.spawnPoints[this.currentStage] >> 10 & 0x7FF);
			}
			else if (n == 2) {
				this.player.worldX = this.player.pointX = (ResourceLoader.spawnPoints[this.currentStage] >> 21 & 0x7FF);
				this.player.worldY = 3177;
			}
			else {
				this.player.worldX = this.player.pointX = (ResourceLoader.spawnPoints[this.currentStage] >> 21 & 0x7FF);
				this.player.worldY = this.player.pointY = (ResourceLoader.spawnPoints[this.currentStage] >> 10 & 0x7FF);
			}
			// The low bit of the spawn word becomes player flag 0. It is set for every entry mode.
			this.player.setFlag((byte)0, (byte)(ResourceLoader.spawnPoints[this.currentStage] & 0x1));
			n2 = 3;
			if (entryMode == 2) {
				n2 = 6;
				this.player.kind3 = 18;
				this.player.setState((byte)0);
				this.player.attackStep = 0;
			}
			else if (entryMode == 0 || entryMode == 1) {
				this.player.kind3 = 1;
				this.player.setState((byte)0);
			}
			else {
				this.player.kind3 = 0;
				this.player.setState((byte)0);
				// This branch is only reached when entryMode is not 0, 1 or 2, so the check
				// against 0 never fails here. The spawn lands 20 pixels behind the facing
				// direction and 30 pixels above the player.
				if (entryMode != 57 && entryMode != 0) {
					this.dialog.spawn(this.player.worldX - ((this.player.direction == 1) ? 20 : -20), this.player.worldY - 30, 21 + Fighter.shieldType, 17, 1, 21);
				}
			}
			this.player.visible = true;
			this.player.active = true;
			this.isWaiting = false;
			this.player.lockState = 0;
			this.animTick = 0;
		}
		catch (Exception ex) {
			// Any exception here is only printed, and initialization stops at that point. n2
			// records the last step reached, so the log shows how far setup got.
			System.out.println(new StringBuffer().append("initPlayer = ").append(ex).append(",debug  = ").append(n2).toString());
		}
	}

	private void initGame(final byte b) {
		int n = 0;
		try {
			this.initActors(b);
			n = 1;
			this.initObjects();
			n = 2;
			this.initTraps();
			n = 3;
			this.initEffects();
			this.initSprites();
			this.initPickups();
			n = 4;
			this.initOtherInfo(b);
			// Entry mode 1 skips saving scene, point and person info, so that earlier saved data
			// stays as it was.
			if (entryMode == 1) {
				return;
			}
			this.audio.saveSceneInfor();
			n = 5;
			this.audio.savePointInfor(this.player);
			n = 6;
			this.audio.savePersonInfo(this.player);
			n = 7;
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("initGameing error  =  ").append(ex).append(" debug = ").append(n).toString());
		}
	}

	public final void refreshInfo() {
		int n = 0;
		try {
			n = 1;
			this.cursorPos = 0;
			this.musicPlayer.cellCount = 0;
			if (this.actors4 != null) {
				for (int i = 0; i < this.actors4.length; ++i) {
					if (this.actors4[i] != null && this.actors4[i].enabled) {
						this.actors4[i].enabled = false;
					}
				}
			}
			this.isStarted = false;
			// A mask value of 2 for the base tile is kept. Every other value is reset to -1.
			if (GameDraw.emptyMask[baseTile] == 2) {
				return;
			}
			GameDraw.emptyMask[baseTile] = -1;
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("afreshInfor error  = ").append(ex).append(" debug =  ").append(n).toString());
		}
	}

	private void initOtherInfo(final int n) {
		int n2 = 0;
		try {
			this.levelEnded = false;
			// ready is true only when the stage argument is 100.
			ready = n == 100;
			cameraLocked = false;
			this.bossShown = false;
			Fighter.fallDelays = null;
			GameDraw.effectFlag = false;
			GameDraw.effectDelay = 20;
			score = 0;
			this.delay = 0;
			highScore = 0;
			this.lastKeyCode = -1;
			this.hoverIndex = -1;
			markX = -1;
			markY = -1;
			this.cursorPos = 0;
			baseTile = 0;
			this.demoFade = 0;
			this.musicPlayer.eventIndex = 0;
			this.animFrame3 = 0;
			GameScene.pendingTicks = 0;
			GameScene.coinCounts = 0;
			this.lastEvent = 0;
			this.linkFrame = 0;
			this.linkStep = 0;
			GameDraw.effectTick = 0;
			this.cameraSmooth = 0;
			this.musicPlayer.cellCount = 0;
			this.introDone = false;
			this.player.lockY = null;
			n2 = 1;
			// This check runs after baseTile is set to 0, so it always tests entry 0.
			if (GameDraw.emptyMask[baseTile] != 2) {
				GameDraw.emptyMask[baseTile] = -1;
			}
			n2 = 2;
			if (this.tileData != null) {
				for (int i = 0; i < this.tileData.length; ++i) {
					this.tileData[i] = 0;
				}
			}
			n2 = 3;
			for (int j = 0; j < this.slotFlags.length; ++j) {
				this.slotFlags[j] = 0;
			}
			GameDraw.initParticles();
			n2 = 4;
			this.centerCamera(n);
			n2 = 5;
			this.setFrameForState(n);
			n2 = 6;
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("initotherinfo  e  = ").append(ex).append(" bug = ").append(n2).toString());
		}
	}

	private void initActors(final int n) {
		final Vector vector = new Vector();
		int n2 = 0;
		try {
			n2 = 1;
			this.initPlayer(n);
			n2 = 2;
			if (ResourceLoader.stageActorData != null) {
				Boss.minionsLeft = 0;
				for (int i = 0; i < ResourceLoader.stageActorData.length; ++i) {
					// Column 5 of an actor row selects the stage and column 8 selects the
					// controller state; only rows matching both are spawned.
					if (n == ResourceLoader.stageActorData[i][5] && StageController.state == ResourceLoader.stageActorData[i][8]) {
						vector.addElement(new Boss(1, i, 0));
					}
				}
			}
			n2 = 3;
			// On stage 15, common actors are skipped while the controller state is 8. Every other
			// stage always adds them.
			if (n == 15) {
				if (StageController.state != 8 && ResourceLoader.commonActorData != null) {
					for (int j = 0; j < ResourceLoader.commonActorData.length; ++j) {
						vector.addElement(new Boss(2, j, 0));
					}
				}
			}
			else if (ResourceLoader.commonActorData != null) {
				for (int k = 0; k < ResourceLoader.commonActorData.length; ++k) {
					vector.addElement(new Boss(2, k, 0));
				}
			}
			n2 = 31;
			if (ResourceLoader.npcData != null) {
				this.items = new Npc[ResourceLoader.npcData.length];
				for (int l = 0; l < this.items.length; ++l) {
					this.items[l] = new Npc(l);
				}
			}
			else {
				this.items = null;
			}
			n2 = 4;
			if (ResourceLoader.actorFrames != null) {
				// A new array is created every time, so the null check below always passes and
				// every slot gets a new Boss.
				this.actors4 = new Boss[this.actorSlots];
				for (int n3 = 0; n3 < this.actors4.length; ++n3) {
					if (this.actors4[n3] == null) {
						this.actors4[n3] = new Boss();
					}
				}
			}
			n2 = 5;
			// battle is appended last, so it always occupies the final slot of actors3.
			vector.addElement(this.battle);
			n2 = 6;
			this.actors3 = new Actor[vector.size()];
			for (int n4 = 0; n4 < this.actors3.length; ++n4) {
				this.actors3[n4] = (Actor)vector.elementAt(n4);
			}
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append(" init actor ex = ").append(ex).append(" bug = ").append(n2).toString());
		}
	}

	public final void clearDialog() {
		this.dialogActive = false;
		this.isWaiting = false;
		ready = false;
		this.dialogOpen = false;
		this.activeActor = this.player;
		this.pendingAction = -1;
		for (int i = 0; i < this.actors3.length; ++i) {
			// Bosses whose stat 22 equals 3 are disabled once the dialog ends.
			if (this.actors3[i] instanceof Boss && ((Boss)this.actors3[i]).stats[22] == 3) {
				this.actors3[i].enabled = false;
			}
		}
	}

	private void initObjects() {
		if (ResourceLoader.backLayerData != null) {
			this.backLayers = new Monster[ResourceLoader.backLayerData.length];
			for (int i = 0; i < this.backLayers.length; ++i) {
				this.backLayers[i] = new Monster(i, 4);
			}
		}
		else {
			this.backLayers = null;
		}
		if (ResourceLoader.frontLayerData != null) {
			this.frontLayers = new Monster[ResourceLoader.frontLayerData.length];
			for (int j = 0; j < this.frontLayers.length; ++j) {
				this.frontLayers[j] = new Monster(j, 6);
			}
			this.menuActive = true;
		}
		else {
			this.frontLayers = null;
		}
		if (ResourceLoader.doorData != null) {
			this.doors = new Monster[ResourceLoader.doorData.length];
			for (int k = 0; k < this.doors.length; ++k) {
				this.doors[k] = new Monster(k, 2);
			}
		}
		else {
			this.doors = null;
		}
		if (ResourceLoader.candleData != null) {
			this.candles = new Monster[ResourceLoader.candleData.length];
			for (int l = 0; l < this.candles.length; ++l) {
				this.candles[l] = new Monster(l, 3);
			}
		}
		else {
			this.candles = null;
		}
		if (ResourceLoader.prizeData != null) {
			this.actors2 = new Prize[ResourceLoader.prizeData.length];
			for (int n = 0; n < this.actors2.length; ++n) {
				this.actors2[n] = new Prize();
				// Prize positions are shifted by (-7, -22) from the stored coordinates.
				this.actors2[n].spawn(ResourceLoader.prizeData[n][0] - 7, ResourceLoader.prizeData[n][1] - 22, ResourceLoader.prizeData[n][2], 2);
			}
		}
		else {
			this.actors2 = null;
		}
	}

	private void initTraps() {
		int n = 0;
		try {
			// Group 2 traps from the previous stage are switched off before the array is replaced.
			if (this.harmCuts != null) {
				for (int i = 0; i < this.harmCuts.length; ++i) {
					if (this.harmCuts[i].getGroup() == 2) {
						this.harmCuts[i].onToggle(false);
					}
				}
			}
			if (ResourceLoader.trapData != null) {
				this.harmCuts = new Actor2[ResourceLoader.trapData.length];
				n = 3;
				for (int j = 0; j < ResourceLoader.trapData.length; ++j) {
					final short n2 = ResourceLoader.trapData[j][3];
					n = 4;
					// Trap type sits in column 3. A type not listed here leaves the slot null, so
					// the call to loadFrame below throws and the rest of trap setup is abandoned.
					switch (n2) {
						case 17:
						case 16:
						case 15:
						case 14:
						case 12:
						case 7: {
							this.harmCuts[j] = new Creature();
							break;
						}
						case 13: {
							this.harmCuts[j] = new OrganSwitch();
							break;
						}
						case 8:
						case 9: {
							this.harmCuts[j] = new Shot();
							break;
						}
						case 2:
						case 3: {
							n = 5;
							this.harmCuts[j] = new Hero();
							break;
						}
					}
					n = 6;
					this.harmCuts[j].loadFrame(j);
					n = 7;
				}
			}
			else {
				this.harmCuts = null;
			}
			n = 1;
			this.createActors();
			n = 2;
			this.initBombs();
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("initTrap  ex = ").append(ex).append(" bug = ").append(n).toString());
		}
	}

	private void initBombs() {
		if (ResourceLoader.bombData != null) {
			this.bombs = new Enemy[ResourceLoader.bombData.length];
			for (int i = 0; i < this.bombs.length; ++i) {
				this.bombs[i] = new Enemy(i, 100);
			}
		}
		else {
			this.bombs = null;
		}
	}

	public final void initEffects() {
		for (int i = 0; i < this.bullets2.length; ++i) {
			this.bullets2[i] = new Bullet();
		}
		for (int j = 0; j < this.particles.length; ++j) {
			this.particles[j] = new Bullet();
		}
	}

	private void initSprites() {
		for (int i = 0; i < this.bullets.length; ++i) {
			this.bullets[i] = new Projectile();
		}
	}

	private void initPickups() {
		for (int i = 0; i < this.effects.length; ++i) {
			this.effects[i] = new Prize();
		}
	}

	public final void setStateWithParam(final byte b, final byte param) {
		// State 16 is the pause state. Entering it keeps actionTimer and animFrame2, so resuming
		// continues the same animation.
		if (b != 16) {
			actionTimer = 0;
			animFrame2 = 0;
		}
		idleTimer = 0;
		switch (b) {
			case 0:
				audio.loadImageSet(0, true);
				ResourceLoader.loadMidi();
				initSprites();
				break;
			case 1:
				menuActor.kind3 = 19;
				menuActor.setState((byte) 0);
				idleCounter = 0;
				tipIndex = (byte) GameDraw.random(ResourceLoader.tipTexts.length);
				audio.loadImageSet(1, true);
				break;
			case 2:
				audio.loadImageSet(2, true);
				break;
			case 3:
				cursorCol = 0;
				confirmPending = false;
				menuSlide = 0;
				audio.loadImageSet(2, false);
				audio.loadImageSet(3, true);
				// The selection that state 4 saved is restored here, which overrides the reset to
				// 0 above.
				cursorCol = savedSelection;
				break;
			case 4:
				savedSelection = cursorCol;
				cursorRow = 0;
				cursorCol = 0;
				fadeY = 320;
				audio.loadImageSet(4, true);
				break;
			case 5:
			case 6:
			case 7:
				audio.loadImageSet(6, true);
				break;
			case 10:
				audio.loadImageSet(3, false);
				resultTimer = 0;
				bannerY = 0;
				bannerX2 = 0;
				bombCount = 0;
				enemyCount = 0;
				fadeDelta = 0;
				coinPickups = 0;
				resultShown = false;
				audio.loadImageSet(10, true);
				break;
			case 15:
				bannerX = 0;
				animFrame2 = 9;
				idleCounter = 0;
				bgScroll = 0;
				menuActor.kind3 = 19;
				menuActor.worldX = -20;
				menuActor.setState((byte) 0);
				tipIndex = (byte) GameDraw.random(ResourceLoader.tipTexts.length);
				loadTips = splitByAmpersand(ResourceLoader.tipTexts[tipIndex]);
				audio.loadImageSet(15, true);
				break;
			case 18:
				plotParam = param;
				break;
			default:
				break;
		}
		menuState = b;
	}

	private void initChests() {
		if (ResourceLoader.candleData != null) {
			this.candles = new Monster[ResourceLoader.candleData.length];
			for (int i = 0; i < this.candles.length; ++i) {
				this.candles[i] = new Monster(i, 3);
			}
		}
		else {
			this.candles = null;
		}
	}

	public final void hideNotify() {
		this.pauseGame();
	}

	public final void pauseGame() {
		savedVolume = volume;
		// The state is saved only if the game is not already paused. A second pause would
		// otherwise store the pause state itself and lose the real one.
		if (menuState != 16) {
			savedState = gameState;
			savedMode = menuState;
			// Held keys are cleared so that no key stays pressed while the game is hidden.
			keyStates = 0;
			rawKeyCode = 0;
			currentKey = 0;
			setStateWithParam((byte) 16, (byte) 16);
		}
		if (soundOn) {
			volume = 0;
			audio.stopMusic(false);
			ResourceLoader.musicPlayer.close();
		}
	}

	public static final boolean isKeyDown(final int n) {
		if ((keyStates & n) != 0x0) {
			return true;
		}
		return false;
	}

	public final void keyPressed(final int rawCode) {
		rawKeyCode = rawCode;
		int keyCode;
		currentKey = keyCode = this.getKeyCode(rawCode);
		// Key bits are ORed in, so several keys can be held at once. A code mapped to 0 changes
		// nothing.
		keyStates |= keyCode;
		this.keyHoldCount = 1;
		this.keyDirty = true;
	}

	public final void keyReleased(final int n) {
		int keyCode = this.getKeyCode(n);
		keyStates &= ~keyCode;
		currentKey = 0;
		// keyHoldCount is set to 1 on a press and decremented on each release. The raw code is
		// cleared only after it has already gone negative, that is, after repeated releases
		// without a press.
		if (this.keyHoldCount < 0) {
			rawKeyCode = 0;
		}
		--this.keyHoldCount;
	}

	// Maps device key codes to the game's key bits
	public final int getKeyCode(final int n) {
		// Digit keys 0-9, '*' and '#' map to single bits. Negative device codes -1..-7 and -21/-22
		// also map: the directions share bits with 2/4/6/8, fire shares with 5, and the two soft
		// keys map to 4096 and 8192. Unknown codes give 0.
		switch (n) {
			case 55: {
				return 256;
			}
			case 49: {
				return 64;
			}
			case 51: {
				return 128;
			}
			case 48: {
				return 32;
			}
			case 50:
			case -1: {
				return 1;
			}
			case -3:
			case 52: {
				return 4;
			}
			case -4:
			case 54: {
				return 8;
			}
			case -5:
			case 53: {
				return 16;
			}
			case -2:
			case 56: {
				return 2;
			}
			case 57: {
				return 512;
			}
			case 42: {
				return 1024;
			}
			case -21:
			case -6:
			case 21: {
				return 4096;
			}
			case -7:
			case -22:
			case 22: {
				return 8192;
			}
			case 35: {
				return 2048;
			}
			default: {
				return 0;
			}
		}
	}

	private void updateDialog(final int n) {
		switch (n) {
			case 1:
			case 2:
			case 16: {
				try {
					int step = 0;
					// The dialog shows two lines at a time. While the line under the cursor is
					// past the visible window, it scrolls one line per call and stops there.
					if (this.scrollLine + 2 - 1 < this.charSlot) {
						++this.scrollLine;
						++this.tempKey;
						this.introStarted = false;
						return;
					}
					this.introStarted = true;
					// Once the whole text has been typed, state 5 closes the dialog and returns to
					// state 4. In state 3 the stop request is reset instead.
					if (this.gameState == 5 && this.actionTimer == this.dialogText.length() && this.introStarted) {
						this.dialogActive = false;
						this.gameState = 4;
					}
					if (this.gameState != 3 || this.actionTimer != this.dialogText.length() || !this.introStarted) {
						break;
					}
					this.resetStopRequest();
					return;
				}
				catch (Exception ex) {
					System.out.println(new StringBuffer().append("updateDialog error = ").append(ex).toString());
				}
				break;
			}
			default:
				break;
		}
	}

	private void checkAutoAdvance() {
		if (this.dialogActive) {
			return;
		}
		// The counter is post-incremented, so the switch runs only from the eleventh call on after
		// the dialog closes. After that it runs on every call until setState resets animFrame2.
		if (this.animFrame2++ < 10) {
			return;
		}
		switch (this.nextAction) {
			case 10:
			case 6: {
				this.setState((byte)12);
				break;
			}
			case 11: {
				this.setState((byte)0);
				break;
			}
			case 7: {
				this.setState((byte)14);
				this.hud.page = 0;
				break;
			}
			case 8: {
				// After setState loads set 26, image set 21 is loaded as well, and likewise set 20
				// after state 20.
				this.setState((byte)26);
				this.audio.loadImageSetAlt(21, true);
				break;
			}
			case 9: {
				this.setState((byte)20);
				this.audio.loadImageSetAlt(20, true);
				break;
			}
			default:
				break;
		}
	}
}
