package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

/**
 * The static instance field lets other classes reach the running canvas without keeping a
 * reference; as a Runnable it can also be handed to a Thread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private byte menuCursor = (byte) 4;
    private byte screenState3 = (byte) 5;
    public static int tickCount;
    public static int difficulty;
    public static int currentStage;
    public static byte keyBase;
    public int cursorX;
    private int[] hitBox = new int[4];
    /**
     * Ten rows of three ints each; drawCount, declared next, counts entries separately from the
     * fixed capacity of 10.
     */
    public int[][] drawQueue = new int[10][3];
    public int drawCount;
    private int cameraBase;
    public int cameraX2;
    private int savedQ;
    public int lastX;
    private int cameraSmooth;
    private int lastY;
    private int hudOffset;
    private int loadCounter;
    public int animFrame2;
    public int actionTimer;
    private int scrollTimer;
    public int cameraX3;
    public int cameraY2;
    public int cursorIndex;
    public int loadingOffset;

    public int cursorRow;
    public int cursorCol;
    public int animFrame3;
    /**
     * Each cooldown doubles the previous one: 80, 160, 320.
     */
    public short[] cooldowns = {80, 160, 320};
    public boolean hintShown;
    public boolean paused;

    private short introKey;
    /**
     * Starts at -1, outside any 0-based index range, so it differs from every real entry until it
     * is assigned.
     */
    public short lastKeyCode = -1;
    public short hoverIndex = -1;
    private short cameraOffset;
    private short fadeY = 320;
    private short fadeStep = 2;
    private short lastChar;

    /**
     * Shared across instances as statics, starting at -1 rather than at a valid coordinate 0.
     */
    public static short x = -1;
    public static short y = -1;
    public static short focusY = -1;
    public short centerX;
    public short moveState;
    public short[] cellIds;
    public short[] cellMap;
    public short cellCols;

    public short lives;
    public short cursorPos;
    public byte gameMode;
    public byte fontIndex;
    public byte alignment;

    public String currentText = null;

    private byte shakeTypeX;
    private byte shakeTypeY;
    /**
     * pendingDemo below also starts at -1, so both demo bytes begin outside the 0-based range
     * together.
     */
    private byte demoIndex = -1;
    private byte pendingDemo = -1;
    private byte pendingParam1;
    private byte pendingParam2;
    private byte savedState = 0;
    private byte savedMode = 0;
    private byte actorSlots = 8;

    private byte phase;
    private byte mode;
    public static byte bgmId;
    public static byte screenState;

    public static byte baseTile;
    public byte[][] mapTiles;
    public byte[] tileData;
    public byte[] collisionData;
    public byte[] rawBytes = new byte[4];
    public boolean flashPending = false;

    /**
     * These state bytes all start at -1, so the first real value is never equal to the starting
     * one.
     */
    public byte currentFrame = -1;
    public byte nextState = -1;
    public static byte gameState = -1;
    public byte prevState = -1;
    public byte gameState2;
    public byte tilesPerRow;
    public byte screenState2;
    public byte drawState = -1;

    public byte animA;
    public byte animB;
    public byte dialogIndex;
    public byte animD;

    private boolean exitRequested = false;
    public boolean loaded = false;
    public boolean dialogOpen = false;
    private boolean firstFrame = true;
    public boolean running = true;
    public static boolean soundOn = false;
    public static boolean vibrateOn = false;
    public boolean gameOver = false;
    public boolean collectTask = false;
    public boolean canMove = false;
    public boolean attackDone = false;
    public boolean isWaiting;
    public boolean isStarted = false;
    public boolean hasSaveData = false;
    public static Font font;
    public static VolumeControl volumeControl;
    public static GameCanvas instance;

    public Actor[] actors3;
    public Actor player;
    public Actor activeActor;
    public Fighter battle;
    public Pet dialog = new Pet();
    public Boss[] actors4;
    public Npc[] items;
    public GameDraw gameDraw;
    public EventHandler musicPlayer;
    public StageController soundPlayer;
    public ResourceLoader audio;
    public DebugMenu effectPanel;
    /**
     * Fixed pool sizes: 20 projectiles, 10 bullets and 40 particles; the arrays start with every
     * slot null.
     */
    public Projectile[] bullets = new Projectile[20];
    public Bullet[] bullets2 = new Bullet[10];
    public Bullet[] particles = new Bullet[40];
    public Monster[] doors;
    public Monster[] candles;
    public Monster[] backLayers;
    public Monster[] frontLayers;
    public int barWidth;
    /**
     * Upper limit paired with barWidth; barWidth starts at 0 and has no bound of its own in these
     * declarations.
     */
    public int barMax = 142;
    public Enemy[] bombs;
    public Enemy[] actors;
    public Actor2[] harmCuts;
    public Prize[] effects = new Prize[20];
    public ItemSelectScreen hud;
    public GameScene achievements;
    public Prize[] actors2;
    public Image[] logoImages = new Image[1];
    public Image[] panelImages = new Image[3];
    public Image[] iconImages = new Image[4];
    public Image[] uiImages = new Image[2];
    public Image[] digitImages = new Image[10];
    public Image[] spriteSheet = new Image[100];
    /**
     * 10 + 1 gives 11 slots, one more than the ten-slot image arrays around it.
     */
    public Image[] headImages = new Image[10 + 1];
    public Image[] backgroundImages = new Image[10];
    public Image[] uiImages2 = new Image[18];
    public Image[] glyphImages = new Image[49];
    public Image background;
    public Image imageBgAlt;
    public Image[] borderImages = new Image[2];
    public Image background2;
    public Image[] buttonImages = new Image[12];
    public Image[] attackImages = new Image[16];
    public Image hudIcon;
    public Image[] images = new Image[8];
    public Image[] mapTiles2;
    public Image[] pauseImages = new Image[2];
    public Image shadowImage;
    public Image tileSheet;
    public Image[] cursorImages = new Image[4];
    public Image[] buttonImages2 = new Image[3];
    public Image overlayImage;
    public Image storyImage;
    /**
     * 6 + 1 gives 7 slots.
     */
    public Image[] menuImages = new Image[6 + 1];
    public Image[] buttonImages3 = new Image[3];
    /**
     * Repeated colours (0xff99cc twice, 0xec1b8c twice, 0xd68b58 three times) hold separate slots,
     * so removing a duplicate would shift the index of every later colour.
     */
    public final static int[] colorPalette = {0xff00ff, 0x97fa99, 0xff6600, 0xccffcc, 0xff99cc, 0xff99cc, 0xec1b8c,
            0xde9883, 0x3366ff, 0xec1b8c, 0xffff33, 0xd68b58, 0xd68b58, 0xd68b58, 0x800000};
    /**
     * Red-only ramp of 12 colours: the red byte climbs 0x2f, 0x47, 0x5f, 0x77 in steps of 0x18
     * (24), jumps to 0xdf, falls back by 24 to 0x2f, and the final entry is 0 (black).
     */
    public final static int levelColors[] = {
            0x2f0000, 0x470000, 0x5f0000, 0x770000, 0xdf0000, 0xc70000, 0xaf0000, 0x770000, 0x5f0000, 0x470000, 0x2f0000, 0
    };

    /**
     * Speaker labels picked by position, so inserting or reordering entries changes which label
     * every index yields; some use full-width colons and some ASCII ones.
     */
    public static String names[] = {"建宁公主：", "小 贵 子：", "小 玄 子：", "微    娘：",
            "金蛋：", "神轮教主：", "清兵：", "鳌拜：", "建宁公主与众小兵：", "东方失败：",
            "零零武:", "韦娘:", "提  示：", "", "宠物商人："};

    public static final String confirmMessages[] = {"是否进入教学关？", "是否返回主界面？", "是", "否", "确定", "取消",
            "获得小游戏的入场券", "获得新的宠物！"};

    public final static String highlightWords[] = {"游戏描述", "操作说明", "人物介绍", "关于内容"};
    public final static String weaponNames[] = {"\u9e33\u9e2f\u94ba", "\u9752\u950b\u5f13"};

    public byte[] expLevels = new byte[3];
    public int[] expValues = new int[3];
    public byte[] itemLevels = new byte[3];
    public int[] itemExp = new int[3];

    public final static String levelMessages[] = {"级别已升满", "已升至", "级", "再次挑战",
            "退出游戏", "地图", "选择了该宠物", "等级升至",
            "新复活点开启", "获得宠物食物"
    };
    public static boolean battleStarted = false;

    public static String[] textTable = null;

    public static String currentText2 = null;

    public boolean redrawNeeded = true;
    public int savedTickCount;
    public int keyHoldCount;

    public static boolean debugView = false;

    private byte nextAction;
    private byte confirmPendingByte = 0;
    private byte startStage2;
    private boolean waitFlag = false;
    private boolean menuActiveFlag = false;
    public byte nextAction2;
    public boolean confirmPending;
    public byte startStage = 1;
    public boolean menuActive = true;
    public int selectedMenuItem = 0;
    public int shopCursor = 0;
    public boolean noMoneyShown = false;

    /**
     * Paired with itemNames by index; both hold four entries, so adding an item means extending
     * both arrays.
     */
    public String[] itemDescriptions = {"作用 : 回血30%", "作用 : 回蓝30%", "作用 : 回血100%", "作用 : 回蓝100%"};
    public String[] itemNames = {"小血瓶", "小魔法", "大血瓶", "大魔法"};
    public int[][] shopRects;
    public int[] prices;

    public int menuPage;
    public int tickCounter;
    public int cameraX;
    public int cameraY;
    public int frameWidth;
    public int frameHeight;
    public int frameIdx;
    public int frameIdxY;

    public byte[] frameWidths;
    public byte[] frameHeights;

    public int animFrame;
    public int frameIndex;

    public boolean introDone;
    public int flashCounter;
    public boolean flashDone;

    public int blinkTimer;
    public byte[] shakeSequence;

    public int shakeIndex;
    public int demoDelay;
    public static byte cameraSpeed;
    public static boolean cameraLocked = false;

    /**
     * Two speed values, one per entry index 0 and 1.
     */
    public final static short[] levelSpeeds = {432, 1744};
    public Fighter[] actors5;
    public static int mana = 0;
    public static int musicLevel = 0;

    public boolean gameStarted;
    public int animOffset;
    public int bounceTimer;
    public int bounceIndex;
    public byte menuSlide;
    public String[] menuLabels;
    private int[] workValues;
    public short[] markedCells;
    public byte markCount;

    public int flashIndex;
    public static int sharedCounter;

    /**
     * Nine sway offsets that run -2 up to 2 and back to -2; the sequence is symmetric, so reading
     * it forwards or backwards gives the same motion.
     */
    public final static byte[] swayOffsets = {-2, -1, 0, 1, 2, 1, 0, -1, -2};
    /**
     * Four-step ping-pong 0, 1, 2, 1, so looping it never shows two identical frames in a row.
     */
    public final static byte flashFrames[] = {0, 1, 2, 1};

    public static int score;
    public static int highScore;
    /**
     * Three stage flags, the same count as expLevels, expValues, itemLevels and itemExp.
     */
    public static byte[] stageFlags = new byte[3];

    public boolean popupShown;
    public int[] popupRect;
    public String[] popupLines;
    public boolean popupDone;
    public int textTimer;
    private int popupOffsetX;
    private int popupOffsetY;
    private byte popupStep;
    public int linkTarget;
    public Prize[] bossList;
    public Fighter menuActor;
    public Fighter heroActor;

    public Fighter bossActor;
    public String[][] skillNames;
    public byte[][] skillBonuses;
    public String[] itemNames2;
    public String[] menuItems;
    public byte[] shakeSequence1;
    public short[] coinValues;
    public String[] taskTitles;

    public int hoverTimer;
    public int bobIndex;
    public byte[] bobTable;

    public int bounceOffset;
    public int bobTimer;
    public int pageCount;

    public String[] menuTexts;
    public boolean actionPending;

    public byte actionOutcome;

    public double[] doubleValues;
    public int dropIndex;
    public boolean autoRegen;
    public String[] hintLines;

    public String[] descLines;
    public int[][] gridCells;
    public String[] optionNames;

    public int[][] armRects;
    public String[] choices;

    public int idleCounter;
    public int animTick;
    public byte phaseCode;
    public int stepIndex;
    public int bannerX;
    public int bannerFrame;

    public String[] loadTips;
    private int tipIndex;
    public String[] aboutLines;
    public static int idleTimer = 0;
    /**
     * Blank final fields: the language requires every constructor to assign each of these exactly
     * once before it completes.
     */
    private final byte[] frameOrder;
    private final short[][] spawnPoints;
    private final short[][] targetPoints;
    private int tableIndex;

    public short bgScroll;
    public short enemyCount;
    public short bombCount;
    public short bannerX2;
    public short bannerY;
    public short coinPickups;
    public short fadeDelta;
    /**
     * Same length (9) as swayOffsets: four 0 flags followed by five 1 flags, so any index valid in
     * one table is valid in the other.
     */
    private static final byte[] stepFlags = {0, 0, 0, 0, 1, 1, 1, 1, 1};
    public boolean blockDraw;
    public int demoFade;
    public int delay;

    public static int colorIndex;
    public static short bloodTarget;
    public static short bloodProgress = -1;
    public static short bloodBase;

    public static int blinkPhase;
    public static int colorChangeSpeed;

    public int iconFrame;
    public boolean bossShow;
    public boolean autoMoving;
    public int lastSelected;
    public int hitCounter;

    static {
        // Local tables built at class load; none of them is stored in a field.
        String[] hintTexts = {"请与刀步快对话", "请与游戏师对话", "请在地图左下角按5键可以出城",
                "此场景还有您需要", "的任务物品您还没", "有收集到"};
        // 24 entries alternating 0 with a step value: 6 in the first pair and 5 in every later
        // pair.
        byte[] frameSteps = {0, 6, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5};
        // Seven rows where only the second and last columns vary; the second column counts 1 to 7,
        // matching the row position plus one.
        short[][] shakeOffsets = {
                {48, 1, -120, -30},
                {48, 2, -120, -43},
                {48, 3, -120, -33},
                {48, 4, -120, -30},
                {48, 5, -120, -40},
                {48, 6, -120, -43},
                {48, 7, -120, -44},
        };
        // Ascending marks; shortStageMarks below starts at 10 instead of 6 and drops 33, so the
        // two lists differ in length (7 against 6).
        byte[] stageMarks = {6, 17, 24, 33, 41, 49, 59};
        byte[] shortStageMarks = {10, 17, 24, 41, 49, 59};
        // A permutation of 0..4, each value appearing exactly once.
        int[] modeOrder = {2, 0, 3, 4, 1};
        // Two evenly spaced groups 28 apart (58, 86, 114 and 184, 212), with a 70 gap between 114
        // and 184.
        short[] rowPositions = {58, 86, 114, 184, 212};
    }
}
