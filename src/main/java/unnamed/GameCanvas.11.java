package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

/**
 * Canvas that draws the game's screens on a fixed 240x320 area: logo stages, paged help text, the
 * about screen, the scrolling title scene and the per-state map backgrounds.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int difficulty;
    public static int tickCount;
    public int scrollOffset;
    public int cameraX;
    public int cameraY2;
    public int cursorRow;
    public static short focusY = -1;
    public static short focusZ = -1;
    public short centerX;
    public short enemyCount;
    public short waveCount;
    public static byte gameState = -1;
    public byte prevState = -1;
    public byte gameState2;
    public byte animA;
    public byte screenState2;
    public byte drawState = -1;
    public byte subState;
    public boolean dialogOpen = false;
    public static Font font;
    public static VolumeControl volumeControl;
    public ResourceLoader audio;
    public Image[] uiImages2 = new Image[18];
    public Image background2;
    public Image[] buttonImages = new Image[12];
    public Image[] images = new Image[8];
    public Image[] mapTiles2;
    public Image[] cursorImages = new Image[4];
    public static final String[] highlightWords;
    public int menuPage;
    private int[] viewRect;
    private int linesPerPage;
    public String[] aboutLines;
    public static int idleTimer;
    // sequence of frame indices for the rolling logo, -1 or less draws nothing
    private final byte[] keyMap;
    /**
     * Each row holds groups of four shorts: a 1-based index into ResourceLoader.logoNewImages, a
     * signed 1-based index into rollPieces, then x and y offsets added to (32, 39).
     */
    private final short[][] rollFrames;
    /**
     * Each piece is {srcX, srcY, width, height}, a source region inside one of the logo images.
     */
    private final short[][] rollPieces;
    private int rollIndex;
    public short bannerX2;
    public short bombCount;
    public short sideImageX;
    public short bannerY;
    public short coinPickups;
    public short fadeDelta;

    /**
     * Draws one page of textLines with a "current / total" counter; screenState2 6 pages by
     * cursorRow and 9 by menuPage, other states draw only the frame, arrows and border.
     */
    private void drawPagedText(Graphics g, String[] textLines) {
        int pageCount;
        int startLine;
        int currentPage;
        g.setClip(0, 0, 240, 320);
        GameDraw.setFullClip(g);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(this.background2, 0, 0, 20);
        switch (this.screenState2) {
            case (byte) 6:
                g.setClip(0, 0, 240, 320);
                g.setColor(5979231);
                g.fillRect(37, 57, 167, 197);
                GameDraw.setFullClip(g);
                GameDraw.drawRegionByMode(g, 0, 0, this.uiImages2[6].getWidth(), this.uiImages2[6].getHeight(), 120 - this.uiImages2[6].getWidth(), 50, 3, this.uiImages2[6]);
                GameDraw.drawRegionByMode(g, 0, 0, this.uiImages2[6].getWidth(), this.uiImages2[6].getHeight(), 120, 54, 0, this.uiImages2[6]);
                GameDraw.drawRegionByMode(g, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 30, 0, this.buttonImages[0]);
                GameDraw.drawRegionByMode(g, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 30, 1, this.buttonImages[0]);
                GameDraw.drawRegionByMode(g, 0, this.uiImages2[3].getHeight() / 2, this.uiImages2[3].getWidth(), this.uiImages2[3].getHeight() / 2, (240 - this.uiImages2[3].getWidth()) / 2, 42, 0, this.uiImages2[3]);
                currentPage = this.cursorRow;
                startLine = currentPage;
                drawPage(g, textLines, currentPage);
                g.setColor(14135520);
                g.drawString(String.valueOf(startLine + 1), 108, 292, 20);
                g.drawString("/", 120, 292, 20);
                // Rounds the page count up, so 10 lines at 4 per page gives 3 pages and 8 lines
                // gives 2; linesPerPage must not be zero.
                if (textLines.length % this.linesPerPage != 0) {
                    pageCount = (textLines.length / this.linesPerPage) + 1;
                } else {
                    pageCount = (textLines.length / this.linesPerPage);
                }
                g.drawString(String.valueOf(pageCount), 130, 292, 20);
                break;
            case (byte) 9:
                g.setClip(0, 0, 240, 320);
                g.setColor(5979231);
                g.fillRect(37, 57, 167, 197);
                GameDraw.setFullClip(g);
                GameDraw.drawRegionByMode(g, 0, 0, this.uiImages2[6].getWidth(), this.uiImages2[6].getHeight(), 120 - this.uiImages2[6].getWidth(), 50, 3, this.uiImages2[6]);
                GameDraw.drawRegionByMode(g, 0, 0, this.uiImages2[6].getWidth(), this.uiImages2[6].getHeight(), 120, 54, 0, this.uiImages2[6]);
                GameDraw.drawRegionByMode(g, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 30, 0, this.buttonImages[0]);
                GameDraw.drawRegionByMode(g, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 30, 1, this.buttonImages[0]);
                GameDraw.drawRegionByMode(g, 0, this.uiImages2[3].getHeight() / 2, this.uiImages2[3].getWidth(), this.uiImages2[3].getHeight() / 2, (240 - this.uiImages2[3].getWidth()) / 2, 42, 0, this.uiImages2[3]);
                currentPage = this.menuPage;
                startLine = currentPage;
                drawPage(g, textLines, currentPage);
                g.setColor(14135520);
                g.drawString(String.valueOf(startLine + 1), 108, 292, 20);
                g.drawString("/", 120, 292, 20);
                if (textLines.length % this.linesPerPage != 0) {
                    pageCount = (textLines.length / this.linesPerPage) + 1;
                } else {
                    pageCount = (textLines.length / this.linesPerPage);
                }
                g.drawString(String.valueOf(pageCount), 130, 292, 20);
                break;
        }
        GameDraw.drawArrow(g, 84, 305, 2, 16444163);
        GameDraw.drawArrow(g, 164, 305, 3, 16444163);
        drawBorder(g, 2);
    }

    /**
     * The second argument is ignored; the text always comes from aboutLines, one line every 26
     * pixels from y = 50.
     */
    private void drawAboutScreen(Graphics g, String[] unusedLines) {
        GameDraw.setFullClip(g);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(this.background2, 0, 0, 20);
        g.setColor(890872);
        g.drawString("关于信息", 120, 12, 17);
        g.setColor(16314381);
        for (int i = 0; i < this.aboutLines.length; i++) {
            g.drawString(this.aboutLines[i], 120, 50 + (i * 26), 17);
        }
        drawBorder(g, 2);
    }

    /**
     * Expects logoImages[0] and logoNewImages[3] to be loaded; after drawLogoStage finishes they
     * are null and this would throw.
     */
    private void drawLogo(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(ResourceLoader.logoImages[0], 120, 60, 17);
        g.drawImage(ResourceLoader.logoNewImages[3], 120, 80 + ResourceLoader.logoImages[0].getHeight(), 17);
    }

    /**
     * Exceptions from drawLogo are printed and swallowed, so a missing logo image leaves a black
     * frame instead of stopping the paint loop.
     */
    private void drawLogoSafely(Graphics g) {
        try {
            idleTimer++;
            drawLogo(g);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("draw logo ex=  ").append(e).toString());
        }
    }

    /**
     * Runs the rolling logo for one frame per keyMap entry, then swaps the music, moves to state 3
     * and drops the logo images.
     */
    private void drawLogoStage(Graphics g) {
        idleTimer++;
        // idleTimer counts frames here, so the stage lasts keyMap.length frames; idleTimer is
        // reset to 0 once the stage ends.
        if (idleTimer <= this.keyMap.length - 1) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setClip(0, 0, 240, 320);
            g.drawImage(ResourceLoader.logoImages[2], 120, 40, 17);
            drawRollLogo(g);
            return;
        }
        // Music is swapped only once, since musicPlaying is cleared right after.
        if (ResourceLoader.musicPlaying) {
            ResourceLoader.stopMidi();
            this.audio.playMusic();
            ResourceLoader.musicPlaying = false;
        }
        setStateWithParam((byte) 3, (byte) 3);
        // The last logoImages entry is kept, because the loop stops one short of the end, while
        // every logoNewImages entry is released.
        for (int i2 = 0; i2 < ResourceLoader.logoImages.length - 1; i2++) {
            ResourceLoader.logoImages[i2] = null;
        }
        for (int i3 = 0; i3 < ResourceLoader.logoNewImages.length; i3++) {
            ResourceLoader.logoNewImages[i3] = null;
        }
        idleTimer = 0;
    }

    /**
     * Advances rollIndex and wraps to 0 past the end; the first call returns keyMap[1] unless
     * rollIndex starts at -1.
     */
    private int nextRollValue() {
        this.rollIndex++;
        if (this.rollIndex > this.keyMap.length - 1) {
            this.rollIndex = 0;
        }
        return this.keyMap[this.rollIndex];
    }

    /**
     * The stored index is signed and 1-based, so both 3 and -3 select rollPieces[2]; a value of 0
     * throws.
     */
    private short[] getRollPiece(int index) {
        return this.rollPieces[Math.abs(index) - 1];
    }

    /**
     * Draws the keyMap frame chosen for this tick; a negative key draws nothing, and any bad index
     * is caught and printed.
     */
    private void drawRollLogo(Graphics g) {
        try {
            int key = nextRollValue();
            if (key >= 0) {
                short[] values = this.rollFrames[key];
                // Trailing values that do not fill a whole group of four are ignored.
                for (int i = 0; i < values.length / 4; i++) {
                    short[] piece = getRollPiece(values[(i * 4) + 1]);
                    int pieceX2 = values[(i * 4) + 2];
                    int pieceY2 = values[(i * 4) + 3];
                    int index = values[i * 4] - 1;
                    // Image slots released by drawLogoStage are skipped, not drawn.
                    if (ResourceLoader.logoNewImages[index] != null) {
                        GameDraw.drawRegionByMode(g, piece[0], piece[1], piece[2], piece[3], pieceX2 + 32, pieceY2 + 39, 0, ResourceLoader.logoNewImages[index]);
                    }
                }
            }
        } catch (Exception ex2) {
            System.out.println(new StringBuffer().append("drawRollLogo er: ").append(ex2).toString());
        }
    }

    private void drawLogoFooter(Graphics g) {
        drawLogo(g);
        g.drawImage(ResourceLoader.logoImages[1], 120, 320 - ResourceLoader.logoImages[1].getHeight(), 17);
    }

    /**
     * Title scene: bannerX2, bombCount, sideImageX, bannerY and coinPickups are slide-in offsets,
     * and fadeDelta raises the four strips cut from images[4].
     */
    private void drawScrollingBackground(Graphics g) {
        GameDraw.setFullClip(g);
        g.drawImage(this.images[0], 0, 0, 20);
        g.drawImage(this.images[2], -this.images[2].getWidth() + this.bannerX2, 0, 20);
        // images[4] is split into four equal horizontal strips; this draws strip 0 entering from
        // the right as bannerX2 grows.
        GameDraw.drawRegionByMode(g, 0, 0, this.images[4].getWidth(), this.images[4].getHeight() / 4, 240 + ((240 - this.images[4].getWidth()) / 2) - this.bannerX2, 196 - this.fadeDelta, 0, this.images[4]);
        GameDraw.setFullClip(g);
        g.drawImage(this.images[1], 240 - this.bombCount, 44, 20);
        // Strip 1 enters from the left, mirroring strip 0, driven by bombCount.
        GameDraw.drawRegionByMode(g, 0, (this.images[4].getHeight() / 4) * 1, this.images[4].getWidth(), this.images[4].getHeight() / 4, ((-this.images[4].getWidth()) - ((240 - this.images[4].getWidth()) / 2)) + this.bombCount, 227 - this.fadeDelta, 0, this.images[4]);
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.images[3], ((-this.images[3].getWidth()) - 12) + this.sideImageX, 135, 20);
        GameDraw.drawRegionByMode(g, 0, (this.images[4].getHeight() / 4) * 2, this.images[4].getWidth(), this.images[4].getHeight() / 4, 240 + ((240 - this.images[4].getWidth()) / 2) - this.bannerY, 260 - this.fadeDelta, 0, this.images[4]);
        // Strip 3 rises from the bottom edge, centred, as coinPickups grows.
        GameDraw.drawRegionByMode(g, 0, (this.images[4].getHeight() / 4) * 3, this.images[4].getWidth(), this.images[4].getHeight() / 4, (240 - this.images[4].getWidth()) / 2, 320 - this.coinPickups, 0, this.images[4]);
    }

    /**
     * Draws text in bgColor at each of the eight neighbouring one-pixel offsets, then in fgColor
     * on top, giving a one-pixel outline.
     */
    public static final void drawOutlinedString(Graphics g, String text, int x, int y2, int anchor, int fgColor, int bgColor) {
        // x/y offsets of the eight neighbours used to draw the outline
        byte[] offs = {-1, -1, -1, 0, -1, 1, 0, 1, 1, 1, 1, 0, 1, -1, 0, -1};
        g.setColor(bgColor);
        // offs holds eight (dx, dy) pairs, so the loop runs offs.length / 2 = 8 times.
        for (int i = 0; i < offs.length >> 1; i++) {
            g.drawString(text, x + offs[i << 1], y2 + offs[(i << 1) + 1], anchor);
        }
        g.setColor(fgColor);
        g.drawString(text, x, y2, anchor);
    }

    /**
     * Draws lines page*linesPerPage up to the smaller of the next page start and textLines.length,
     * 24 pixels apart from y = 71.
     */
    private void drawPage(Graphics g, String[] textLines, int page) {
        g.setClip(0, 0, 240, 320);
        g.setColor(14135520);
        int endLine = (page + 1) * this.linesPerPage > textLines.length ? textLines.length : (page + 1) * this.linesPerPage;
        for (int i = page * this.linesPerPage; i < endLine; i++) {
            g.setColor(14135520);
            g.drawString(textLines[i], (this.centerX / 2) + 1, 71 + ((i - (page * this.linesPerPage)) * 24), 17);
        }
        // Draws each occurrence of each highlight word again over its line, placed using the font
        // width of the text before it on the line.
        for (int i2 = page * this.linesPerPage; i2 < endLine; i2++) {
            for (int j = 0; j < highlightWords.length; j++) {
                // The bound lets the last match end exactly at the line end; a word longer than
                // the line is never tested.
                for (int ii = 0; ii <= textLines[i2].length() - highlightWords[j].length(); ii++) {
                    String prefix = textLines[i2].substring(0, ii);
                    if (textLines[i2].substring(ii, ii + highlightWords[j].length()).equals(highlightWords[j])) {
                        g.setColor(14135520);
                        // This x assumes the line was centred across 240 pixels with the static
                        // font; it matches the first pass only when centerX/2 + 1 is that centre.
                        g.drawString(textLines[i2].substring(ii, ii + highlightWords[j].length()), ((240 - font.stringWidth(textLines[i2])) / 2) + font.stringWidth(prefix) + 1, 71 + ((i2 - (page * this.linesPerPage)) * 24), 20);
                    }
                }
            }
        }
    }

    /**
     * Draws the background, then the map layers; states 1 and 2 skip drawFinalHarm, and only
     * states 0 and the default path catch exceptions.
     */
    private void drawScene2(Graphics g) {
        drawBackground(g);
        switch (gameState) {
            case (byte) 0:
                try {
                    drawFinalHarm(g);
                    drawMap(g);
                } catch (Exception ex3) {
                    System.out.println(new StringBuffer().append("debug 2  ").append(0).append(",ex1  ").append(ex3).toString());
                }
                break;
            case (byte) 1:
                drawMap(g);
                break;
            case (byte) 2:
                drawMap(g);
                break;
            case (byte) 10:
            case (byte) 11:
            case (byte) 12:
            case (byte) 13:
            case (byte) 14:
            case (byte) 15:
            case (byte) 37:
            case (byte) 38:
            case (byte) 39:
            case (byte) 40:
            case (byte) 41:
            case (byte) 42:
            case (byte) 43:
            case (byte) 50:
            case (byte) 51:
            case (byte) 52:
            case (byte) 53:
            case (byte) 54:
            case (byte) 55:
            case (byte) 57:
                drawFinalHarm(g);
                drawMap(g);
                break;
            default:
                try {
                    drawFinalHarm(g);
                    drawMap(g);
                } catch (Exception ex2) {
                    System.out.println(new StringBuffer().append("drawMap  error ex  ").append(ex2).append(",debug ").append(0).toString());
                }
                break;
        }
    }

    /**
     * Fills and tiles the background for the current gameState; unlisted states draw nothing, and
     * any exception, such as an unloaded mapTiles2, is printed and ignored.
     */
    public final void drawBackground(Graphics g) {
        try {
            switch (gameState) {
                case (byte) 0:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);
                    GameDraw.setFullClip(g);
                    // Five copies of tile 0 side by side, alternating mirrored and plain, scrolled
                    // by cameraX and cameraY2 from y = 128.
                    g.drawImage(this.mapTiles2[0], 0 - this.cameraX, 128 - this.cameraY2, 20);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), this.mapTiles2[0].getWidth() - this.cameraX, 128 - this.cameraY2, 1, this.mapTiles2[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), (this.mapTiles2[0].getWidth() * 2) - this.cameraX, 128 - this.cameraY2, 0, this.mapTiles2[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), (this.mapTiles2[0].getWidth() * 3) - this.cameraX, 128 - this.cameraY2, 1, this.mapTiles2[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), (this.mapTiles2[0].getWidth() * 4) - this.cameraX, 128 - this.cameraY2, 0, this.mapTiles2[0]);
                    break;
                case (byte) 1:
                case (byte) 3:
                case (byte) 4:
                case (byte) 5:
                case (byte) 6:
                case (byte) 7:
                case (byte) 8:
                case (byte) 9:
                case (byte) 56:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);
                    g.setClip(0, 0, 240, 320);
                    g.setClip(0, 0, 240, 320);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), 0, 0, 0, this.mapTiles2[0]);
                    break;
                case (byte) 2:
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), 0, 0, 1, this.mapTiles2[0]);
                    break;
                case (byte) 10:
                case (byte) 11:
                case (byte) 12:
                case (byte) 13:
                case (byte) 14:
                case (byte) 15:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.mapTiles2[0], 0, 0, 20);
                    break;
                case (byte) 16:
                case (byte) 17:
                case (byte) 18:
                case (byte) 19:
                case (byte) 20:
                case (byte) 21:
                case (byte) 22:
                case (byte) 23:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);
                    // Parallax: the background moves at one tenth of cameraX; the mirrored second
                    // copy starts at x = 240.
                    g.drawImage(this.mapTiles2[0], -(this.cameraX / 10), 0, 20);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), 240 - this.cameraX / 10, 0, 1, this.mapTiles2[0]);
                    break;
                case (byte) 24:
                case (byte) 25:
                case (byte) 26:
                case (byte) 27:
                case (byte) 28:
                case (byte) 29:
                case (byte) 44:
                case (byte) 45:
                case (byte) 46:
                case (byte) 47:
                case (byte) 48:
                case (byte) 49:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16305312);
                    g.fillRect(0, 0, 240, 320);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), -(this.cameraX / 10), 0, 1, this.mapTiles2[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), (this.mapTiles2[0].getWidth() * 2) - (this.cameraX / 10), 0, 1, this.mapTiles2[0]);
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(this.mapTiles2[0], this.mapTiles2[0].getWidth() - (this.cameraX / 10), 0, 20);
                    g.drawImage(this.mapTiles2[0], (this.mapTiles2[0].getWidth() * 4) - (this.cameraX / 10), 0, 20);
                    break;
                case (byte) 30:
                case (byte) 31:
                case (byte) 32:
                case (byte) 33:
                case (byte) 34:
                case (byte) 35:
                case (byte) 36:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16305312);
                    g.fillRect(0, 0, 240, 320);
                    // Four plain copies scrolled at one tenth of cameraX.
                    for (int i2 = 0; i2 < 4; i2++) {
                        g.drawImage(this.mapTiles2[0], (this.mapTiles2[0].getWidth() * i2) - (this.cameraX / 10), 0, 20);
                    }
                    break;
                case (byte) 37:
                case (byte) 38:
                case (byte) 39:
                case (byte) 40:
                case (byte) 41:
                case (byte) 42:
                case (byte) 43:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(7985899);
                    g.fillRect(0, 0, 240, 320);
                    // Tile 0 sits on the bottom edge with tile 1 stacked above it, each shown
                    // mirrored then plain.
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), -(this.cameraX / 10), 320 - this.mapTiles2[0].getHeight(), 1, this.mapTiles2[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), this.mapTiles2[0].getWidth() - (this.cameraX / 10), 320 - this.mapTiles2[0].getHeight(), 0, this.mapTiles2[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[1].getWidth(), this.mapTiles2[1].getHeight(), -(this.cameraX / 10), (320 - this.mapTiles2[0].getHeight()) - this.mapTiles2[1].getHeight(), 1, this.mapTiles2[1]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[1].getWidth(), this.mapTiles2[1].getHeight(), this.mapTiles2[1].getWidth() - (this.cameraX / 10), (320 - this.mapTiles2[0].getHeight()) - this.mapTiles2[1].getHeight(), 0, this.mapTiles2[1]);
                    break;
                case (byte) 50:
                case (byte) 51:
                case (byte) 52:
                case (byte) 53:
                case (byte) 54:
                case (byte) 55:
                case (byte) 57:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(5986965);
                    g.fillRect(0, 0, 240, 320);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), -(this.cameraX / 10), 320 - this.mapTiles2[0].getHeight(), 0, this.mapTiles2[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.mapTiles2[0].getWidth(), this.mapTiles2[0].getHeight(), this.mapTiles2[0].getWidth() - (this.cameraX / 10), 320 - this.mapTiles2[0].getHeight(), 1, this.mapTiles2[0]);
                    break;
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("drawBlack------------e:").append(ex).toString());
        }
    }

    /**
     * Draws active sprites that overlap viewRect and marks each drawn border; null arrays and null
     * entries are skipped.
     */
    private void drawSprites(Graphics g, Sprite[] sprites) {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null && sprites[i].active && rectsOverlap(sprites[i].getBorder(), this.viewRect)) {
                    sprites[i].draw(g);
                    int[] border = sprites[i].getBorder();
                    // The bottom edge passed is one pixel inside the border, while the right edge
                    // is not reduced.
                    markRegion(g, border[0], border[1], border[0] + border[2], (border[1] + border[3]) - 1);
                }
            }
        }
    }

    /**
     * Unlike drawSprites, entries are not checked for null, so every slot of a non-null array must
     * hold an object.
     */
    private void drawEffects(Graphics g, Projectile[] effects) {
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                if (effects[i].active && rectsOverlap(effects[i].getBorder(), this.viewRect)) {
                    effects[i].draw(g);
                }
            }
        }
    }

    /**
     * The kind test is true for every kind, so this draws all active, visible, on-screen enemies,
     * including kinds 14, 18 and 38.
     */
    private void drawEnemies(Graphics g, Monster[] enemies) {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].active && enemies[i].visible && rectsOverlap(enemies[i].getBorder(), this.viewRect) && (enemies[i].kind != 18 || enemies[i].kind != 38 || enemies[i].kind != 14)) {
                    enemies[i].draw(g);
                }
            }
        }
    }

    /**
     * Draws only kinds 14, 18 and 38, under the same active, visible and on-screen rules.
     */
    private void drawSpecialEnemies(Graphics g, Monster[] enemies) {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].active && enemies[i].visible && rectsOverlap(enemies[i].getBorder(), this.viewRect) && (enemies[i].kind == 18 || enemies[i].kind == 38)) {
                    enemies[i].draw(g);
                } else if (enemies[i].active && enemies[i].visible && rectsOverlap(enemies[i].getBorder(), this.viewRect) && enemies[i].kind == 14) {
                    enemies[i].draw(g);
                }
            }
        }
    }

    /**
     * Draws active, on-screen npcs except kind 12; entries must be non-null.
     */
    private void drawNpcs(Graphics g, Npc[] npcs) {
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                if (npcs[i].active && rectsOverlap(npcs[i].getBorder(false), this.viewRect) && npcs[i].kind != 12) {
                    npcs[i].draw(g);
                }
            }
        }
    }
}
