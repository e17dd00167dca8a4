package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    private byte menuCursor = 4;
    public static int tickCount;
    private int loadCounter;
    public int animFrame2;
    public int actionTimer;
    public int auxCounter;
    public int auxValue;
    public int cursorCol;
    private short introKey;
    public short slotIndex = -1;
    private short lastChar;
    public static short lastSlotIndex = -1;
    public short[] shortTable;
    public short shortValue;
    public byte gameMode;
    public byte fontIndex;
    public byte alignment;
    private byte sceneType;
    public byte[][] byteTable;
    public byte[] byteData;
    public byte[] byteFlags;
    public byte[] byteQuad = new byte[4];
    public boolean flagSet = false;
    public byte selectedByte = -1;
    public byte targetByte = -1;
    public static byte gameState = -1;
    public byte screenState2;
    public static boolean vibrateOn = false;
    public static Font font;
    public Actor player;
    public Image[] uiImages = new Image[2];
    public Image[] headImages = new Image[11];
    public Image[] uiImages2 = new Image[18];
    public Image loadingBackground;
    public Image actorInfoBackground;
    public Image[] buttonImages = new Image[12];
    public Image[] loadingImages = new Image[8];
    public static final int[] colors = {16711935, 9960089, 16737792, 13434828, 16751052, 16751052, 15473548, 14588035,
            3368703, 15473548, 16777011, 14060376, 14060376, 14060376, 8388608};
    public static String[] names;
    private byte charSlot;
    private byte tempKey = 0;
    private byte scrollLine;
    private boolean dialogPending = false;
    private boolean introStarted = false;
    public int bounceOffset;
    public int[][] armRects;
    public int idleCounter;
    public int animTick;
    public int loadBarX;
    public int bannerX;
    public int bannerFrame;
    private int linesPerPage;
    public short bgScroll;

    public final void drawPagedList(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x5B3C5F);
        graphics.fillRect(37, 57, 167, 197);
        GraphicsUtil.setFullClip(graphics);
        GraphicsUtil.drawRegionByMode(graphics, 0, 0, uiImages2[6].getWidth(), uiImages2[6].getHeight(), 120 - uiImages2[6].getWidth(),
                50, 3, uiImages2[6]);
        GraphicsUtil.drawRegionByMode(graphics, 0, 0, uiImages2[6].getWidth(), uiImages2[6].getHeight(), 120,
                54, 0, uiImages2[6]);
        GraphicsUtil.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(),
                0, 0, buttonImages[0]);
        GraphicsUtil.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120,
                0, 1, buttonImages[0]);
        GraphicsUtil.drawRegionByMode(graphics, 0, 0, buttonImages[3].getWidth(), buttonImages[3].getHeight() / 6, (240 - buttonImages[3].getWidth()) / 2,
                12, 0, buttonImages[3]);
        // State 0 has no text entry; states from 1 upward index dialogText at state - 1, so
        // dialogText needs at least as many entries as the highest state reaching here.
        if (GameFlow.state != 0) {
            drawPage(graphics, GraphicsUtil.dialogText[GameFlow.state - 1], cursorCol);
            graphics.drawString(String.valueOf(cursorCol + 1), 108, 292, 0x14);
            graphics.drawString("/", 120, 292, 0x14);
            // Page count is a ceiling division of the text's line count by linesPerPage, e.g. 7
            // lines at 3 per page gives 3 pages; an exact multiple such as 6 gives 2, not 3.
            graphics.drawString(String.valueOf(GraphicsUtil.dialogText[GameFlow.state - 1].length % linesPerPage != 0 ? GraphicsUtil.dialogText[GameFlow.state - 1].length / linesPerPage + 1 : GraphicsUtil.dialogText[GameFlow.state - 1].length / linesPerPage), 130, 292, 0x14);
            // The up arrow appears on every page but the first, bobbing upward as bounceOffset
            // grows.
            if (cursorCol != 0) {
                graphics.drawImage(buttonImages[6], 120, 40 - bounceOffset, 0x11);
            }
            // The down arrow is hidden on the last page, using the same ceiling page count as the
            // page indicator; it is drawn flipped and bobs the opposite way to the up arrow.
            if (cursorCol != (GraphicsUtil.dialogText[GameFlow.state - 1].length % linesPerPage != 0 ? GraphicsUtil.dialogText[GameFlow.state - 1].length / linesPerPage + 1 : GraphicsUtil.dialogText[GameFlow.state - 1].length / linesPerPage) - 1) {
                GraphicsUtil.drawRegionByMode(graphics, 0, 0, buttonImages[6].getWidth(), buttonImages[6].getHeight(), (240 - buttonImages[6].getWidth()) / 2, 248 + bounceOffset, 2, buttonImages[6]);
            }
        }
        // The bob offset advances once per frame after both arrows are drawn, so they move in
        // step.
        updateBob();
    }

    public String[] optionNames;
    /**
     * Draws the player's stats panel. Each stage sets step first, so the logged message shows how
     * far drawing got before an exception; the exception is logged and the frame is left partly
     * drawn.
     */
    public final void drawActorInfo(Graphics graphics) {
        int step = 0;
        try {
            int i = 0;
            int i2 = 0;
            graphics.setClip(0, 0, 240, 320);
            GraphicsUtil.setFullClip(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(actorInfoBackground, 0, 0, 20);
            drawBorder(graphics, 2);
            step = 1;
            GraphicsUtil.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(),
                    0, 0, buttonImages[0]);
            step = 2;
            GraphicsUtil.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120,
                    0, 1, buttonImages[0]);
            step = 3;
            // The source strip is the sixth of ten equal-height rows in the image (offset 5 rows).
            GraphicsUtil.drawRegionByMode(graphics, 0, 5 * (uiImages2[1].getHeight() / 10), uiImages2[1].getWidth(), uiImages2[1].getHeight() / 10, (240 - uiImages2[1].getWidth()) / 2,
                    12, 0, uiImages2[1]);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0x5B3C5F);
            graphics.fillRect(9, 196, 224, 86);
            step = 4;
            GraphicsUtil.drawRegionByMode(graphics, 0, 0, buttonImages[2].getWidth(), buttonImages[2].getHeight(), (240 - buttonImages[2].getWidth()) / 2,
                    189, 3, buttonImages[2]);
            step = 5;
            GraphicsUtil.drawRegionByMode(graphics, 0, 0, buttonImages[2].getWidth(), buttonImages[2].getHeight(), (240 - buttonImages[2].getWidth()) / 2 + 2,
                    189 + buttonImages[2].getHeight(), 0, buttonImages[2]);
            graphics.setClip(0, 0, 240, 320);
            step = 6;
            graphics.drawImage(uiImages2[7], 0, 33, 0x14);
            step = 7;
            graphics.drawImage(uiImages2[9], 0, 164, 0x14);
            graphics.setClip(0, 0, 240, 320);
            step = 8;
            graphics.drawImage(uiImages2[10], 169, 147, 0x14);
            graphics.drawImage(uiImages2[10], 169, 172, 0x14);
            graphics.drawImage(uiImages2[10], 54, 219, 0x14);
            graphics.drawImage(uiImages2[10], 54, 248, 0x14);
            graphics.drawImage(uiImages2[10], 169, 219, 0x14);
            graphics.drawImage(uiImages2[10], 169, 248, 0x14);
            graphics.drawImage(uiImages2[10], 118, 274, 0x14);
            step = 9;
            // armRects rows 0-4 give source rectangles in uiImages2[8]; all five rows must be
            // filled before this screen is drawn.
            GraphicsUtil.drawRegionByMode(graphics, armRects[0][0], armRects[0][1], armRects[0][2], armRects[0][3], 15,
                    206, 0, uiImages2[8]);
            GraphicsUtil.drawRegionByMode(graphics, armRects[1][0], armRects[1][1], armRects[1][2], armRects[1][3], 15,
                    235, 0, uiImages2[8]);
            GraphicsUtil.drawRegionByMode(graphics, armRects[2][0], armRects[2][1], armRects[2][2], armRects[2][3], 130,
                    206, 0, uiImages2[8]);
            GraphicsUtil.drawRegionByMode(graphics, armRects[3][0], armRects[3][1], armRects[3][2], armRects[3][3], 130,
                    235, 0, uiImages2[8]);
            GraphicsUtil.drawRegionByMode(graphics, armRects[4][0], armRects[4][1], armRects[4][2], armRects[4][3], 80,
                    261, 0, uiImages2[8]);
            graphics.setClip(0, 0, 240, 320);
            step = 10;
            graphics.drawImage(uiImages2[11], 131, 132, 20);
            step = 11;
            graphics.drawImage(uiImages2[12], 131, 159, 20);
            graphics.setClip(0, 0, 240, 320);
            step = 12;
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[7].value).toString(), 172, 150, 20, 0xF0B010, 0);
            // States 0 and 1 have no role yet and show a fixed placeholder; from state 2 on the
            // role name is looked up through roleIndices[state - 2], so roleIndices must cover
            // every such state.
            if (GameFlow.state <= 1) {
                step = 13;
                drawOutlinedString(graphics, "\u65E0\u540D", 169, 127, 20, 0xF0B010, 0);
            } else {
                step = 14;
                drawOutlinedString(graphics, (new StringBuffer()).append(optionNames[roleIndices[GameFlow.state - 2]]).toString(), 169, 127, 20, 0xF0B010, 0);
            }
            step = 15;
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[0].value).toString(), 60, 198, 20, 0xF0B010, 0);
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[4].value).toString(), 60, 228, 20, 0xF0B010, 0);
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[1].value).toString(), 174, 198, 20, 0xF0B010, 0);
            // This figure shows property 3 plus the first armour level combined, not the raw
            // property.
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[3].value + Equipment.armorLevels[0]).toString(), 174, 228, 20, 0xF0B010, 0);
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[5].value).toString(), 122, 253, 20, 0xF0B010, 0);
            step = 16;
            return;
        } catch (Exception exception) {
            System.out.println((new StringBuffer("drawActorInfo==============e:")).append(exception).append("    ").append("debug=====").append(step).toString());
        }
    }

    public String[] choices;

    /**
     * Lists one choice per 24-pixel row from y = 30, so about 11 choices fit above the yes/no
     * labels at y = 290.
     */
    private void drawChoices(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xFFFFFF);
        for (int state = 0; state < choices.length; state++) {
            graphics.drawString(choices[state], 120, 30 + state * 24, 17);
        }
        graphics.drawString("\u662F", 10, 290, 0x14);
        // The right label is offset by one full-width glyph so it ends near x = 230.
        graphics.drawString("\u5426", 230 - font.stringWidth("\u738B"), 290, 0x14);
    }

    private void drawScene(Graphics graphics) {
        drawFrameBase(graphics);
        // Only scene types 0, 5 and 7 draw anything beyond the base frame; inside type 0 the menu
        // cursor decides the overlay, and a cursor value with no case adds nothing.
        switch (sceneType) {
            case 0:
                switch (menuCursor) {
                    case 1:
                        drawModeSelectAlt(graphics);
                        return;
                    case 2:
                        drawPagedText(graphics, TextData.itemTexts);
                        break;
                    case 4:
                        drawFrame(graphics);
                        return;
                    default:
                        break;
                }
                return;

            case 5:
                drawHeroSlots(graphics);
                break;

            case 6:
                return;

            case 7:
                drawGameArmament(graphics);
                return;

            default:
                break;
        }
    }

    private void drawGameArmament(Graphics graphics) {
        int i = 0;
        try {
            // Weapon levels start at 1: level n picks cell n - 1 of six equal-width cells, so a
            // level of 0 or above 6 reads outside the strip and lands in the catch.
            GraphicsUtil.drawRegionByMode(graphics, (Equipment.weaponLevels[Party.currentIndex] - 1) * (uiImages2[14].getWidth() / 6), 0, uiImages2[14].getWidth() / 6, uiImages2[14].getHeight(), 83,
                    125, 0, uiImages2[14]);
            i = 1;
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(uiImages2[8], 68, 130, 20);
            i = 2;
            graphics.setColor(0xF886F9);
            graphics.drawString("\u9752\u950B\u5251", 118, 140, 20);
            GraphicsUtil.drawRegionByMode(graphics, 0, 0, 26, 13, 118,
                    160, 0, uiImages2[9]);
            i = 3;
            // The level digit here comes from weaponLevels[0] while the icon above used the
            // current party index; both must be set for the screen to match.
            GraphicsUtil.drawCellImage(graphics, uiImages2[6], 158, 162, 5, 10, Equipment.weaponLevels[0], 1);
            i = 4;
            GraphicsUtil.drawRegionByMode(graphics, 0, 26, 26, 13, 82,
                    182, 0, uiImages2[9]);
            i = 5;
            GraphicsUtil.drawCellImage(graphics, uiImages2[6], 124, 184, 5, 10, Equipment.armorLevels[Party.currentIndex], 1);
            i = 6;
            GraphicsUtil.drawRegionByMode(graphics, 0, 78, 26, 13, 82,
                    198, 0, uiImages2[9]);
            i = 7;
            GraphicsUtil.drawCellImage(graphics, uiImages2[6], 124, 200, 5, 10, 0, 1);
            i = 8;
            GraphicsUtil.drawRegionByMode(graphics, 0, 91, 26, 13, 82,
                    214, 0, uiImages2[9]);
            i = 9;
            GraphicsUtil.drawCellImage(graphics, uiImages2[6], 124, 216, 5, 10, 0, 1);
            i = 10;
            return;
        } catch (Exception exception) {
            System.out.println((new StringBuffer("    drawGameArmament  er = ")).append(exception).append("     , debug  = ").append(i).toString());
        }
    }

    /**
     * Order matters: the game layer first, then the title layer and border painted over it.
     */
    private void drawFrameBase(Graphics graphics) {
        drawGame(graphics);
        graphics.setClip(0, 0, 240, 320);
        drawTitleScreen(graphics);
        drawBorder(graphics, 0);
    }

    public byte roleIndices[];

    private void drawIntroText(Graphics graphics) {
        if (dialogPending && introKey != -1) {
            int startIndex = 0;
            int textY = 268;
            int lineIndex = 0;
            int charIndex = 0;
            // Mode 12 draws its panel mid-screen, so the text moves up from the bottom box to y =
            // 140.
            if (gameMode == 12) {
                textY = 140;
            }
            drawIntroduce(graphics, currentText, 7, textY, 2, 21);
        }
    }

    public String currentText = null;

    // Reveals the text one more character per call, up to the visible lines.
    private void drawIntroduce(Graphics graphics, String string, int x, int y, int lineCount, int lineHeight) {
        int debugStep = 0;
        try {
            // Once fully revealed, actionTimer stays one past the last revealed index so substring
            // shows the whole slice each frame.
            if (introStarted) {
                actionTimer = lastChar + 1;
            } else {
                int lastIndex;
                // Each page holds 11 characters per line; tempKey pages forward, e.g. 2 lines with
                // tempKey 1 allow indices up to 33. The limit is clamped to the string's last
                // index.
                if ((lastIndex = lineCount * 11 + tempKey * 11) >= string.length()) {
                    lastIndex = string.length() - 1;
                }
                // One more character per call until the limit, then the reveal is marked finished.
                if (actionTimer <= lastIndex) {
                    actionTimer++;
                } else {
                    introStarted = true;
                }
                lastChar = (short) lastIndex;
            }
            debugStep = 1;
            // actionTimer must not exceed the string length here; if it does, the exception is
            // logged and nothing is drawn this frame.
            String visible = string.substring(0, actionTimer);
            debugStep = 2;
            drawText(graphics, x, y, visible, lineCount, lineHeight);
        } catch (Exception exception) {
            System.out.println((new StringBuffer("drawIntroduce error = ")).append(exception).append(" debug = ").append(debugStep).append(" count = ").append(actionTimer).append(" legth = ").append(string.length()).append("beginKey = ").append(introStarted).append("temp_key ").append(tempKey).append("saveFontNum = ").append(lastChar).toString());
        }
    }

    private void drawText(Graphics graphics, int x, int y, String text, int lineCount, int lineHeight) {
        int debugStep = 0;
        try {
            graphics.setClip(0, 0, 240, 320);
            String rows[] = new String[30];
            debugStep = 1;
            int sliceCount = 0;
            // Modes 4, 6, 8 and 12 have no speaker portrait; the others index headImages and
            // colors by gameMode, so gameMode must stay below both array lengths.
            if (gameMode != 4 && gameMode != 12 && gameMode != 6 && gameMode != 8) {
                debugStep = 2;
                int headHeight = headImages[gameMode].getHeight();
                int headWidth = 0;
                debugStep = 3;
                sliceCount = headHeight / 10;
                headWidth = headImages[gameMode].getWidth();
                // Alignment 1 puts the portrait against the right edge and also serves as its draw
                // mode.
                int headX = alignment == 1 ? 240 - headImages[gameMode].getWidth() : 0;
                // idleCounter caps at 10, the height of one strip, so after ten frames the
                // portrait is complete.
                if (++idleCounter >= 10) {
                    idleCounter = 10;
                }
                debugStep = 2;
                // The portrait is drawn in 10-pixel strips that grow each frame.
                for (int slice = 0; slice < sliceCount; slice++) {
                    GraphicsUtil.drawRegionByMode(graphics, 0, slice * 10, headWidth, idleCounter, headX, 261 - headHeight + slice * 10,
                            alignment, headImages[gameMode]);
                }
            }
            debugStep = 3;
            if (gameMode == 12) {
                // State 57 in mode 12 clears the whole screen black before the panel.
                if (gameState == 57) {
                    graphics.setColor(0);
                    GraphicsUtil.setFullClip(graphics);
                    graphics.fillRect(0, 0, 240, 320);
                }
                drawTextPanel(graphics);
            } else {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0x5C2D59);
                graphics.fillRect(3, 258, 234, 62);
                graphics.setColor(0xD01607);
                GraphicsUtil.drawRegionByMode(graphics, 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), 0,
                        320 - uiImages[1].getHeight() + 5, 0, uiImages[1]);
                GraphicsUtil.drawRegionByMode(graphics, 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), -4,
                        254, 3, uiImages[1]);
                GraphicsUtil.setFullClip(graphics);
                GraphicsUtil.nextAnimIndex(6, 6);
                GraphicsUtil.drawAnimFrame(graphics, 135, 245, 6, 6);
            }
            debugStep = 4;
            int rowStart = 0;
            int rowLength = 0;
            charSlot = 0;
            debugStep = 5;
            // Lines hold 11 characters; the first one leaves room for the speaker's name.
            for (int index = 0; index < text.length(); index++) {
                if (charSlot == 0) {
                    // The first line's capacity is 11 minus the name's width in full-width glyphs,
                    // e.g. a name two glyphs wide leaves 9 characters.
                    if (rowLength == 11 - font.stringWidth(names[fontIndex]) / font.stringWidth("\u4EFB")) {
                        charSlot = (byte) (charSlot + 1);
                        rowStart = index;
                        rowLength = 0;
                    }
                } else if (rowLength == 11) {
                    charSlot = (byte) (charSlot + 1);
                    rowStart = index;
                    rowLength = 0;
                }
                // Each row stores its growing substring, so after the loop every row holds its
                // complete text. rows has 30 slots, limiting text to 30 lines.
                rows[charSlot] = text.substring(rowStart, index + 1);
                rowLength++;
            }
            debugStep = 7;
            graphics.setClip(0, 0, 240, 320);
            int nameWidth = font.stringWidth(names[fontIndex]);
            for (int line = 0; line < lineCount; line++) {
                // Rows past the text's end stay null and are skipped, so a short final page draws
                // fewer lines.
                if (rows[scrollLine + line] != null) {
                    // Only the very first row of the text carries the speaker's name, drawn before
                    // it with a one-pixel black shadow.
                    if (scrollLine + line == 0) {
                        graphics.setColor(0);
                        graphics.drawString(names[fontIndex], x + 1, y + line * lineHeight + 1, 20);
                        // Mode 25 draws the name in a fixed light blue instead of looking up
                        // colors[gameMode].
                        if (gameMode != 25) {
                            graphics.setColor(colors[gameMode]);
                            graphics.drawString(names[fontIndex], x, y + line * lineHeight, 20);
                        } else {
                            graphics.setColor(0x99CCFF);
                            graphics.drawString(names[fontIndex], x, y + line * lineHeight, 20);
                        }
                        graphics.setColor(0);
                        graphics.drawString(rows[scrollLine + line], x + 1 + nameWidth, y + line * lineHeight + 1, 20);
                        graphics.setColor(0xBBC6FF);
                        graphics.drawString(rows[scrollLine + line], x + nameWidth, y + line * lineHeight, 20);
                    } else {
                        graphics.setColor(0);
                        graphics.drawString(rows[scrollLine + line], x + 1, y + line * lineHeight + 1, 20);
                        graphics.setColor(0xBBC6FF);
                        graphics.drawString(rows[scrollLine + line], x, y + line * lineHeight, 20);
                    }
                }
            }
        } catch (Exception exception) {
            System.out.println((new StringBuffer("draw leni ")).append(exception).append(",debug = ").append(debugStep).append("   ,roleHeadIndex = ").append(gameMode).toString());
        }
    }

    private void drawTextPanel(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x5C2D59);
        graphics.fillRect(3, 130, 234, 62);
        graphics.setColor(0xD01607);
        GraphicsUtil.drawRegionByMode(graphics, 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), 0,
                145, 0, uiImages[1]);
        GraphicsUtil.drawRegionByMode(graphics, 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), -4,
                126, 3, uiImages[1]);
        GraphicsUtil.setFullClip(graphics);
        GraphicsUtil.nextAnimIndex(6, 6);
        GraphicsUtil.drawAnimFrame(graphics, 75, 184, 6, 6);
    }

    public String loadTips[];
    public Image imageBgAlt;

    private void drawLoading(Graphics graphics) {
        int i = 0;
        try {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            GraphicsUtil.setFullClip(graphics);
            graphics.drawImage(loadingBackground, 0, 0, 20);
            GraphicsUtil.setFullClip(graphics);
            i = 1;
            // The background scroll offset wraps to 0 after one full image width.
            bgScroll++;
            i = 2;
            if (bgScroll >= loadingBackground.getWidth()) {
                bgScroll = (short) 0;
            }
            int stepValue = 3;
            i = 4;
            graphics.setColor(0xD2CB14);
            i = 5;
            for (int tip = 0; tip < loadTips.length; tip++) {
                drawOutlinedString(graphics, loadTips[tip], 120, 40 + tip * 22, 17, 0xD2CB14, 601001);
            }
            i = 6;
            graphics.drawImage(loadingImages[5], 120, 264, 17);
            i = 7;
            // The clip width grows with animFrame2, so the fill image shows as a progress bar from
            // x = 48.
            graphics.setClip(0, 274, 48 + animFrame2, 57);
            i = 8;
            graphics.drawImage(loadingImages[6], 48, 274, 20);
            i = 9;
            graphics.setClip(0, 0, 240, 320);
            i = 10;
            // The marker position is held at 141 once it reaches 139, so it never passes the bar's
            // end.
            if (loadBarX >= 139) {
                loadBarX = 141;
            }
            graphics.drawImage(loadingImages[7], 44 + loadBarX, 270, 20);
            GraphicsUtil.setFullClip(graphics);
            i = 11;
            // bannerX grows without bound, so the banner slides right and eventually leaves the
            // screen.
            bannerX += 10;
            i = 12;
            int nextFrame;
            // bannerFrame cycles 0 to 8; dividing by 3 picks one of three frames shown for three
            // ticks each, e.g. frames 6-8 use the third cell.
            if (bannerFrame >= 8) {
                nextFrame = 0;
            } else {
                nextFrame = bannerFrame + 1;
                bannerFrame = nextFrame;
            }
            bannerFrame = nextFrame;
            i = 13;
            GraphicsUtil.drawRegionByMode(graphics, imageBgAlt.getWidth() / 3 * (bannerFrame / 3), 0, imageBgAlt.getWidth() / 3, imageBgAlt.getHeight(), -40 + bannerX,
                    212, 1, imageBgAlt);
            i = 14;
            graphics.setColor(0xFFFFFF);
            i = 15;
            // At 204 the bar is full; loadCounter is set to 64 when screenState2 is 1, otherwise
            // 10, and this happens again every frame while the screen stays up.
            if (animFrame2 >= 204) {
                animFrame2 = 204;
                i = 16;
                loadCounter = screenState2 == 1 ? 64 : 10;
                return;
            }
            // With vibrateOn set the bar jumps 10 per frame instead of 2.
            if (!vibrateOn) {
                i = 17;
                // Near the end the bar only advances every tenth frame.
                if (animFrame2 >= 174) {
                    i = 18;
                    // animTick is also advanced on frames where the bar does not move, so the
                    // ten-frame spacing holds.
                    if (animTick++ % 10 == 0) {
                        i = 19;
                        animFrame2 += 2;
                        loadBarX = animFrame2;
                        i = 20;
                        return;
                    }
                    return;
                } else {
                    animFrame2 += 2;
                    loadBarX = animFrame2;
                    return;
                }
            }
            animFrame2 += 10;
            // In the fast path the marker sticks at 140 once reached, while animFrame2 keeps
            // rising to the 204 cap.
            if (loadBarX >= 140) {
                loadBarX = 140;
            } else {
                loadBarX = animFrame2;
            }
            if (animFrame2 >= 204) {
                animFrame2 = 204;
                return;
            }
        } catch (Exception exception) {
            System.out.println((new StringBuffer("drawLoading  error =  ")).append(exception).append("   ").append("debug=====").append(i).toString());
        }
    }

}
