package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public static int tickCount;
    public static int frameCount;
    private int hudOffset;
    public int selectedDifficulty;
    public int cameraX3, cameraY2;
    public int currentProgress;
    public int animFrame3;
    public short[] cooldowns = {80, 160, 320};
    public static short focusY = -1, focusX = -1;
    public short bgSegmentCount;
    public short[] cellMap;
    public short lives;
    public short cursorPos;
    public byte[][] mapTiles;
    public byte[] tileData, collisionData;
    public byte[] fadeModes = new byte[4];
    public boolean flashPending = false;
    public static byte gameState = -1;
    public byte gameState2;
    public byte tilesPerRow;
    public byte difficulty;
    public byte menuIndex;
    public byte subState;
    public boolean loaded = false, dialogOpen = false, running = true;
    public static boolean soundEnabled = false;
    public static boolean vibrateEnabled = false;
    public boolean gameOver = false;
    public boolean collectTask = false;
    public boolean isWaiting;
    public boolean isStarted = false;
    public static Font font;
    public Actor[] actors3;
    public Actor player, activeActor;
    public Fighter battle;
    public Boss[] actors4;
    public Image[] attackImages = new Image[16];
    public Image hudIcon;
    public Image tileSheet;
    public Image[] iconImages = new Image[4];
    public static final int[] hudColors;
    public static boolean debugView;
    private int[] viewRect;
    public boolean blockDraw;
    public int demoFade;
    public int delay;
    public static int colorIndex;
    public static short CUR_BLOOD_POINT;
    public static short BLOOD_POINT;
    public static short MAX_BLOOD_POINT;
    public static int BLINK_FRAME;
    public static int coinAnim;
    public int iconFrame;

    private void drawEffects(Graphics g, Npc[] obj) {
        if (obj != null) {
            for (int i = 0; i < obj.length; i++) {
                // Only kind3 12 entries draw here. A null element would throw, because nothing
                // checks for it.
                if (obj[i].kind3 == 12 && obj[i].active) {
                    obj[i].draw(g);
                }
            }

        }
    }

    private void drawParticles(Graphics g, Sprite[] obj) {
        if (obj != null) {
            for (int i = 0; i < obj.length; i++) {
                if (obj[i].active
                        && overlaps(obj[i].getBorder(), makeRect(cameraX3 - 100, cameraY2 - 100, 240 + 100, 320 + 100))) {
                    obj[i].draw(g);
                }
            }

        }
    }

    private void drawActors(Graphics g) {
        int debug = 0;
        try {
            debug = 1;
            for (int i = 0; i < actors3.length; i++) {
                debug = 2;
                if (actors3[i] != null && actors3[i].enabled && actors3[i].visible) {
                    debug = 3;
                    if (!(actors3[i] instanceof Boss)) {
                        // setTriggered(false) gives the rectangle used for culling, and
                        // setTriggered(true) gives the one marked after drawing.
                        if (overlaps(actors3[i].setTriggered(false), viewRect)) {
                            debug = 40;
                            if (!blockDraw) {
                                actors3[i].draw(g);
                                int[] rect = actors3[i].setTriggered(true);
                                markRegion(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
                            }
                        }
                    } else {
                        debug = 10;
                        // In state 1, Boss actors draw without the view-rectangle test.
                        if (gameState == 1) {
                            actors3[i].draw(g);
                            int[] rect = actors3[i].setTriggered(true);
                            markRegion(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
                        } else if (overlaps(actors3[i].setTriggered(false), viewRect) || overlaps(((Boss) actors3[i]).getDamage(), viewRect)) {
                            debug = 4;
                            actors3[i].draw(g);
                            int[] rect = actors3[i].setTriggered(true);
                            markRegion(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
                        }
                    }
                }
            }

        } catch (Exception e) {
            System.out.println("drawAct error  " + e + " debug = " + debug);
        }
    }

    private void drawMonsters(Graphics g) {
        if (actors4 != null) {
            for (int i = 0; i < actors4.length; i++) {
                if (actors4[i] != null && actors4[i].enabled && actors4[i].visible) {
                    if (overlaps(actors4[i].setTriggered(true), viewRect)) {
                        actors4[i].draw(g);
                    }
                }
            }

        }
    }

    private void drawTransition(Graphics g) {
        if ((fadeModes[1] == 1) || (fadeModes[1] == 2) || (fadeModes[1] == 3)) {
            g.setClip(0, 0, 240, 320);
            // Mode 1 steps through GameDraw.colors one per frame and then restarts at 0. Mode 3
            // also resets the clip through setFullClip before blacking out.
            if (fadeModes[1] == 1) {
                if (animFrame3 <= GameDraw.colors.length - 1) {
                    g.setColor(GameDraw.colors[animFrame3]);
                    g.fillRect(0, 0, 240, 320);
                    animFrame3++;
                } else {
                    animFrame3 = 0;
                }
            } else if (fadeModes[1] == 2) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
            } else if (fadeModes[1] == 3) {
                GameDraw.setFullClip(g);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
            }
        }
    }

    private void drawOverlay(Graphics g, int sx, int sy) {
        if (sx == 1) {
            GameDraw.updateFade(g, isStarted, sy);
        }
    }

    private void drawFlash(Graphics g) {
        GameDraw.setFullClip(g);
        if (flashPending) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
            flashPending = false;
        }
        if (fadeModes[2] == 1) {
            // animFrame3 counts 0..10, so a white frame shows when it is 0, 5 or 10, and black
            // fills the other frames.
            if (animFrame3 < 10) {
                animFrame3++;
            } else {
                animFrame3 = 0;
            }
            if (animFrame3 % 5 == 0) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, 240, 320);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
            }
        }
    }

    private void drawMap(Graphics g) {
        // This clamps the visible tile window to the map. Start columns and rows never go below 0,
        // and ends never pass cursorPos columns or lives rows. The +1 covers a partly scrolled
        // tile at the right and bottom edges.
        drawTiles(g, cameraX3 / 16 >= 0 ? cameraX3 / 16 : 0, cameraY2 / 16 >= 0 ? cameraY2 / 16 : 0, (cameraX3 + 240) / 16 + 1 > cursorPos ? cursorPos : (cameraX3 + 240) / 16 + 1, (cameraY2 + 320) / 16 + 1 > lives ? lives : (cameraY2 + 320) / 16 + 1);
    }

    private void drawTiles(Graphics graphics, int startX, int startY, int endX, int endY) {
        // A window outside the map draws nothing rather than reading past cellMap.
        if (startX >= 0 && endX <= cursorPos && startY >= 0 && endY <= lives) {
            for (int row = startY; row < endY; row++) {
                int py = row * 16 - cameraY2;
                for (int col = startX; col < endX; col++) {
                    int px = col * 16 - cameraX3;
                    // cellMap is row-major with cursorPos cells per row. The cell at (col 3, row
                    // 2) on a 50-wide map is index 2*50+3 = 103. Cell values are 1-based into
                    // collisionData pairs, so a cell of 0 would read index -2.
                    short cell = cellMap[row * cursorPos + col];
                    int idx;
                    if (cell >= 0) {
                        // collisionData holds two bytes per cell code: byte 0 is the draw index
                        // and byte 1 is the tile type read by getTile and the debug overlay.
                        idx = collisionData[(cell - 1) * 2];
                    } else {
                        // A negative cell mirrors the tile: the sign moves onto the looked-up
                        // index, which drawTile turns into draw mode 1.
                        idx = -collisionData[(absolute(cell) - 1) * 2];
                    }
                    // Index 0 draws nothing. An index whose magnitude fits in tileData is a single
                    // sheet tile. Anything at or below -tileData.length is a layered pair read
                    // from mapTiles instead.
                    if (idx != 0 && absolute(idx) < tileData.length) {
                        drawTile(graphics, idx, px, py);
                    } else if (idx <= -tileData.length) {
                        // combined tiles are stored from the end of the layered-tile table
                        int mapIdx = 127 - absolute(idx);
                        int a = mapTiles[mapIdx][0];
                        int b = mapTiles[mapIdx][1];
                        int[] indices = {a, b};
                        for (int n = 0; n < indices.length; n++) {
                            if (indices[n] != 0) {
                                drawTile(graphics, indices[n], px, py);
                            }
                        }
                    }
                    if (debugView) {
                        short tileCode = cellMap[row * cursorPos + col];
                        byte tileType = collisionData[(absolute(tileCode) - 1) * 2 + 1];
                        switch (tileType) {
                            case -1:
                                graphics.setColor(0xff0000);
                                graphics.fillRect(px, py, 16, 16);
                                break;
                            case -6:
                                graphics.setColor(12740535);
                                graphics.fillRect(px, py, 16, 16);
                                break;
                            case -2:
                                graphics.setColor(0, 255, 0);
                                graphics.fillRect(px, py, 16, 16);
                                break;
                            case -5:
                                graphics.setColor(0xff00ff);
                                graphics.fillRect(px, py, 16, 16);
                                break;
                            case 4:
                                graphics.setColor(3189808);
                                graphics.fillRect(px, py, 16, 16);
                                break;
                            case 2:
                                graphics.setColor(0x0000ff);
                                graphics.fillRect(px, py, 16, 16);
                                break;
                            case 5:
                                graphics.setColor(0xffffff);
                                graphics.fillRect(px, py, 16, 16);
                                break;
                            case 1:
                                graphics.setColor(0x00ffff);
                                graphics.fillRect(px, py, 16, 16);
                                break;
                        }
                    }
                }
            }

        }
    }

    private void drawTile(Graphics g, int tileVal, int x, int y) {
        int sx = 0, sy = 0;
        if (tileVal > 0) {
            // tileData values are 1-based positions in a sheet tilesPerRow wide. With tilesPerRow
            // 8, value 10 gives source (16, 16), which is column 1, row 1.
            GameDraw.drawRegionByMode(g, ((((tileData[tileVal]) - 1) % tilesPerRow) * 16), ((((tileData[tileVal]) - 1) / tilesPerRow) * 16), 16, 16, x, y, 0, tileSheet);
        } else {
            GameDraw.drawRegionByMode(g, (((tileData[absolute(tileVal)] - 1) % (tilesPerRow)) * 16), (((tileData[absolute(tileVal)] - 1) / (tilesPerRow)) * 16), 16, 16, x, y, 1, tileSheet);
        }
    }

    private void drawLetterbox(Graphics g) {
        if (gameState2 == 8 || gameState2 == 9) {
            g.setClip(0, 0, 240, 320);
            g.setColor(0);
            g.fillRect(0, 0, 240, hudOffset);
            g.fillRect(0, 320 - hudOffset, 240, hudOffset);
            g.setColor(16450587);
            g.drawLine(0, hudOffset, 240, hudOffset);
            g.setColor(8520720);
            g.drawLine(0, hudOffset + 1, 240, hudOffset + 1);
            g.setColor(16450587);
            g.drawLine(0, 320 - hudOffset, 240, 320 - hudOffset);
            g.setColor(8520720);
            g.drawLine(0, 320 - hudOffset + 1, 240, 320 - hudOffset + 1);

            // While isWaiting is set, the bars close 8 px per frame, and the state switches to 0
            // when hudOffset hits 0. This only lands exactly on 0 if hudOffset stays a multiple of
            // 8, and 32 reached in steps of 4 satisfies that.
            if (isWaiting) {
                if (hudOffset == 0) {
                    enterState((byte) 0);
                    return;
                }
                hudOffset -= 8;
            }
            // Otherwise the bars open 4 px per frame up to 32. Steps of 4 from 0 reach 32 exactly,
            // so the != test stops.
            if ((hudOffset != 32) && (!isWaiting)) {
                hudOffset += 4;
            }
        }
    }

    private void drawMessage(Graphics g) {
        if (activeActor.keyFrames == null) {
            return;
        }
        // Keyframe 104 fades with flag true and 105 with flag false. Other keyframes skip the
        // fade.
        if (activeActor.keyFrames[0] == 104 || activeActor.keyFrames[0] == 105) {
            GameDraw.updateFade(g, activeActor.keyFrames[0] == 104, 25);
        }

    }

    private void drawDemoEffect(Graphics g) {
        int debug = 0;
        try {
            if (gameState == 2 || gameState == 0) {
                return;
            }
            if (gameState == 100) {
                if (gameState2 == 4) {
                    if (isWaiting) {
                        // demoFade must hit exactly 0 and 30 for these tests to stop it. Steps of
                        // 10 down and 6 up only land there from matching values, so changing a
                        // step can make it run past the limit.
                        if (demoFade == 0) {
                            enterState((byte) 0);
                            return;
                        }
                        demoFade -= 10;
                    }
                    if ((demoFade != 30) && (!isWaiting)) {
                        demoFade += 6;
                    }
                }
                return;
            }
            if (gameState2 == 4 || gameState2 == 5) {
                g.setColor(0xffffff);
                g.setClip(0, 0, 240, 320);
                if (isBattleState()) {
                    // At the last frame of the queued action, delay advances one per frame and
                    // holds at 15, the last index of aflag.
                    if (gameState != 4
                            && player.actionIndex == (ResourceLoader.personTiles[(player.queuedAction)].length - 1)) {
                        byte aflag[] = {1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0};
                        if (player.keyFrames[0] == 100 && player.delayTimer <= 20) {
                            if (delay < aflag.length - 1) {
                                delay++;
                            } else {
                                delay = aflag.length - 1;
                            }
                        }
                    }
                }
                if (isWaiting) {
                    if (demoFade == 0) {
                        enterState((byte) 0);
                        return;
                    }
                    demoFade -= 10;
                }
                if ((demoFade != 30) && (!isWaiting)) {
                    demoFade += 6;
                }
            }
        } catch (Exception e) {
            System.out.println("drawDemoEffect error =  " + e + "debug = " + debug);
        }
    }

    private void drawProgressBar(Graphics apple, int a, int b, int c) {
        GameDraw.setFullClip(apple);
        apple.setColor(8175607);
        apple.fillRect(a, b, c, 1);
        apple.setColor(10866423);
        apple.fillRect(a, b + 1, c, 1);
        apple.setColor(11980787);
        apple.fillRect(a, b + 2, c, 1);
        apple.setColor(10866423);
        apple.fillRect(a, b + 3, c, 1);
        apple.setColor(8175607);
        apple.fillRect(a, b + 4, c, 1);
        apple.setColor(8172771);
        apple.fillRect(a, b + 5, c, 1);
    }

    private void drawHud(Graphics g) {
        byte i = 0;
        int wo = 0;
        if (gameState == 1) {
            return;
        }
        g.setFont(font);
        GameDraw.setFullClip(g);
        g.drawImage(attackImages[8], 0, 0, 20);
        GameDraw.drawRegionByMode(g, 0, 0, 136, 58, 0, 0, 0, attackImages[0]);
        GameDraw.drawRegionByMode(g, 0, 71, 49, 16, 95 + coinAnim, 3, 0, attackImages[0]);

        GameDraw.drawNumber(g, attackImages[2], 11, 36, 7, 8, player.properties[7].value, 1);
        GameDraw.drawRegionByMode(g, 0, 0, 18, 15, 166, 30, 0, hudIcon);
        g.setClip(0, 0, 240, 320);

        drawOutlinedString(g, "x" + player.properties[6].value, 166 + 20, 26, 20, 0xffffff, 1615290);

        // v1 is the part of the bar width lost to damage. With cameraX 58 and health 30/60, v1 is
        // 29, so the clip width is 29 plus coinAnim.
        int v1 = Fighter.cameraX - player.properties[0].value * Fighter.cameraX / player.properties[0].max;
        g.setClip(50 + 23, 11, 58 + coinAnim - v1, 6);
        g.drawImage(attackImages[11], 50 + 23, 11, 20);
        // The bar widens by one pixel per frame until coinAnim reaches GameScene.bonusCount.
        // Fighter.cameraX grows in step so v1 keeps scaling against the new width.
        if (coinAnim < GameScene.bonusCount) {
            coinAnim++;
            Fighter.cameraX++;
        }
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;

        GameDraw.setFullClip(g);

        // This scales the second property to a 56 px bar, so 40 of 80 gives 28. A max of 0 would
        // throw here.
        int progress = player.properties[1].value * 56 / player.properties[1].max;

        if (progress > 0) {
            g.setClip(50 + 23, 20, progress, 4);
            g.drawImage(attackImages[6], 50 + 23, 20, 20);
            if (player.properties[1].value >= player.properties[1].max) {
                // When the bar is full, BLINK_FRAME toggles 0/1 each frame. It alternates the flat
                // striped bar with the image bar.
                BLINK_FRAME = BLINK_FRAME >= 1 ? 0 : BLINK_FRAME + 1;
                if (BLINK_FRAME == 0) {
                    drawProgressBar(g, 50 + 23, 20, 56);
                }
                if (BLINK_FRAME == 1) {
                    g.setClip(50 + 23, 20, progress, 4);
                    g.drawImage(attackImages[6], 50 + 23, 20, 20);
                }

            }
        }

        // colorIndex climbs one step per frame and then stays on the last hudColors entry.
        if (colorIndex >= hudColors.length - 1) {
            colorIndex = hudColors.length - 1;
        } else {
            colorIndex++;
        }
        g.setColor(hudColors[colorIndex]);
        // BLOOD_POINT of -1 means no refill is running. Otherwise health rises by 2 per frame
        // until BLOOD_POINT reaches CUR_BLOOD_POINT. At that point health is set to
        // MAX_BLOOD_POINT + CUR_BLOOD_POINT and capped at max.
        if (BLOOD_POINT != -1) {
            BLOOD_POINT += 2;

            if (BLOOD_POINT < CUR_BLOOD_POINT) {
                player.properties[0].value = (short) (player.properties[0].value + 2);
            } else {
                player.properties[0].value = (short) (MAX_BLOOD_POINT + CUR_BLOOD_POINT);
                BLOOD_POINT = -1;
            }

            if (player.properties[0].value >= player.properties[0].max) {
                player.properties[0].value = player.properties[0].max;

            }

        }

        for (i = 0; i < 4; i = (byte) (i + 1)) {
            GameDraw.drawRegionByMode(g, i * (attackImages[7].getWidth() / 7), 0, (attackImages[7]).getWidth() / 7, (attackImages[7]).getHeight(), 72 + i * 20, 301, 0, attackImages[7]);
        }
        GameDraw.drawRegionByMode(g, (4 + Fighter.currentSlot) * (attackImages[7].getWidth() / 7), 0, (attackImages[7]).getWidth() / 7, (attackImages[7]).getHeight(), 152, 301, 0, attackImages[7]);

        GameDraw.setFullClip(g);

        g.setColor(0);

        // Each cooldown is shown as a black cover that shrinks toward 0. Divisors 5, 10 and 20
        // turn the starting values 80/160/320 into 16 px.
        g.fillRect(92, 316 - cooldowns[0] / 5, 16, cooldowns[0] / 5);
        g.fillRect(112, 316 - cooldowns[1] / 10, 16, cooldowns[1] / 10);

        g.fillRect(132, 316 - cooldowns[2] / 20, 16, cooldowns[2] / 20);

        GameDraw.drawRegionByMode(g, 0, 0, attackImages[5].getWidth(), attackImages[5].getHeight(), 240 / 2 - attackImages[5].getWidth(), 320 - attackImages[5].getHeight(), 1, attackImages[5]);

        GameDraw.setFullClip(g);
        g.drawImage(attackImages[5], 240 / 2, 320 - attackImages[5].getHeight(), 20);
        // iconFrame cycles 0..8. Dividing by 3 holds each of the 3 sheet frames for 3 ticks.
        iconFrame = iconFrame >= 8 ? 0 : iconFrame + 1;
        GameDraw.drawRegionByMode(g, (attackImages[10]).getWidth() / 3 * (iconFrame / 3), 0, (attackImages[10]).getWidth() / 3, (attackImages[10]).getHeight(), 71, 300, 0, attackImages[10]);

        GameDraw.drawRegionByMode(g, (attackImages[10]).getWidth() / 3 * (iconFrame / 3), 0, (attackImages[10]).getWidth() / 3, (attackImages[10]).getHeight(), 151, 300, 0, attackImages[10]);

        // The glow frame is drawn over a slot only once its cooldown has reached 0.
        if (cooldowns[0] == 0) {
            GameDraw.drawRegionByMode(g, (attackImages[10]).getWidth() / 3 * (iconFrame / 3), 0, (attackImages[10]).getWidth() / 3, (attackImages[10]).getHeight(), 91, 300, 0, attackImages[10]);
        }

        if (cooldowns[1] == 0) {
            GameDraw.drawRegionByMode(g, (attackImages[10]).getWidth() / 3 * (iconFrame / 3), 0, (attackImages[10]).getWidth() / 3, (attackImages[10]).getHeight(), 111, 300, 0, attackImages[10]);
        }

        if (cooldowns[2] == 0) {
            GameDraw.drawRegionByMode(g, (attackImages[10]).getWidth() / 3 * (iconFrame / 3), 0, (attackImages[10]).getWidth() / 3, (attackImages[10]).getHeight(), 131, 300, 0, attackImages[10]);
        }

        GameDraw.setFullClip(g);
        for (i = 0; i < 5; i = (byte) (i + 1)) {
            GameDraw.drawRegionByMode(g, i * ((attackImages[3]).getWidth() / 5), 0, (attackImages[3]).getWidth() / 5, (attackImages[3]).getHeight(), 74 + i * 20, 285, 0, (attackImages[3]));
        }

        GameDraw.setFullClip(g);

        drawBorder(g, 3);
        drawBlood(g);

    }

    public static final boolean isBattleState() {
        final byte[] STATE = {15, 36, 55};

        for (int i = 0; i < STATE.length; i++) {
            if (STATE[i] == gameState) {
                return true;
            }
        }

        return false;
    }

    public static final boolean isWorldState() {
        final byte[] STATE = {5, 8, 12};

        for (int i = 0; i < STATE.length; i++) {
            if (STATE[i] == StageController.state) {
                return true;
            }
        }

        return false;
    }

    private void drawBlood(Graphics g) {

        int debug = 0;
        try {
            debug = 1;
            // The bars draw only when both the battle state and the world state match. If either
            // check fails, nothing is drawn.
            if (!isBattleState() || !isWorldState()) {
                return;
            }
            // The last actors3 entry is never considered for a bar.
            for (int i = 0; i < actors3.length - 1; i++) {
                if ((actors3[i] instanceof Boss) && actors3[i].properties[0].value > 0) {
                    GameDraw.setFullClip(g);
                    debug = 2;
                    if (gameState == 23 && i == 1) {
                        return;
                    }
                    // Bars stack 30 px apart per actor index. In state 23, reaching actor 1 stops
                    // all further bars.
                    g.drawRegion(attackImages[15], 10, 0, 16, 180, 0, 224, 64 + i * 30, 20);
                    debug = 3;
                    // The fill is 144 px at full health and shrinks from the top. For example,
                    // value 50 of max 100 gives 72 px drawn starting at y 81+i*30+72.
                    g.drawRegion(attackImages[15], 0, 0, 10, actors3[i].properties[0].value * 144 / actors3[i].properties[0].max, 0, 227, 81 + i * 30 + 144 - actors3[i].properties[0].value * 144 / actors3[i].properties[0].max, 20);
                }
            }

        } catch (Exception e) {
            System.out.println("drawBlood error  " + e + ",debug " + debug);
        }

    }

    public final int toTileX(int sx) {
        if (sx < 0) {
            // Java division truncates toward zero, so negative pixels need the extra -1 to land in
            // the tile to their left. For example, -5 gives -1, not 0. Exact multiples such as -16
            // give -2.
            return sx / 16 - 1;
        }
        return sx / 16;
    }

    public final int toTileY(int sy) {
        if (sy < 0) {
            return sy / 16 - 1;
        }
        return sy / 16;
    }

    public final int absolute(int val) {
        return Math.abs(val);
    }

    /**
     * Above the map top, every state except 100 reports 1000 so movement can tell the sky edge
     * from the map. Any other position off the map returns 0.
     */
    public final int getTile(int tx, int ty) {
        if (gameState != 100) {
            if (ty < 0) {
                return 1000;
            }
        }
        if (tx < 0 || tx >= cursorPos || ty < 0 || ty >= lives) {
            return 0;
        }
        short idx = cellMap[ty * cursorPos + tx];
        // This returns the type byte of the cell's pair, and mirrored (negative) cells share their
        // unmirrored type.
        return collisionData[(absolute(idx) - 1) * 2 + 1];
    }

    public final boolean attackEnemy(int[] rect) {
        int debug = 0;
        boolean hit = false;
        try {
            debug = 1;

            debug = 4;
            if (actors3 != null) {
                for (int i = 0; i < actors3.length; i++) {
                    if (actors3[i] != null) {
                        // An overlap counts only for an enabled Boss whose getBounds() is true.
                        // Every such hit blocks the player's attack.
                        if (Sprite.rectsOverlap(actors3[i].setTriggered(true), rect) && actors3[i] instanceof Boss && actors3[i].enabled && ((Boss) actors3[i]).getBounds() == true) {
                            hit = true;
                            player.attackDisabled = true;

                            ((Boss) actors3[i]).getFrameIndex();

                        }
                    }
                }
            }

            // Entries in actors4 are hit-tested only when ResourceLoader.trackGrid has been
            // loaded.
            if (ResourceLoader.trackGrid != null) {
                if (actors4 != null) {
                    for (int i = 0; i < actors4.length; i++) {
                        if (actors4[i] != null && actors4[i].enabled) {
                            if (Sprite.rectsOverlap(actors4[i].setTriggered(true), rect) && actors4[i].getBounds() == true) {
                                hit = true;
                                player.attackDisabled = true;
                                actors4[i].getFrameIndex();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("attackEnemy error  = " + e + " debug = " + debug);
            return false;
        }
        debug = 6;
        return hit;

    }

    public final void triggerAttack(int[] rect, int idx) {
        // The battle frame loads only when the player can interact and the player's rectangle
        // overlaps the given one.
        if (player.canInteract() && Sprite.rectsOverlap(player.setTriggered(true), rect)) {
            battle.loadFrame(idx);
        }
    }

}
