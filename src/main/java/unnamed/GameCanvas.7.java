package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen game canvas. Draw routines assume a 240x320 view; many clips and overlays use those
 * numbers directly rather than getWidth/getHeight.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public static int tickCount;
    public static int sceneIndex;
    // per entry: kind (1 = actor, 2 = npc), index into that list
    public int[][] drawQueue = new int[10][3];
    public int drawCount;
    public int animFrame2;
    public int cursorIndex;
    public int cameraX2;
    public int cameraY2;
    public int deathTimer;
    public boolean eventActive;
    public static short savedIndex = -1;
    public short[] cellIds;
    public short[] cellMap;
    public short lives;
    public short cursorPos;
    public short cellCols;
    public String currentText = null;
    public byte[][] mapTiles;
    public byte[] tileData;
    public byte[] collisionData;
    public byte[] slotBytes = new byte[4];
    public boolean paused = false;
    public static byte gameState = -1;
    public byte tilesPerRow;
    public byte animA;
    public byte animB;
    public byte dialogIndex;
    public byte animD;
    public boolean loaded = false;
    public boolean running = true;
    public static boolean soundOn = false;
    public static boolean vibrateOn = false;
    public boolean gameOver = false;
    public boolean collectTask = false;
    public boolean attackDone = false;
    public Actor[] actors3;
    public Actor player;
    public Fighter battle;
    public Npc[] items;
    public Projectile[] bullets = new Projectile[20];
    public Bullet[] bullets2 = new Bullet[10];
    public Bullet[] particles = new Bullet[40];
    public Monster[] candles;
    public Monster[] backLayers;
    public Monster[] frontLayers;
    public Enemy[] bombs;
    public Enemy[] actors;
    public Actor2[] harmCuts;
    public Prize[] effects = new Prize[20];
    public GameScene achievements;
    public Prize[] actors2;
    public Image[] uiImages = new Image[2];
    public Image[] spriteSheet = new Image[100];
    public Image[] attackImages = new Image[16];
    public Image tileSheet;
    public Image[] cursorImages = new Image[4];
    public Image eventImage;
    public static boolean debugView;
    // map/camera geometry shared by every draw routine this frame
    private int[] viewRect;
    // x/y cell pairs to redraw over the sprites this frame
    public short[] markedCells;
    public byte markCount;
    public int flashIndex;
    public static int shakeIndex;
    public static final byte[] shakeOffsets;
    public static final byte[] flashFrames;
    public static int score;
    public static int highScore;
    public int[] popupRect;
    public String[] popupLines;
    public boolean popupDone;
    public int textTimer;
    private int lastEvent;
    private int linkTimer;
    private byte linkFrame;
    public int linkTarget;
    public Prize[] bossList;
    public boolean blockDraw;
    public boolean bossShow;

    /**
     * Per-frame draw in fixed back-to-front order: scene, candles, prizes, layers, bombs, harm
     * cuts, overlays, objects or npcs, notices, projectiles, HUD, then top-level text. Reordering
     * changes what covers what. Any exception ends the frame early and is only printed with the
     * last dbg marker, so dbg records how far drawing got.
     */
    private void drawGame(Graphics g) {
        int dbg = 0;
        try {
            // Refreshed once per frame before any routine that tests visibility against viewRect,
            // so every routine here works from the same camera.
            viewRect = getViewRect();
            drawScene2(g);
            dbg = 1;
            drawCandles(g, candles);
            dbg = 2;
            drawPrizes(g, actors2);
            drawPrizes(g, bossList);
            drawSprites(g, (Collision[]) backLayers);
            {
                dbg = 3;
                drawSprites(g, (Collision[]) frontLayers);
                dbg = 333;
                drawBombs(g, bombs);
                dbg = 3334;

                if (gameState != 1) {
                    drawBombs(g, actors);
                }
            }
            int i = 4;
            int i2 = 5;
            int i3 = 6;
            dbg = 17;
            if (gameState != 0) {
                drawHarmCuts(g);
            }
            int i4 = 18;
            int i5 = 19;
            dbg = 8;
            if (gameState != 0) {
                drawTransition(g);
                drawOverlay(g, slotBytes[0], 25);
                drawFlash(g);
            }
            {
                if (gameState == 15) {
                    drawBorder(g, candles[2].noticeType);
                }
                dbg = 11;
                drawEffects(g, items);
                drawMonsters(g);
                dbg = 12;
            }
            // State 0 draws the depth-sorted drawQueue, which also records marked cells; other
            // states draw npcs and actors directly with no marking.
            if (gameState == 0) {
                dbg = 121;
                drawObjects(g);
            } else {
                int i7 = 122;
                dbg = 123;
                drawNpcs(g, items);
                drawActors(g);
            }

            drawDialog(g);
            drawEffects(g, candles);
            int i7 = 126;
            int i8 = 127;
            dbg = 128;
            drawNotice(g, 0);
            drawNotice(g, 1);
            drawNotice(g, 2);
            drawNotice(g, 3);
            drawNotice(g, 4);
            drawNotice(g, 5);
            drawNotice(g, 6);
            drawParticles(g, particles);
            dbg = 14;
            drawBullets(g, bullets2);
            dbg = 15;
            drawPrizes(g, effects);
            dbg = 16;
            drawProjectiles(g, bullets);
            dbg = 10;
            drawHud(g);
            dbg = 17;
            drawLetterbox(g);
            int i9 = 21;
            int i10 = 22;
            dbg = 23;
            drawDemoEffect(g);
            dbg = 300;
            drawIntroText(g);
            dbg = 301;
            // Runs only after drawObjects has filled markedCells in this same state, so the marked
            // tiles are redrawn over the sprites drawn above.
            if (gameState == 0) {
                drawDouble(g);
            }
            GameDraw.drawCloudBackground(g);
            int i11 = 24;
            int i12 = 25;
            dbg = 27;
            if (gameState != 1 && player.state != 1) {
                drawLinkAttack(g);
            }
            dbg = 30;
            if (gameState != 1) {
                drawMessage(g);
            }
            int i13 = 32;
            dbg = 33;
            // Hit boxes are drawn only in debug view; this early return skips them in normal play.
            if (!debugView) {
                return;
            }
            dbg = 39;
            drawHitBoxes(g);
            dbg = 40;
        } catch (Exception ex) {
            System.out.println(new StringBuffer("drawGaming error").append(ex).append(" debug =  ").append(dbg).toString());
        }
    }

    /**
     * Redraws each marked cell, then empties the list so the next frame starts with no marks. If a
     * draw throws, the reset is skipped and the same marks stay for the next frame.
     */
    public final void drawDouble(Graphics g) {
        int dbg = 0;
        try {
            int i = 0;
            int i2 = 0;
            while (i < markCount) {
                dbg = 1;
                // markedCells stores pairs: entry i has x at 2*i and y at 2*i+1.
                short x = markedCells[i * 2];
                dbg = 2;
                short y = markedCells[(i * 2) + 1];
                dbg = 3;
                drawTile(g, x, y);
                dbg = 4;
                i++;
            }
            markCount = (byte) 0;
        } catch (Exception ex) {
            System.out.println(new StringBuffer("   drawDouble er =  ").append(ex).append("    ,  debug  = ").append(dbg).toString());
        }
    }

    /**
     * Draws the 16x16 foreground tile at map cell (mx, my) with the camera offset applied. Any
     * lookup that goes out of range is swallowed and nothing is drawn.
     */
    public final void drawTile(Graphics g, int mx, int my) {
        int i = 0;
        try {
            int i2;
            int tileId;
            // cellMap is row-major with cellCols cells per row; the sign of the entry carries over
            // to tileId.
            short tileId2 = cellMap[my * cellCols + mx];
            if (tileId2 >= 0) {
                tileId = collisionData[(tileId2 - 1) * 2];
            } else {
                tileId = -collisionData[(absolute(tileId2) - 1) * 2];
            }

            // Only ids at or below -tileData.length pick a tile; any other value draws nothing.
            if (tileId <= -tileData.length) {
                int i3;
                // Maps the id into a mapTiles row. For example, tileId -120 gives row 127 - 120 =
                // 7.
                i2 = 127 - absolute(tileId);
                byte data = mapTiles[i2][1];
                byte data2 = tileData[absolute(data)];
                int j = 0;
                // The loop runs twice with the same arguments, so the tile is drawn twice in the
                // same spot.
                while (j < 2) {
                    // Splits a 1-based sheet index into column and row. With 8 tiles per row,
                    // index 10 gives column 1 and row 1, so the source is at (16, 16).
                    int i4 = (data2 - 1) % tilesPerRow;
                    i3 = (data2 - 1) / tilesPerRow;
                    // the sign of the map entry selects the transform; zero draws nothing
                    if (data > 0) {
                        GameDraw.drawRegionByMode(g, i4 * 16, i3 * 16, 16, 16, (mx * 16) - cameraX2, (my * 16) - cameraY2, 0, tileSheet);
                    } else if (data < 0) {
                        GameDraw.drawRegionByMode(g, i4 * 16, i3 * 16, 16, 16, (mx * 16) - cameraX2, (my * 16) - cameraY2, 1, tileSheet);
                    }
                    j++;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The bounds are strict, so a point exactly on the camera's left or top edge counts as off
     * screen. Takes pixel coordinates.
     */
    public final boolean isOnScreen(int mx, int my) {
        if (mx > cameraX2 && mx < 240 + cameraX2 && my > cameraY2 && my < 320 + cameraY2) {
            return true;
        }

        return false;
    }

    /**
     * Queues cell (mx, my) for redraw. It is ignored if its top-left pixel is off screen or if the
     * list is nearly full; one pair slot is always kept unused. A cell already in the list is not
     * added again.
     */
    public final void addMark(int mx, int my) {
        if (isOnScreen(mx * 16, my * 16) && markCount < (markedCells.length / 2) - 1) {
            int i = 1;
            int i2 = 0;
            while (true) {
                if (i2 >= markCount) {
                    break;
                } else if (markedCells[i2 * 2] == mx && markedCells[(i2 * 2) + 1] == my) {
                    i = 0;
                    break;
                } else {
                    i2++;
                }
            }
            if (i != 0) {
                markedCells[markCount * 2] = (short) mx;
                markedCells[(markCount * 2) + 1] = (short) my;
                markCount++;
            }
        }
    }

    /**
     * Marks every nonzero cell that overlaps the pixel rectangle, with both ends included. Callers
     * pass y2 as bottom - 1 so a box ending on a tile edge does not take in the next row.
     */
    public final void markRegion(Graphics g, int x1, int y1, int x2, int y2) {
        int minY = toTileY(y1);
        int maxY = toTileY(y2);
        int minX = toTileX(x1);
        int maxX = toTileX(x2);
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                if (getTile(x, y) != 0) {
                    addMark(x, y);
                }
            }
        }

    }

    /**
     * Draws queued entries in queue order, which sets their on-screen stacking. Kind 1 indexes
     * actors3 and kind 2 indexes items.
     */
    public final void drawObjects(Graphics g) {
        for (int i = 0; i < drawCount; i++) {
            switch (drawQueue[i][0]) {
                case 1:
                    if (actors3[drawQueue[i][1]] != null && actors3[drawQueue[i][1]].enabled && actors3[drawQueue[i][1]].visible) {
                        if (!(actors3[drawQueue[i][1]] instanceof Boss)) {
                            // setTriggered(false) gives the bounds used for the view test, and the
                            // rectangle from setTriggered(true) is what gets marked for foreground
                            // redraw. blockDraw hides every non-boss actor.
                            if (rectsOverlap(actors3[drawQueue[i][1]].setTriggered(false), viewRect) && !blockDraw) {
                                actors3[drawQueue[i][1]].draw(g);
                                int[] bd = actors3[drawQueue[i][1]].setTriggered(true);
                                markRegion(g, bd[0], bd[1], bd[0] + bd[2], (bd[1] + bd[3]) - 1);
                                break;
                            }
                        } else {
                            // A boss is drawn when either its body or its damage box is in view,
                            // and it never marks cells.
                            if (!rectsOverlap(actors3[drawQueue[i][1]].setTriggered(false), viewRect) && !rectsOverlap(((Boss) actors3[drawQueue[i][1]]).getDamage(), viewRect)) {
                                break;
                            }
                            actors3[drawQueue[i][1]].draw(g);
                            break;
                        }
                    }
                    break;
                case 2:
                    // Item entries are not null-checked, unlike actor entries.
                    if (items[drawQueue[i][1]].active && items[drawQueue[i][1]].visible && rectsOverlap(items[drawQueue[i][1]].getBorderRect(false), viewRect)) {
                        items[drawQueue[i][1]].draw(g);
                        break;
                    }
                default:
                    break;
            }
        }

    }

    /**
     * Panel is a filled rectangle framed by four pieces of uiImages[1]; mode 3 flips the top bar
     * relative to the bottom one.
     */
    public final void drawPanel(Graphics g, int x, int y) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0x5c2d59);
        g.fillRect(x + 9, y + 10, 150, 74);
        GameDraw.setFullClip(g);
        GameDraw.drawRegionByMode(g, 88, 0, 151, 50, x + 6, y + 4, 3, uiImages[1]);
        GameDraw.drawRegionByMode(g, 88, 0, 151, 50, x + 10, y + 39, 0, uiImages[1]);
        GameDraw.drawRegionByMode(g, 0, 0, 6, 42, x + 6, y + 43, 0, uiImages[1]);
        GameDraw.drawRegionByMode(g, 0, 0, 6, 42, x + 158, y + 9, 0, uiImages[1]);
        GameDraw.setFullClip(g);
    }

    /**
     * Notice slot i. Slots 1 to 3 share textTimer and score: the text blinks each frame and rises
     * one pixel per frame for 50 frames, then the flag and both counters reset.
     */
    private void drawNotice(Graphics g, int i) {
        switch (i) {
            case 0:
                if (bossShow) {
                    GameDraw.setFullClip(g);

                    // Advances the shake offset and wraps it back to 0 once it reaches the last
                    // entry.
                    if (shakeIndex++ >= shakeOffsets.length - 1) {
                        shakeIndex = 0;
                    }
                    g.drawRegion(spriteSheet[66], flashFrames[flashIndex] * 29, 0, 29, 29, 0, player.worldX - cameraX2 - 15, player.worldY - cameraY2 - 50 - 20 + shakeOffsets[shakeIndex], 20);
                    // Cycles flashIndex through 0 to 3, so flashFrames needs at least 4 entries.
                    flashIndex = flashIndex > 2 ? 0 : flashIndex + 1;
                }

                if (gameOver) {
                    GameDraw.setFullClip(g);
                    drawPanel(g, 32, 55);
                    g.setColor(0x00ffffff);
                    drawOutlinedString(g, "\u8bf7\u56de\u5230\u82b1\u8f7f\u9644\u8fd1", getWidth() / 2, 83, Graphics.HCENTER | Graphics.TOP, 0xe5e9d0, 0xe82000);
                }
                break;
            case 1:
                GameDraw.setFullClip(g);
                if (Fighter.showDiceNotice) {
                    if (textTimer++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u83b7\u5f97\u7389\u77f3\u8272\u5b50", player.worldX - 50 - cameraX2, player.worldY - 60 - score - cameraY2, Graphics.TOP | Graphics.LEFT);
                    if (textTimer >= 50) {
                        Fighter.showDiceNotice = false;
                        textTimer = 0;
                        score = 0;
                    } else {
                        score++;
                    }
                }
                break;
            case 2:
                GameDraw.setFullClip(g);
                if (Fighter.showMachineNotice) {
                    if (textTimer++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u83b7\u5f97\u540e\u53f0\u673a", player.worldX - 50 - cameraX2, player.worldY - 60 - score - cameraY2, Graphics.TOP | Graphics.LEFT);
                    if (textTimer >= 50) {
                        Fighter.showMachineNotice = false;
                        textTimer = 0;
                        score = 0;
                    } else {
                        score++;
                    }
                }
                break;
            case 3:
                GameDraw.setFullClip(g);

                if (Fighter.showSuppliesNotice) {
                    if (textTimer++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u96be\u6c11\u5df2\u5f97\u5230\u7269\u8d44", player.worldX - 50 - cameraX2, player.worldY - 60 - score - cameraY2, Graphics.TOP | Graphics.LEFT);
                    System.out.println("   showCounter      == " + textTimer);
                    if (textTimer >= 50) {
                        Fighter.showSuppliesNotice = false;
                        textTimer = 0;
                        score = 0;
                    } else {
                        score++;
                    }
                }
                break;
            // The ticket notice blinks on highScore and times out on score, not on textTimer.
            case 4:

                if (Fighter.showTicketNotice) {
                    GameDraw.setFullClip(g);

                    if (highScore++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u83b7\u5f97\u6e38\u620f\u5377", player.worldX - 50 - cameraX2, player.worldY - 60 - score - cameraY2, Graphics.TOP | Graphics.LEFT);
                    if (score >= 50) {
                        Fighter.showTicketNotice = false;
                        highScore = 0;
                        score = 0;
                    } else {
                        score++;
                    }
                }
                break;
            case 5:
                switch (gameState) {
                    case 8:
                        // No break follows this block, so execution falls through to the empty
                        // default.
                        if (Collision.intersects(popupRect, battle.getBorderRect(false)) && !popupDone) {
                            drawPanel(g, 32, 55);
                            g.setClip(0, 0, 240, 320);
                            g.setColor(0xf6c709);
                            for (int i4 = 0; i4 < popupLines.length; i4++) {
                                drawOutlinedString(g, popupLines[i4], 120, 72 + (i4 * 20), Graphics.HCENTER | Graphics.TOP, 0xf6c70a, 0x000000);
                            }
                        }
                    default:
                        break;
                }

                break;
            case 6:
                switch (gameState) {
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        if (Mission.stage == 4) {
                            GameDraw.setFullClip(g);
                            drawOutlinedString(g, new StringBuffer("\u7389\u77f3\u8272\u5b50(").append(Mission.diceCount).append("/3)").toString(), 158, 54, Graphics.TOP | Graphics.LEFT, 0xffffff, 0x18a5ba);
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                        if (Mission.stage == 6) {
                            GameDraw.setFullClip(g);
                            drawOutlinedString(g, new StringBuffer("\u80a1\u5e02\u540e\u53f0\u673a(").append(Mission.machineCount).append("/3)").toString(), 120, 54, Graphics.TOP | Graphics.LEFT, 0xffffff, 0x18a5ba);
                        }
                        break;
                    default:
                        break;
                }
                // While the collect-task prompt is showing it uses textTimer as well, so it shares
                // that counter with any other notice running at the same time.
                if (collectTask) {
                    drawPanel(g, 32, 55);
                    g.setColor(0xffffff);
                    drawOutlinedString(g, "\u8bf7\u6536\u96c6\u4efb\u52a1\u7269\u54c1", getWidth() / 2, 83, Graphics.HCENTER | Graphics.TOP, 0xe5e9d0, 0xe82000);
                    textTimer++;
                    if (textTimer >= 50) {
                        collectTask = false;
                        textTimer = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Event overlay for gameState 15. Case 0 refills both player bars every frame for 50 frames.
     * Case 1 keeps the first two actors shown until both are disabled. Case 2 never clears
     * eventActive and only resets its counters.
     */
    public final void drawBorder(Graphics g, byte type) {
        GameDraw.setFullClip(g);
        if (eventActive) {
            switch (type) {
                case 0:
                    GameDraw.drawRegionByMode(g, 0, 0, eventImage.getWidth() / 2, eventImage.getHeight(), 335 - cameraX2, 221 - cameraY2, 0, eventImage);
                    // Assumes player.bars has at least two entries.
                    player.bars[0].current = player.bars[0].max;
                    player.bars[1].current = player.bars[1].max;
                    textTimer++;
                    if (textTimer >= 50) {
                        eventActive = false;
                        candles[2].state = 21;
                        textTimer = 0;
                        return;
                    }
                    break;
                case 1:
                    GameDraw.drawRegionByMode(g, eventImage.getWidth() / 2, 0, eventImage.getWidth() / 2, eventImage.getHeight(), 335 - cameraX2, 221 - cameraY2, 0, eventImage);
                    actors3[0].visible = true;
                    actors3[1].visible = true;
                    actors3[0].active = true;
                    actors3[1].active = true;
                    if (!actors3[0].enabled && !actors3[1].enabled) {
                        eventActive = false;
                        candles[2].state = 21;
                        textTimer = 0;
                        return;
                    }
                    break;
                case 2:
                    GameDraw.setFullClip(g);
                    if (textTimer++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u83b7\u5f97\u56db\u5341\u4e8c\u7ae0\u7ecf", player.worldX - 50 - cameraX2, player.worldY - 60 - score - cameraY2, Graphics.TOP | Graphics.LEFT);
                    if (textTimer >= 50) {
                        Mission.sutraObtained = true;
                        textTimer = 0;
                        score = 0;
                        return;
                    }
                    score++;
                    break;
                default:
                    break;
            }
        }
    }

    public final void drawHitBoxes(Graphics g) {
        GameDraw.setFullClip(g);

        g.setColor(0xff0000);

        if (ResourceLoader.objectSizes != null) {
            for (int i = 0; i < ResourceLoader.objectSizes.length; i++) {
                g.drawRect(ResourceLoader.objectSizes[i][0] - cameraX2, ResourceLoader.objectSizes[i][1] - cameraY2, ResourceLoader.objectSizes[i][2], ResourceLoader.objectSizes[i][3]);
            }
        }

        GameDraw.setFullClip(g);
    }

    /**
     * Stops at the first active, visible kind-12 cut that is in animState 0, so later cuts that
     * frame are not drawn. drawFinalHarm draws only those cuts.
     */
    private void drawHarmCuts(Graphics g) {
        if (harmCuts != null) {
            int index = 0;
            try {
                for (int i = 0; i < harmCuts.length; i++) {
                    if (harmCuts[i].active && rectsOverlap(harmCuts[i].getBounds(), getViewRect())) {
                        if (harmCuts[i].kind == 12 && harmCuts[i].animState == 0) {
                            return;
                        }
                        harmCuts[i].draw(g);
                    }
                }

            } catch (Exception ex) {
                System.out.println(new StringBuffer(" ex = ").append(ex).append(" bug = ").append(-1).append("  harmCut.length = ").append(harmCuts.length).toString());
            }
        }
    }

    private void drawFinalHarm(Graphics g) {
        if (harmCuts != null) {
            int index = 0;
            try {
                for (int i = 0; i < harmCuts.length; i++) {
                    if (harmCuts[i].active && rectsOverlap(harmCuts[i].getBounds(), getViewRect()) && harmCuts[i].kind == 12 && harmCuts[i].animState == 0) {
                        harmCuts[i].draw(g);
                    }
                }

            } catch (Exception ex) {
                System.out.println(new StringBuffer(" ex = ").append(ex).append(" bug = ").append(-1).append("  harmCut.length = ").append(harmCuts.length).toString());
            }
        }
    }

    /**
     * Shows the link counter. It pulses between the two digit images from anim for the first
     * frames of an unchanged count, and after that draws the steady smaller image.
     */
    private void drawLinkAttack(Graphics g) {

        int index = 0;
        try {
            if (linkTarget != 0) {
                g.setClip(0, 0, 240, 320);
                index = 1;
                byte[] anim = new byte[]{12, 12, 14, 14, 14, 12, 12};
                if (linkTimer < anim.length) {

                    byte overIndx;

                    index = 2;
                    // linkFrame wraps to 0 after it reaches anim.length, keeping the index inside
                    // the 7-entry anim table.
                    if (linkFrame < anim.length) {

                        overIndx = linkFrame++;
                    } else {

                        overIndx = linkFrame = 0;
                    }

                    byte j = overIndx;

                    if (anim[j] == 14) {

                        index = 3;
                        GameDraw.drawNumber(g, attackImages[12], 150, 65, 25, 30, linkTarget, 17);

                        index = 4;
                        g.drawImage(attackImages[14], 178, 59, 20);

                    } else {

                        index = 5;
                        GameDraw.drawNumber(g, attackImages[13], 150, 65, 22, 26, linkTarget, 17);

                        index = 6;
                        g.drawImage(attackImages[14], 178, 59, 20);
                    }
                } else {

                    index = 7;
                    GameDraw.drawNumber(g, attackImages[13], 150, 65, 22, 26, linkTarget, 17);
                    index = 8;
                    g.drawImage(attackImages[14], 178, 59, 20);
                }

                // While attackDone is set the counter is never cleared, and lastEvent is not
                // updated on this path.
                if (attackDone) {
                    return;
                }
                // the counter is cleared once it has stayed unchanged for 15 frames
                if (lastEvent == linkTarget) {

                    index = 9;
                    linkTimer++;
                    if (linkTimer >= 15) {

                        allocSlot();
                        int i2 = 10;
                        index = 11;
                        linkTimer = 0;
                        linkTarget = 0;
                    }
                } else {
                    linkTimer = 0;
                }
            }
            // Remembered so the next frame can tell whether the count changed.
            lastEvent = linkTarget;


        } catch (Exception ex) {
            System.out.println("    drawLinkAttack  er =" + ex + "        ,  debug  = " + index);
        }
    }


    /**
     * Returns the index of the first free bossList slot, creating a Prize if the slot is null, or
     * -1 if every slot is active. The caller above ignores the result.
     */
    public final int allocSlot() {

        for (int i = 0; i < bossList.length; i++) {

            if (bossList[i] == null) {

                bossList[i] = new Prize();
                return i;
            }else if(!bossList[i].active) {

                return i;
            }
        }

        return -1;
    }
}
