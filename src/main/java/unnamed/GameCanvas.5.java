package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that drives one game frame at a time: update methods advance state, fill the draw queue
 * and move the camera over a 240x320 view on a tile map of 16-pixel cells.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int tickCount;
    public static int difficulty;
    public int cursorX;
    private int[] hitBox = new int[4];
    public int[][] drawQueue = new int[10][3];
    public int drawCount;
    private int cameraBase;
    public int cameraX2;
    public int cameraSmooth;
    private int lastX;
    private int lastY;
    private int loadingStep;
    public int animFrame2;
    public int actionTimer;
    private int scrollTimer;
    public int cameraX3;
    public int cameraY2;
    public short[] cooldowns = {80, 160, 320};
    public boolean sceneFlag;
    public short lastKeyCode = -1;
    public short hoverIndex = -1;
    private short cameraOffset;
    private short fadeY = 320;
    private short fadeStep = 2;
    public static short cameraMinX = -1;
    public static short cameraMaxX = -1;
    public short moveState;
    public short[] cellIds;
    public short[] cellMap;
    public short mapRows;
    public short mapCols;
    private byte shakeTypeX;
    private byte shakeTypeY;
    private byte demoIndex = -1;
    private byte pendingDemo = -1;
    private byte pendingParam1;
    private byte pendingParam2;
    private byte mode;
    public static byte sceneIndex;
    public byte[] tileData;
    public byte currentFrame = -1;
    public byte nextState = -1;
    public static byte stageType = -1;
    public byte prevState = -1;
    public byte gameState;
    public byte tilesPerRow;
    public byte screenState2;
    public byte drawState = -1;
    public byte animA;
    public byte animB;
    public byte dialogIndex;
    public byte animD;
    public boolean cameraEasing = false;
    public boolean dialogOpen = false;
    public boolean running = true;
    public static boolean cameraHeld = false;
    public static boolean loadingDone = false;
    public boolean collectTask = false;
    public boolean canMove = false;
    public boolean inputLocked = false;
    public boolean attackDone = false;
    public boolean isWaiting;
    public boolean hasSaveData = false;
    public Actor[] actors3;
    public Actor player;
    public Actor activeActor;
    public Follower battle;
    public Enemy[] actors4;
    public Item[] items;
    public EventHandler musicPlayer;
    public SoundPlayer soundPlayer;
    public GameData audio;
    public Bullet[] bullets = new Bullet[20];
    public Particle[] bullets2 = new Particle[10];
    public Particle[] particles = new Particle[40];
    public Decoration[] candles;
    public Decoration[] backLayers;
    public Decoration[] frontLayers;
    public StageObject[] bombs;
    public StageObject[] actors;
    public HarmCut[] harmCuts;
    public Effect[] effects = new Effect[20];
    public Effect[] actors2;
    public Image[] images = new Image[8];
    public static boolean restoredGame;
    public byte startStage = 1;
    public int frameIndex;
    public boolean introDone;
    public int flashCounter;
    public boolean flashDone;
    public byte[] shakeSequence;
    public int shakeIndex;
    public int demoDelay;
    public static byte cameraSpeed;
    public static boolean cameraLocked;
    public static final short[] levelSpeeds;
    public int animOffset;
    public byte menuSlide;
    public Effect[] bossList;
    public int animTick;
    public static int idleTimer;
    public short enemyCount;
    public short bombCount;
    public short bannerX2;
    public short bannerY;
    public short coinPickups;
    public short fadeDelta;

    /**
     * Intro animation, called once per frame. After 60 frames it switches to stage startStage.
     * Meanwhile the three banner widths grow by 30 one after another, each waiting until the one
     * before is clamped to the image width.
     */
    public final void updateIntro() {
        this.frameIndex++;
        if (this.frameIndex >= 60) {
            this.audio.playSound(10, false);
            stageType = this.startStage;
            this.setMode((byte) 0, (byte) 15);
        }
        // enemyCount, bombCount and bannerX2 serve here as widths for the intro reveal. The 30 per
        // frame step overshoots, so the else branch snaps each one to its exact limit.
        if (this.enemyCount < this.images[2].getWidth()) {
            this.enemyCount = (short) (this.enemyCount + 30);
        } else {
            this.enemyCount = (short) this.images[2].getWidth();
        }
        if (this.enemyCount >= this.images[2].getWidth()) {
            if (this.bombCount < this.images[2].getWidth()) {
                this.bombCount = (short) (this.bombCount + 30);
            } else {
                this.bombCount = (short) this.images[2].getWidth();
            }
        }
        if (this.bombCount >= this.images[2].getWidth()) {
            if (this.bannerX2 < this.images[3].getWidth() + 17) {
                this.bannerX2 = (short) (this.bannerX2 + 30);
                this.bannerY = (short) (this.bannerY + 50);
            } else {
                this.bannerX2 = (short) (this.images[3].getWidth() + 17);
                this.bannerY = (short) this.images[2].getWidth();
            }
        }
        // bannerX2 must equal width+17 exactly. The clamp in the branch above makes sure that
        // happens.
        if (this.bannerX2 == this.images[3].getWidth() + 17 && !this.introDone) {
            // coinPickups climbs by 3 up to 15 and then by 4 each frame until it reaches 42 or
            // more. It then parks at 35 with fadeDelta 0, and introDone stops further changes.
            if (this.coinPickups < 15) {
                this.coinPickups = (short) (this.coinPickups + 3);
                if (this.coinPickups == 15) {
                    this.fadeDelta = 3;
                }
            }
            // Both steps can run in the same frame, so the first frame adds 7 in total and the 15
            // check may never be hit exactly. From 0 the value goes 7, 14, 21, ...
            if (this.coinPickups < 42) {
                this.coinPickups = (short) (this.coinPickups + 4);
                if (this.coinPickups >= 42) {
                    this.fadeDelta = 6;
                    return;
                }
                return;
            }
            this.fadeDelta = 0;
            this.coinPickups = (short) 35;
            this.introDone = true;
        }
    }

    /**
     * Flashes a rectangle for n5 frames. An even counter paints white and a multiple of 3 paints
     * black, so at 6 black is drawn over white. After that flashDone stays true until something
     * resets it.
     */
    public final void flashScreen(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        // The clip is reset to the full 240x320 screen so that an earlier clip cannot cut off the
        // flash.
        graphics.setClip(0, 0, 240, 320);
        if (this.flashCounter < n5) {
            ++this.flashCounter;
        } else {
            this.flashCounter = 1;
            this.flashDone = true;
        }
        if (!this.flashDone) {
            if (this.flashCounter % 2 == 0) {
                graphics.setColor(16777215);
                graphics.fillRect(n, n2, n3, n4);
            }
            if (this.flashCounter % 3 == 0) {
                graphics.setColor(0);
                graphics.fillRect(n, n2, n3, n4);
            }
        }
    }

    /**
     * Once animOffset reaches -36 or lower, each call moves one step along shakeSequence and then
     * sticks on its last entry. For a length of 4 the index runs 1, 2, 3, 3, ...
     */
    public final void advanceShakeSequence() {
        if (this.animOffset <= -36) {
            // Clamping to length-1 keeps the index valid however long the offset stays past the
            // threshold.
            this.shakeIndex = ((this.shakeIndex >= this.shakeSequence.length - 1) ? (this.shakeSequence.length - 1) : (this.shakeIndex + 1));
            this.menuSlide = this.shakeSequence[this.shakeIndex];
        }
    }

    /**
     * Waits 8 frames on actionTimer and then leaves for the state held in mode. n records how far
     * the code got, for the error log.
     */
    private void updateEffects() {
        if (this.actionTimer < 8) {
            ++this.actionTimer;
            return;
        }
        int n = 0;
        try {
            n = 1;
            // Mode 4 with save data rebuilds sprites and stage, then enters play state 0. Without
            // save data it goes to mode 4 itself.
            if (this.mode == 4) {
                if (this.hasSaveData) {
                    n = 2;
                    this.initSprites();
                    restoredGame = true;
                    this.initStage();
                    int debugStep = 3;
                    n = 4;
                    this.prevState = 0;
                    n = 5;
                    this.setMode((byte) 0, (byte) 15);
                    n = 6;
                    return;
                }
                this.setStateWithParam(this.mode, this.mode);
                return;
            }
            else {
                if (this.mode == 16) {
                    this.setMode((byte) 16, (byte) 1);
                    return;
                }
                this.setStateWithParam(this.mode, this.mode);
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("updateEffect error =  ").append(ex).append("  debug = ").append(n)
                    .toString());
        }
    }

    /**
     * fadeY starts at 320 and falls by fadeStep, which is 2, each frame. Once it is below -50,
     * which takes about 186 frames, a new game starts.
     */
    private void updateFade() {
        if (this.fadeY < -50) {
            this.startNewGame();
            return;
        }
        this.fadeY -= this.fadeStep;
    }

    private void updateStartState() {
        this.updateSprites(this.bullets);
        // loadingStep reaches 20 only through drawFade when screenState2 is 1.
        if (this.loadingStep >= 20) {
            GameCanvas.loadingDone = false;
            this.setStateWithParam((byte) 9, (byte) 9);
            switch (this.mode) {
                case 16: {
                    this.enterLevel(1);
                    this.setState((byte) 16);
                    break;
                }
            }
        }
    }

    private void updateLoading() {
        int n = 0;
        try {
            n = 1;
            this.updateSprites(this.bullets);
            n = 2;
            if (!GameCanvas.loadingDone) {
                return;
            }
            n = 3;
            // Loading is finished only when loadingDone is set and drawFade has put loadingStep at
            // 10. The step is cleared afterwards so the switch does not run again.
            if (this.loadingStep == 10) {
                GameCanvas.loadingDone = false;
                this.setStateWithParam((byte) 9, (byte) 9);
                switch (this.mode) {
                    case 0: {
                        this.startDialog(GameCanvas.stageType);
                        this.setState((byte) 0);
                        this.audio.playSound(15, false);
                        this.nextState = -1;
                        break;
                    }
                }
                this.loadingStep = 0;
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("updateLoading ex=  ").append(ex).append(", debug  ").append(n)
                    .toString());
        }
    }

    /**
     * The argument is 1-based and the stored demoIndex is 0-based. 100 and 99 are special values
     * handled before the table lookup.
     */
    private void startDemoScene(final int n) {
        this.demoIndex = (byte)(n - 1);
        if (this.demoIndex == 100) {
            return;
        }
        if (this.demoIndex == 99) {
            this.setState((byte) 8);
            return;
        }
        // A scene starts only when column 0 of its row holds the same 1-based number.
        if (GameData.demoTable[this.demoIndex][0] == n) {
            this.setState((byte) 8);
        }
    }

    /**
     * True when any part of the 240x320 view would lie outside the map, which is mapCols*16 by
     * mapRows*16 pixels.
     */
    private boolean isOutOfBounds() {
        return this.cameraX3 < 0 || this.cameraY2 < 0 || this.cameraX3 + 240 > this.mapCols * 16 || this.cameraY2 + 320 > this.mapRows * 16;
    }

    /**
     * Demo 99 waits 20 frames and then moves the camera 6 pixels per frame toward the last saved
     * point. It stops on hitting hitBox or the map edge. Other demos follow the row of demoTable.
     */
    private void updateDemo() {
        try {
            this.updateInputs();
            if (this.demoIndex == 99) {
                if (this.gameState == 8 && this.actionTimer++ > 20) {
                    final int vectorToDirection = MathUtil.vectorToDirection(this.lastX - this.player.posX, this.lastY - this.player.posY);
                    int step = 0;
                    // sinTable entries appear to be scaled by 64, so >>6 gives a step of about 6.
                    // The 40-entry table with a shift of +10 gives the cosine for a quarter turn.
                    final int n = 6 * GameData.sinTable[vectorToDirection] >> 6;
                    final int n2 = 6 * GameData.sinTable[(vectorToDirection + 10) % 40] >> 6;
                    this.cameraX3 += n;
                    this.cameraY2 += n2;
                    if (!Sprite.rectsOverlap(this.getDirRect(n, n2), this.hitBox) && !this.isOutOfBounds()) {
                        return;
                    }
                    this.setState((byte) 9);
                }
            }
            else if (this.gameState == 8) {
                final byte b = GameData.demoTable[this.demoIndex][1];
                final byte b2 = GameData.demoTable[this.demoIndex][2];
                final byte b3 = GameData.demoTable[this.demoIndex][4];
                this.demoDelay = GameData.demoTable[this.demoIndex][5];
                ++this.actionTimer;
                // Column 3 is the first frame of the move and column 4 is the last. Columns 1 and
                // 2 are the per-frame x and y steps. The demo ends once the timer reaches column
                // 4.
                if (this.actionTimer >= GameData.demoTable[this.demoIndex][3] && this.actionTimer <= b3) {
                    this.cameraX3 += b;
                    this.cameraY2 += b2;
                }
                if (this.actionTimer < b3) {
                    return;
                }
                this.setState((byte) 9);
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("update demo error =  ").append(ex).toString());
        }
    }

    private void checkIdleTimeout() {
        if (idleTimer > 10) {
            stageType = 0;
            this.prevState = 0;
            this.setStateWithParam((byte) 2, (byte) 2);
        }
    }

    /**
     * Counts each of the three cooldowns down by one per frame and holds it at 0 once it gets
     * there. From 80, slot 0 reaches 0 after 80 frames and then stays there.
     */
    private void decrementCooldowns() {
        final short[] cooldowns = this.cooldowns;
        final int n = 0;
        final short[] cooldowns2 = this.cooldowns;
        final int n2 = 0;
        int n3;
        if (this.cooldowns[0] <= 0) {
            n3 = 0;
        }
        else {
            final short[] array = cooldowns2;
            final int n4 = n2;
            --array[n4];
            n3 = this.cooldowns[0];
        }
        // The & 0xFFFF followed by the cast back to short keeps the value, because the counter
        // lies between 0 and the starting value.
        cooldowns[n] = (short)(n3 & 0xFFFF);
        final short[] cooldowns3 = this.cooldowns;
        final int n5 = 1;
        final short[] cooldowns4 = this.cooldowns;
        final int n6 = 1;
        int n7;
        if (this.cooldowns[1] <= 0) {
            n7 = 0;
        }
        else {
            final short[] array2 = cooldowns4;
            final int n8 = n6;
            --array2[n8];
            n7 = this.cooldowns[1];
        }
        cooldowns3[n5] = (short)(n7 & 0xFFFF);
        final short[] cooldowns5 = this.cooldowns;
        final int n9 = 2;
        final short[] cooldowns6 = this.cooldowns;
        final int n10 = 2;
        int n11;
        if (this.cooldowns[2] <= 0) {
            n11 = 0;
        }
        else {
            final short[] array3 = cooldowns6;
            final int n12 = n10;
            --array3[n12];
            n11 = this.cooldowns[2];
        }
        cooldowns5[n9] = (short)(n11 & 0xFFFF);
    }

    /**
     * Fixed update order for one frame. While attackDone is set only the cooldowns, the draw list
     * and the bullets advance. n marks the last step reached, for the error log.
     */
    private void updateGaming() {
        int n = 0;
        try {
            n = 1;
            this.decrementCooldowns();
            if (stageType == 0) {
                this.buildDrawList();
            }
            this.updateSprites(this.bullets);
            if (this.attackDone) {
                return;
            }
            n = 2;
            this.updateInputs();
            n = 3;
            this.updateSprites(this.bullets2);
            this.updateSprites(this.particles);
            this.updateSprites(this.items);
            n = 4;
            this.updateSprites(this.actors3);
            n = 5;
            this.updateSprites(this.effects);
            this.regenerateStats();
            n = 51;
            this.updateSprites(this.actors4);
            this.updateNpc();
            n = 52;
            this.runSpawners();
            n = 53;
            this.updateSprites(this.backLayers);
            this.updateSprites(this.frontLayers);
            n = 54;
            this.updateSprites(this.candles);
            n = 55;
            this.updateSprites(this.actors2);
            n = 56;
            this.updateSprites(this.bossList);
            n = 57;
            this.updateSprites(this.actors);
            n = 58;
            this.updateSprites(this.bombs);
            n = 59;
            this.updateCamera();
            n = 511;
            this.playStageMusic();
            this.updateSound();
            this.tickGameTimer();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("updateGaming error ").append(ex).append(" debug  ").append(n)
                    .toString());
        }
    }

    /**
     * Counts game frames in every stage type except 0.
     */
    private void tickGameTimer() {
        if (stageType != 0) {
            ++SoundPlayer.frameCounter;
        }
    }

    /**
     * drawQueue has 10 rows, so actors3 plus items must not total more than 10 entries. Every
     * element of both arrays is read without a null check.
     */
    private void buildDrawList() {
        int n = 0;
        for (int i = 0; i < this.actors3.length; ++i) {
            // Type 1 marks an actor row, type 2 an item row. The second field is the index in the
            // source array and the third is the y used for depth order.
            this.addDrawEntry(n, 1, i, this.actors3[i].posY);
            ++n;
        }
        for (int j = 0; j < this.items.length; ++j) {
            this.addDrawEntry(n, 2, j, this.items[j].posY);
            ++n;
        }
        this.sortDrawList(n);
    }

    /**
     * Entry n is overwritten in place; the caller keeps n below drawQueue.length, which is 10.
     */
    public final void addDrawEntry(final int n, final int n2, final int n3, final int n4) {
        this.drawQueue[n][0] = n2;
        this.drawQueue[n][1] = n3;
        this.drawQueue[n][2] = n4;
    }

    // Bubble sort of the draw entries by y, swapping rows with XOR
    public final void sortDrawList(final int n) {
        this.drawCount = n;
        int i = n;
        // Each outer pass shrinks the range by one, so the last pass compares nothing. An n of 0
        // or 1 leaves the queue as it is.
        while (--i >= 0) {
            for (int j = 0; j < i; ++j) {
                // Rows whose first field is 0 never move forward. An entry with type 0 stays where
                // it is, and an entry behind it can only pass it when the 0 row is the right-hand
                // one of the pair.
                if (this.drawQueue[j][0] != 0 && this.drawQueue[j][2] > this.drawQueue[j + 1][2]) {
                    // The XOR swap needs rows j and j+1 to be different arrays. Both are separate
                    // rows of drawQueue, so the three XORs exchange the values and do not zero
                    // them.
                    this.drawQueue[j][0] ^= this.drawQueue[j + 1][0];
                    this.drawQueue[j + 1][0] ^= this.drawQueue[j][0];
                    this.drawQueue[j][0] ^= this.drawQueue[j + 1][0];
                    this.drawQueue[j][1] ^= this.drawQueue[j + 1][1];
                    this.drawQueue[j + 1][1] ^= this.drawQueue[j][1];
                    this.drawQueue[j][1] ^= this.drawQueue[j + 1][1];
                    this.drawQueue[j][2] ^= this.drawQueue[j + 1][2];
                    this.drawQueue[j + 1][2] ^= this.drawQueue[j][2];
                    this.drawQueue[j][2] ^= this.drawQueue[j + 1][2];
                }
            }
        }
    }

    private void playStageMusic() {
        if (this.nextState != -1) {
            this.setMode((byte) 0, (byte) 15);
        }
    }

    /**
     * Null arrays and null or inactive entries are skipped, so pools can be sparse.
     */
    private void updateSprites(final Sprite[] array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            if (array[i] != null && array[i].active) {
                array[i].update();
            }
        }
    }

    private void updateSound() {
        this.soundPlayer.advance();
    }

    private void runSpawners() {
        this.updateSpawners();
    }

    /**
     * Unlike updateSprites, this assumes every element of harmCuts is non-null.
     */
    public final void updateSpawners() {
        if (this.harmCuts == null) {
            return;
        }
        for (int i = 0; i < this.harmCuts.length; ++i) {
            if (this.harmCuts[i].active) {
                this.harmCuts[i].update();
            }
        }
    }

    /**
     * Vertical camera follow with the actor 120 pixels below the top, clamped to the map. It then
     * applies one step of the vertical shake. Returns true only when no shake is left.
     */
    public final boolean stepShakeY() {
        this.cameraY2 = this.activeActor.posY - 120;
        if (this.cameraY2 < 0) {
            this.cameraY2 = 0;
        }
        if (this.cameraY2 > this.mapRows * 16 - 320) {
            this.cameraY2 = this.mapRows * 16 - 320;
        }
        if (this.hoverIndex >= 0) {
            this.cameraY2 -= MathUtil.patternTable[this.shakeTypeY][this.hoverIndex];
            this.player.offsetY -= MathUtil.patternTable[this.shakeTypeY][this.hoverIndex];
            --this.hoverIndex;
            return false;
        }
        return true;
    }

    /**
     * Reflects the look-ahead across the 240 screen width, so 40 becomes 200.
     */
    public final void mirrorCameraOffset() {
        this.cameraOffset = (short)(240 - this.cameraOffset);
    }

    /**
     * Horizontal follow with a look-ahead that grows by 8 per frame up to 120, leaning toward the
     * side the actor faces (flags 1 means the other side). While easing, the camera moves 4 pixels
     * per frame from cameraBase toward the target.
     */
    private void updateCamera() {
        if (this.battle.actionState == 52) {
            return;
        }
        if (stageType == 100) {
            this.updateCameraScroll();
            return;
        }
        if (GameCanvas.cameraHeld) {
            return;
        }
        this.cameraOffset += 8;
        if (stageType != 0) {
            if (this.cameraOffset >= 120) {
                this.cameraOffset = 120;
            }
        }
        else if (this.cameraOffset >= 120) {
            this.cameraOffset = 120;
        }
        if (!this.cameraEasing) {
            if (this.activeActor.flags == 1) {
                this.cameraX3 = this.activeActor.posX + this.cameraOffset - 240;
            }
            else {
                this.cameraX3 = this.activeActor.posX - this.cameraOffset;
            }
        }
        else {
            int n;
            if (this.activeActor.flags == 1) {
                n = this.activeActor.posX + this.cameraOffset - 240 - this.cameraBase;
            }
            else {
                n = this.activeActor.posX - this.cameraOffset - this.cameraBase;
            }
            // Once the remaining distance is covered, easing stops and the camera snaps to the
            // exact target, so overshoot is never more than 4 pixels.
            if (n > 0) {
                if (this.cameraSmooth < n) {
                    this.cameraSmooth += 4;
                }
                else {
                    this.cameraEasing = false;
                    this.cameraSmooth = n;
                }
            }
            else if (this.cameraSmooth > n) {
                this.cameraSmooth -= 4;
            }
            else {
                this.cameraEasing = false;
                this.cameraSmooth = n;
            }
            this.cameraX3 = this.cameraBase + this.cameraSmooth;
        }
        // -1 in both limits means no horizontal bounds. Stage type 1 ignores the limits.
        if (GameCanvas.cameraMinX != -1 || GameCanvas.cameraMaxX != -1) {
            if (stageType != 1) {
                if (this.cameraX3 < GameCanvas.cameraMinX) {
                    this.cameraX3 = GameCanvas.cameraMinX;
                }
                this.cameraBase = this.cameraX3;
                if (this.cameraX3 + 240 >= GameCanvas.cameraMaxX) {
                    this.cameraX3 = GameCanvas.cameraMaxX - 240;
                }
                this.cameraBase = this.cameraX3;
            }
        }
        // Map clamps run after the stage limits, so the map edge wins when the two disagree.
        if (this.cameraX3 < 0) {
            this.cameraX3 = 0;
        }
        if (this.cameraX3 + 240 > this.mapCols * 16) {
            this.cameraX3 = this.mapCols * 16 - 240;
        }
        // Stage type 0 keeps the actor 240 pixels below the top of the view. Other stages use 200.
        if (stageType == 0) {
            this.cameraY2 = this.activeActor.posY - 240;
        }
        else {
            this.cameraY2 = this.activeActor.posY - 200;
        }
        if (this.cameraY2 < 0) {
            this.cameraY2 = 0;
        }
        if (this.cameraY2 + 320 > this.mapRows * 16) {
            this.cameraY2 = this.mapRows * 16 - 320;
        }
        this.applyShake();
    }

    public final void resetCamera() {
        if (stageType == 100) {
            this.cameraX3 = 0;
            GameCanvas.cameraSpeed = 2;
            this.scrollTimer = 0;
            this.battle.moveSpeed = GameCanvas.cameraSpeed;
            GameCanvas.cameraLocked = false;
        }
    }

    /**
     * Auto-scroll for stage 100. Speed is 2 before levelSpeeds[0], then rises by 1 every 10 frames
     * up to 6, then up to 10. The player is pushed inside a 16-pixel margin at each edge of the
     * view.
     */
    private void updateCameraScroll() {
        if (stageType == 100) {
            if (this.gameState != 4) {
                if (this.player.actionState == 14 || this.player.actionState == 22) {
                    return;
                }
                int step = 0;
                if (this.cameraX3 < GameCanvas.levelSpeeds[0]) {
                    GameCanvas.cameraSpeed = 2;
                    this.cameraX3 += GameCanvas.cameraSpeed;
                }
                else if (this.cameraX3 < GameCanvas.levelSpeeds[1]) {
                    if (this.scrollTimer++ % 10 == 0 && GameCanvas.cameraSpeed < 6) {
                        ++GameCanvas.cameraSpeed;
                    }
                    this.cameraX3 += GameCanvas.cameraSpeed;
                }
                else {
                    if (this.scrollTimer++ % 10 == 0 && GameCanvas.cameraSpeed < 10) {
                        ++GameCanvas.cameraSpeed;
                    }
                    this.cameraX3 += GameCanvas.cameraSpeed;
                }
                if (this.player.posX - 16 <= this.cameraX3) {
                    if (!GameCanvas.cameraLocked) {
                        this.battle.posX = this.cameraX3 + 16;
                    }
                    else if (this.cameraX3 >= this.player.posX + 16) {
                        this.player.setProValue(0, 0);
                        this.player.setState((byte) 14);
                    }
                }
                else if (this.player.posX + 16 >= this.cameraX3 + 240) {
                    this.battle.posX = this.cameraX3 + 240 - 16;
                }
            }
            if (this.cameraX3 < 0) {
                this.cameraX3 = 0;
            }
            if (this.cameraX3 + 240 > this.mapCols * 16) {
                this.cameraX3 = this.mapCols * 16 - 240;
            }
            this.cameraY2 = this.activeActor.posY - 120;
            if (this.cameraY2 < 0) {
                this.cameraY2 = 0;
            }
            if (this.cameraY2 + 320 > this.mapRows * 16) {
                this.cameraY2 = this.mapRows * 16 - 320;
            }
            this.applyShake();
        }
    }

    /**
     * lastKeyCode and hoverIndex serve as the countdown indexes into the x and y shake tables, so
     * their starting values must be valid indexes for those rows.
     */
    public final void setShake(final int n, final int n2, final int n3, final int n4) {
        this.shakeTypeX = (byte)n;
        this.shakeTypeY = (byte)n2;
        this.lastKeyCode = (short)(n3 & 0xFFFF);
        this.hoverIndex = (short)(n4 & 0xFFFF);
    }

    /**
     * Each call uses the current entry and then counts down, so the shake plays through the table
     * from the given index down to 0.
     */
    public final void applyShake() {
        if (this.hoverIndex >= 0) {
            this.cameraY2 -= MathUtil.patternTable[this.shakeTypeY][this.hoverIndex];
            this.player.offsetY -= MathUtil.patternTable[this.shakeTypeY][this.hoverIndex];
            --this.hoverIndex;
        }
        if (this.lastKeyCode >= 0) {
            this.cameraX3 -= MathUtil.stepTable[this.shakeTypeX][this.lastKeyCode];
            this.player.offsetX -= MathUtil.stepTable[this.shakeTypeX][this.lastKeyCode];
            --this.lastKeyCode;
        }
    }

    /**
     * Snaps the camera onto the player with the full 120 look-ahead and no easing. It is the
     * camera counterpart of a teleport.
     */
    private void centerCamera(final int n) {
        this.activeActor = this.player;
        try {
            if (n == 0) {
                this.cameraOffset = 120;
            }
            else {
                this.cameraOffset = 120;
            }
            if (this.activeActor.flags == 1) {
                this.cameraX3 = this.activeActor.posX + this.cameraOffset - 240;
            }
            else {
                this.cameraX3 = this.activeActor.posX - this.cameraOffset;
            }
            if (this.cameraX3 < 0) {
                this.cameraX3 = 0;
            }
            if (this.cameraX3 + 240 > this.mapCols * 16) {
                this.cameraX3 = this.mapCols * 16 - 240;
            }
            this.cameraY2 = this.activeActor.posY - 120;
            if (this.cameraY2 < 0) {
                this.cameraY2 = 0;
            }
            if (this.cameraY2 > this.mapRows * 16 - 320) {
                this.cameraY2 = this.mapRows * 16 - 320;
            }
            System.out.println(new StringBuffer("    scx   = ").append(this.cameraX3).toString());
            System.out.println(new StringBuffer("---------------------------------scy  ").append(this.cameraY2).toString());
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("get poss ex ").append(ex).toString());
        }
    }

    private void updateInputs() {
        int n = 0;
        try {
            n = 1;
            this.checkCollisions();
            n = 2;
            this.countActiveNpcs();
            n = 3;
            this.handleQueuedActions();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("gameControlUpdate error ex = ").append(ex).append(" debug = ")
                    .append(n).toString());
        }
    }

    /**
     * demoIndex is set as well, which gives startDemoScene its 0-based conversion later.
     */
    public final void queueDemo(final int n, final int n2, final int n3) {
        this.pendingDemo = (byte)(this.demoIndex = (byte)n);
        this.pendingParam1 = (byte)n2;
        this.pendingParam2 = (byte)n3;
    }

    private void handleQueuedActions() {
        // A queued demo waits until the player is no longer busy, then runs once and is cleared.
        if (this.pendingDemo != -1) {
            if (this.player.busyTimer == 0) {
                this.startDemoScene(this.pendingDemo);
                if (this.pendingParam1 == 8) {
                    this.triggerAction(this.pendingParam1, this.pendingParam2);
                }
                else {
                    this.triggerAction(this.pendingParam1, this.pendingParam2);
                }
                this.pendingDemo = -1;
            }
        }
        if (this.currentFrame != -1) {
            EventHandler.postEvent(17, this.currentFrame, 0);
        }
        if (this.gameState == 0) {
            // Both counters rise only on frames where their flag is set, so each event is posted
            // on the 6th or 7th such frame and on every frame after that.
            if (GameFlags.dirtyFlag && GameFlags.pendingTicks++ >= 5) {
                EventHandler.postEvent(18, 0, 0);
            }
            if (GameFlags.ready && GameFlags.selectIndex++ >= 6) {
                EventHandler.postEvent(19, 0, 0);
            }
        }
    }

    private void countActiveNpcs() {
        int n = 0;
        try {
            n = 5;
            this.cameraX2 = 0;
            if (this.actors4 != null) {
                for (int i = 0; i < this.actors4.length; ++i) {
                    if (this.actors4[i] != null && this.actors4[i].enabled) {
                        ++this.cameraX2;
                    }
                }
            }
            n = 6;
            this.musicPlayer.judgeEnemyGene();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("generror=   ").append(ex).append("debug  ").append(n).toString());
        }
    }

    /**
     * Inactive harm cuts respawn every frame. Inactive actors and bombs post events while their
     * borders touch the current view.
     */
    private void checkCollisions() {
        if (this.harmCuts != null) {
            for (int i = 0; i < this.harmCuts.length; ++i) {
                if (!this.harmCuts[i].active) {
                    this.harmCuts[i].respawn();
                    this.getViewRect();
                }
            }
        }
        if (this.actors != null) {
            for (int j = 0; j < this.actors.length; ++j) {
                if (!this.actors[j].active && rectsTouch(this.actors[j].getBorder(), this.getViewRect())) {
                    EventHandler.postEvent(23, j, 0);
                }
            }
        }
        if (this.actors != null) {
            for (int k = 0; k < this.actors.length; ++k) {
                if (!this.actors[k].active && this.actors[k].behavior == 11) {
                    EventHandler.postEvent(24, k, 0);
                }
            }
        }
        if (this.bombs != null) {
            for (int l = 0; l < this.bombs.length; ++l) {
                if (!this.bombs[l].active) {
                    final int[] border = this.bombs[l].getBorder();
                    if (Sprite.boxesOverlap(border[0], border[1], border[2], border[3], this.cameraX3, this.cameraY2, 240, 320)) {
                        EventHandler.postEvent(25, l, 0);
                    }
                }
            }
        }
    }

    /**
     * Loading screen bar. It grows by 2 per frame, slows to 2 every 10 frames past 84 while
     * loading is still running, and jumps by 10 once loading is done. It caps at 114, which
     * releases loading step 10 or 20.
     */
    public final void drawFade(final Graphics graphics) {
        int n = 0;
        if (this.animFrame2 >= 114) {
            this.animFrame2 = 114;
            this.loadingStep = (this.screenState2 == 1) ? 20 : 10;
        }
        else if (!GameCanvas.loadingDone) {
            if (this.animFrame2 >= 84) {
                if (this.animTick++ % 10 == 0) {
                    this.animFrame2 += 2;
                }
            }
            else {
                this.animFrame2 += 2;
            }
        }
        else {
            this.animFrame2 += 10;
            if (this.animFrame2 >= 114) {
                this.animFrame2 = 114;
            }
        }
        // The fill is white while the frame divided by 10 is a multiple of 5, such as frames 0 to
        // 9 and 50 to 59, and black otherwise.
        if (this.animFrame2 / 10 % 5 == 0) {
            graphics.setColor(16777215);
        }
        else {
            graphics.setColor(0);
        }
        graphics.fillRect(0, 0, 240, 320);
    }
}
