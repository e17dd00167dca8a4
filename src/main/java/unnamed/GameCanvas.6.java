package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{

    public short lastKeyCode = -1;

    public short hoverIndex = -1;

    private short fadeY = 320;

    public static short x = -1;

    public static short y = -1;

    public static short z = -1;

    public short centerX;

    public short moveState;

    public short cellIds[];

    public short cellMap[];

    public short lives;

    public byte gameMode;

    public byte fontIndex;

    public byte alignment;

    public String currentText = null;

    public static byte bgmId;

    public static byte screenState;

    public static byte baseTile;

    public byte mapTiles[][];

    public byte tileData[];

    public byte flagBytes[] = new byte[4];

    public byte nextState = -1;

    public static byte gameState = -1;

    public byte prevState = -1;

    public byte gameState2;

    public byte screenState2;

    public byte drawState = -1;

    public byte dialogIndex;

    public byte animD;

    public static boolean soundOn = false;

    public boolean isStarted = false;

    public boolean hasSaveData = false;

    public Actor player;

    public Actor activeActor;

    public Fighter battle;

    public Pet dialog = new Pet();

    public ResourceLoader audio;

    public DebugMenu effectPanel;

    public Enemy[] actors;

    public ItemSelectScreen hud;

    public GameScene achievements;

    public Image[] icons = new Image[1];

    public Image[] uiImages = new Image[2];

    public Image[] digitImages = new Image[10];

    public Image spriteSheet[] = new Image[100];

    public Image[] uiImages2 = new Image[18];

    public Image backgroundImage;

    public Image buttonImages[] = new Image[12];

    public Image[] images = new Image[8];

    public Image[] cursorImages = new Image[4];

    public boolean confirmPending;

    public int blinkTimer;

    public static int musicLevel;

    public boolean gameStarted;

    public int animOffset;

    public int bounceTimer;

    public int bounceIndex;

    public byte menuSlide;

    public String menuLabels[];

    public Fighter bossActor;

    // Blink pattern for the hint text shown on the credits screen
    private static final byte scrollPattern[] = {
        1, 1, 1, 1, 1, 0, 0, 0, 0, 0
    };

    public static int tickCount;

    public static int difficulty;

    public int fontHeight;

    public int frameCount;

    public int moveStep;

    public int animFrame;

    public int actionTimer;

    public int cameraX2;

    public int cameraY;

    public int scrollX;

    public int cursorRow;

    public boolean paused;

    public static Font font;

    public final void paint(Graphics graphics)
    {
        drawCurrentState(graphics);
    }

    public final void drawCurrentState(Graphics graphics)
    {
        try
        {
            graphics.setFont(font);
            // Picks the screen renderer from screenState2. Any value not listed here draws
            // nothing. An exception from any renderer is caught below and logged with both state
            // bytes, so one bad frame does not stop painting.
            switch(screenState2)
            {
            case 0: // '\0'
                drawLogoSafely(graphics);
                return;

            case 2: // '\002'
                drawLogoFooter(graphics);
                return;

            case 3: // '\003'
                if(!confirmPending)
                    drawMainMenu(graphics);
                else
                    drawRestartConfirm(graphics);
                return;

            case 4: // '\004'
                drawPauseScreen(graphics);
                return;

            case 5: // '\005'
                drawModeSelect(graphics);
                return;

            case 6: // '\006'
                drawPagedText(graphics, ResourceLoader.itemTexts);
                return;

            case 7: // '\007'
                drawAboutScreen(graphics, ResourceLoader.hintTexts);
                return;

            case 8: // '\b'
                // This screen clears the whole canvas in black, then draws a centred title and two
                // soft-key labels at the bottom.
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0xffffff);
                graphics.drawString("\u786E\u5B9A\u9000\u51FA", 120, 106, 17);
                graphics.drawString("\u662F", 10, 300, 20);
                // The right soft-key label is placed 10 pixels from the right edge using the width
                // of one reference glyph. The two-character labels in states 20 and 21 use twice
                // that width.
                graphics.drawString("\u5426", (240 - font.stringWidth("\u738B")) - 10, 300, 20);
                return;

            case 10: // '\n'
                drawScrollingBackground(graphics);
                return;

            case 15: // '\017'
                drawLoading(graphics);
                return;

            case 16: // '\020'
                drawPressAnyKey(graphics);
                return;

            case 18: // '\022'
                drawGrid(graphics);
                return;

            case 19: // '\023'
                drawLogoStage(graphics);
                return;

            case 20: // '\024'
                graphics.drawImage(ResourceLoader.logoImages[3], 0, 0, 20);
                graphics.setColor(0xffffff);
                graphics.drawString("\u4F60\u786E\u5B9A\u8981\u8BBF\u95EE\u6E38\u620F", 120, 57, 17);
                graphics.drawString("\u9891\u9053\u5E76\u9000\u51FA\u6E38\u620F\u5417\uFF1F", 120, 77, 17);
                graphics.drawString("\u786e\u5b9a", 10, 300, 20);
                graphics.drawString("\u8fd4\u56de", (240 - font.stringWidth("\u738B") * 2) - 10, 300, 20);
                return;

            case 21: // '\025'
                graphics.drawImage(ResourceLoader.logoImages[3], 0, 0, 20);
                graphics.setColor(0xffffff);
                graphics.drawString("\u66F4\u591A\u7CBE\u5F69\u6E38\u620F", 120, 57, 17);
                graphics.drawString("\u5C3D\u5728\u6E38\u620F\u9891\u9053", 120, 77, 17);
                graphics.drawString("portal.example", 120, 97, 17);
                graphics.drawString("\u786e\u5b9a", 10, 300, 20);
                graphics.drawString("\u9000\u51fa", (240 - font.stringWidth("\u738B") * 2) - 10, 300, 20);
                return;

            case 1: // '\001'
                drawFade(graphics);
                return;

            case 9: // '\t'
                // In-game states are chosen by gameState2. Many cases call drawGame first and then
                // draw an overlay. That order matters, because the overlay has to be painted over
                // the world. States 11 and any unlisted value draw nothing.
                switch(gameState2)
                {
                default:
                    return;

                case 0: // '\0'
                case 3: // '\003'
                case 4: // '\004'
                case 5: // '\005'
                case 8: // '\b'
                case 9: // '\t'
                    drawGame(graphics);
                    drawAnimIfReady(graphics);
                    return;

                case 7: // '\007'
                    drawScene(graphics);
                    return;

                case 10: // '\n'
                    drawGame(graphics);
                    paintState(graphics);
                    return;

                case 12: // '\f'
                    drawOptionScreen(graphics);
                    return;

                case 13: // '\r'
                    drawLevelIntro(graphics);
                    return;

                case 16: // '\020'
                    drawSubState(graphics);
                    return;

                case 15: // '\017'
                    drawGame(graphics);
                    drawTaskFinish(graphics);
                    return;

                case 14: // '\016'
                    drawGame(graphics);
                    hud.paintByState(graphics);
                    return;

                case 24: // '\030'
                    drawUpgradePanel(graphics);
                    return;

                case 20: // '\024'
                    drawGame(graphics);
                    achievements.drawUpgradeScene(graphics);
                    return;

                case 18: // '\022'
                    achievements.drawSelectState(graphics);
                    return;

                case 32: // ' '
                    achievements.drawStory(graphics);
                    return;

                case 21: // '\025'
                    drawGame(graphics);
                    achievements.drawScene(graphics);
                    return;

                case 2: // '\002'
                    drawPlayScene(graphics);
                    return;

                case 1: // '\001'
                    drawCredits(graphics);
                    return;

                case 22: // '\026'
                    drawGame(graphics);
                    return;

                case 26: // '\032'
                    drawGame(graphics);
                    paintTitle(graphics);
                    return;

                case 27: // '\033'
                    drawGame(graphics);
                    drawShop(graphics);
                    return;

                case 11: // '\013'
                    return;

                case 23: // '\027'
                    drawGame(graphics);
                    achievements.drawStatus(graphics);
                    return;

                case 29: // '\035'
                    drawGame(graphics);
                    paintConfirmDialog(graphics);
                    return;

                case 33: // '!'
                    drawChoices(graphics);
                    return;

                case 30: // '\036'
                    drawLevelSelect(graphics);
                    drawPagedList(graphics);
                    return;

                case 31: // '\037'
                    effectPanel.drawMenu(graphics);
                    return;

                case 28: // '\034'
                    drawSaveDialog(graphics);
                    break;
                }
                return;
            }
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("paint error ").append(exception).append(" state = ").append(screenState2).append(",gameState = ").append(gameState2).toString());
        }
    }

    private void drawAnimIfReady(Graphics graphics)
    {
        // The null test must come first because the array is indexed right after it. The animation
        // draws only while slot 0 holds 108 and slot 1 is non-zero.
        if(Fighter.fallDelays != null && Fighter.fallDelays[0] == 108 && Fighter.fallDelays[1] != 0)
            drawLoadingAnim(graphics);
    }

    public final void drawLoadingAnim(Graphics graphics)
    {
        GameDraw.setFullClip(graphics);
        // animFrame cycles through 0..9, which is ten ticks per two-frame loop.
        if(animFrame >= 9)
            animFrame = 0;
        else
            animFrame++;
        // Picks a cell from a sheet cut into 6 columns and 4 rows. fallDelays[4] % 6 gives the
        // column and fallDelays[4] / 6 gives the row. animFrame / 5 * 2 adds 0 rows for frames 0-4
        // and 2 rows for frames 5-9. Example: fallDelays[4] = 7 gives column 1 and row 1, then row
        // 3 during frames 5-9. The cell is drawn at fallDelays[2], fallDelays[3] minus the camera,
        // so those two values are world coordinates.
        GameDraw.drawRegionByMode(graphics, (spriteSheet[47].getWidth() / 6) * (Fighter.fallDelays[4] % 6), spriteSheet[47].getHeight() / 4 * ((animFrame / 5) * 2) + (spriteSheet[47].getHeight() / 4) * (Fighter.fallDelays[4] / 6), spriteSheet[47].getWidth() / 6, spriteSheet[47].getHeight() / 4, Fighter.fallDelays[2] - cameraX2, Fighter.fallDelays[3] - cameraY, 0, spriteSheet[47]);
    }

    private void drawDialog(Graphics graphics)
    {
        if(dialog.visible)
            dialog.draw(graphics);
    }

    /**
     * After this call, both the active actor and the player refer to the same battle object.
     */
    public final void resetViews()
    {
        activeActor = battle;
        player = battle;
    }

    /**
     * Sprites, effects, actors and chests are set up before the actor images for level i are
     * loaded. gameState is set to i only after all of that. The camera always starts at x = 880, y
     * = 0.
     */
    private void enterLevel(int i)
    {
        initSprites();
        initEffects();
        createActors();
        initChests();
        audio.loadActorImages(i);
        cameraX2 = 880;
        cameraY = 0;
        flagBytes[3] = 1;
        GameDraw.fadeLevel = 0;
        gameState = (byte)i;
        drawState = 0;
        soundOn = true;
    }

    private void createActors()
    {
        if(ResourceLoader.objectSlots != null)
        {
            // One Enemy is created per object slot, with its slot index as the id. When there are
            // no slots, actors becomes null, so readers must test it.
            actors = new Enemy[ResourceLoader.objectSlots.length];
            for(int i = 0; i < actors.length; i++)
                actors[i] = new Enemy(i, 0);

        } else
        {
            actors = null;
        }
    }

    private void applyDifficulty()
    {
        // This marks the current hold slot as used. holdCount must be a valid index into sequence
        // before the switch runs. Each case sets stats 6 and 20 for that slot. Slot 0 and any
        // unlisted value leave the stats unchanged.
        StageController.sequence[StageController.holdCount] = 1;
        switch(StageController.holdCount)
        {
        case 0: // '\0'
        default:
            break;

        case 1: // '\001'
            battle.setStat(6, 50);
            battle.setStat(20, 30);
            break;

        case 2: // '\002'
            battle.setStat(6, 30);
            battle.setStat(20, 45);
            break;

        case 3: // '\003'
            battle.setStat(6, 60);
            battle.setStat(20, 50);
            break;

        case 4: // '\004'
            battle.setStat(6, 80);
            battle.setStat(20, 60);
            break;

        case 5: // '\005'
            battle.setStat(6, 40);
            battle.setStat(20, 30);
            break;

        case 6: // '\006'
            battle.setStat(6, 90);
            battle.setStat(20, 60);
            break;

        case 7: // '\007'
            battle.setStat(6, 120);
            battle.setStat(20, 40);
            break;

        case 9: // '\t'
            battle.setStat(6, 60);
            battle.setStat(20, 50);
            break;

        case 10: // '\n'
            battle.setStat(6, 90);
            battle.setStat(20, 45);
            break;

        case 11: // '\013'
            battle.setStat(6, 70);
            battle.setStat(20, 60);
            break;

        case 8: // '\b'
            battle.setStat(6, 140);
            battle.setStat(20, 20);
            break;
        }
    }

    private void drawGrid(Graphics graphics)
    {
        graphics.setColor(0);
        for(int i = 0; i <= 15; i++)
        {
            for(int j = 0; j <= 20; j++)
                graphics.fillRect((8 + (i << 4)) - actionTimer, (8 + (j << 4)) - actionTimer, 2 * actionTimer, 2 * actionTimer);

        }

    }

    private void drawPauseScreen(Graphics graphics)
    {
        // The clip is reset again after the background is drawn, so the outlined title always gets
        // the full screen.
        GameDraw.setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(backgroundImage, 0, 0, 20);
        GameDraw.setFullClip(graphics);
        drawOutlinedString(graphics, ResourceLoader.tipTexts[30], centerX / 2, moveState / 2, 17, 0x842c77, 0xf8f048);
        drawBorder(graphics, 2);
    }

    private void drawModeSelect(Graphics graphics)
    {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(backgroundImage, 0, 0, 20);
        drawBorder(graphics, 2);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x5b3c5f);
        graphics.fillRect(37, 57, 167, 197);
        GameDraw.setFullClip(graphics);
        GameDraw.drawRegionByMode(graphics, 0, 0, uiImages2[6].getWidth(), uiImages2[6].getHeight(), 120 - uiImages2[6].getWidth(), 50, 3, uiImages2[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, uiImages2[6].getWidth(), uiImages2[6].getHeight(), 120, 54, 0, uiImages2[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(), 30, 0, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120, 30, 1, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, uiImages2[3].getWidth(), uiImages2[3].getHeight() / 2, (240 - uiImages2[3].getWidth()) / 2, 42, 0, uiImages2[3]);
        for(int i = 0; i < 2; i++)
            GameDraw.drawRegionByMode(graphics, i * cursorImages[0].getWidth() / 2, 0, cursorImages[0].getWidth() / 2, cursorImages[0].getHeight(), 60 + i * 80, 98, 0, cursorImages[0]);

        GameDraw.drawRegionByMode(graphics, 11, 0, 112, 25, 64, 170, 0, cursorImages[1]);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x654266);
        // The fill covers the slider track to the right of the knob. Its width is 80 - musicLevel.
        // The knob is drawn 3 pixels left of where the fill starts. When musicLevel is 80 the
        // width is zero and no fill is drawn.
        graphics.fillRect(80 + musicLevel, 180, 80 - musicLevel, 6);
        GameDraw.drawRegionByMode(graphics, 0, 0, 11, 25, 77 + musicLevel, 170, 0, cursorImages[1]);
    }

    // Same layout as drawModeSelect
    private void drawModeSelectAlt(Graphics graphics)
    {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(backgroundImage, 0, 0, 20);
        drawBorder(graphics, 2);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x5b3c5f);
        graphics.fillRect(37, 57, 167, 197);
        GameDraw.setFullClip(graphics);
        GameDraw.drawRegionByMode(graphics, 0, 0, uiImages2[6].getWidth(), uiImages2[6].getHeight(), 120 - uiImages2[6].getWidth(), 50, 3, uiImages2[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, uiImages2[6].getWidth(), uiImages2[6].getHeight(), 120, 54, 0, uiImages2[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(), 30, 0, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120, 30, 1, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, uiImages2[3].getWidth(), uiImages2[3].getHeight() / 2, (240 - uiImages2[3].getWidth()) / 2, 42, 0, uiImages2[3]);
        for(int i = 0; i < 2; i++)
            GameDraw.drawRegionByMode(graphics, i * cursorImages[0].getWidth() / 2, 0, cursorImages[0].getWidth() / 2, cursorImages[0].getHeight(), 60 + i * 80, 98, 0, cursorImages[0]);

        GameDraw.drawRegionByMode(graphics, 11, 0, 112, 25, 64, 170, 0, cursorImages[1]);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x654266);
        graphics.fillRect(80 + musicLevel, 180, 80 - musicLevel, 6);
        GameDraw.drawRegionByMode(graphics, 0, 0, 11, 25, 77 + musicLevel, 170, 0, cursorImages[1]);
    }

    public static final int getTextWidth(String s)
    {
        return font.stringWidth(s);
    }

    private void drawRestartConfirm(Graphics graphics)
    {
        // i records the last step reached, so the log line shows where drawing failed.
        int i = 0;
        try
        {
            // The menu is painted first so the confirmation panel appears on top of it.
            drawMainMenu(graphics);
            i = 1;
            GameDraw.setFullClip(graphics);
            int j = 0;
            drawPanel(graphics, 35, 95);
            i = 4;
            graphics.setColor(0xe5e9d0);
            drawOutlinedString(graphics, "\u91CD\u65B0\u5F00\u59CB\u6E38\u620F", getWidth() / 2, 120, 17, 0xe5e9d0, 0xe82000);
            drawOutlinedString(graphics, "\u4F1A\u8986\u76D6\u539F\u6709\u8BB0\u5F55", getWidth() / 2, 145, 17, 0xe5e9d0, 0xe82000);
            graphics.setColor(0xffffff);
            drawBorder(graphics, 0);
            i = 5;
            return;
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("     drawAskNote er = ").append(exception).append("    , debug = ").append(i).toString());
        }
    }

    private void drawMainMenu(Graphics graphics)
    {
        int i = 0;
        try
        {
            i = 11;
            GameDraw.setFullClip(graphics);
            graphics.drawImage(images[0], 0, 0, 20);
            i = 12;
            GameDraw.setFullClip(graphics);
            graphics.drawImage(digitImages[5], 0, 0 + animOffset + menuSlide, 20);
            graphics.drawImage(digitImages[2], 10, 2, 20);
            i = 13;
            graphics.drawImage(digitImages[4], 120, 22, 17);
            i = 14;
            GameDraw.setFullClip(graphics);
            graphics.drawImage(buttonImages[0], 9, 320 + animOffset + menuSlide, 20);
            i = 15;
            GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 9 + buttonImages[0].getWidth(), 320 + animOffset + menuSlide, 1, buttonImages[0]);
            i = 16;
            // bounceTimer cycles through 0..9. Divided by 5 it gives a 0 or 1 pixel shift. The two
            // mirrored arrows move in opposite directions, so they pulse apart and together.
            bounceTimer = bounceTimer >= 9 ? 0 : bounceTimer + 1;
            GameDraw.setFullClip(graphics);
            graphics.drawImage(buttonImages[7], 152 + bounceTimer / 5, 320 + animOffset + menuSlide, 20);
            i = 17;
            GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[7].getWidth(), buttonImages[7].getHeight(), 65 - bounceTimer / 5, 320 + animOffset + menuSlide, 1, buttonImages[7]);
            i = 18;
            // bounceIndex rises once per frame and then stays at 4. For values 1-3 it shows the
            // top or bottom half of the image (bounceIndex / 2 is 0 or 1). From 4 on, the menu
            // label for cursorRow is drawn instead.
            bounceIndex = bounceIndex >= 4 ? 4 : bounceIndex + 1;
            if(bounceIndex < 4)
            {
                i = 19;
                GameDraw.drawRegionByMode(graphics, 0, (digitImages[9].getHeight() / 2) * (bounceIndex / 2), digitImages[9].getWidth(), digitImages[9].getHeight() / 2, 120 - (digitImages[9].getWidth() / 2), 333 + animOffset + menuSlide, 0, digitImages[9]);
            } else
            {
                i = 20;
                GameDraw.setFullClip(graphics);
                // Row 2 is drawn in a different fill colour from the other rows.
                drawOutlinedString(graphics, menuLabels[cursorRow], 120, 331 + animOffset + menuSlide, 17, cursorRow != 2 ? 0xabffde : 0xf70718, 0x263d63);
            }
            // Before the game starts, the hint image blinks. blinkTimer cycles through 0..9 and
            // the image shows only for values 6-9, which is 4 of every 10 frames. The slide-in
            // below does not run until gameStarted is set.
            if(!gameStarted)
            {
                blinkTimer = blinkTimer >= 9 ? 0 : blinkTimer + 1;
                GameDraw.setFullClip(graphics);
                if(blinkTimer > 5)
                {
                    i = 21;
                    graphics.drawImage(digitImages[8], 120, 275, 17);
                }
                return;
            }
            // The menu slides up 18 pixels per frame and stops at -36. Starting from 0, it reaches
            // -18 and then -36. Every element that uses animOffset moves together.
            animOffset = animOffset <= -36 ? -36 : animOffset - 18;
            return;
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("draw main menu ex=  ").append(exception).append("    ,   debug =  ").append(i).toString());
        }
    }

    /**
     * Pieces are split off only when a '&' follows them. Text after the last '&' is not returned,
     * and a string with no '&' gives an empty array. Any exception, such as a null argument, is
     * logged and null is returned.
     */
    public static final String[] splitByAmpersand(String s)
    {
        try
        {
            Vector vector = new Vector();
            int i = 0;
            int j = 0;
            for(int k = 0; k < s.length(); k++)
                if(s.charAt(k) == '&')
                {
                    vector.addElement(s.substring(j, k));
                    j = k + 1;
                }

            String as[] = new String[vector.size()];
            vector.copyInto(as);
            return as;
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("retunStr error  = ").append(exception).toString());
        }
        return null;
    }

    private void drawCredits(Graphics graphics)
    {
        // The post-increment compares first and then bumps animFrame. Counting starts only once
        // fadeY is at or below 220, and the value is held at 56.
        if(fadeY <= 220 && animFrame++ >= 56)
            animFrame = 56;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        GameDraw.drawParticles(graphics, 2);
        GameDraw.setFullClip(graphics);
        graphics.setColor(0xffffff);
        for(int i = 0; i < ResourceLoader.dialogTexts.length; i++)
            graphics.drawString(ResourceLoader.dialogTexts[i], centerX / 2, i * 20 + fadeY, 17);

        // Black bands over rows 0-79 and 240-319 hide the scrolling lines outside the middle
        // window. The red rules at rows 80 and 239 frame that window.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 80);
        graphics.setColor(0);
        graphics.fillRect(0, 240, 240, 80);
        graphics.setColor(0xff0000);
        graphics.fillRect(0, 239, 240, 1);
        graphics.fillRect(0, 80, 240, 1);
        graphics.setColor(0xffffff);
        // actionTimer wraps back to 0 at scrollPattern.length - 1, so it always stays a valid
        // index. Five of the ten entries are 1, so the hint is visible half the time.
        if(actionTimer < scrollPattern.length - 1)
            actionTimer++;
        else
            actionTimer = 0;
        if(scrollPattern[actionTimer] == 1)
            graphics.drawString(ResourceLoader.tipTexts[25], (240 - getTextWidth(ResourceLoader.tipTexts[25])) - 10, 297, 20);
    }

    private void drawPlayScene(Graphics graphics)
    {
        drawGame(graphics);
        GameDraw.setFullClip(graphics);
        // centerX and moveState are halved to get the anchor point. Anchor 3 centres the image on
        // that point.
        graphics.drawImage(icons[0], centerX / 2, moveState / 2, 3);
        GameDraw.drawRegionByMode(graphics, 90, 0, 151, 50, 43, 116, 3, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 90, 0, 151, 50, 47, 154, 0, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, 3, 42, 193, 121, 3, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, 3, 42, 45, 157, 0, uiImages[1]);
        // The boss is given world coordinates by adding the camera offset, so it lands at screen
        // position 120, 185 whatever the camera is.
        bossActor.posX = 120 + cameraX2;
        bossActor.posY = 185 + cameraY;
        bossActor.draw(graphics);
    }

    private void drawPressAnyKey(Graphics graphics)
    {
        GameDraw.setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xffffff);
        graphics.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", centerX >> 1, moveState >> 1, 17);
    }

    /**
     * Only drawState 3 draws anything. States 0-2 and all other values leave the frame untouched.
     */
    public final void drawSubState(Graphics graphics)
    {
        switch(drawState)
        {
        case 0: // '\0'
        case 1: // '\001'
        case 2: // '\002'
        default:
            break;

        case 3: // '\003'
            drawGame(graphics);
            break;
        }
    }

}
