package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: draws the menu, character, shop and task screens and handles the keys pressed on them.
public final class GameCanvas extends Canvas implements Runnable {

	private byte screenState3 = 5;
	public static int tickCount;
	public static int difficulty;
	public int drawCount;
	public int cameraX2;
	public int animFrame2;
	public int actionTimer;
	public int cameraX3;
	public int cursorIndex;
	public int cursorCol;
	public static short focusX = -1;
	public static short focusY = -1;
	public short cellCols;
	public static byte baseTile;
	public static byte gameState = -1;
	public byte prevState = -1;
	public Actor player;
	public Fighter battle;
	public ResourceLoader audio;
	public GameScene achievements;
	public Image[] uiImages = new Image[2];
	public Image[] uiImages2 = new Image[18];
	public Image[] borderImages = new Image[2];
	public Image background2;
	public Image[] buttonImages = new Image[12];
	public Image[] menuImages = new Image[7];
	public int menuPage;
	public int bounceOffset;
	public int pageCount;
	public boolean actionPending;
	public byte actionOutcome;
	public int dropIndex;
	public boolean autoRegen;
	public int[][] armRects;
	private int linesPerPage;

	/**
	 * borderImages[0] is treated as a strip of six equal-height rows. Each case draws one or two
	 * rows along the bottom of the 240x320 screen: one at the left edge and one flush with the
	 * right edge. With a strip 120 high, every row is 20 high and is drawn at y 300.
	 */
	public final void drawBorder(Graphics graphics, int index) {
        GameDraw.setFullClip(graphics);
        switch (index) {
            case 0:
                // Rows 0 and 1 form the left/right pair for index 0. Index 1 draws only row 0 and
                // index 2 only row 1. Index 3 uses rows 4 and 5, and index 4 uses rows 2 and 3.
                GameDraw.drawRegion(graphics, 0, 0, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 0, 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                GameDraw.drawRegion(graphics, 0, this.borderImages[0].getHeight() / 6, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 240 - this.borderImages[0].getWidth(), 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            case 1: {
                GameDraw.drawRegion(graphics, 0, 0, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 0, 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            }
            case 2: {
                GameDraw.drawRegion(graphics, 0, this.borderImages[0].getHeight() / 6, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 240 - this.borderImages[0].getWidth(), 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            }
            case 3: {
                GameDraw.drawRegion(graphics, 0, this.borderImages[0].getHeight() / 6 * 4, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 0, 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                GameDraw.drawRegion(graphics, 0, this.borderImages[0].getHeight() / 6 * 5, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 240 - this.borderImages[0].getWidth(), 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            }
            case 4: {
                GameDraw.drawRegion(graphics, 0, this.borderImages[0].getHeight() / 6 * 2, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 0, 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                GameDraw.drawRegion(graphics, 0, this.borderImages[0].getHeight() / 6 * 3, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 240 - this.borderImages[0].getWidth(), 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            }
        }
    }

	/**
	 * Paints black first so that any area the background image does not cover stays dark. Then it
	 * draws the corner decoration twice: once as is on the right and once mirrored (transform 1)
	 * on the left. The bottom border pair goes on last, over both.
	 */
	public final void drawTitleScreen(Graphics graphics) {
        GameDraw.setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.background2, 0, 0, 20);
        graphics.drawImage(this.borderImages[1], 240 - this.borderImages[1].getWidth(), 320 - this.borderImages[1].getHeight(), 20);
        GameDraw.drawRegion(graphics, 0, 0, this.borderImages[1].getWidth(), this.borderImages[1].getHeight(), 0, 320 - this.borderImages[1].getHeight(), 1, this.borderImages[1]);
        this.drawBorder(graphics, 0);
    }

	private void handleKey(int key) {
        // The menu (state 5) turns the cursor row into the next screen. After the switch, the same
        // key press is also passed to the new screen's handler further down.
        if (this.screenState3 == 5) {
            switch (key) {
                case 1: {
                    this.adjustCursor(0, 4, 1);
                    System.out.println(new StringBuffer("verPoint\u4e0a===========").append(this.cursorCol).toString());
                    break;
                }
                case 2: {
                    this.adjustCursor(0, 4, 2);
                    System.out.println(new StringBuffer("verPoint\u4e0b=============").append(this.cursorCol).toString());
                    break;
                }
                case 16:
                case 4096: {
                    // The cursor row (0 to 4) becomes the screen number directly. Row 4 never
                    // stays as a screen: it is reset to 0 and handed to setState.
                    this.screenState3 = (byte) this.cursorCol;
                    tickCount = 0;
                    switch (this.screenState3) {
                        case 0: {
                            this.screenState3 = 0;
                            break;
                        }
                        case 1: {
                            this.screenState3 = 1;
                            this.cursorCol = 0;
                            this.menuPage = 0;
                            break;
                        }
                        case 2: {
                            this.screenState3 = 2;
                            this.cursorCol = 0;
                            this.menuPage = 0;
                            break;
                        }
                        case 3: {
                            this.cursorCol = 0;
                            if (StageController.state != 0) {
                                // This is a ceiling division of the dialog lines by linesPerPage.
                                // For example, 23 lines at 5 per page gives 23/5 + 1 = 5 pages,
                                // and 20 lines gives exactly 4. It is only computed when
                                // StageController.state is nonzero, because dialogText is indexed
                                // by state - 1.
                                this.pageCount = GameDraw.dialogText[StageController.state - 1].length % this.linesPerPage != 0 ? GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage + 1 : GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage;
                            }
                            this.screenState3 = 3;
                            break;
                        }
                        case 4: {
                            this.audio.loadImageSetAlt(10, false);
                            this.cursorCol = 0;
                            this.setState((byte) 0);
                            tickCount = 0;
                            break;
                        }
                    }
                    break;
                }
                case 8192: {
                    this.cursorCol = 0;
                    this.setState((byte) 0);
                    this.audio.loadImageSetAlt(10, false);
                    tickCount = 0;
                    break;
                }
            }
        }
        // This switch runs on the state as it stands after the menu block above. So a screen
        // entered on this key press sees the same key straight away.
        switch (this.screenState3) {
            case 0: {
                switch (key) {
                    case 8192: {
                        this.screenState3 = 5;
                        break;
                    }
                }
                return;
            }
            case 1: {
                switch (key) {
                    case 8192: {
                        this.screenState3 = 5;
                        return;
                    }
                    case 4: {
                        this.decrementSlot(0, 1);
                        return;
                    }
                    case 8: {
                        this.incrementSlot(1, 0);
                        return;
                    }
                }
                return;
            }
            case 2: {
                switch (key) {
                    case 8192: {
                        this.screenState3 = 5;
                        this.menuPage = 0;
                        this.cursorCol = 0;
                        break;
                    }
                    case 4: {
                        this.decrementSlot(0, 1);
                        this.cursorCol = 0;
                        this.animFrame2 = 0;
                        this.actionTimer = 0;
                        break;
                    }
                    case 8: {
                        this.incrementSlot(1, 0);
                        this.cursorCol = 0;
                        this.animFrame2 = 0;
                        this.actionTimer = 0;
                        break;
                    }
                }
                if (this.menuPage == 0) {
                    switch (key) {
                        case 1: {
                            this.adjustCursor(0, 5, 1);
                            break;
                        }
                        case 2: {
                            this.adjustCursor(0, 5, 2);
                            break;
                        }
                    }
                    // A shop upgrade costs 2 of property 20 and is refused if the balance would go
                    // below zero. It is also refused once enhanceLevels for the selected row has
                    // reached 2.
                    if (isKeyDown(16)) {
                        if (this.battle.properties[20].value - 2 >= 0 && this.achievements.enhanceLevels[this.cursorCol] < 2) {
                            this.battle.properties[20].value -= 2;
                            this.achievements.weaponLevels[this.cursorCol] += 2;
                        }
                    }
                }
                if (this.menuPage == 1) {
                    switch (key) {
                        case 1: {
                            this.adjustCursor(0, 3, 1);
                            break;
                        }
                        case 2: {
                            this.adjustCursor(0, 3, 2);
                            break;
                        }
                        case 16:
                        case 4096: {
                            // While actionPending is set, every confirm on this page is ignored.
                            // The item count is not touched again until the flag is cleared.
                            if (!this.actionPending) {
                                switch (this.cursorCol) {
                                    case 0: {
                                        // Each branch checks a stock property (21 to 24). If the
                                        // item is there, it uses one and sets actionOutcome 0; if
                                        // none is left, it sets actionOutcome 1 and changes no
                                        // stats. Either way actionPending is set and actionTimer
                                        // restarts, so the result can be shown.
                                        if (this.player.properties[21].value > 0) {
                                            --this.player.properties[21].value;
                                            this.actionPending = true;
                                            this.actionTimer = 0;
                                            this.actionOutcome = 0;
                                            // Adds a third of max (integer division), clamped to
                                            // max. With max 90 and value 70, 70 + 30 = 100 is over
                                            // 90, so the value becomes 90. With value 50 it
                                            // becomes 80.
                                            if (this.player.properties[0].value + this.player.properties[0].max / 3 <= this.player.properties[0].max) {
                                                this.player.properties[0].value += this.player.properties[0].max / 3;
                                                break;
                                            }
                                            this.player.properties[0].value = this.player.properties[0].max;
                                            break;
                                        }
                                        this.actionPending = true;
                                        this.actionTimer = 0;
                                        this.actionOutcome = 1;
                                        return;
                                    }
                                    case 1: {
                                        if (this.player.properties[22].value > 0) {
                                            --this.player.properties[22].value;
                                            this.actionPending = true;
                                            this.actionTimer = 0;
                                            this.actionOutcome = 0;
                                            if (this.player.properties[1].value + this.player.properties[1].max / 3 <= this.player.properties[1].max) {
                                                this.player.properties[1].value += this.player.properties[1].max / 3;
                                                break;
                                            }
                                            this.player.properties[1].value = this.player.properties[1].max;
                                            break;
                                        }
                                        this.actionPending = true;
                                        this.actionTimer = 0;
                                        this.actionOutcome = 1;
                                        return;
                                    }
                                    case 2: {
                                        if (this.player.properties[23].value > 0) {
                                            --this.player.properties[23].value;
                                            this.actionPending = true;
                                            this.actionTimer = 0;
                                            this.actionOutcome = 0;
                                            // The full-restore item sets the value to max. It
                                            // leaves it alone only when the value is already above
                                            // max.
                                            if (this.player.properties[0].value > this.player.properties[0].max) break;
                                            this.player.properties[0].value = this.player.properties[0].max;
                                            break;
                                        }
                                        this.actionPending = true;
                                        this.actionTimer = 0;
                                        this.actionOutcome = 1;
                                        return;
                                    }
                                    case 3: {
                                        if (this.player.properties[24].value > 0) {
                                            --this.player.properties[24].value;
                                            this.actionPending = true;
                                            this.actionTimer = 0;
                                            this.actionOutcome = 0;
                                            if (this.player.properties[1].value > this.player.properties[1].max) break;
                                            this.player.properties[1].value = this.player.properties[1].max;
                                            break;
                                        }
                                        this.actionPending = true;
                                        this.actionTimer = 0;
                                        this.actionOutcome = 1;
                                    }
                                }
                            }
                            break;
                        }
                        case 32: {
                            // dropIndex cycles 0, 1, 2, 3, 0. autoRegen is on for 0 to 2 and off
                            // at 3.
                            this.dropIndex = this.dropIndex != 3 ? ++this.dropIndex : 0;
                            if (this.dropIndex < 3) {
                                this.autoRegen = true;
                                break;
                            }
                            this.autoRegen = false;
                            break;
                        }
                    }
                }
                break;
            }
            case 3: {
                switch (key) {
                    case 1:
                    case 2: {
                        this.adjustCursor(0, this.pageCount - 1, tickCount);
                        break;
                    }
                    case 8192: {
                        this.screenState3 = 5;
                    }
                }
            }
        }
    }

	/**
	 * Every screen starts from a full 240x320 clip, because the drawing helpers may leave a
	 * narrower one behind. State 4 has no case, as it is never kept as a screen.
	 */
	private void paintState(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        switch (this.screenState3) {
            case 0: {
                this.drawActorInfo(graphics);
                return;
            }
            case 1: {
                this.drawCharacterPanel(graphics);
                return;
            }
            case 2: {
                this.achievements.drawShop(graphics);
                return;
            }
            case 3: {
                this.drawTaskInfo(graphics);
                return;
            }
            case 5: {
                int i;
                graphics.setClip(0, 0, 240, 320);
                this.drawTitleScreen(graphics);
                // The header is one image drawn twice, ending at x 120 and starting at x 120, with
                // the second copy mirrored. Together they form a symmetric bar centred on the
                // 240-wide screen.
                GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 0, 0, this.buttonImages[0]);
                GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 0, 1, this.buttonImages[0]);
                GameDraw.drawRegion(graphics, 0, 0, this.uiImages2[2].getWidth(), this.uiImages2[2].getHeight() / 2, (240 - this.uiImages2[2].getWidth()) / 2, 12, 0, this.uiImages2[2]);
                // Five menu rows are placed 40 px apart, starting at y 76. Their labels come from
                // consecutive 17 px rows of uiImages2[1]: row i starts at y i*17.
                for (i = 0; i < 5; ++i) {
                    GameDraw.drawRegion(graphics, 0, 0, this.uiImages2[4].getWidth(), this.uiImages2[4].getHeight(), 120 - this.uiImages2[4].getWidth(), 68 + i * 40, 3, this.uiImages2[4]);
                    GameDraw.drawRegion(graphics, 0, 0, this.uiImages2[4].getWidth(), this.uiImages2[4].getHeight(), 120, 72 + i * 40, 0, this.uiImages2[4]);
                    GameDraw.drawRegion(graphics, 0, i * 17, 80, 17, 80, 76 + i * 40, 0, this.uiImages2[1]);
                }
                // The highlighted label is taken 85 px (5 rows of 17) lower in the same image, so
                // the second set of five rows must be the selected versions. For cursor row 2, the
                // source y is 85 + 34 = 119 and the label is drawn at y 156.
                GameDraw.drawRegion(graphics, 0, 85 + this.cursorCol * 17, 80, 17, 80, 76 + this.cursorCol * 40, 0, this.uiImages2[1]);
                GameDraw.drawRegion(graphics, 0, 0, this.uiImages2[5].getWidth(), this.uiImages2[5].getHeight(), (240 - this.uiImages2[5].getWidth()) / 2 - 55, 74 + this.cursorCol * 40, 0, this.uiImages2[5]);
                GameDraw.drawRegion(graphics, 0, 0, this.uiImages2[5].getWidth(), this.uiImages2[5].getHeight(), (240 - this.uiImages2[5].getWidth()) / 2 + 55, 74 + this.cursorCol * 40, 0, this.uiImages2[5]);
                // The two arrows move apart and together by bounceOffset, which updateBob advances
                // once per paint.
                GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 45 - this.bounceOffset, 0, this.buttonImages[6]);
                GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 260 + this.bounceOffset, 3, this.buttonImages[6]);
                this.updateBob();
                return;
            }
        }
    }

	/**
	 * Draws the character screen with two tabs. menuPage 0 shows the goods entry selected by
	 * GameScene.currentIndex, and menuPage 1 shows the selectedSlot entry. The tab labels and stat
	 * numbers are drawn last so that they sit over their frames.
	 */
	public final void drawCharacterPanel(Graphics graphics) {
        int tmp1 = 0;
        int tmp2 = 0;
        int tmp3 = 0;
        int tmp4 = 0;
        graphics.setClip(0, 0, 240, 320);
        GameDraw.setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.background2, 0, 0, 20);
        this.drawBorder(graphics, 2);
        GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 0, 0, this.buttonImages[0]);
        GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 0, 1, this.buttonImages[0]);
        // uiImages2[1] is split into ten equal rows here, and row 6 holds this screen's title.
        // With a 170 px image, rows are 17 px and the title starts at y 102.
        GameDraw.drawRegion(graphics, 0, 6 * (this.uiImages2[1].getHeight() / 10), this.uiImages2[1].getWidth(), this.uiImages2[1].getHeight() / 10, (240 - this.uiImages2[1].getWidth()) / 2, 12, 0, this.uiImages2[1]);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(5979231);
        graphics.fillRect(9, 196, 224, 86);
        GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[2].getWidth(), this.buttonImages[2].getHeight(), (240 - this.buttonImages[2].getWidth()) / 2, 189, 3, this.buttonImages[2]);
        GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[2].getWidth(), this.buttonImages[2].getHeight(), (240 - this.buttonImages[2].getWidth()) / 2 + 2, 189 + this.buttonImages[2].getHeight(), 0, this.buttonImages[2]);
        graphics.setClip(0, 0, 240, 320);
        for (int i = 0; i < 2; ++i) {
            GameDraw.drawRegion(graphics, 44, 0, 38, this.uiImages2[4].getHeight(), 20 + i * 122, 40, 3, this.uiImages2[4]);
            GameDraw.drawRegion(graphics, 44, 0, 38, this.uiImages2[4].getHeight(), 58 + i * 122, 44, 0, this.uiImages2[4]);
        }
        graphics.setClip(0, 0, 240, 320);
        for (int i = 0; i < 2; ++i) {
            // Both tab names are drawn first in the inactive colours. The active tab is then
            // redrawn over its name in white below.
            this.drawOutlinedString(graphics, new StringBuffer().append(this.achievements.categoryNames[i]).toString(), 40 + i * 122, 47, 20, 8421504, 861787);
        }
        graphics.drawImage(this.uiImages2[10], 54, 274, 20);
        GameDraw.drawRegion(graphics, this.armRects[6][0], this.armRects[6][1], this.armRects[6][2], this.armRects[6][3], 15, 261, 0, this.uiImages2[8]);
        graphics.setClip(0, 0, 240, 320);
        this.drawOutlinedString(graphics, new StringBuffer().append(this.player.properties[6].value).toString(), 56, 252, 20, 15773712, 0);
        if (this.menuPage == 0) {
            graphics.setClip(0, 0, 240, 320);
            this.drawOutlinedString(graphics, new StringBuffer().append(this.achievements.categoryNames[this.menuPage]).toString(), 40 + this.menuPage * 122, 47, 20, 16777215, 12194629);
            // The tab highlight is drawn as a mirrored pair. It shifts by 122 px for the second
            // tab, the same step as the tab labels.
            graphics.drawImage(this.buttonImages[7], 0 - this.bounceOffset, 36, 20);
            GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[7].getWidth(), this.buttonImages[7].getHeight(), 94 + this.bounceOffset, 36, 1, this.buttonImages[7]);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(this.uiImages2[10], 54, 229, 20);
            graphics.drawImage(this.uiImages2[10], 169, 229, 20);
            GameDraw.drawRegion(graphics, this.armRects[5][0], this.armRects[5][1], this.armRects[5][2], this.armRects[5][3], 15, 216, 0, this.uiImages2[8]);
            GameDraw.drawRegion(graphics, this.armRects[3][0], this.armRects[3][1], this.armRects[3][2], this.armRects[3][3], 130, 216, 0, this.uiImages2[8]);
            // menuImages[3] holds 45x90 frames side by side, and a value of n selects frame n - 1.
            // Each frame is drawn twice, the second copy mirrored at x 120, to make one 90-wide
            // picture.
            if (Fighter.checkGoodsUse[GameScene.currentIndex] == 1) {
                GameDraw.drawRegion(graphics, 0, 0, 45, 90, 75, 87, 0, this.menuImages[3]);
                GameDraw.drawRegion(graphics, 0, 0, 45, 90, 120, 87, 1, this.menuImages[3]);
            } else {
                GameDraw.drawRegion(graphics, (Fighter.checkGoodsUse[GameScene.currentIndex] - 1) * 45, 0, 45, 90, 75, 87, 0, this.menuImages[3]);
                GameDraw.drawRegion(graphics, (Fighter.checkGoodsUse[GameScene.currentIndex] - 1) * 45, 0, 45, 90, 120, 87, 1, this.menuImages[3]);
            }
            GameDraw.drawRegion(graphics, 0, 0, 50, this.buttonImages[1].getHeight(), 70, 80, 0, this.buttonImages[1]);
            GameDraw.drawRegion(graphics, 0, 0, 50, this.buttonImages[1].getHeight(), 120, 84, 3, this.buttonImages[1]);
            graphics.setClip(0, 0, 240, 320);
            this.drawOutlinedString(graphics, new StringBuffer().append(Fighter.checkGoodsUse[GameScene.currentIndex]).toString(), 56, 206, 20, 15773712, 0);
            this.drawOutlinedString(graphics, new StringBuffer().append(Fighter.goodsPrice[GameScene.currentIndex]).toString(), 172, 206, 20, 15773712, 0);
        }
        if (this.menuPage == 1) {
            graphics.setClip(0, 0, 240, 320);
            this.drawOutlinedString(graphics, new StringBuffer().append(this.achievements.categoryNames[this.menuPage]).toString(), 40 + this.menuPage * 122, 47, 20, 16777215, 12194629);
            graphics.drawImage(this.buttonImages[7], 122 - this.bounceOffset, 36, 20);
            GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[7].getWidth(), this.buttonImages[7].getHeight(), 218 + this.bounceOffset, 36, 1, this.buttonImages[7]);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(this.uiImages2[10], 54, 229, 20);
            graphics.drawImage(this.uiImages2[10], 169, 229, 20);
            GameDraw.drawRegion(graphics, this.armRects[5][0], this.armRects[5][1], this.armRects[5][2], this.armRects[5][3], 15, 216, 0, this.uiImages2[8]);
            GameDraw.drawRegion(graphics, this.armRects[1][0], this.armRects[1][1], this.armRects[1][2], this.armRects[1][3], 130, 216, 0, this.uiImages2[8]);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);
            // On this tab the 90x90 area is cleared to white before the sprite is drawn, because
            // no framed background is drawn here.
            graphics.fillRect(75, 87, 90, 90);
            GameDraw.drawRegion(graphics, 0, 0, 50, this.buttonImages[1].getHeight(), 70, 80, 0, this.buttonImages[1]);
            GameDraw.drawRegion(graphics, 0, 0, 50, this.buttonImages[1].getHeight(), 120, 84, 3, this.buttonImages[1]);
            if (Fighter.applyGoodsEffects[GameScene.currentIndex] == 1) {
                GameDraw.drawRegion(graphics, this.achievements.spriteRects[0][0], this.achievements.spriteRects[0][1], this.achievements.spriteRects[0][2], this.achievements.spriteRects[0][3], 90, 90, 0, this.menuImages[2]);
            } else {
                GameDraw.drawRegion(graphics, this.achievements.spriteRects[Fighter.applyGoodsEffects[GameScene.selectedSlot] - 1][0], this.achievements.spriteRects[Fighter.applyGoodsEffects[GameScene.selectedSlot] - 1][1], this.achievements.spriteRects[Fighter.applyGoodsEffects[GameScene.selectedSlot] - 1][2], this.achievements.spriteRects[Fighter.applyGoodsEffects[GameScene.selectedSlot] - 1][3], 90, 90, 0, this.menuImages[2]);
            }
            graphics.setClip(0, 0, 240, 320);
            this.drawOutlinedString(graphics, new StringBuffer().append(Fighter.applyGoodsEffects[GameScene.selectedSlot]).toString(), 56, 206, 20, 15773712, 0);
            this.drawOutlinedString(graphics, new StringBuffer().append(this.player.properties[4].value).toString(), 172, 206, 20, 15773712, 0);
        }
        this.updateBob();
    }

	/**
	 * Draws the task text a page at a time, with cursorCol as the page index. Any exception while
	 * painting is caught and printed, so one failed frame does not stop later repaints.
	 */
	public final void drawTaskInfo(Graphics graphics) {
        try {
            graphics.setClip(0, 0, 240, 320);
            GameDraw.setFullClip(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(this.background2, 0, 0, 20);
            this.drawBorder(graphics, 2);
            graphics.setColor(5979231);
            graphics.fillRect(37, 57, 167, 197);
            GameDraw.setFullClip(graphics);
            GameDraw.drawRegion(graphics, 0, 0, this.uiImages2[6].getWidth(), this.uiImages2[6].getHeight(), 120 - this.uiImages2[6].getWidth(), 50, 3, this.uiImages2[6]);
            GameDraw.drawRegion(graphics, 0, 0, this.uiImages2[6].getWidth(), this.uiImages2[6].getHeight(), 120, 54, 0, this.uiImages2[6]);
            GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 0, 0, this.buttonImages[0]);
            GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 0, 1, this.buttonImages[0]);
            GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[3].getWidth(), this.buttonImages[3].getHeight() / 6, (240 - this.buttonImages[3].getWidth()) / 2, 12, 0, this.buttonImages[3]);
            // With StageController.state 0 there is no dialog entry to show, so only the frame is
            // drawn.
            if (StageController.state != 0) {
                this.drawPage(graphics, GameDraw.dialogText[StageController.state - 1], this.cursorCol);
                // The page indicator is 1-based, for example "2/5". The total uses the same
                // ceiling division as pageCount in handleKey.
                graphics.drawString(String.valueOf(this.cursorCol + 1), 108, 292, 20);
                graphics.drawString("/", 120, 292, 20);
                graphics.drawString(String.valueOf(GameDraw.dialogText[StageController.state - 1].length % this.linesPerPage != 0 ? GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage + 1 : GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage), 130, 292, 20);
                // The up arrow is hidden on the first page and the down arrow on the last page.
                // The down arrow is the same image flipped (transform 2).
                if (this.cursorCol != 0) {
                    graphics.drawImage(this.buttonImages[6], 120, 40 - this.bounceOffset, 17);
                }
                if (this.cursorCol != (GameDraw.dialogText[StageController.state - 1].length % this.linesPerPage != 0 ? GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage + 1 : GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage) - 1) {
                    GameDraw.drawRegion(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 248 + this.bounceOffset, 2, this.buttonImages[6]);
                }
            }
            this.updateBob();
        } catch (Exception e) {
            System.out.println(new StringBuffer("drawTaskInfo--------------------e").append(e).toString());
        }
    }
}
