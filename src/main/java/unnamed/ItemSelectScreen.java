/*
 * Runs a paid prize draw: each round spends one unit of player property 16, spins a 16-frame
 * animation that slows in steps until it stops on a randomly picked target frame, then raises one
 * of eight player properties. handleKey reacts to key codes, update advances the spin and
 * paintByState draws the screen for the current state. The state moves from 0 (ready) to 1
 * (spinning) to 2 (prize shown) and back, or to 3 when no units remain. update and painting share
 * the spin state: advance moves animPhase, but only updateFrame, run while drawing, turns it into
 * frameIndex, which advance then compares with selectedItem to decide when to stop. Each frame is
 * drawn from smallGameImages[1] by placing the sprite regions listed in frameLayouts around the
 * point (120,160).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSelectScreen {

    /**
     * Supplies the player properties, images and state switching used here; every exit key path
     * leaves this screen through setState((byte) 0).
     */
    public GameCanvas game;

    public int posX;
    public int posY;

    /**
     * Set by advance once the spin has stopped on the target frame; while it is set, advance
     * counts transitionTicks instead of stepping the animation, and it is cleared when the prize
     * is granted.
     */
    public boolean finished = false;

    /**
     * Scratch position of the sprite part being drawn, recomputed from originX/originY plus that
     * part's offsets for every part.
     */
    public int drawX = 0;
    public int drawY = 0;
    /**
     * Point the frame layouts are offset from; drawBoard sets it to (120,160) before any layout is
     * drawn.
     */
    public int originX;
    public int originY;
    /**
     * Index into cycleTable[0]; it grows by chargeSteps[chargeLevel] each spin tick, and
     * updateFrame sets it back to 0 once it passes the table's last index.
     */
    public short animPhase;
    /**
     * Which of the 16 spin frames is shown, 0..15, read from cycleTable by updateFrame; advance
     * compares it with selectedItem.
     */
    public short frameIndex;
    /**
     * Ticks since the stop key was pressed; it drives the slow-down steps and must reach 60 before
     * the spin may end.
     */
    public short holdTicks;
    /**
     * Index into chargeSteps, 0..3; a higher level means a smaller animPhase step, so the spin
     * slows.
     */
    public byte chargeLevel = 0;
    /**
     * True once the stop key has been pressed in state 1; only then does holdTicks count.
     */
    public boolean charging = false;
    /**
     * Target frame, chosen when the stop key is first pressed; selectedItem / 2 picks the prize,
     * so each of the eight prizes covers two frames.
     */
    public byte selectedItem;
    /**
     * Ticks spent showing the stopped frame before the prize is applied; 20 are needed.
     */
    public short transitionTicks;
    public byte blinkFrame;
    /**
     * 0 ready, 1 spinning, 2 prize shown, 3 not enough units; the starting value -1 matches no
     * case, so keys, update and paint all do nothing until the field is set.
     */
    public byte state = -1;
    /**
     * Index 1 is shown on the controls bar while spinning, index 0 in every other state.
     */
    public String[] actionLabels = new String[]{"开始", "停止"};
    public int[] slotPositions;
    public byte[] chargeSteps;
    /**
     * Only used in the printed error message; holds the first entry of the last layout part
     * reached.
     */
    public int lastImageIndex;
    /**
     * Sprite parts are drawn only when this is 0, the only value it is given here.
     */
    public int drawMode;
    /**
     * Areas of smallGameImages[1] passed to GameDraw.drawFrameRect; layouts refer to them by a
     * 1-based index, so entry 0 is index 1 or -1.
     */
    public short[][] spriteRegions;
    // Each layout entry holds four shorts: horizontal sign, signed region index (1-based), x offset, y offset.
    public short[][] frameLayouts;
    /**
     * A single row mapping animPhase to frameIndex.
     */
    public byte[][] cycleTable;
    /**
     * Maps a prize index (selectedItem / 2) to the column of the eight-column smallGameImages[0]
     * strip that shows it; for example prize 2 uses column 7.
     */
    public byte[] iconFrames = new byte[]{2, 1, 7, 0, 5, 4, 6, 3};
    /**
     * Prize labels by prize index, in the same order as the property changes in advance; for
     * example index 2 goes with selectedItem 4 or 5, property 24 raised by 3.
     */
    public String[] itemNames = new String[]{
        "魂+30", "防御+2", "大瓶魔法药水+3", "金币+30",
        "等级+1", "攻击力+4", "大瓶生命药水+3", "技能攻击力+2"
    };

    /**
     * Fills the layout tables and keeps the game reference; state stays at -1.
     */
    public ItemSelectScreen(GameCanvas game) {
        // Icon i is drawn at (slotPositions[2i], slotPositions[2i+1]), so icon 0 sits at (43,168).
        this.slotPositions = new int[]{0x2b, 0xa8, 0x7d, 0xd1, 0x98, 0xae, 0x9f, 0x7f, 75, 85, 40, 120, 0x75, 0x56, 0x4b, 0xcf};
        // The animPhase step per spin tick for chargeLevel 0..3: level 0 steps 8 entries, about
        // two frames a tick, and level 3 steps one entry, about a quarter frame.
        this.chargeSteps = new byte[]{8, 4, 2, 1};
        this.drawMode = 0;
        this.spriteRegions = new short[][]{new short[]{0, 0, 30, 30}, new short[]{30, 0, 0x2e, 30}, new short[]{0x4c, 0, 0x15, 30}, new short[]{0x61, 0, 0x15, 30}, new short[]{0x76, 0, 13, 0x15}, new short[]{0x83, 0, 0x2a, 0x2a}, new short[]{0xad, 0, 14, 30}, new short[]{0xbb, 0, 13, 30}, new short[]{0, 30, 30, 0x45}, new short[]{30, 30, 0x65, 0x47}, new short[]{0xad, 30, 4, 0x19}, new short[]{0xba, 30, 6, 0x22}, new short[]{0xc0, 30, 4, 0x15}, new short[]{0xb1, 0x24, 9, 0x13}, new short[]{0x83, 0x2a, 0x15, 13}, new short[]{0xa3, 0x2a, 6, 4}, 
                    new short[]{0xa9, 0x2a, 4, 6}, new short[]{0x98, 0x33, 0x14, 4}, new short[]{0x83, 0x37, 30, 0x2b}, new short[]{0xa1, 0x37, 0x19, 0x25}, new short[]{0xa4, 0x5c, 0x16, 11}, new short[]{0x83, 0x62, 9, 3}, new short[]{0, 0x63, 30, 0x15}, new short[]{30, 0x65, 0x3b, 0x19}, new short[]{0x59, 0x65, 0x2a, 0x19}, new short[]{0x83, 0x65, 0x21, 0x19}, new short[]{0xa4, 0x67, 6, 11}, new short[]{170, 0x67, 14, 14}};
        // Rows 0..15 hold the moving parts for each frameIndex and row 16 the fixed parts drawn by
        // drawFixedSprites. Example, the first part of row 1, {1, -1, 0, -30}: region |-1| - 1 =
        // 0, sign code signQuadrant(1, -1) = 1, drawn at (120,160) + (0,-30) = (120,130).
        this.frameLayouts = new short[][]{
                    new short[]{1, 1, -30, -30, 1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 25, 26, -14, 1, 22, 26, 11, 1, 16, -2, -21, 1, 17, 17, -3, -1, 16, -3, 16, 1, -17, -20, -4},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, -1, -7, -19, -10, 1, 7, 4, -20, 1, 2, 16, -3},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, 1, 26, 8, 9, 1, 21, 20, 34, 1, 27, 42, 37, 1, 12, 11, -17, -1, -12, -17, -18},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 20, -2, 18, 1, 14, 23, 42, 1, 1, -30, -30, 1, 11, 23, 17, -1, -8, -19, -19, 1, 8, 6, -11},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, 1, 19, -15, 25, 1, 16, -3, -21, 1, 17, 17, -3, -1, 16, -3, 16, 1, -17, -20, -4},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, 1, -20, -23, 18, 1, -14, -32, 42, 1, -11, -27, 17, -1, 8, 5, -19, 1, -8, -19, -10},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, 1, -26, -41, 9, 1, -21, -42, 34, 1, -27, -48, 37, 1, 12, 11, -17, -1, -12, -17, -18},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, 1, -7, -18, -20, -1, 7, 5, -11, 1, -2, -62, -3},
                    new short[]{1, 1, -30, -30, 1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, -25, -68, -14, 1, -22, -35, 11, 1, 16, -2, -21, 1, 17, 17, -3, -1, 16, -3, 16, 1, -17, -20, -4},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, -1, -7, -19, -10, 1, 7, 4, -20, -1, -2, -62, -27},
                    new short[]{1, 28, -42, -42, 1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, -1, -26, -41, -34, -1, -21, -42, -45, -1, -27, -48, -48, 1, 12, 11, -17, -1, -12, -17, -18},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, -1, -20, -23, -55, -1, -14, -32, -61, -1, -11, -27, -42, 1, 8, 6, -11, -1, -8, -19, -19},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, -1, 19, -15, -68, 1, 16, -2, -21, 1, 17, 17, -3, -1, 16, -3, 16, 1, -17, -20, -4},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, 1, 1, -30, -30, -1, 20, -2, -55, -1, 14, 23, -61, -1, 11, 23, -42, -1, 1, -30, 0, 1, -8, -19, -10, -1, 8, 5, -20},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, -1, 26, 8, -34, -1, 21, 20, -45, -1, 27, 42, -48, 1, 12, 11, -17, -1, -12, -17, -18},
                    new short[]{1, -1, 0, -30, -1, -1, 0, 0, -1, 1, -30, 0, 1, 1, -30, -30, 1, -7, -18, -19, -1, 7, 4, -10, -1, 2, 16, -27},
                    new short[]{1, 10, -101, -71, 1, -10, 0, -71, -1, 10, -101, 0, -1, -10, 0, 0,
                            1, 3, -42, -101, 1, 4, -21, -101, 1, 23, -72, -92, 1, -4, 0, -101,
                            1, -3, 21, -101, 1, -23, 42, -92, -1, 4, -21, 71, -1, 3, -42, 71,
                            -1, 23, -72, 71, -1, -4, 0, 71, -1, -3, 21, 71, -1, -23, 42, 71,
                            1, 5, 98, -21, -1, 5, 98, -1, 1, -5, -111, -21, -1, -5, -111, -1,
                            1, 15, -21, 98, 1, -15, -1, 98, -1, -15, 0, -110, -1, 15, -20, -110,
                            1, 9, -89, -69, 1, 24, -59, -89, 1, -24, 0, -89, 1, -9, 59, -69,
                            -1, 9, -89, 0, -1, 24, -59, 64, -1, -24, 0, 64, -1, -9, 59, 0,
                            1, 6, 0, -42, -1, 6, 0, 0, 1, -6, -42, -42, -1, -6, -42, 0,
                            1, 13, -2, -63, 1, 13, -2, -84, 1, 13, -2, -85, 1, 28, -42, -42,
                            1, 28, -54, -54, 1, 28, -63, -63, 1, 18, -85, -2, 1, 18, -62, -2,
                            1, 18, -80, -2, 1, -28, 28, -42, 1, -28, 38, -52, 1, -28, 49, -63,
                            1, 18, 42, -1, 1, 18, 60, -1, 1, 18, 65, -1, 1, 13, -3, 42,
                            1, 13, -3, 59, 1, 13, -3, 64, 1, -28, -42, 28, 1, -28, -63, 49,
                            1, -28, -54, 40, 1, 28, 49, 49, 1, 28, 37, 37, 1, 28, 28, 28}};
        // Sixty-three entries: frames 0..14 four times each and frame 15 three times, so
        // frameIndex is about animPhase / 4; for example animPhase 37 gives frame 9.
        this.cycleTable = new byte[][]{new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 12, 12, 12, 12, 13, 13, 13, 13, 14, 14, 14, 14, 15, 15, 15}};
        this.game = game;
    }

    /**
     * Clears the stop-key progress for a new spin; state, finished, animPhase and frameIndex are
     * kept.
     */
    public final void reset() {
        this.charging = false;
        this.chargeLevel = 0;
        this.selectedItem = 0;
        this.transitionTicks = 0;
        this.holdTicks = 0;
    }

    /**
     * Keys 16 and 0x1000 confirm and 0x2000 backs out; any other code is ignored in every state.
     */
    public final void handleKey(int key) {
        switch (this.state) {
            case 0:
                if (key == 16 || key == 0x1000) {
                    // Starting a round costs one unit of property 16, the count drawn on the
                    // controls bar; with none left the screen goes to state 3 and nothing is
                    // spent.
                    if (this.game.player.properties[16].value > 0) {
                        this.game.player.properties[16].value--;
                        // transitionTicks must start at 0 because advance leaves it at 20 or more
                        // after granting a prize; otherwise the next stop would pay out at once.
                        // chargeLevel 0 makes the new spin start at the fastest step.
                        this.charging = false;
                        this.chargeLevel = 0;
                        this.transitionTicks = 0;
                        this.holdTicks = 0;
                        this.state = 1;
                        return;
                    }
                    this.state = 3;
                    return;
                } else if (key == 0x2000) {
                    this.game.setState((byte) 0);
                    return;
                } else {
                    return;
                }
            case 1:
                if (key == 16 || key == 0x1000) {
                    // Only the first press picks the target, so pressing again while the spin
                    // slows does not change it.
                    if (!this.charging) {
                        this.charging = true;
                        this.selectedItem = (byte) GameDraw.randomBelow(16);
                    }
                    // The press drops the step straight from 8 to 4; later levels come from
                    // holdTicks in advance.
                    if (this.chargeLevel == 0) {
                        this.chargeLevel = 1;
                        return;
                    }
                    return;
                }
                return;
            // From the prize panel, confirm returns to state 0 only if units remain; the unit is
            // spent on the next confirm there.
            case 2:
                if (key == 16 || key == 0x1000) {
                    if (this.game.player.properties[16].value > 0) {
                        this.state = 0;
                        return;
                    } else {
                        this.state = 3;
                        return;
                    }
                } else if (key == 0x2000) {
                    this.game.setState((byte) 0);
                    return;
                } else {
                    return;
                }
            // The not-enough panel leaves the screen on either key.
            case 3:
                if (key == 16 || key == 0x1000) {
                    this.game.setState((byte) 0);
                    return;
                } else if (key == 0x2000) {
                    this.game.setState((byte) 0);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Only the spinning state moves anything; the other states change only through keys.
     */
    public final void update() {
        switch (this.state) {
            case 0:
                return;
            case 1:
                advance();
                return;
            default:
                return;
        }
    }

    /**
     * Draws the bottom bar over a black area: frame pieces, the start/stop hint, the blinking key
     * icon and the count of property 16.
     */
    public final void drawControls(Graphics g) {
        GameDraw.setFullClip(g);
        g.setColor(0);
        // The fill clears 200 by 60 pixels from (20,252) before the frame pieces are drawn over
        // it.
        g.fillRect(20, 0xfc, 0xc8, 0x3c);
        GameDraw.drawRegionByMode(g, 37, 0, 0xcd, 0x32, 16, 0xf6, 3, this.game.uiImages[1]);
        GameDraw.drawRegionByMode(g, 37, 0, 0xcd, 0x32, 20, 0x10c, 0, this.game.uiImages[1]);
        GameDraw.drawRegionByMode(g, 0, 0, 3, 0x2a, 0x13, 0x10f, 0, this.game.uiImages[1]);
        GameDraw.drawRegionByMode(g, 0, 0, 3, 0x2a, 0xdb, 250, 0, this.game.uiImages[1]);
        GameDraw.setFullClip(g);
        if (this.state == 1) {
            GameCanvas.drawOutlinedString(g, new StringBuffer().append("按      键").append(this.actionLabels[1]).toString(), 120, 0x103, Graphics.TOP | Graphics.HCENTER, 16757504, 4720640);
        } else {
            GameCanvas.drawOutlinedString(g, new StringBuffer().append("按      键").append(this.actionLabels[0]).toString(), 120, 0x103, Graphics.TOP | Graphics.HCENTER, 16757504, 4720640);
        }
        GameCanvas.drawOutlinedString(g, "当前游戏卷:         X", 108, 0x117, Graphics.TOP | Graphics.HCENTER, 16757504, 4720640);
        // blinkFrame cycles 0..5, so blinkFrame / 3 picks half 0 or 1 of the two-frame
        // smallGameImages[2] strip, three paints each.
        byte bb = this.blinkFrame;
        if (bb >= 5) {
            bb = 0;
        } else {
            bb = (byte) (bb + 1);
        }
        this.blinkFrame = bb;
        GameDraw.drawRegionByMode(g, (this.blinkFrame / 3) * (this.game.smallGameImages[2].getWidth() / 2), 0, this.game.smallGameImages[2].getWidth() / 2, this.game.smallGameImages[2].getHeight(), 98, 0x108, 0, this.game.smallGameImages[2]);
        GameDraw.drawRegionByMode(g, 0x3d, 1, 0x15, 0x10, 0x8f, 0x11c, 0, this.game.spriteSheet[1]);
        g.setClip(0, 0, 240, 0x140);
        g.drawImage(this.game.smallGameImages[3], 0x88, 0x11c, Graphics.TOP | Graphics.LEFT);
        // The count is read on each paint, so it drops as soon as handleKey spends a unit.
        GameDraw.drawNumber(g, this.game.attackImages[13], 0xb9, 0x118, 0x16, 0x1a, this.game.player.properties[16].value, 20);
    }

    /**
     * Each visible state redraws the whole board first, then states 2 and 3 lay their panel on
     * top.
     */
    public final void paintByState(Graphics g) {
        GameDraw.setFullClip(g);
        switch (this.state) {
            case 0:
                drawBoard(g);
                return;
            case 1:
                drawBoard(g);
                return;
            case 2:
                drawBoard(g);
                drawItemSelect(g);
                return;
            case 3:
                drawBoard(g);
                drawNotEnough(g);
                return;
            default:
                return;
        }
    }

    public final void drawItemSelect(Graphics g) {
        g.setColor(0);
        this.game.drawPanel(g, 33, 55);
        GameDraw.setFullClip(g);
        // selectedItem / 2 maps the 16 stop frames onto the 8 prizes; for example 13 gives prize
        // 6.
        GameCanvas.drawOutlinedString(g, this.itemNames[this.selectedItem / 2], 120, 78, Graphics.TOP | Graphics.HCENTER, 16757504, 4720640);
        // The icon column comes from iconFrames, not from the prize index itself.
        GameDraw.drawRegionByMode(g, this.iconFrames[this.selectedItem / 2] * (this.game.smallGameImages[0].getWidth() / 8), 0, this.game.smallGameImages[0].getWidth() / 8, this.game.smallGameImages[0].getHeight(), 94, 98, 0, this.game.smallGameImages[0]);
    }

    public final void drawNotEnough(Graphics g) {
        g.setColor(0);
        this.game.drawPanel(g, 33, 55);
        GameDraw.setFullClip(g);
        GameCanvas.drawOutlinedString(g, "游戏卷数量", 120, 78, Graphics.TOP | Graphics.HCENTER, 16757504, 4720640);
        GameCanvas.drawOutlinedString(g, "已不足!", 120, 98, Graphics.TOP | Graphics.HCENTER, 16757504, 4720640);
    }

    /**
     * The paint order sets the layering: fixed parts, then the eight prize icons, then the frame's
     * moving parts, then the controls bar on top.
     */
    public final void drawBoard(Graphics g) {
        GameDraw.setFullClip(g);
        this.originX = 120;
        this.originY = 160;
        // drawFixedSprites also runs updateFrame, so frameIndex is refreshed from animPhase before
        // drawFrameSprites reads it.
        drawFixedSprites(g);
        // slotPositions holds x,y pairs, one for each of the 8 columns of smallGameImages[0].
        for (int idx = 0; idx < 8; idx++) {
            GameDraw.drawRegionByMode(g, idx * (this.game.smallGameImages[0].getWidth() / 8), 0, this.game.smallGameImages[0].getWidth() / 8, this.game.smallGameImages[0].getHeight(), this.slotPositions[idx * 2], this.slotPositions[(idx * 2) + 1], 0, this.game.smallGameImages[0]);
        }
        drawFrameSprites(g);
        drawControls(g);
    }

    /**
     * One spin tick: raises the slow-down level, checks the stop condition, then either steps the
     * animation or counts towards the payout.
     */
    public final void advance() {
        if (this.charging) {
            this.holdTicks = (short) (this.holdTicks + 1);
            // Levels rise at holdTicks 19 and 39 (and every 20 ticks after), so after the press
            // sets level 1 the steps run 4, then 2, then 1.
            if (this.holdTicks % 20 == 19) {
                byte previousLevel = this.chargeLevel;
                this.chargeLevel = (byte) (previousLevel + 1);
                // Caps the level at 3, the last index of chargeSteps.
                if (previousLevel >= 3) {
                    this.chargeLevel = 3;
                }
            }
        }
        // The spin ends only at the slowest step, at least 60 ticks after the press, and when the
        // shown frame equals the target; frameIndex changes only when the board is painted, so
        // without repaints this test sees no new frames.
        if (!this.finished && this.chargeLevel == 3 && this.holdTicks >= 60 && this.frameIndex == this.selectedItem) {
            this.finished = true;
        }
        if (!this.finished) {
            stepCycle();
            return;
        }
        // The animation stays frozen for 20 ticks so the stopped frame is visible before the prize
        // panel.
        this.transitionTicks = (short) (this.transitionTicks + 1);
        if (this.transitionTicks >= 20) {
            // Each prize covers two consecutive selectedItem values, matching
            // itemNames[selectedItem / 2]; the skill attack of 14 and 15 is property 18, which
            // Fighter.setCombo adds to the skills' attack.
            switch (this.selectedItem) {
                case 0:
                case 1:
                    this.game.player.changeProperty(20, 30);
                    break;
                case 2:
                case 3:
                    this.game.player.changeProperty(4, 2);
                    break;
                case 4:
                case 5:
                    this.game.player.changeProperty(24, 3);
                    break;
                case 6:
                case 7:
                    this.game.player.changeProperty(6, 30);
                    break;
                case 8:
                case 9:
                    this.game.player.changeProperty(7, 1);
                    break;
                case 10:
                case 11:
                    this.game.player.changeProperty(3, 4);
                    break;
                case 12:
                case 13:
                    this.game.player.changeProperty(23, 3);
                    break;
                case 14:
                case 15:
                    this.game.player.changeProperty(18, 2);
                    break;
            }
            // Clearing finished lets the next spin run; transitionTicks is left as it is and reset
            // by handleKey.
            this.state = 2;
            this.finished = false;
        }
    }

    /**
     * No wrap happens here; updateFrame brings animPhase back to 0 once it passes the end of the
     * table.
     */
    public final void stepCycle() {
        this.animPhase = (short) (this.animPhase + ((short) this.chargeSteps[this.chargeLevel]));
    }

    /**
     * Overshooting the end goes back to 0 instead of wrapping by the remainder; for example
     * animPhase 66 after a step of 8 becomes 0, frame 0.
     */
    public final void updateFrame() {
        if (this.animPhase > this.cycleTable[0].length - 1) {
            this.animPhase = 0;
        }
        this.frameIndex = (short) this.cycleTable[0][this.animPhase];
    }

    /**
     * Draws the parts of frameLayouts[frameIndex] around the origin; an exception is caught and
     * printed with frameIndex, lastImageIndex and debugStep, so a bad entry skips the rest of this
     * frame's parts while the rest of the repaint goes on.
     */
    public final void drawFrameSprites(Graphics g) {
        int debugStep = 0;
        try {
            debugStep = 1;
            updateFrame();
            debugStep = 4;
            short[] layout = this.frameLayouts[this.frameIndex];
            debugStep = 6;
            for (int part = 0; part < layout.length / 4; part++) {
                debugStep = 7;
                // The absolute value of the second entry, minus one, picks the region.
                short[] region = this.spriteRegions[Math.abs(layout[(part * 4) + 1]) - 1];
                // The code tells drawFrameRect which of the first two entries are negative.
                byte sign = signQuadrant(layout[part * 4], layout[(part * 4) + 1]);
                Math.abs(layout[part * 4]);
                debugStep = 8;
                this.lastImageIndex = layout[part * 4];
                debugStep = 9;
                Image image = this.game.smallGameImages[1];
                int mode = this.drawMode;
                if (mode == 0) {
                    // Offsets are relative to originX/originY, so the whole layout moves with the
                    // origin.
                    this.drawX = this.originX + layout[(part * 4) + 2];
                    this.drawY = this.originY + layout[(part * 4) + 3];
                    GameDraw.drawFrameRect(g, region, this.drawX, this.drawY, sign, image);
                }
            }
            debugStep = 10;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("draw err0r ").append(e).append(",frameIndex ").append(this.frameIndex).append(".testImageIndex ").append(this.lastImageIndex).append(",debug ").append(debugStep).toString());
        }
    }

    /**
     * Same drawing as drawFrameSprites but always with row 16 of frameLayouts, so these parts do
     * not change with the frame.
     */
    public final void drawFixedSprites(Graphics g) {
        int debugStep = 0;
        try {
            debugStep = 1;
            updateFrame();
            debugStep = 4;
            short[] layout = this.frameLayouts[16];
            debugStep = 6;
            for (int part = 0; part < layout.length / 4; part++) {
                debugStep = 7;
                short[] region = this.spriteRegions[Math.abs(layout[(part * 4) + 1]) - 1];
                byte sign = signQuadrant(layout[part * 4], layout[(part * 4) + 1]);
                Math.abs(layout[part * 4]);
                debugStep = 8;
                this.lastImageIndex = layout[part * 4];
                debugStep = 9;
                Image image = this.game.smallGameImages[1];
                int mode = this.drawMode;
                if (mode == 0) {
                    this.drawX = this.originX + layout[(part * 4) + 2];
                    this.drawY = this.originY + layout[(part * 4) + 3];
                    GameDraw.drawFrameRect(g, region, this.drawX, this.drawY, sign, image);
                }
            }
            debugStep = 10;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("draw err0r ").append(e).append(",frameIndex ").append(this.frameIndex).append(".testImageIndex ").append(this.lastImageIndex).append(",debug ").append(debugStep).toString());
        }
    }

    /**
     * Returns 0 when both are non-negative, 1 when only y is negative, 2 when only x is negative
     * and 3 when both are; zero counts as non-negative.
     */
    public static final byte signQuadrant(int x, int y) {
        if (x >= 0 && y >= 0) {
            return 0;
        }
        if (x >= 0 && y < 0) {
            return 1;
        }
        if (x < 0 && y >= 0) {
            return 2;
        }
        return 3;
    }
}
