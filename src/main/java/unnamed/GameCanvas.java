package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;
import act_02.Twin;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The static instance field lets other classes reach the running canvas without keeping a
 * reference; as a Runnable it can also be handed to a Thread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private byte menuCursor = 4;
    private byte characterPage = 5;
    public static int pressedKey;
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
    public int activeBossCount;
    private int savedQ;
    public int lastX;
    public int cameraSmooth;
    private int lastY;
    private int hudOffset;
    private int loadCounter;
    public int stateFrame;
    public int actionTimer;
    private int scrollTimer;
    public int cameraX;
    public int cameraY;
    public int prevCameraX;
    public int prevCameraY;

    public int cursorRow;
    public int cursorCol;
    public int colorFrame;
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
    public short shakeStepX = -1;
    public short shakeStepY = -1;
    private short cameraOffset;
    private short fadeY = 320;
    private short fadeStep = 2;
    private short lastChar;

    /**
     * The bounds a wave keeps the player inside, and the y of their door posts; -1 on both sides
     * means no bounds.
     */
    public static short boundsLeft = -1;
    public static short boundsRight = -1;
    public static short boundsDoorY = -1;
    public short viewWidth;
    public short viewHeight;
    public short[] cellIds;
    public short[] cellMap;
    public short waveCount;

    public short mapRows;
    public short mapCols;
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
    private byte pendingActionKind;
    private byte pendingActionId;
    // the screens saved by pauseGame, restored in resumeMusic()
    private byte savedSubScreen = 0;
    private byte savedScreen = 0;
    private byte actorSlots = 8;

    private byte phase;
    private byte mode;
    public static byte waveTrack;
    public static byte screenState;

    public static byte waveIndex;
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
    public static byte sceneId = -1;
    public byte prevState = -1;
    public byte subState;
    public byte tilesPerRow;
    public byte screen;
    public byte drawState = -1;

    public byte animA;
    public byte animB;
    public byte dialogIndex;
    public byte missionCursor;

    private boolean exitRequested = false;
    public boolean loaded = false;
    public boolean dialogOpen = false;
    private boolean firstFrame = true;
    public boolean running = true;
    public static boolean soundOn = false;
    public static boolean loadingDone = false;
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

    public Actor[] sceneActors;
    public Actor player;
    public Actor activeActor;
    public Fighter playerFighter;
    public Pet pet = new Pet();
    public Boss[] bosses;
    public Npc[] npcs;
    public GameDraw gameDraw;
    public EventHandler eventHandler;
    public StageController stageController;
    public ResourceLoader resources;
    public DebugMenu debugMenu;
    /**
     * Fixed pool sizes: 20 projectiles, 10 bullets and 40 particles; the arrays start with every
     * slot null.
     */
    public Projectile[] projectiles = new Projectile[20];
    public Bullet[] bullets = new Bullet[10];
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
    public Enemy[] enemies;
    public Actor2[] harmCuts;
    public Prize[] effects = new Prize[20];
    public ItemSelectScreen itemSelectScreen;
    public GameScene gameScene;
    public Prize[] prizes;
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
    public Image[] gmImages = new Image[18];
    public Image[] actImages = new Image[49];
    public Image background;
    public Image imageBgAlt;
    public Image[] borderImages = new Image[2];
    public Image[] buttonImages = new Image[12];
    public Image[] attackImages = new Image[16];
    public Image hudIcon;
    public Image[] images = new Image[8];
    public Image[] backImages;
    public Image[] pauseImages = new Image[2];
    public Image shadowImage;
    public Image tileSheet;
    public Image[] cursorImages = new Image[4];
    public Image[] skillImages = new Image[3];
    public Image overlayImage;
    public Image storyImage;
    /**
     * 6 + 1 gives 7 slots.
     */
    public Image[] menuImages = new Image[6 + 1];
    public Image[] shopImages = new Image[3];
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

    public byte nextAction;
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
    public int slideX;
    public int slideY;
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
    public Fighter[] storyFighters;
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
    public String[] dropNames;
    public String[] actionMessages;
    public int[][] tabPositions;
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
        hudColors = new int[]{0xff0000, 0xffff00, 0xffffff};
        // Local tables built at class load; only frameSteps is stored, as the boss notice's bob.
        String[] hintTexts = {"请与刀步快对话", "请与游戏师对话", "请在地图左下角按5键可以出城",
                "此场景还有您需要", "的任务物品您还没", "有收集到"};
        // 24 entries alternating 0 with a step value: 6 in the first pair and 5 in every later
        // pair.
        byte[] frameSteps = {0, 6, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5};
        shakeOffsets = frameSteps;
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
	public static int keyStates;
	public static int rawKeyCode;
	public int gameTick;
	public int stageTimer;
	public int stageCounter;
	private int savedSelection;
	private int stateTimer;
	public int menuOffset;
	public boolean inputLocked;
	private short fadeSpeed = 2;
	public short[] tileFlags;
	public short menuTop;
	public short menuBottom;
	public byte portraitId;
	public byte speakerId;
	public String dialogText = null;
	private byte plotParam;
	public byte[] slotFlags = new byte[4];
	public byte pendingAction = -1;
	public byte choice;
	public byte heldCount;
	public boolean levelEnded = false;
	private boolean keyDirty = true;
	public static boolean ready = false;
	public static boolean extraFlag = false;
	public int savedVolume;
	private byte charSlot;
	private byte tempKey = 0;
	private byte scrollLine;
	private boolean dialogActive = false;
	private boolean introStarted = false;
	public int pointerX;
	public int pointerY;
	public int pointerDx;
	public int pointerDy;
	public int pointerAx;
	public int pointerAy;
	public int resultTimer;
	public boolean resultShown;
	public static int volume;
	private byte linkFrame;
	private byte linkStep;
	public int lastEvent;
	public int typeTimer;
	public boolean bossShown;
    public static int heldKeys;
    public int frameIdxX;
    public static byte gameTimer;
    public static byte sceneIndex;
    public byte[] flagBytes = new byte[4];
    public Image[] backgrounds = new Image[4];
    public static boolean needLoad;
    public boolean redrawPending = true;
    // pause request flag
    public boolean pausePending = false;
    public boolean savePromptActive = true;
    public static int musicVolume;
   public byte[] scratchBytes = new byte[4];
   private int linesPerPage;
    private int loadingStep;
    public boolean sceneFlag;
    public static short cameraMinX = -1;
    public static short cameraMaxX = -1;
    public boolean cameraEasing = false;
    public static boolean cameraHeld = false;
    public static boolean restoredGame;
    public Image[] icons = new Image[1];
    public Image backgroundImage;
    // Blink pattern for the hint text shown on the credits screen
    private static final byte scrollPattern[] = {
        1, 1, 1, 1, 1, 0, 0, 0, 0, 0
    };
    public int fontHeight;
    public int frameCount;
    public int moveStep;
    public int scrollX;
    public int deathTimer;
    public boolean eventActive;
    public static short savedIndex = -1;
    public byte[] slotBytes = new byte[4];
    public Image eventImage;
    // map/camera geometry shared by every draw routine this frame
    private int[] viewRect;
    public static final byte[] shakeOffsets;
    private int linkTimer;
  public static int total;
  public int timeCount;
  public int timeNum;
  public static short stepCount = -1;
  public byte fontWidth;
  public static byte actionId;
  public byte animId;
  public byte[] roleIndices;
    public int auxCounter;
    public int auxValue;
    public short slotIndex = -1;
    public static short lastSlotIndex = -1;
    public short[] shortTable;
    public short shortValue;
    private byte sceneType;
    public byte[][] byteTable;
    public byte[] byteData;
    public byte[] byteFlags;
    public byte[] byteQuad = new byte[4];
    public boolean flagSet = false;
    public byte selectedByte = -1;
    public byte targetByte = -1;
    public Image loadingBackground;
    public Image actorInfoBackground;
    public Image[] smallGameImages = new Image[4];
    public Image[] worldMapImages = new Image[3];
    public static final int[] colors = {16711935, 9960089, 16737792, 13434828, 16751052, 16751052, 15473548, 14588035,
            3368703, 15473548, 16777011, 14060376, 14060376, 14060376, 8388608};
    private boolean dialogPending = false;
    public int loadBarX;
    public int scrollOffset;
    public static short focusZ = -1;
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
    public short sideImageX;
    public int selectedDifficulty;
    public int currentProgress;
    public short bgSegmentCount;
    public byte[] fadeModes = new byte[4];
    public byte menuIndex;
    public static boolean soundEnabled = false;
    public static boolean vibrateEnabled = false;
    public static final int[] hudColors;
    public static short CUR_BLOOD_POINT;
    public static short BLOOD_POINT = -1;
    public static short MAX_BLOOD_POINT;
    public static int BLINK_FRAME;
    public static int healthBarGrowth;
    public static int frameCounter;
    public int offsetX;
    private int[] rect = new int[4];
    private int cursorY;
    public int tick;
    public short counter;
    public byte[] stageData;
    public byte targetState = -1;
    public byte boxCount;
    private boolean isNewGame = true;
    public boolean threadLoop = true;
    public boolean plateTriggered;
    public boolean atExit;
    public boolean onPlatform;
    /**
     * State that the sprites keep on the canvas: a script is running, jumping is locked, the
     * player was placed at a spawn point, the hurt timer, a boss's rage and the prizes released.
     */
    public static boolean scriptRunning;
    public boolean jumpLocked;
    public static int playerIndex;
    public static int spawnPoint;
    public static int hurtTimer;
    public boolean attackFlag;
    public int prizeCount;
    public int slideDirection;
    public int hitCount;


    /**
     * Builds the whole game: the canvas takes the full 240x320 screen, the parts that the fields
     * hold are created (the loader first, since the others look the canvas up through
     * getInstance), the strings, the map half of OtherData, the player's frame table and the music
     * are loaded, and the thread that runs run() is started on the logo screen.
     */
    public GameCanvas() {
        instance = this;
        this.setFullScreenMode(true);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.viewWidth = 240;
        this.viewHeight = 320;
        this.resources = new ResourceLoader();
        this.gameDraw = new GameDraw();
        this.gameScene = new GameScene();
        this.eventHandler = new EventHandler(this);
        this.stageController = new StageController(this);
        this.debugMenu = new DebugMenu(this);
        this.itemSelectScreen = new ItemSelectScreen(this);
        Sprite.setup(this, this.gameDraw, this.resources);
        this.resources.loadStringData();
        this.resources.loadOtherData(true);
        this.resources.loadDrawActorData(true);
        this.resources.loadMusic();
        this.playerFighter = new Fighter();
        this.menuActor = new Fighter();
        this.bossActor = new Fighter();
        this.heroActor = new Fighter();
        this.storyFighters = new Fighter[2];
        this.resetViews();
        // The shared scene tables load with the first scene, then loadBattleData clears the flag.
        battleStarted = true;

        // Main menu rows, in the order the menu's keys handle them.
        this.menuLabels = new String[]{"开始游戏", "继续游戏", "更多游戏", "声音", "关于", "帮助", "退出"};
        this.aboutLines = new String[]{"act_02.Twin"};
        this.choices = new String[]{confirmMessages[1]};
        this.popupLines = new String[]{"提示"};
        this.popupRect = new int[]{0, 0, 120, 320};
        // Mission result rows: coins, minutes, rating; mission board rows: state, rating, reward.
        this.menuItems = new String[]{"金币", "时间", "评价"};
        this.taskTitles = new String[]{"状态", "评价", "奖励"};
        // Rating names for rows 0 to 4, the best last; one rating is kept per mission.
        this.optionNames = new String[]{"D", "C", "B", "A", "S"};
        this.roleIndices = new byte[12];
        // The coins that applyDifficulty pays for missions 1 to 12, as the success panel shows them.
        this.coinValues = new short[]{50, 30, 60, 80, 40, 90, 120, 140, 60, 90, 70, 0};
        // Side slots: a name and the bonus label each, and the bonus in percent for levels 0 to 2.
        this.skillNames = new String[][]{{"副武器一", "攻击"}, {"副武器二", "攻击"}, {"副武器三", "攻击"}};
        this.skillBonuses = new byte[][]{{10, 20, 30}, {10, 20, 30}, {10, 20, 30}};
        this.itemNames2 = new String[]{"栏位一", "栏位二", "栏位三"};
        // Shop: the four potions' icons in the shop image and their prices.
        this.shopRects = new int[][]{{0, 0, 24, 24}, {24, 0, 24, 24}, {48, 0, 24, 24}, {72, 0, 24, 24}};
        this.prices = new int[]{50, 50, 150, 150};
        // Help and task pages: seven 24-pixel lines fit the 197-pixel panel from y 71.
        this.linesPerPage = 7;
        // The arrows' and cursors' bob, one offset per four frames (updateBob).
        this.bobTable = new byte[]{0, 1, 2, 1};
        // Source cells {x, y, w, h} of the character panels' icons.
        this.armRects = new int[7][];
        for (int i = 0; i < this.armRects.length; i++) {
            this.armRects[i] = new int[]{i * 20, 0, 20, 20};
        }
        // Auto-potion thresholds, as fractions of the cap, and their labels; row 3 turns it off.
        this.doubleValues = new double[]{0.3, 0.5, 0.7, 0};
        this.dropNames = new String[]{"30%", "50%", "70%", "关闭"};
        // Item use results: 0 used, 1 none left.
        this.actionMessages = new String[]{"使用成功", "数量不足"};
        // Cursor places {x, y} of the six skill cells.
        this.tabPositions = new int[6][];
        for (int i = 0; i < this.tabPositions.length; i++) {
            this.tabPositions[i] = new int[]{20 + i * 35, 100};
        }
        this.markedCells = new short[40];
        // Slide-in offsets of the mission result panels; the last entry is the resting place. The
        // result screen takes its key from the twelfth height frame (frameIdxY 11) on.
        this.frameWidths = new byte[]{110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0};
        this.frameHeights = new byte[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110};
        this.shakeSequence = new byte[]{12, 6, 0};
        // Rolling logo: one frame a tick, each drawing one piece of a logo image.
        this.keyMap = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
        this.rollFrames = new short[][]{{1, 1, 0, 0}, {2, 1, 0, 0}, {3, 1, 0, 0}, {4, 1, 0, 0}};
        this.rollPieces = new short[][]{{0, 0, 16, 16}};
        this.frameOrder = new byte[0];
        this.spawnPoints = new short[0][];
        this.targetPoints = new short[0][];

        this.setStateWithParam((byte) 0, (byte) 0);
        new Thread(this).start();
    }

	public final int[] getViewRect() {
		return new int[]{this.cameraX, this.cameraY, 240, 320};
	}

	public final int[] getWideRect() {
		// This is the view rectangle grown by 100 pixels on every side: 240 + 200 by 320 + 200.
		return new int[]{this.cameraX - 100, this.cameraY - 100, 440, 520};
	}

	public final int[] makeRect(final int x, final int y, final int w, final int h) {
		return new int[]{x, y, w, h};
	}

	// Half of the screen on the side the movement comes from, else the full view
	private int[] getDirRect(final int dx, final int dy) {
		if (dy < 0) {
			return new int[]{this.cameraX, this.cameraY + 160, 240, 160};
		}
		if (dy > 0) {
			return new int[]{this.cameraX, this.cameraY, 240, 160};
		}
		if (dx > 0) {
			return new int[]{this.cameraX, this.cameraY, 120, 320};
		}
		if (dx < 0) {
			return new int[]{this.cameraX + 120, this.cameraY, 120, 320};
		}
		return new int[]{this.cameraX, this.cameraY, 240, 320};
	}

	/**
	 * actionTimer and stateFrame are reset on every state change before any case runs. subState
	 * is assigned only after the case, so case code still sees the previous state.
	 */
	public final void setState(final byte state) {
		this.actionTimer = 0;
		this.stateFrame = 0;
		switch (state) {
			case 0: {
				this.shakeStepX = -1;
				this.shakeStepY = -1;
				break;
			}
			case 1: {
				this.fadeY = 245;
				this.fadeStep = 1;
				break;
			}
			case 2: {
				this.cursorCol = 0;
				this.bossActor.actorType = 0;
				this.bossActor.setState((byte) 22);
				this.resources.loadUiImages(2, true);
				break;
			}
			case 3: {
				this.player.setState((byte) 0);
				this.resources.loadUiImages(3, true);
				break;
			}
			case 4: {
				this.player.setAction2(this.currentFrame);
				break;
			}
			case 5: {
				this.resources.loadUiImages(5, true);
				break;
			}
			case 7: {
				this.resources.loadUiImages(7, true);
				this.menuActor.setState((byte) 0);
				this.menuActor.actorType = this.playerFighter.actorType;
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
				this.resources.loadUiImages(10, true);
				break;
			}
			case 11: {
				// State 11 reuses the image set of state 7.
				this.resources.loadUiImages(7, true);
				break;
			}
			case 12: {
				this.resources.loadUiImages(12, true);
				this.missionCursor = (byte) StageController.holdCount;
				break;
			}
			case 14: {
				this.resources.loadUiImages(14, true);
				this.itemSelectScreen.reset();
				break;
			}
			case 15: {
				this.resources.loadUiImages(15, true);
				this.pointerX = 160;
				this.pointerY = 120;
				this.pointerDy = 0;
				this.pointerDx = 0;
				this.pointerAy = 0;
				this.pointerAx = 0;
				break;
			}
			case 18: {
				this.setMode((byte) 18, (byte) 15);
				this.gameScene.initSceneSelect();
				break;
			}
			case 19: {
				this.resources.loadUiImages(19, true);
				break;
			}
			case 20:
			case 21: {
				GameScene.resetState();
				break;
			}
			case 22: {
				this.stateFrame = 0;
				break;
			}
			case 23: {
				this.gameScene.levelUp();
				break;
			}
			case 24: {
				this.resources.loadUiImages(24, true);
				this.cursorRow = 0;
				this.cursorCol = 0;
				Fighter.currentSlot = 0;
				Fighter.weaponType = 0;
				Fighter.petIndex = 0;
				break;
			}
			case 26: {
				this.resources.loadUiImages(26, true);
				break;
			}
			case 27: {
				this.resources.loadUiImages(27, true);
				break;
			}
			case 30: {
				this.resources.loadUiImages(30, true);
				break;
			}
			case 31: {
				this.debugMenu.loadState();
				break;
			}
			case 32: {
				this.cameraY = 0;
				this.cameraX = 0;
				this.gameScene.storyPhase = 0;
				// Two fresh Fighters are placed for this state. storyFighters must already have at least
				// two slots.
				this.storyFighters[0] = new Fighter();
				this.storyFighters[1] = new Fighter();
				this.storyFighters[0].actorType = 19;
				this.storyFighters[1].actorType = 1;
				this.storyFighters[0].worldX = 106;
				this.storyFighters[0].worldY = 158;
				this.storyFighters[1].worldX = 150;
				this.storyFighters[1].worldY = 158;
				this.storyFighters[0].flags = 1;
				this.storyFighters[0].setState((byte) 0);
				this.storyFighters[1].setState((byte) 0);
				this.resources.loadUiImages(32, true);
				break;
			}
			default: {
				break;
			}
		}
		this.subState = state;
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
		this.colorFrame = 0;
	}

	private void initPlayer(final int scene) {
		int debug = 0;
		try {
			debug = 1;
			this.resetViews();
			debug = 2;
			// Mode 1 pins x to 2280 and takes y from the spawn word; mode 2 takes x and pins y to
			// 3177. Any other mode uses both packed coordinates.
			if (scene == 1) {
				this.player.worldX = 2280;
				// Spawn points pack three fields in one int: bits 21 and up (11 bits) are x, bits
				// 10..20 are y, bit 0 is a flag. For example 0x00A03001 gives x = 5, y = 12, flag
				// 1.
				this.player.worldY = this.player.pointY = (ResourceLoader.intTable[this.prevState] >> 10 & 0x7FF);
			}
			else if (scene == 2) {
				this.player.worldX = this.player.pointX = (ResourceLoader.intTable[this.prevState] >> 21 & 0x7FF);
				this.player.worldY = 3177;
			}
			else {
				this.player.worldX = this.player.pointX = (ResourceLoader.intTable[this.prevState] >> 21 & 0x7FF);
				this.player.worldY = this.player.pointY = (ResourceLoader.intTable[this.prevState] >> 10 & 0x7FF);
			}
			// The low bit of the spawn word becomes player flag 0. It is set for every entry mode.
			this.player.setFlag((byte)0, (byte)(ResourceLoader.intTable[this.prevState] & 0x1));
			debug = 3;
			if (sceneId == 2) {
				debug = 6;
				this.player.actorType = 18;
				this.player.setState((byte)0);
				this.playerFighter.comboStep = 0;
			}
			else if (sceneId == 0 || sceneId == 1) {
				this.player.actorType = 1;
				this.player.setState((byte)0);
			}
			else {
				this.player.actorType = 0;
				this.player.setState((byte)0);
				// This branch is only reached when entryMode is not 0, 1 or 2, so the check
				// against 0 never fails here. The spawn lands 20 pixels behind the facing
				// direction and 30 pixels above the player.
				if (sceneId != 57 && sceneId != 0) {
					this.pet.spawn(this.player.worldX - ((this.player.flags == 1) ? 20 : -20), this.player.worldY - 30, 21 + Fighter.petIndex, 17, 1, 21);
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
			System.out.println(new StringBuffer().append("initPlayer = ").append(ex).append(",debug  = ").append(debug).toString());
		}
	}

	private void initGame(final byte scene) {
		int debug = 0;
		try {
			this.initActors(scene);
			debug = 1;
			this.initObjects();
			debug = 2;
			this.initTraps();
			debug = 3;
			this.initEffects();
			this.initSprites();
			this.initPickups();
			debug = 4;
			this.initOtherInfo(scene);
			// Entry mode 1 skips saving scene, point and person info, so that earlier saved data
			// stays as it was.
			if (sceneId == 1) {
				return;
			}
			this.resources.saveSceneInfo();
			debug = 5;
			this.resources.savePointInfo(this.player);
			debug = 6;
			this.resources.savePersonInfo(this.player);
			debug = 7;
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("initGameing error  =  ").append(ex).append(" debug = ").append(debug).toString());
		}
	}

	public final void refreshInfo() {
		int debug = 0;
		try {
			debug = 1;
			this.waveCount = 0;
			this.eventHandler.waveTicks = 0;
			if (this.bosses != null) {
				for (int i = 0; i < this.bosses.length; ++i) {
					if (this.bosses[i] != null && this.bosses[i].enabled) {
						this.bosses[i].enabled = false;
					}
				}
			}
			this.isStarted = false;
			// A wave state of 2 (cleared) for the current wave is kept. Every other value is reset to -1.
			if (GameDraw.waveStates[waveIndex] == 2) {
				return;
			}
			GameDraw.waveStates[waveIndex] = -1;
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("afreshInfor error  = ").append(ex).append(" debug =  ").append(debug).toString());
		}
	}

	private void initOtherInfo(final int scene) {
		int debug = 0;
		try {
			this.levelEnded = false;
			// ready is true only when the stage argument is 100.
			ready = scene == 100;
			cameraLocked = false;
			this.bossShown = false;
			Fighter.keyPromptStep = null;
			GameDraw.cloudActive = false;
			GameDraw.cloudOffset = 20;
			score = 0;
			this.delay = 0;
			highScore = 0;
			this.shakeStepX = -1;
			this.shakeStepY = -1;
			boundsLeft = -1;
			boundsRight = -1;
			this.waveCount = 0;
			waveIndex = 0;
			this.demoFade = 0;
			this.eventHandler.idleTicks = 0;
			this.colorFrame = 0;
			GameScene.levelUpTicks = 0;
			GameScene.counter = 0;
			this.lastEvent = 0;
			this.linkFrame = 0;
			this.linkStep = 0;
			GameDraw.tickCounter = 0;
			this.cameraSmooth = 0;
			this.eventHandler.waveTicks = 0;
			this.introDone = false;
			this.player.target = null;
			debug = 1;
			// This check runs after waveIndex is set to 0, so it always tests wave 0.
			if (GameDraw.waveStates[waveIndex] != 2) {
				GameDraw.waveStates[waveIndex] = -1;
			}
			debug = 2;
			if (this.tileData != null) {
				for (int i = 0; i < this.tileData.length; ++i) {
					this.tileData[i] = 0;
				}
			}
			debug = 3;
			for (int j = 0; j < this.slotFlags.length; ++j) {
				this.slotFlags[j] = 0;
			}
			GameDraw.initParticles();
			debug = 4;
			this.centerCamera(scene);
			debug = 5;
			this.setFrameForState(scene);
			debug = 6;
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("initotherinfo  e  = ").append(ex).append(" bug = ").append(debug).toString());
		}
	}

	private void initActors(final int scene) {
		final Vector vector = new Vector();
		int debug = 0;
		try {
			debug = 1;
			this.initPlayer(scene);
			debug = 2;
			if (ResourceLoader.minionData != null) {
				Boss.minionsLeft = 0;
				for (int i = 0; i < ResourceLoader.minionData.length; ++i) {
					// Column 5 of an actor row selects the stage and column 8 selects the
					// controller state; only rows matching both are spawned.
					if (scene == ResourceLoader.minionData[i][5] && StageController.state == ResourceLoader.minionData[i][8]) {
						vector.addElement(new Boss(1, i, 0));
					}
				}
			}
			debug = 3;
			// On stage 15, common actors are skipped while the controller state is 8. Every other
			// stage always adds them.
			if (scene == 15) {
				if (StageController.state != 8 && ResourceLoader.bossDataA != null) {
					for (int j = 0; j < ResourceLoader.bossDataA.length; ++j) {
						vector.addElement(new Boss(2, j, 0));
					}
				}
			}
			else if (ResourceLoader.bossDataA != null) {
				for (int k = 0; k < ResourceLoader.bossDataA.length; ++k) {
					vector.addElement(new Boss(2, k, 0));
				}
			}
			debug = 31;
			if (ResourceLoader.npcData != null) {
				this.npcs = new Npc[ResourceLoader.npcData.length];
				for (int l = 0; l < this.npcs.length; ++l) {
					this.npcs[l] = new Npc(l);
				}
			}
			else {
				this.npcs = null;
			}
			debug = 4;
			if (ResourceLoader.trackGrid != null) {
				// A new array is created every time, so the null check below always passes and
				// every slot gets a new Boss.
				this.bosses = new Boss[this.actorSlots];
				for (int n3 = 0; n3 < this.bosses.length; ++n3) {
					if (this.bosses[n3] == null) {
						this.bosses[n3] = new Boss();
					}
				}
			}
			debug = 5;
			// playerFighter is appended last, so it always occupies the final slot of sceneActors.
			vector.addElement(this.playerFighter);
			debug = 6;
			this.sceneActors = new Actor[vector.size()];
			for (int n4 = 0; n4 < this.sceneActors.length; ++n4) {
				this.sceneActors[n4] = (Actor)vector.elementAt(n4);
			}
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append(" init actor ex = ").append(ex).append(" bug = ").append(debug).toString());
		}
	}

	public final void clearDialog() {
		this.dialogActive = false;
		this.isWaiting = false;
		ready = false;
		this.dialogOpen = false;
		this.activeActor = this.player;
		this.pendingAction = -1;
		for (int i = 0; i < this.sceneActors.length; ++i) {
			// Bosses whose stat 22 equals 3 are disabled once the dialog ends.
			if (this.sceneActors[i] instanceof Boss && ((Boss)this.sceneActors[i]).stats[22] == 3) {
				this.sceneActors[i].enabled = false;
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
			this.prizes = new Prize[ResourceLoader.prizeData.length];
			for (int n = 0; n < this.prizes.length; ++n) {
				this.prizes[n] = new Prize();
				// Prize positions are shifted by (-7, -22) from the stored coordinates.
				this.prizes[n].spawn(ResourceLoader.prizeData[n][0] - 7, ResourceLoader.prizeData[n][1] - 22, ResourceLoader.prizeData[n][2], 2);
			}
		}
		else {
			this.prizes = null;
		}
	}

	private void initTraps() {
		int debug = 0;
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
				debug = 3;
				for (int j = 0; j < ResourceLoader.trapData.length; ++j) {
					final short n2 = ResourceLoader.trapData[j][3];
					debug = 4;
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
							debug = 5;
							this.harmCuts[j] = new Hero();
							break;
						}
					}
					debug = 6;
					this.harmCuts[j].loadFrame(j);
					this.harmCuts[j].row = (short) j;
					debug = 7;
				}
			}
			else {
				this.harmCuts = null;
			}
			debug = 1;
			this.createActors();
			debug = 2;
			this.initBombs();
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("initTrap  ex = ").append(ex).append(" bug = ").append(debug).toString());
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
		for (int i = 0; i < this.bullets.length; ++i) {
			this.bullets[i] = new Bullet();
		}
		for (int j = 0; j < this.particles.length; ++j) {
			this.particles[j] = new Bullet();
		}
	}

	private void initSprites() {
		for (int i = 0; i < this.projectiles.length; ++i) {
			this.projectiles[i] = new Projectile();
		}
	}

	private void initPickups() {
		for (int i = 0; i < this.effects.length; ++i) {
			this.effects[i] = new Prize();
		}
	}

	public final void setStateWithParam(final byte state, final byte param) {
		// State 16 is the pause state. Entering it keeps actionTimer and stateFrame, so resuming
		// continues the same animation.
		if (state != 16) {
			actionTimer = 0;
			stateFrame = 0;
		}
		idleTimer = 0;
		switch (state) {
			case 0:
				resources.loadMenuImages(0, true);
				ResourceLoader.loadSoundMusic();
				initSprites();
				break;
			case 1:
				menuActor.actorType = 19;
				menuActor.setState((byte) 0);
				idleCounter = 0;
				tipIndex = (byte) GameDraw.randomBelow(ResourceLoader.tipTexts.length);
				resources.loadMenuImages(1, true);
				break;
			case 2:
				resources.loadMenuImages(2, true);
				break;
			case 3:
				cursorCol = 0;
				confirmPending = false;
				menuSlide = 0;
				resources.loadMenuImages(2, false);
				resources.loadMenuImages(3, true);
				// The selection that state 4 saved is restored here, which overrides the reset to
				// 0 above.
				cursorCol = savedSelection;
				break;
			case 4:
				savedSelection = cursorCol;
				cursorRow = 0;
				cursorCol = 0;
				fadeY = 320;
				resources.loadMenuImages(4, true);
				break;
			case 5:
			case 6:
			case 7:
				resources.loadMenuImages(6, true);
				break;
			case 10:
				resources.loadMenuImages(3, false);
				resultTimer = 0;
				bannerY = 0;
				bannerX2 = 0;
				bombCount = 0;
				enemyCount = 0;
				fadeDelta = 0;
				coinPickups = 0;
				resultShown = false;
				resources.loadMenuImages(10, true);
				break;
			case 15:
				bannerX = 0;
				stateFrame = 9;
				idleCounter = 0;
				bgScroll = 0;
				menuActor.actorType = 19;
				menuActor.worldX = -20;
				menuActor.setState((byte) 0);
				tipIndex = (byte) GameDraw.randomBelow(ResourceLoader.tipTexts.length);
				loadTips = splitByAmpersand(ResourceLoader.tipTexts[tipIndex]);
				resources.loadMenuImages(15, true);
				break;
			case 18:
				mode = param;
				break;
			default:
				break;
		}
		screen = state;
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
		// The state is saved only if the game is not already paused. A second pause would
		// otherwise store the pause state itself and lose the real one.
		if (screen != 16) {
			savedVolume = musicVolume;
			savedSubScreen = subState;
			savedScreen = screen;
			// Held keys are cleared so that no key stays pressed while the game is hidden.
			keyStates = 0;
			rawKeyCode = 0;
			pressedKey = 0;
			setStateWithParam((byte) 16, (byte) 16);
		}
		if (soundOn) {
			musicVolume = 0;
			resources.stopMusic(false);
			ResourceLoader.musicPlayer.close();
		}
	}

	public static final boolean isKeyDown(final int keyBits) {
		if ((keyStates & keyBits) != 0x0) {
			return true;
		}
		return false;
	}

	public final void keyPressed(final int rawCode) {
		rawKeyCode = rawCode;
		int keyCode;
		pressedKey = keyCode = this.getKeyCode(rawCode);
		// Key bits are ORed in, so several keys can be held at once. A code mapped to 0 changes
		// nothing.
		keyStates |= keyCode;
		this.keyHoldCount = 1;
		this.keyDirty = true;
	}

	public final void keyReleased(final int rawCode) {
		int keyCode = this.getKeyCode(rawCode);
		keyStates &= ~keyCode;
		pressedKey = 0;
		// keyHoldCount is set to 1 on a press and decremented on each release. The raw code is
		// cleared only after it has already gone negative, that is, after repeated releases
		// without a press.
		if (this.keyHoldCount < 0) {
			rawKeyCode = 0;
		}
		--this.keyHoldCount;
	}

	// Maps device key codes to the game's key bits
	public final int getKeyCode(final int rawCode) {
		// Digit keys 0-9, '*' and '#' map to single bits. Negative device codes -1..-7 and -21/-22
		// also map: the directions share bits with 2/4/6/8, fire shares with 5, and the two soft
		// keys map to 4096 and 8192. Unknown codes give 0.
		switch (rawCode) {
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

	private void updateDialog(final int key) {
		switch (key) {
			case 1:
			case 2:
			case 16: {
				try {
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
					if (this.subState == 5 && this.actionTimer == this.dialogText.length() && this.introStarted) {
						this.dialogActive = false;
						this.subState = 4;
					}
					if (this.subState != 3 || this.actionTimer != this.dialogText.length() || !this.introStarted) {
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
		// the dialog closes. After that it runs on every call until setState resets stateFrame.
		if (this.stateFrame++ < 10) {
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
				this.itemSelectScreen.state = 0;
				break;
			}
			case 8: {
				// After setState loads set 26, image set 21 is loaded as well, and likewise set 20
				// after state 20.
				this.setState((byte)26);
				this.resources.loadUiImages(21, true);
				break;
			}
			case 9: {
				this.setState((byte)20);
				this.resources.loadUiImages(20, true);
				break;
			}
			default:
				break;
		}
	}

    // runs when the digit keyBase is pressed
    public final void handleDigitKey(int pressed) {
        // keyBase + 48 turns the stored digit into its character code, so keyBase 3 matches
        // pressed value 51 ('3'). Only that one digit resets the state and moves playerFighter to
        // position 52.
        if (keyBase + 48 == pressed) {
            setState((byte) 0);
            playerFighter.handleKey((byte) 52);
        }
    }

    /** Clears the pause request. */
    public final void resetStopRequest() {
        this.dialogActive = false;
    }

    // handles the pressed key according to the current screen
    private void dispatchKeyAction() {
        switch (screen) {
            case 2:
                switch (pressedKey) {
                    // Keys 1 and 2 toggle dialogIndex between 0 and 1 and wrap at both ends. Any
                    // value outside that range is first clamped back into it.
                    case 1:
                        if (dialogIndex <= 0) {
                            dialogIndex = 1;
                            break;
                        } else {
                            dialogIndex--;
                            break;
                        }
                    case 2:
                        if (dialogIndex >= 1) {
                            dialogIndex = 0;
                            break;
                        } else {
                            dialogIndex++;
                            break;
                        }
                    case 16:
                    case 4096:
                        // Enabling sound sets both scales to their maximum: volume 100 and level
                        // 80. Disabling sets both to 0 and clears the playing flag.
                        musicVolume = 100;
                        musicLevel = 80;
                        resources.setVolume(musicVolume);
                        ResourceLoader.musicPlaying = true;
                        ResourceLoader.startSoundMusic();
                        setStateWithParam((byte) 19, (byte) 19);
                        break;
                    case 8192:
                        musicLevel = 0;
                        musicVolume = 0;
                        ResourceLoader.musicPlaying = false;
                        setStateWithParam((byte) 19, (byte) 19);
                        break;
                }
                break;
            case 3:
                // The first nonzero key on the title screen only starts the menu and is then
                // swallowed by zeroing pressedKey, so it cannot also pick a menu row.
                if (!gameStarted && pressedKey != 0) {
                    gameStarted = true;
                    pressedKey = 0;
                }
                if (gameStarted) {
                    // While the overwrite prompt is open, every key returns before the row switch.
                    // Select (16 or 4096) starts a new game, soft key 8192 only closes the prompt,
                    // and any other key is ignored.
                    if (confirmPending) {
                        switch (pressedKey) {
                            case 16:
                            case 4096:
                                needLoad = true;
                                hasSaveData = false;
                                createGameData();
                                resetGameData();
                                setStateWithParam((byte) 18, (byte) 10);
                                return;
                            case 8192:
                                confirmPending = false;
                                break;
                        }
                        return;
                    }
                    switch (pressedKey) {
                        case 4:
                        case 8:
                            adjustCursor(0, 6, pressedKey);
                            bounceIndex = 0;
                            break;
                        case 16:
                        case 4096:
                            switch (cursorRow) {
                                case 0:
                                    // When readSceneId() reports existing save data, starting a
                                    // new game first asks for confirmation. Otherwise it goes
                                    // straight to the same reset sequence as the confirmed path.
                                    if (resources.loadSceneInfo()) {
                                        confirmPending = true;
                                        break;
                                    }
                                    hasSaveData = false;
                                    needLoad = true;
                                    createGameData();
                                    resetGameData();
                                    setStateWithParam((byte) 18, (byte) 10);
                                    break;
                                case 1:
                                    if (resources.loadSceneInfo()) {
                                        // On load, digitImages are dropped and System.gc() is
                                        // asked to run before the saved game is opened, which
                                        // frees image memory first.
                                        releaseTileImages();
                                        hasSaveData = true;
                                    }
                                    setStateWithParam((byte) 18, (byte) 4);
                                    break;
                                case 2:
                                    setStateWithParam((byte) 18, (byte) 20);
                                    break;
                                case 3:
                                    setStateWithParam((byte) 18, (byte) 5);
                                    cursorCol = soundOn ? 0 : 1;
                                    break;
                                case 4:
                                    setStateWithParam((byte) 18, (byte) 7);
                                    break;
                                case 5:
                                    setStateWithParam((byte) 18, (byte) 6);
                                    cursorRow = 0;
                                    break;
                                case 6:
                                    setStateWithParam((byte) 18, (byte) 8);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 4:
                switch (pressedKey) {
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        break;
                }
                break;
            case 5:
                switch (pressedKey) {
                    case 4:
                        // Each step moves volume by 25 and level by 20, so four steps cover 0–100
                        // and 0–80 together. When volume reaches 0, both are clamped to 0 and
                        // music stops if it was on.
                        musicVolume -= 25;
                        musicLevel -= 20;
                        if (musicVolume <= 0) {
                            musicVolume = 0;
                            musicLevel = 0;
                            if (soundOn) {
                                resources.stopMusic(true);
                            }
                        }
                        resources.setVolume(musicVolume);
                        break;
                    case 8:
                        if (!soundOn) {
                            resources.playMusic();
                        }
                        // Raising the volume starts playback first when sound is off. Volume and
                        // level are clamped separately at 100 and 80.
                        musicVolume += 25;
                        musicLevel += 20;
                        if (musicVolume >= 100) {
                            musicVolume = 100;
                        }
                        if (musicLevel >= 80) {
                            musicLevel = 80;
                        }
                        resources.setVolume(musicVolume);
                        break;
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        resources.loadMenuImages(5, false);
                        break;
                }
                break;
            case 6:
            case 7:
                switch (pressedKey) {
                    case 4:
                    case 8:
                        // The list on screen 6 has rows 0–4, while screen 7 has only rows 0–1.
                        if (screen != 7) {
                            adjustCursor(0, 4, pressedKey);
                            break;
                        } else {
                            adjustCursor(0, 1, pressedKey);
                            break;
                        }
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        resources.loadMenuImages(6, false);
                        break;
                }
                break;
            case 8:
                switch (pressedKey) {
                    case 4096:
                        setStateWithParam((byte) 18, (byte) 21);
                        break;
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        break;
                }
                break;
            case 9:
                switch (subState) {
                    case 0:
                        // Exceptions thrown by map or battle key handling are printed and
                        // swallowed, so one bad step does not kill the input loop.
                        try {
                            handleMapKey(pressedKey);
                            // In player state 18, a key counts as a step, handled by onStep. In
                            // any other state it goes to the general key handler, handleKey.
                            if (player.actorType == 18) {
                                playerFighter.onStep(pressedKey);
                            } else {
                                playerFighter.handleKey(pressedKey);
                            }
                            // The map branch returns early only when sceneId is 0. That skips
                            // the keyReleased(0) at the end, so the key stays set for the next
                            // pass.
                            if (sceneId != 0) {
                                break;
                            }
                            return;
                        } catch (Exception e1) {
                            System.out.println(new StringBuffer().append("     1389  er = ").append(e1).toString());
                            break;
                        }
                    case 1:
                        handleBackKey(pressedKey);
                        break;
                    case 2:
                        handleConfirmKey(pressedKey);
                        break;
                    case 3:
                    case 5:
                    case 19:
                        updateDialog(pressedKey);
                        break;
                    case 7:
                        handleGameMenuInput(pressedKey);
                        break;
                    case 10:
                        handleKey(pressedKey);
                        break;
                    case 11:
                        if (pressedKey == 8192) {
                            setState((byte) 0);
                            resources.loadUiImages(7, false);
                        }
                        break;
                    case 12:
                        moveMissionCursor(pressedKey);
                        break;
                    case 13:
                        handleDialogKey(pressedKey);
                        break;
                    case 14:
                        itemSelectScreen.handleKey(pressedKey);
                        break;
                    case 15:
                        // the key is taken only from frame 11 on
                        if (frameIdxY >= 11 && (pressedKey == 4096 || pressedKey == 16)) {
                            // The sequence counter advances and difficulty is reapplied only when
                            // the current state equals holdCount. State 12 leaves through
                            // setState(1) and skips the setMode call.
                            if (StageController.state == StageController.holdCount) {
                                StageController.inputCode++;
                                applyDifficulty();
                            }
                            sceneId = 0;
                            if (StageController.state == 1) {
                                stageController.frameCount = 0;
                            } else if (StageController.state == 4) {
                                StageController.diceCount = 0;
                            } else if (StageController.state == 6) {
                                StageController.machineCount = 0;
                            } else if (StageController.state == 9) {
                                StageController.stonesStruck = 0;
                            } else if (StageController.state == 12) {
                                setState((byte) 1);
                                return;
                            }
                            setMode((byte) 0, (byte) 15);
                        }
                        break;
                    case 20:
                        gameScene.handleArmorKey(pressedKey);
                        break;
                    case 21:
                        gameScene.handleWeaponKey(pressedKey);
                        break;
                    case 22:
                        handleMapKey(pressedKey);
                        playerFighter.handleKey(pressedKey);
                        // Here the raw key code is passed instead of the mapped pressedKey,
                        // because handleDigitKey compares against a character code.
                        handleDigitKey(rawKeyCode);
                        break;
                    case 24:
                        handlePurchaseKey(pressedKey);
                        break;
                    case 26:
                        handleSelectKey(pressedKey);
                        break;
                    case 27:
                        handleShopKey(pressedKey);
                        break;
                    case 28:
                        handleOptionKey(pressedKey);
                        break;
                    case 29:
                        handleResetKey(pressedKey);
                        break;
                    case 30:
                        // Paging uses keys 1 and 2 over pages 0 to pageCount-1. Soft key 8192
                        // closes the page view.
                        if (pressedKey == 1 || pressedKey == 2) {
                            adjustCursor(0, pageCount - 1, pressedKey);
                        }
                        if (pressedKey == 8192) {
                            setState((byte) 0);
                            resources.loadUiImages(30, false);
                        }
                        break;
                    case 31:
                        debugMenu.handleKey(pressedKey);
                        break;
                    case 33:
                        handleMenuKey(pressedKey);
                        break;
                }
                break;
            case 16:
                resumeMusic();
                break;
            case 20:
                switch (pressedKey) {
                    case 4096:
                        try {
                            ((MIDlet) Twin.instance).platformRequest("http://games.example/gamecms/go/jpgd");
                            ((MIDlet) Twin.instance).notifyDestroyed();
                            break;
                        } catch (Exception e1) {
                            System.out.println(new StringBuffer().append("MENU_MANY_GAME-input-e").append(e1).toString());
                            break;
                        }
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        break;
                }
                break;
            case 21:
                switch (pressedKey) {
                    case 4096:
                        try {
                            ((MIDlet) Twin.instance).platformRequest("http://games.example/gamecms/go/jpgd");
                            ((MIDlet) Twin.instance).notifyDestroyed();
                            if (soundOn) {
                                resources.stopMusic(true);
                            }
                            break;
                        } catch (Exception e1) {
                            System.out.println(new StringBuffer().append("MENU_MANY_GAME-input-e").append(e1).toString());
                            break;
                        }
                    case 8192:
                        // Soft key 8192 on this screen only sets exitRequested and stops music.
                        // The request flag is read elsewhere.
                        exitRequested = true;
                        if (soundOn) {
                            resources.stopMusic(true);
                        }
                        break;
                }
                break;
        }
        // Every branch that falls out of the switch ends by clearing the key through
        // keyReleased(0), so one press is handled only once. Branches that return early, such as
        // the confirm prompt on screen 3 and the normal map step in scene 0, skip this call.
        keyReleased(0);
    }

    public final void handleOptionKey(int pressed) {
        switch (pressed) {
            // Key 4096 saves the person and point info and then falls through into 8192, so both
            // keys close the prompt and clear menuActive. Only 4096 saves.
            case 4096:
                resources.savePersonInfo(playerFighter);
                resources.savePointInfo(playerFighter);
            case 8192:
                setState((byte) 0);
                menuActive = false;
                break;
        }
    }

    public final void resetGameData() {
        Fighter.currentSlot = 0;
        Fighter.petIndex = 0;
        StageController.state = 0;
        StageController.holdCount = 0;
        StageController.inputCode = 0;
        // The loop starts at 1, so sequence[0] keeps its value and every later entry is reset to
        // -1.
        for (int i = 1; i < StageController.sequence.length; i++) {
            StageController.sequence[i] = -1;
        }
        for (int i = 0; i < stageFlags.length; i++) {
            stageFlags[i] = 0;
        }
        for (int i = 0; i < Fighter.comboDamage.length; i++) {
            Fighter.comboDamage[i] = 0;
        }
        for (int i = 0; i < GameScene.upgradeDone.length; i++) {
            GameScene.upgradeDone[i] = false;
        }
        // A fresh 8-slot array replaces slotStates instead of being cleared in place. Slot 0
        // starts at 2 and the rest at 0.
        byte[] stateBytes = new byte[8];
        stateBytes[0] = 2;
        GameScene.defaultSlots = stateBytes;
        for (int i = 0; i < GameDraw.scratch.length; i++) {
            GameDraw.scratch[i] = 0;
        }
        for (int i = 0; i < GameScene.unlocked.length; i++) {
            GameScene.unlocked[i] = 0;
        }
        for (int i = 0; i < expLevels.length; i++) {
            expLevels[i] = 0;
        }
        for (int i = 0; i < expValues.length; i++) {
            expValues[i] = 0;
        }
        for (int i = 0; i < itemLevels.length; i++) {
            itemLevels[i] = 0;
        }
        for (int i = 0; i < itemExp.length; i++) {
            itemExp[i] = 0;
        }
    }

    public final void clearStageFlags() {
        for (int i = 0; i < GameDraw.waveStates.length; i++) {
            GameDraw.waveStates[i] = -1;
        }
    }

    public final void setFrameForState(int code) {
        // Every call sets flagBytes[3] to 1 and fadeLevel to 255 before applying the per-code
        // frame choice.
        flagBytes[3] = 1;
        GameDraw.fadeLevel = 255;
        switch (code) {
            case 0:
                // In case 0 the frame comes from the delays table, indexed by the current
                // inputCode. Codes 6 and 0 also change the state of npcs[0].
                currentFrame = StageController.delays[StageController.inputCode];
                redrawPending = true;
                if (StageController.inputCode == 6) {
                    npcs[0].active = false;
                } else if (StageController.inputCode == 0) {
                    npcs[0].actionState = 0;
                }
                break;
            case 1:
                playerFighter.visible = false;
                npcs[0].action = 17;
                npcs[0].actionIndex = -1;
                npcs[0].nextScriptStep();
                currentFrame = GameDraw.indexMap[code];
                break;
            case 9:
                npcs[0].setState((byte) 10);
                currentFrame = GameDraw.indexMap[code];
                break;
            case 15:
                if (StageController.state == 2) {
                    currentFrame = 2;
                    candles[2].visible = true;
                    candles[2].active = true;
                } else {
                    currentFrame = 11;
                    candles[2].visible = false;
                    candles[2].active = false;
                }
                if (StageController.state != 8) {
                    sceneActors[0].visible = false;
                    sceneActors[1].visible = false;
                    sceneActors[0].active = false;
                    sceneActors[1].active = false;
                }
                break;
            case 36:
                // Codes 36 and 55 change the frame only when GameState.state matches (5 and 12).
                // In any other state currentFrame keeps its previous value.
                if (StageController.state == 5) {
                    candles[4].active = false;
                    currentFrame = GameDraw.indexMap[code];
                }
                break;
            case 55:
                if (StageController.state == 12) {
                    candles[2].active = false;
                    candles[3].active = false;
                    currentFrame = GameDraw.indexMap[code];
                }
                break;
            case 56:
                npcs[0].setState((byte) 1);
                break;
            default:
                currentFrame = GameDraw.indexMap[code];
                break;
        }
    }

    private void releaseTileImages() {
        for (int i = 0; i < digitImages.length; i++) {
            digitImages[i] = null;
        }
        System.gc();
    }

    private void resumeMusic() {
        // Any nonzero key leaves this screen. The saved volume is restored, and the screen and
        // subScreen values stored earlier come back.
        if (pressedKey != 0) {
            musicVolume = savedVolume;
            System.out.println(new StringBuffer("beginMusic:").append(soundOn).toString());
            if (soundOn) {
                resources.loadMusic();
                resources.playMusic();
                resources.setVolume(musicVolume);
            }
            resources.setVolume(musicVolume);
            subState = savedSubScreen;
            screen = savedScreen;
        }
    }

    private void handleBackKey(int key) {
        if (key == 8192) {
            startNewGame();
        }

    }

    private void handleConfirmKey(int key) {
        switch (key) {
            case 4096:
                playerFighter.respawn();
                setState((byte) 0);
                break;
            case 8192:
                startNewGame();
                break;
        }

    }

    public final void handleSelectKey(int pressed) {
        switch (pressed) {
            case 1:
                selectedMenuItem = 0;
                break;
            case 2:
                selectedMenuItem = 1;
                break;
            case 16:
            case 4096:
                switch (selectedMenuItem) {
                    case 0:
                        setState((byte) 21);
                        break;
                    case 1:
                        setState((byte) 27);
                }
                break;
            case 8192:
                setState((byte) 0);
        }

    }

    private void resetCounters() {
        StageController.playTime = 0;
        StageController.coins = 0;
        StageController.level = 0;
    }

    public final void handlePurchaseKey(int pressed) {
        switch (pressed) {
            case 1:
            case 2:
                // The call passes the field pressedKey, not the parameter, although both come from
                // the same dispatch.
                adjustCursor(0, 1, pressedKey);
                break;
            case 4096:
            case 8192:
                resetCounters();
                sceneId = gameScene.frameSequences[StageController.state][0];
                setMode((byte) 0, (byte) 15);
                break;
        }

        // While key 16 is held, each call moves 2 points from property 20 into the selected
        // experience slot, as long as at least 2 points remain. Column 0 also requires expLevels
        // at that index to be below 2, and column 1 requires itemLevels below 2.
        if (isKeyDown(16)) {
            if (cursorCol == 0) {
                if (player.properties[20].value - 2 >= 0 && expLevels[Fighter.petIndex] < 2) {
                    expValues[Fighter.petIndex] += 2;
                    player.properties[20].addClamped(-2);
                }
            } else if (player.properties[20].value - 2 >= 0 && itemLevels[Fighter.currentSlot] < 2) {
                itemExp[Fighter.currentSlot] += 2;
                player.properties[20].addClamped(-2);
            }
        }

        switch (cursorCol) {
            case 0:
                switch (pressed) {
                    case 4:
                        // itemIndex and slotIndex are clamped to the range 0–2 to match the
                        // three-entry experience arrays.
                        Fighter.petIndex = Fighter.petIndex <= 0 ? (byte) 0 : --Fighter.petIndex;
                        break;
                    case 8:
                        Fighter.petIndex = Fighter.petIndex >= 2 ? (byte) 2 : ++Fighter.petIndex;
                }
                break;
            case 1:
                switch (pressed) {
                    case 4:
                        Fighter.currentSlot = Fighter.currentSlot <= 0 ? (byte) 0 : --Fighter.currentSlot;
                        break;
                    case 8:
                        Fighter.currentSlot = Fighter.currentSlot >= 2 ? (byte) 2 : ++Fighter.currentSlot;
                }
        }

    }

    public final void handleResetKey(int pressed) {
        switch (pressed) {
            case 4096:
                // Properties 0 and 1 are each refilled by their own maximum. Case 4096 then falls
                // through to close the screen, so 8192 closes it without refilling.
                player.changeProperty(0, player.getProMax(0));
                player.changeProperty(1, player.getProMax(1));
            case 8192:
                setState((byte) 0);
        }

    }

    public final void handleShopKey(int pressed) {
        switch (pressed) {
            case 1:
                shopCursor--;
                // shopCursor wraps around over four entries, 0–3. Any move clears the no-money
                // notice.
                if (shopCursor < 0) {
                    shopCursor = 3;
                }

                noMoneyShown = false;
                break;
            case 2:
                shopCursor++;
                if (shopCursor > 3) {
                    shopCursor = 0;
                }

                noMoneyShown = false;
                break;
            case 4096:
                switch (shopCursor) {
                    case 0:
                        // A purchase requires property 6 to be positive and at least the matching
                        // price. The price is then subtracted and the owned count in properties
                        // 21–24 goes up by one. Otherwise the no-money notice is shown.
                        if (player.properties[6].value > 0 && player.properties[6].value >= prices[0]) {
                            player.properties[6].addClamped(-prices[0]);
                            player.properties[21].value++;
                        } else {
                            noMoneyShown = true;
                        }
                        break;
                    case 1:
                        if (player.properties[6].value > 0 && player.properties[6].value >= prices[1]) {
                            player.properties[6].addClamped(-prices[1]);
                            player.properties[22].value++;
                        } else {
                            noMoneyShown = true;
                        }
                        break;
                    case 2:
                        if (player.properties[6].value > 0 && player.properties[6].value >= prices[2]) {
                            player.properties[6].addClamped(-prices[2]);
                            player.properties[23].value++;
                        } else {
                            noMoneyShown = true;
                        }
                        break;
                    case 3:
                        if (player.properties[6].value > 0 && player.properties[6].value >= prices[3]) {
                            player.properties[6].addClamped(-prices[3]);
                            player.properties[24].value++;
                        } else {
                            noMoneyShown = true;
                        }
                }
                break;
            case 8192:
                setState((byte) 0);
        }

    }

    public final void paintTitle(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        drawTitleScreen(graphics);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(5979231);
        graphics.fillRect(65, 107, 110, 90);
        // Buttons are drawn in mirrored pairs around x = 120, the centre of the 240-pixel screen.
        // The left copy ends at 120 and the right copy starts there, each using a different
        // transform mode.
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 60 + 60 - buttonImages[0].getWidth(), 0, 0, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 60 + 60, 0, 1, buttonImages[0]);
        // buttonImages[3] is a strip of six equal rows, and this draws the third row (index 2).
        GameDraw.drawRegionByMode(graphics, 0, buttonImages[3].getHeight() / 6 * 2, buttonImages[3].getWidth(), buttonImages[3].getHeight() / 6, (240 - buttonImages[3].getWidth()) / 2, 12, 0, buttonImages[3]);
        GameDraw.drawRegionByMode(graphics, 0, 0, 60, buttonImages[1].getHeight(), 60, 100, 0, buttonImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, 60, buttonImages[1].getHeight(), 60 + 60, 104, 3, buttonImages[1]);
        graphics.setClip(0, 0, 240, 320);
        // bounceOffset moves the top and bottom ornaments in opposite directions. updateBob()
        // advances it after each frame.
        graphics.drawImage(buttonImages[6], 60 + 60, 83 - bounceOffset, Graphics.TOP | Graphics.HCENTER);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[6].getWidth(), buttonImages[6].getHeight(), (240 - buttonImages[6].getWidth()) / 2, 198 + bounceOffset, 2, buttonImages[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 60 + 60 - menuImages[1].getWidth(), 128 + selectedMenuItem * 30, 1, menuImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 60 + 60, 128 + selectedMenuItem * 30, 0, menuImages[1]);

        for(int i = 0; i < 2; ++i) {
            // menuImages[0] holds four equal rows. Rows 2 and 3 are the unselected labels, and
            // rows 0 and 1 are drawn over them for the highlighted item, 30 pixels apart starting
            // at y = 132.
            GameDraw.drawRegionByMode(graphics, 0, (i + 2) * (menuImages[0].getHeight() / 4), menuImages[0].getWidth(), menuImages[0].getHeight() / 4, (240 - menuImages[0].getWidth()) / 2, 132 + i * 30, 0, menuImages[0]);
        }

        GameDraw.drawRegionByMode(graphics, 0, selectedMenuItem * (menuImages[0].getHeight() / 4), menuImages[0].getWidth(), menuImages[0].getHeight() / 4, (240 - menuImages[0].getWidth()) / 2, 132 + selectedMenuItem * 30, 0, menuImages[0]);
        updateBob();
    }

    public final void paintConfirmDialog(Graphics graphics) {
        GameDraw.setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(20, 120, 200, 60);
        GameDraw.drawRegionByMode(graphics, 37, 0, 205, 50, 16, 114, 3, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 37, 0, 205, 50, 20, 136, 0, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, 3, 42, 19, 139, 0, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, 3, 42, 219, 118, 0, uiImages[1]);
        graphics.setClip(0, 0, 240, 320);
        drawOutlinedString(graphics, "\u662f\u5426\u56de\u8840\u56de\u9b54?", 120, 126, Graphics.TOP | Graphics.HCENTER, 15201545, 16189213);
        drawOutlinedString(graphics, "\u662f", 70, 156, Graphics.TOP | Graphics.HCENTER, 15201545, 16189213);
        drawOutlinedString(graphics, "\u5426", 170, 156, Graphics.TOP | Graphics.HCENTER, 15201545, 16189213);
    }


   /**
    * The shop screen draws over the title screen. The clip is reset to the full 240x320 screen
    * between groups of draws.
    */
   public final void drawShop(Graphics graphics) {
      graphics.setClip(0, 0, 240, 320);
      this.drawTitleScreen(graphics);
      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(5979231);
      graphics.fillRect(55, 61, 130, 90);
      graphics.fillRect(9, 184, 224, 86);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 0, 0, this.buttonImages[0]);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 0, 1, this.buttonImages[0]);
      GameDraw.drawRegionByMode(graphics, 38, 34, 42, 17, 99, 12, 0, this.buttonImages[3]);
      GameDraw.drawRegionByMode(graphics, 0, 0, 70, this.buttonImages[1].getHeight(), 50, 54, 0, this.buttonImages[1]);
      GameDraw.drawRegionByMode(graphics, 0, 0, 70, this.buttonImages[1].getHeight(), 120, 58, 3, this.buttonImages[1]);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[2].getWidth(), this.buttonImages[2].getHeight(), (240 - this.buttonImages[2].getWidth()) / 2, 177, 3, this.buttonImages[2]);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[2].getWidth(), this.buttonImages[2].getHeight(), (240 - this.buttonImages[2].getWidth()) / 2 + 2, 177 + this.buttonImages[2].getHeight(), 0, this.buttonImages[2]);
      graphics.setClip(0, 0, 240, 320);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[4].getWidth(), this.buttonImages[4].getHeight(), 120 - this.buttonImages[4].getWidth(), 63 + this.shopCursor * 20 - 1, 0, this.buttonImages[4]);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[4].getWidth(), this.buttonImages[4].getHeight(), 120, 63 + this.shopCursor * 20 - 1, 1, this.buttonImages[4]);

      int index;
      int iconX;
      int rowStep;
      int iconY;
      for(index = 0; index < this.shopRects.length; ++index) {
         // the third and fourth icons are placed slightly left with a tighter row step
         if(index != 2 && index != 3) {
            iconX = 90;
            rowStep = 20;
         } else {
            iconX = 88;
            rowStep = 19;
         }

         iconY = 67 + index * rowStep;
         GameDraw.drawRegionByMode(graphics, this.shopRects[index][0], this.shopRects[index][1], this.shopRects[index][2], this.shopRects[index][3], iconX, iconY, 0, this.shopImages[0]);
      }

      graphics.setClip(0, 0, 240, 320);

      for(index = 0; index < this.itemNames.length; ++index) {
         drawOutlinedString(graphics, this.itemNames[index], 105, 63 + index * 20, Graphics.TOP | Graphics.LEFT, 15661214, 0);
      }

      // The selected item's icon is drawn again after the list, with the same offsets, so it sits
      // over the highlight bar.
      if(this.shopCursor != 2 && this.shopCursor != 3) {
         iconX = 90;
         rowStep = 20;
      } else {
         iconX = 88;
         rowStep = 19;
      }

      iconY = 67 + this.shopCursor * rowStep;
      GameDraw.drawRegionByMode(graphics, this.shopRects[this.shopCursor][0], this.shopRects[this.shopCursor][1], this.shopRects[this.shopCursor][2], this.shopRects[this.shopCursor][3], iconX, iconY, 0, this.shopImages[0]);
      graphics.setClip(0, 0, 240, 320);
      drawOutlinedString(graphics, "价格:" + this.prices[this.shopCursor], 33, 208, Graphics.TOP | Graphics.LEFT, 15773712, 0);
      // The owned count is read from player properties 21 onward, so shop row i maps to property
      // 21 + i.
      drawOutlinedString(graphics, "拥有数量:  " + this.player.properties[21 + this.shopCursor].value, 110, 208, Graphics.TOP | Graphics.LEFT, 15773712, 0);
      drawOutlinedString(graphics, this.itemDescriptions[this.shopCursor], 120, 228, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
      drawOutlinedString(graphics, "钱:  " + this.player.properties[6].value, 90, 248, Graphics.TOP | Graphics.LEFT, 15773712, 0);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 38 - this.bounceOffset, 0, this.buttonImages[6]);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 150 + this.bounceOffset, 3, this.buttonImages[6]);
      graphics.setClip(0, 0, 240, 320);
      if(this.noMoneyShown) {
         drawOutlinedString(graphics, "您的金币余额不足", 120, 188, Graphics.TOP | Graphics.HCENTER, 16255241, 0);
      }

      this.updateBob();
   }

   private void startNewGame() {
      this.resources.releaseMenuImages();
      this.resources.loadMenuImages(3, true);
      this.setStateWithParam((byte)18, (byte)3);
   }

   private void enterState(byte state) {
      // The switch only happens from subState 4, 5, 8 or 9. In any other state the call does
      // nothing.
      switch(this.subState) {
      case 4:
      case 5:
      case 8:
      case 9:
         this.isWaiting = false;
         this.setState(state);
         this.player.flashTimer = 0;
         this.hudOffset = 0;
         this.clearDialog();
         break;
      default:
         break;
      }
   }

   private void setSubState(int newPhase, int cursorCol) {
      this.phase = (byte)newPhase;
      this.cursorCol = cursorCol;
      this.cursorRow = 0;
   }

   private void setPhase(int newPhase) {
      this.phase = (byte)newPhase;
      switch(this.phase) {
      case 6:
         this.menuPage = 0;
         break;
      default:
         break;
      }
   }

   private void handleMenuKey(int keyCode) {
      if(keyCode == 4096) {
         this.resources.releaseMenuImages();
         this.resources.loadMenuImages(6, true);
         this.resources.loadMenuImages(3, true);
         this.menuCursor = 4;
         this.setStateWithParam((byte)18, (byte)3);
      }

      if(keyCode == 8192) {
         this.setState((byte)7);
         this.setSubState(0, 2);
         this.menuCursor = 4;
         this.menuPage = 0;
         this.cursorCol = 3;
      }

   }

   private void handleGameMenuInput(int keyCode) {
      try {
         switch(this.cursorRow) {
         case 0:
            this.setPhase(0);
            break;
         default:
            break;
         }

         switch(this.phase) {
         case 0:
            // menuCursor 4 means no entry is open yet
            if(this.menuCursor == 4) {
               // In this method the key code comes from the static pressedKey, not from the keyCode
               // parameter. It is reset to 0 once a selection or back key has been handled, so one
               // press acts only once.
               switch(pressedKey) {
               case 1:
                  this.adjustCursor(0, 3, 1);
                  break;
               case 2:
                  this.adjustCursor(0, 3, 2);
                  break;
               // Key codes 16 and 4096 both confirm and open the entry under cursorCol. The open
               // entry is stored in menuCursor.
               case 16:
               case 4096:
                  this.menuCursor = (byte)this.cursorCol;
                  pressedKey = 0;
                  break;
               case 8192:
                  this.resources.loadUiImages(7, false);
                  this.cursorCol = 0;
                  this.setState((byte)0);
                  pressedKey = 0;
                  break;
               default:
                  break;
               }
            }

            // menuCursor 0 leaves the menu at once, and 3 switches to state 33. Entries 1 and 2
            // stay open until key 8192 sets menuCursor back to 4.
            switch(this.menuCursor) {
            case 0:
               this.resources.loadUiImages(7, false);
               this.menuCursor = 4;
               this.setState((byte)0);
               return;
            case 1:
               this.menuCursor = 1;
               switch(pressedKey) {
               // Volume steps by 25 between 0 and 100, and musicLevel steps by 20 between 0 and
               // 80. Reaching zero sets both to 0 and stops the music if soundOn is set.
               case 4:
                  musicVolume -= 25;
                  musicLevel -= 20;
                  if(musicVolume <= 0) {
                     musicVolume = 0;
                     musicLevel = 0;
                     if(soundOn) {
                        this.resources.stopMusic(true);
                     }
                  }

                  this.resources.setVolume(musicVolume);
                  return;
               case 8:
                  // Music is started before the volume is raised, so turning the volume up from
                  // the lowest level resumes playback.
                  if(!soundOn) {
                     this.resources.playMusic();
                  }

                  musicVolume += 25;
                  musicLevel += 20;
                  if(musicVolume >= 100) {
                     musicVolume = 100;
                  }

                  if(musicLevel >= 80) {
                     musicLevel = 80;
                  }

                  this.resources.setVolume(musicVolume);
                  break;
               case 8192:
                  this.setSubState(0, 1);
                  this.menuCursor = 4;
                  pressedKey = 0;
                  return;
               default:
                  break;
               }
               return;
            case 2:
               this.menuCursor = 2;
               switch(pressedKey) {
               case 4:
                  // Entries 0 to 4 are paged through with wrap-around in both directions.
                  this.decrementSlot(0, 4);
                  return;
               case 8:
                  this.incrementSlot(4, 0);
                  return;
               case 8192:
                  this.setSubState(0, 2);
                  this.menuCursor = 4;
                  this.menuPage = 0;
                  break;
               default:
                  break;
               }
               return;
            case 3:
               this.setState((byte)33);
               return;
            default:
               return;
            }
         default:
            break;
         }
      } catch (Exception ex) {
         System.out.println("inputGameMenu = ex = " + ex);
      }

   }

   private void handleDialogKey(int keyCode) {
      if(keyCode == 8192) {
         this.setState((byte)12);
         return;
      }

      if(keyCode == 4096 || keyCode == 16) {
         this.setState((byte)0);
      }

   }

   private void moveMissionCursor(int keyCode) {
      // Key 1 moves to the previous stage and key 2 moves to the next. Any other key falls through
      // to the confirm check.
      if(keyCode != 1) {
         if(keyCode == 2) {
            // wraps from the last stage back to the first
            byte next;
            // missionCursor runs from 1 to StageController.holdCount. Going past either end wraps to the
            // other end.
            if(this.missionCursor == (byte)StageController.holdCount) {
               next = 1;
            } else {
               next = (byte)(this.missionCursor + 1);
               this.missionCursor = next;
            }

            this.missionCursor = next;
            this.hoverTimer = 0;
            return;
         }

         // Only stages whose sequence entry is not -1 can be confirmed. Other entries ignore the
         // select keys.
         if((keyCode == 4096 || keyCode == 16) && StageController.sequence[this.missionCursor] != -1) {
            StageController.state = this.missionCursor;
            this.setState((byte)0);
         }
         return;
      }

      // wraps from the first stage to the last
      byte previous;
      if(this.missionCursor == 1) {
         previous = (byte)StageController.holdCount;
      } else {
         previous = (byte)(this.missionCursor - 1);
         this.missionCursor = previous;
      }

      this.missionCursor = previous;
      this.hoverTimer = 0;
   }

   /**
    * Directions 1 and 2 move the column and stop at min or max without wrapping. Directions 4 and
    * 8 move the row and wrap from one end to the other.
    */
   public final void adjustCursor(int min, int max, int direction) {
      int value;
      switch(direction) {
      case 1:
         if(this.cursorCol > min) {
            value = this.cursorCol - 1;
            this.cursorCol = value;
         } else {
            value = min;
         }

         this.cursorCol = value;
         return;
      case 2:
         if(this.cursorCol < max) {
            value = this.cursorCol + 1;
            this.cursorCol = value;
         } else {
            value = max;
         }

         this.cursorCol = value;
         return;
      case 4:
         // row movement wraps around
         if(this.cursorRow > min) {
            value = this.cursorRow - 1;
            this.cursorRow = value;
         } else {
            value = max;
         }

         this.cursorRow = value;
         return;
      case 8:
         if(this.cursorRow < max) {
            value = this.cursorRow + 1;
            this.cursorRow = value;
         } else {
            value = min;
         }

         this.cursorRow = value;
         break;
      default:
         break;
      }

   }

   /**
    * menuPage steps down by one. When it is already at first, it jumps to wrapTo, so the pages
    * cycle.
    */
   private void decrementSlot(int first, int wrapTo) {
      int value;
      if(this.menuPage != first) {
         value = this.menuPage - 1;
         this.menuPage = value;
      } else {
         value = wrapTo;
      }

      this.menuPage = value;
   }

   /**
    * menuPage steps up by one. When it is already at last, it jumps to wrapTo.
    */
   private void incrementSlot(int last, int wrapTo) {
      int value;
      if(this.menuPage != last) {
         value = this.menuPage + 1;
         this.menuPage = value;
      } else {
         value = wrapTo;
      }

      this.menuPage = value;
   }

   private void handleMapKey(int keyCode) {
      switch(keyCode) {
      case 1024:
         this.cursorCol = 0;
         // Stage text is indexed by state - 1, so state 0 has no text and leaves pageCount
         // unchanged.
         if(StageController.state != 0) {
            // number of pages needed for the stage text, rounding up
            int pages;
            // The page count is the line count divided by linesPerPage, rounded up, e.g. 7 lines
            // at 3 per page gives 3 pages. linesPerPage must be non-zero here, or the division
            // throws.
            if(GameDraw.dialogText[StageController.state - 1].length % this.linesPerPage != 0) {
               pages = GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage + 1;
               this.pageCount = pages;
            } else {
               pages = GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage;
               this.pageCount = pages;
            }
         }

         this.setState((byte)30);
         break;
      case 4096:
         this.setState((byte)7);
         this.cursorRow = 0;
         this.cursorCol = 0;
         this.keyReleased(0);
         return;
      case 8192:
         this.setState((byte)10);
         this.cursorRow = 0;
         this.cursorCol = 0;
         this.characterPage = 5;
         this.keyReleased(0);
         return;
      default:
         break;
      }
   }

   public final void createGameData() {
      try {
         // The fighter is always created. Only when save data exists is it also passed to
         // saveFighterInfo.
         if(!this.hasSaveData) {
            this.playerFighter = new Fighter();
            return;
         }

         this.playerFighter = new Fighter();
         this.resources.loadPersonInfo(this.playerFighter);
         return;
      } catch (Exception ex) {
         System.out.println("createData error = " + ex);
         return;
      }
   }

   private void updateAll() {
      this.updateSprites(this.enemies);
      this.updateSprites(this.bombs);
      this.updateSprites(this.sceneActors);
      this.updateSprites(this.projectiles);
      this.runSpawners();
      // After demoDelay plus one updates, isWaiting is raised and the counter starts again.
      if(this.stateFrame++ > this.demoDelay) {
         this.isWaiting = true;
         this.stateFrame = 0;
      }

   }

   private void regenerateStats() {
      if(this.autoRegen) {
         // Potions are used automatically once health drops to the fraction
         // doubleValues[dropIndex] of its cap or lower. For example, a fraction of 0.3 with a cap
         // of 500 triggers at 150 or below.
         if(this.player.properties[0].value <= (int)(this.doubleValues[this.dropIndex] * (double)this.player.properties[0].cap)) {
            // The small potion (slot 21) is used before the large one (slot 23). It restores a
            // third of the cap, clamped to the cap, e.g. 500/3 = 166 per potion.
            if(this.player.properties[21].value > 0) {
               --this.player.properties[21].value;
               if(this.player.properties[0].value + this.player.properties[0].cap / 3 <= this.player.properties[0].cap) {
                  this.player.properties[0].value += this.player.properties[0].cap / 3;
               } else {
                  this.player.properties[0].value = this.player.properties[0].cap;
               }
            } else if(this.player.properties[23].value > 0) {
               --this.player.properties[23].value;
               if(this.player.properties[0].value <= this.player.properties[0].cap) {
                  this.player.properties[0].value = this.player.properties[0].cap;
               }
            }
         }

         // Mana follows the same rule as health, with slots 22 and 24 and the same threshold
         // fraction.
         if(this.player.properties[1].value <= (int)(this.doubleValues[this.dropIndex] * (double)this.player.properties[1].cap)) {
            if(this.player.properties[22].value > 0) {
               --this.player.properties[22].value;
               if(this.player.properties[1].value + this.player.properties[1].cap / 3 <= this.player.properties[1].cap) {
                  this.player.properties[1].value += this.player.properties[1].cap / 3;
               } else {
                  this.player.properties[1].value = this.player.properties[1].cap;
               }
            } else if(this.player.properties[24].value > 0) {
               --this.player.properties[24].value;
               if(this.player.properties[1].value <= this.player.properties[1].cap) {
                  this.player.properties[1].value = this.player.properties[1].cap;
               }
            }
         }
      }

   }

   private void updateState() {
      try {
         switch(this.screen) {
         case 0:
            this.checkIdleTimeout();
            return;
         case 1:
            this.updateStartState();
            return;
         case 3:
            this.advanceShakeSequence();
            return;
         case 9:
            switch(this.subState) {
            case 0:
               this.updateGaming();
               this.eventHandler.flushEvents();
               return;
            case 1:
               this.updateFade();
               return;
            case 3:
               this.checkAutoAdvance();
               this.updateSprites(this.npcs);
               this.updateSprites(this.sceneActors);
               this.updateSprites(this.candles);
               return;
            case 4: {
               // marks how far the update got, for the error message
               int debugStep = 0;
               // The try block lets one failing update in this state be logged with how far it
               // got, instead of going to the outer handler.
               try {
                  debugStep = 1;
                  this.updateSprites(this.sceneActors);
                  debugStep = 4;
                  this.updateCamera();
                  debugStep = 5;
                  this.updateSprites(this.bullets);
                  this.updateSprites(this.particles);
                  debugStep = 53;
                  this.updateSprites(this.bossList);
                  debugStep = 54;
                  this.updateSprites(this.projectiles);
                  this.updateNpc();
                  debugStep = 56;
                  this.updateSprites(this.bosses);
                  debugStep = 6;
                  this.updateSprites(this.npcs);
                  this.updateSprites(this.effects);
                  this.runSpawners();
                  this.playStageMusic();
                  this.updateSprites(this.candles);
                  this.updateSprites(this.enemies);
                  this.eventHandler.flushEvents();
                  return;
               } catch (Exception ex) {
                  System.out.println("updatedemoex " + ex + " debug " + debugStep);
                  return;
               }
            }
            case 5:
               this.updateSprites(this.npcs);
               this.updateSprites(this.sceneActors);
               this.updateSprites(this.candles);
               return;
            case 7:
               this.handleSceneEvent(this.phase);
               return;
            case 8:
               this.updateSprites(this.projectiles);
               this.updateDemo();
               return;
            case 9:
               this.updateAll();
               this.updateSprites(this.projectiles);
               this.updateSprites(this.effects);
               this.updateDemo();
               return;
            case 10:
               this.updateSkillLevel();
               return;
            case 12:
               return;
            case 13:
               return;
            case 14:
               this.itemSelectScreen.update();
               return;
            case 15:
               this.updateAnimation();
               return;
            case 16:
               return;
            case 18:
               this.gameScene.updateSelect();
               return;
            case 20:
               this.gameScene.updateArmor();
               return;
            case 21:
               this.gameScene.updateWeapon();
               return;
            case 22:
               return;
            case 23:
            case 25:
               this.advanceAfterDelay();
               return;
            case 24:
               this.updateProgress();
               return;
            case 28:
               return;
            case 32:
               this.updateCountdown();
               return;
            default:
               return;
            }
         case 10:
            this.updateIntro();
            return;
         case 15:
            this.updateLoading();
            return;
         case 18:
            this.updateEffects();
            return;
         default:
            break;
         }
      } catch (Exception ex) {
         System.out.println("update error = " + ex + "state " + this.screen + "gameState= " + this.subState);
      }

   }

   public final void updateAnimation() {
      ++this.tickCounter;
      // While slideX is 0 or more it moves left by 25 per tick. After that the width frames play,
      // stopping on the last one.
      if(this.slideX >= 0) {
         this.slideX -= 25;
      } else if(this.slideX <= -15) {
         this.frameIdx = this.frameIdx >= this.frameWidths.length - 1?this.frameWidths.length - 1:this.frameIdx + 1;
         this.frameWidth = this.frameWidths[this.frameIdx];
         // The height frames start only once frame 11 of the width sequence is showing. slideY
         // first moves up by 30 per tick until it is negative.
         if(this.frameIdx == 11) {
            if(this.slideY >= 0) {
               this.slideY -= 30;
            } else if(this.slideY <= -30) {
               this.frameIdxY = this.frameIdxY >= this.frameHeights.length - 1?this.frameHeights.length - 1:this.frameIdxY + 1;
               this.frameHeight = this.frameHeights[this.frameIdxY];
            }
         }
      }

   }

   public final void updateProgress() {
      int needed;
      if(this.cursorCol == 0) {
         needed = (this.expLevels[Fighter.petIndex] + 1) * 200;
         // At the top level (2) experience is pinned to the level cost, so the bar always draws
         // full and the branch below returns without levelling further.
         if(this.expLevels[Fighter.petIndex] >= 2) {
            this.expValues[Fighter.petIndex] = needed;
         }

         // The bar width is the current experience scaled to barMax pixels, using integer math.
         // For example, at pet level 1 the cost is 400, so 100 experience gives 142*100/400 =
         // 35 pixels.
         this.barWidth = this.barMax * this.expValues[Fighter.petIndex] / needed;
         // Filling the bar resets experience and raises the level by one, but never past 2. This
         // runs on every update, so experience stored above the cost carries only one level per
         // tick.
         if(this.barWidth >= this.barMax) {
            if(this.expLevels[Fighter.petIndex] >= 2) {
               this.expLevels[Fighter.petIndex] = 2;
               return;
            }

            this.expValues[Fighter.petIndex] = 0;
            this.expLevels[Fighter.petIndex]++;
         }
      } else {
         // Item level costs are half the shield costs: 100, 200 and 300 for levels 0, 1 and 2.
         needed = (this.itemLevels[Fighter.currentSlot] + 1) * 100;
         if(this.itemLevels[Fighter.currentSlot] >= 2) {
            this.itemExp[Fighter.currentSlot] = needed;
         }

         // Item experience is offset by one before scaling, so at level 0 (cost 100) an item with
         // 99 experience already reaches 142*100/100 = 142 and levels up.
         this.barWidth = this.barMax * (this.itemExp[Fighter.currentSlot] + 1) / needed;
         if(this.barWidth >= this.barMax) {
            if(this.itemLevels[Fighter.currentSlot] >= 2) {
               this.itemLevels[Fighter.currentSlot] = 2;
               return;
            }

            this.itemExp[Fighter.currentSlot] = 0;
            this.itemLevels[Fighter.currentSlot]++;
         }
      }

   }

   private void advanceAfterDelay() {
      // Waits 41 updates before going back to state 0.
      if(this.stateFrame++ >= 40) {
         this.stateFrame = 0;
         this.setState((byte)0);
      }

   }

   private void updateSkillLevel() {
      switch(this.characterPage) {
      case 2:
         if(this.menuPage == 0) {
            int needed = (this.gameScene.enhanceLevels[this.cursorCol] + 1) * 100;
            this.cursorX = this.barMax * this.gameScene.enhanceValues[this.cursorCol] / needed;
            // The weapon bar fills at (enhance level + 1) * 100 points. A full bar raises the
            // enhance level, capped at 2, and resets the points.
            if(this.cursorX >= this.barMax) {
               if(this.gameScene.enhanceLevels[this.cursorCol] < 2) {
                  this.gameScene.enhanceLevels[this.cursorCol]++;
                  this.gameScene.enhanceValues[this.cursorCol] = 0;
                  // Enhancing entry 5 also raises the player fighter's health cap by 50 times the
                  // new level, e.g. +100 on reaching level 2.
                  if(this.cursorCol == 5) {
                     this.playerFighter.properties[0].cap += 50 * this.gameScene.enhanceLevels[this.cursorCol];
                     return;
                  }
                  break;
               }

               this.gameScene.enhanceLevels[this.cursorCol] = 2;
            }
         }
         break;
      default:
         break;
      }
   }

   private void updateNpc() {
      if(this.pet != null && this.pet.active) {
         this.pet.update();
      }

   }

   private void handleSceneEvent(int event) {
      switch(event) {
      case 5:
         this.menuActor.setState((byte)0);
         this.menuActor.actorType = this.playerFighter.actorType;
         return;
      case 7:
         this.advanceAnimFrame();
         break;
      default:
         break;
      }
   }

   private void advanceAnimFrame() {
      // animFrame cycles through 0 to 6.
      if(this.animFrame < 6) {
         ++this.animFrame;
         return;
      }

      this.animFrame = 0;
   }

    /**
     * Intro animation, called once per frame. After 60 frames it switches to stage startStage.
     * Meanwhile the three banner widths grow by 30 one after another, each waiting until the one
     * before is clamped to the image width.
     */
    public final void updateIntro() {
        this.frameIndex++;
        if (this.frameIndex >= 60) {
            this.resources.loadMenuImages(10, false);
            sceneId = this.startStage;
            this.setMode((byte) 0, (byte) 15);
            return;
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
            this.coinPickups = 35;
            this.introDone = true;
        }
    }

    /**
     * Flashes a rectangle for n5 frames. An even counter paints white and a multiple of 3 paints
     * black, so at 6 black is drawn over white. After that flashDone stays true until something
     * resets it.
     */
    public final void flashScreen(final Graphics graphics, final int x, final int y, final int width, final int height, final int frames) {
        // The clip is reset to the full 240x320 screen so that an earlier clip cannot cut off the
        // flash.
        graphics.setClip(0, 0, 240, 320);
        if (this.flashCounter < frames) {
            ++this.flashCounter;
        } else {
            this.flashCounter = 1;
            this.flashDone = true;
        }
        if (!this.flashDone) {
            if (this.flashCounter % 2 == 0) {
                graphics.setColor(16777215);
                graphics.fillRect(x, y, width, height);
            }
            if (this.flashCounter % 3 == 0) {
                graphics.setColor(0);
                graphics.fillRect(x, y, width, height);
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
     * Waits 8 frames on actionTimer and then leaves for the state held in mode. debug records how far
     * the code got, for the error log.
     */
    private void updateEffects() {
        if (this.actionTimer < 8) {
            ++this.actionTimer;
            return;
        }
        int debug = 0;
        try {
            debug = 1;
            // Mode 4 with save data rebuilds sprites and stage, then enters play state 0. Without
            // save data it goes to mode 4 itself.
            if (this.mode == 4) {
                if (this.hasSaveData) {
                    debug = 2;
                    this.initSprites();
                    restoredGame = true;
                    this.createGameData();
                    debug = 4;
                    this.prevState = 0;
                    debug = 5;
                    this.setMode((byte) 0, (byte) 15);
                    debug = 6;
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
            System.out.println(new StringBuffer("updateEffect error =  ").append(ex).append("  debug = ").append(debug)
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
        this.updateSprites(this.projectiles);
        // loadingStep reaches 20 only through drawFade when screen is 1.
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
        int debug = 0;
        try {
            debug = 1;
            this.updateSprites(this.projectiles);
            debug = 2;
            if (!GameCanvas.loadingDone) {
                return;
            }
            debug = 3;
            // Loading is finished only when loadingDone is set and drawFade has put loadingStep at
            // 10. The step is cleared afterwards so the switch does not run again.
            if (this.loadingStep == 10) {
                GameCanvas.loadingDone = false;
                this.setStateWithParam((byte) 9, (byte) 9);
                switch (this.mode) {
                    case 0: {
                        this.initGame(GameCanvas.sceneId);
                        this.startDialog(GameCanvas.sceneId);
                        this.setState((byte) 0);
                        this.resources.loadMenuImages(15, false);
                        this.nextState = -1;
                        break;
                    }
                }
                this.loadingStep = 0;
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("updateLoading ex=  ").append(ex).append(", debug  ").append(debug)
                    .toString());
        }
    }

    /**
     * The argument is 1-based and the stored demoIndex is 0-based. 100 and 99 are special values
     * handled before the table lookup.
     */
    private void startDemoScene(final int demo) {
        this.demoIndex = (byte)(demo - 1);
        if (this.demoIndex == 100) {
            return;
        }
        if (this.demoIndex == 99) {
            this.setState((byte) 8);
            return;
        }
        // A scene starts only when column 0 of its row holds the same 1-based number.
        if (ResourceLoader.demoTable[this.demoIndex][0] == demo) {
            this.setState((byte) 8);
        }
    }

    /**
     * True when any part of the 240x320 view would lie outside the map, which is mapCols*16 by
     * mapRows*16 pixels.
     */
    private boolean isOutOfBounds() {
        return this.cameraX < 0 || this.cameraY < 0 || this.cameraX + 240 > this.mapCols * 16 || this.cameraY + 320 > this.mapRows * 16;
    }

    /**
     * Demo 99 waits 20 frames and then moves the camera 6 pixels per frame toward the last saved
     * point. It stops on hitting hitBox or the map edge. Other demos follow the row of demoTable.
     */
    private void updateDemo() {
        try {
            this.updateInputs();
            if (this.demoIndex == 99) {
                if (this.subState == 8 && this.actionTimer++ > 20) {
                    final int vectorToDirection = GameDraw.vectorToDirection(this.lastX - this.player.worldX, this.lastY - this.player.worldY);
                    // sinTable entries appear to be scaled by 64, so >>6 gives a step of about 6.
                    // The 40-entry table with a shift of +10 gives the cosine for a quarter turn.
                    final int n = 6 * ResourceLoader.trigTable[vectorToDirection] >> 6;
                    final int n2 = 6 * ResourceLoader.trigTable[(vectorToDirection + 10) % 40] >> 6;
                    this.cameraX += n;
                    this.cameraY += n2;
                    if (!Sprite.rectsOverlap(this.getDirRect(n, n2), this.hitBox) && !this.isOutOfBounds()) {
                        return;
                    }
                    this.setState((byte) 9);
                }
            }
            else if (this.subState == 8) {
                final byte b = ResourceLoader.demoTable[this.demoIndex][1];
                final byte b2 = ResourceLoader.demoTable[this.demoIndex][2];
                final byte b3 = ResourceLoader.demoTable[this.demoIndex][4];
                this.demoDelay = ResourceLoader.demoTable[this.demoIndex][5];
                ++this.actionTimer;
                // Column 3 is the first frame of the move and column 4 is the last. Columns 1 and
                // 2 are the per-frame x and y steps. The demo ends once the timer reaches column
                // 4.
                if (this.actionTimer >= ResourceLoader.demoTable[this.demoIndex][3] && this.actionTimer <= b3) {
                    this.cameraX += b;
                    this.cameraY += b2;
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
            sceneId = 0;
            this.prevState = 0;
            this.setStateWithParam((byte) 2, (byte) 2);
        }
    }

    /**
     * Counts each of the three cooldowns down by one per frame and holds it at 0 once it gets
     * there. From 80, slot 0 reaches 0 after 80 frames and then stays there.
     */
    private void decrementCooldowns() {
        this.cooldowns[0] = this.cooldowns[0] <= 0 ? 0 : --this.cooldowns[0];
        this.cooldowns[1] = this.cooldowns[1] <= 0 ? 0 : --this.cooldowns[1];
        this.cooldowns[2] = this.cooldowns[2] <= 0 ? 0 : --this.cooldowns[2];
    }

    /**
     * Fixed update order for one frame. While attackDone is set only the cooldowns, the draw list
     * and the bullets advance. debug marks the last step reached, for the error log.
     */
    private void updateGaming() {
        int debug = 0;
        try {
            debug = 1;
            this.decrementCooldowns();
            if (sceneId == 0) {
                this.buildDrawList();
            }
            this.updateSprites(this.projectiles);
            if (this.attackDone) {
                return;
            }
            debug = 2;
            this.updateInputs();
            debug = 3;
            this.updateSprites(this.bullets);
            this.updateSprites(this.particles);
            this.updateSprites(this.npcs);
            debug = 4;
            this.updateSprites(this.sceneActors);
            debug = 5;
            this.updateSprites(this.effects);
            this.regenerateStats();
            debug = 51;
            this.updateSprites(this.bosses);
            this.updateNpc();
            debug = 52;
            this.runSpawners();
            debug = 53;
            this.updateSprites(this.backLayers);
            this.updateSprites(this.frontLayers);
            debug = 54;
            this.updateSprites(this.candles);
            debug = 55;
            this.updateSprites(this.prizes);
            debug = 56;
            this.updateSprites(this.bossList);
            debug = 57;
            this.updateSprites(this.enemies);
            debug = 58;
            this.updateSprites(this.bombs);
            debug = 59;
            this.updateCamera();
            debug = 511;
            this.playStageMusic();
            this.updateSound();
            this.tickGameTimer();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("updateGaming error ").append(ex).append(" debug  ").append(debug)
                    .toString());
        }
    }

    /**
     * Task results are judged in the same stage types that tickGameTimer counts: every one but 0.
     */
    public final boolean isStageActive() {
        return sceneId != 0;
    }

    /**
     * Counts game frames in every stage type except 0.
     */
    private void tickGameTimer() {
        if (sceneId != 0) {
            ++StageController.playTime;
        }
    }

    /**
     * drawQueue has 10 rows, so sceneActors plus npcs must not total more than 10 entries. Every
     * element of both arrays is read without a null check.
     */
    private void buildDrawList() {
        int n = 0;
        for (int i = 0; i < this.sceneActors.length; ++i) {
            // Type 1 marks an actor row, type 2 an item row. The second field is the index in the
            // source array and the third is the y used for depth order.
            this.addDrawEntry(n, 1, i, this.sceneActors[i].worldY);
            ++n;
        }
        for (int j = 0; j < this.npcs.length; ++j) {
            this.addDrawEntry(n, 2, j, this.npcs[j].worldY);
            ++n;
        }
        this.sortDrawList(n);
    }

    /**
     * Entry n is overwritten in place; the caller keeps n below drawQueue.length, which is 10.
     */
    public final void addDrawEntry(final int slot, final int kind, final int index, final int y) {
        this.drawQueue[slot][0] = kind;
        this.drawQueue[slot][1] = index;
        this.drawQueue[slot][2] = y;
    }

    // Bubble sort of the draw entries by y, swapping rows with XOR
    public final void sortDrawList(final int count) {
        this.drawCount = count;
        int i = count;
        // Each outer pass shrinks the range by one, so the last pass compares nothing. A count of 0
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
        this.stageController.advance();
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
        this.cameraY = this.activeActor.worldY - 120;
        if (this.cameraY < 0) {
            this.cameraY = 0;
        }
        if (this.cameraY > this.mapRows * 16 - 320) {
            this.cameraY = this.mapRows * 16 - 320;
        }
        if (this.shakeStepY >= 0) {
            this.cameraY -= GameDraw.patternTable[this.shakeTypeY][this.shakeStepY];
            this.player.worldY -= GameDraw.patternTable[this.shakeTypeY][this.shakeStepY];
            --this.shakeStepY;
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
        if (this.playerFighter.actionState == 52) {
            return;
        }
        if (sceneId == 100) {
            this.updateCameraScroll();
            return;
        }
        if (GameCanvas.cameraHeld) {
            return;
        }
        this.cameraOffset += 8;
        if (sceneId != 0) {
            if (this.cameraOffset >= 120) {
                this.cameraOffset = 120;
            }
        }
        else if (this.cameraOffset >= 120) {
            this.cameraOffset = 120;
        }
        if (!this.cameraEasing) {
            if (this.activeActor.flags == 1) {
                this.cameraX = this.activeActor.worldX + this.cameraOffset - 240;
            }
            else {
                this.cameraX = this.activeActor.worldX - this.cameraOffset;
            }
        }
        else {
            int n;
            if (this.activeActor.flags == 1) {
                n = this.activeActor.worldX + this.cameraOffset - 240 - this.cameraBase;
            }
            else {
                n = this.activeActor.worldX - this.cameraOffset - this.cameraBase;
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
            this.cameraX = this.cameraBase + this.cameraSmooth;
        }
        // -1 in both limits means no horizontal bounds. Stage type 1 ignores the limits.
        if (GameCanvas.cameraMinX != -1 || GameCanvas.cameraMaxX != -1) {
            if (sceneId != 1) {
                if (this.cameraX < GameCanvas.cameraMinX) {
                    this.cameraX = GameCanvas.cameraMinX;
                }
                this.cameraBase = this.cameraX;
                if (this.cameraX + 240 >= GameCanvas.cameraMaxX) {
                    this.cameraX = GameCanvas.cameraMaxX - 240;
                }
                this.cameraBase = this.cameraX;
            }
        }
        // Map clamps run after the stage limits, so the map edge wins when the two disagree.
        if (this.cameraX < 0) {
            this.cameraX = 0;
        }
        if (this.cameraX + 240 > this.mapCols * 16) {
            this.cameraX = this.mapCols * 16 - 240;
        }
        // Stage type 0 keeps the actor 240 pixels below the top of the view. Other stages use 200.
        if (sceneId == 0) {
            this.cameraY = this.activeActor.worldY - 240;
        }
        else {
            this.cameraY = this.activeActor.worldY - 200;
        }
        if (this.cameraY < 0) {
            this.cameraY = 0;
        }
        if (this.cameraY + 320 > this.mapRows * 16) {
            this.cameraY = this.mapRows * 16 - 320;
        }
        this.applyShake();
    }

    public final void resetCamera() {
        if (sceneId == 100) {
            this.cameraX = 0;
            GameCanvas.cameraSpeed = 2;
            this.scrollTimer = 0;
            this.playerFighter.speedX = GameCanvas.cameraSpeed;
            GameCanvas.cameraLocked = false;
        }
    }

    /**
     * Auto-scroll for stage 100. Speed is 2 before levelSpeeds[0], then rises by 1 every 10 frames
     * up to 6, then up to 10. The player is pushed inside a 16-pixel margin at each edge of the
     * view.
     */
    private void updateCameraScroll() {
        if (sceneId == 100) {
            if (this.subState != 4) {
                if (this.player.actionState == 14 || this.player.actionState == 22) {
                    return;
                }
                if (this.cameraX < GameCanvas.levelSpeeds[0]) {
                    GameCanvas.cameraSpeed = 2;
                    this.cameraX += GameCanvas.cameraSpeed;
                }
                else if (this.cameraX < GameCanvas.levelSpeeds[1]) {
                    if (this.scrollTimer++ % 10 == 0 && GameCanvas.cameraSpeed < 6) {
                        ++GameCanvas.cameraSpeed;
                    }
                    this.cameraX += GameCanvas.cameraSpeed;
                }
                else {
                    if (this.scrollTimer++ % 10 == 0 && GameCanvas.cameraSpeed < 10) {
                        ++GameCanvas.cameraSpeed;
                    }
                    this.cameraX += GameCanvas.cameraSpeed;
                }
                if (this.player.worldX - 16 <= this.cameraX) {
                    if (!GameCanvas.cameraLocked) {
                        this.playerFighter.worldX = this.cameraX + 16;
                    }
                    else if (this.cameraX >= this.player.worldX + 16) {
                        this.player.setProValue(0, 0);
                        this.player.setState((byte) 14);
                    }
                }
                else if (this.player.worldX + 16 >= this.cameraX + 240) {
                    this.playerFighter.worldX = this.cameraX + 240 - 16;
                }
            }
            if (this.cameraX < 0) {
                this.cameraX = 0;
            }
            if (this.cameraX + 240 > this.mapCols * 16) {
                this.cameraX = this.mapCols * 16 - 240;
            }
            this.cameraY = this.activeActor.worldY - 120;
            if (this.cameraY < 0) {
                this.cameraY = 0;
            }
            if (this.cameraY + 320 > this.mapRows * 16) {
                this.cameraY = this.mapRows * 16 - 320;
            }
            this.applyShake();
        }
    }

    /**
     * shakeStepX and shakeStepY serve as the countdown indexes into the x and y shake tables, so
     * their starting values must be valid indexes for those rows.
     */
    public final void setShake(final int typeX, final int typeY, final int stepsX, final int stepsY) {
        this.shakeTypeX = (byte)typeX;
        this.shakeTypeY = (byte)typeY;
        this.shakeStepX = (short)(stepsX & 0xFFFF);
        this.shakeStepY = (short)(stepsY & 0xFFFF);
    }

    /**
     * Each call uses the current entry and then counts down, so the shake plays through the table
     * from the given index down to 0.
     */
    public final void applyShake() {
        if (this.shakeStepY >= 0) {
            this.cameraY -= GameDraw.patternTable[this.shakeTypeY][this.shakeStepY];
            this.player.worldY -= GameDraw.patternTable[this.shakeTypeY][this.shakeStepY];
            --this.shakeStepY;
        }
        if (this.shakeStepX >= 0) {
            this.cameraX -= GameDraw.stepTable[this.shakeTypeX][this.shakeStepX];
            this.player.worldX -= GameDraw.stepTable[this.shakeTypeX][this.shakeStepX];
            --this.shakeStepX;
        }
    }

    /**
     * Snaps the camera onto the player with the full 120 look-ahead and no easing. It is the
     * camera counterpart of a teleport.
     */
    private void centerCamera(final int mode) {
        this.activeActor = this.player;
        try {
            if (mode == 0) {
                this.cameraOffset = 120;
            }
            else {
                this.cameraOffset = 120;
            }
            if (this.activeActor.flags == 1) {
                this.cameraX = this.activeActor.worldX + this.cameraOffset - 240;
            }
            else {
                this.cameraX = this.activeActor.worldX - this.cameraOffset;
            }
            if (this.cameraX < 0) {
                this.cameraX = 0;
            }
            if (this.cameraX + 240 > this.mapCols * 16) {
                this.cameraX = this.mapCols * 16 - 240;
            }
            this.cameraY = this.activeActor.worldY - 120;
            if (this.cameraY < 0) {
                this.cameraY = 0;
            }
            if (this.cameraY > this.mapRows * 16 - 320) {
                this.cameraY = this.mapRows * 16 - 320;
            }
            System.out.println(new StringBuffer("    scx   = ").append(this.cameraX).toString());
            System.out.println(new StringBuffer("---------------------------------scy  ").append(this.cameraY).toString());
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("get poss ex ").append(ex).toString());
        }
    }

    private void updateInputs() {
        int debug = 0;
        try {
            debug = 1;
            this.checkCollisions();
            debug = 2;
            this.countActiveBosses();
            debug = 3;
            this.handleQueuedActions();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("gameControlUpdate error ex = ").append(ex).append(" debug = ")
                    .append(debug).toString());
        }
    }

    /**
     * demoIndex is set as well, which gives startDemoScene its 0-based conversion later.
     */
    public final void queueDemo(final int demo, final int actionKind, final int actionId) {
        this.pendingDemo = this.demoIndex = (byte)demo;
        this.pendingActionKind = (byte)actionKind;
        this.pendingActionId = (byte)actionId;
    }

    private void handleQueuedActions() {
        // A queued demo waits until the player is no longer busy, then runs once and is cleared.
        if (this.pendingDemo != -1) {
            if (this.player.flashTimer == 0) {
                this.startDemoScene(this.pendingDemo);
                if (this.pendingActionKind == 8) {
                    this.triggerAction(this.pendingActionKind, this.pendingActionId);
                }
                else {
                    this.triggerAction(this.pendingActionKind, this.pendingActionId);
                }
                this.pendingDemo = -1;
            }
        }
        if (this.currentFrame != -1) {
            EventHandler.postEvent(17, this.currentFrame, 0);
        }
        if (this.subState == 0) {
            // Both counters rise only on frames where their flag is set, so each event is posted
            // on the 6th or 7th such frame and on every frame after that.
            if (GameScene.levelUpPending && GameScene.levelUpTicks++ >= 5) {
                EventHandler.postEvent(18, 0, 0);
            }
            if (GameScene.flag && GameScene.counter++ >= 6) {
                EventHandler.postEvent(19, 0, 0);
            }
        }
    }

    private void countActiveBosses() {
        int debug = 0;
        try {
            debug = 5;
            this.activeBossCount = 0;
            if (this.bosses != null) {
                for (int i = 0; i < this.bosses.length; ++i) {
                    if (this.bosses[i] != null && this.bosses[i].enabled) {
                        ++this.activeBossCount;
                    }
                }
            }
            debug = 6;
            this.eventHandler.judgeEnemyGene();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer("generror=   ").append(ex).append("debug  ").append(debug).toString());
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
        if (this.enemies != null) {
            for (int j = 0; j < this.enemies.length; ++j) {
                if (!this.enemies[j].active && Sprite.rectsOverlap(this.enemies[j].getBorder(), this.getViewRect())) {
                    EventHandler.postEvent(23, j, 0);
                }
            }
        }
        if (this.enemies != null) {
            for (int k = 0; k < this.enemies.length; ++k) {
                if (!this.enemies[k].active && this.enemies[k].behavior == 11) {
                    EventHandler.postEvent(24, k, 0);
                }
            }
        }
        if (this.bombs != null) {
            for (int l = 0; l < this.bombs.length; ++l) {
                if (!this.bombs[l].active) {
                    final int[] border = this.bombs[l].getBorder();
                    if (Sprite.boxesOverlap(border[0], border[1], border[2], border[3], this.cameraX, this.cameraY, 240, 320)) {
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
        if (this.stateFrame >= 114) {
            this.stateFrame = 114;
            this.loadingStep = (this.screen == 1) ? 20 : 10;
        }
        else if (!GameCanvas.loadingDone) {
            if (this.stateFrame >= 84) {
                if (this.animTick++ % 10 == 0) {
                    this.stateFrame += 2;
                }
            }
            else {
                this.stateFrame += 2;
            }
        }
        else {
            this.stateFrame += 10;
            if (this.stateFrame >= 114) {
                this.stateFrame = 114;
            }
        }
        // The fill is white while the frame divided by 10 is a multiple of 5, such as frames 0 to
        // 9 and 50 to 59, and black otherwise.
        if (this.stateFrame / 10 % 5 == 0) {
            graphics.setColor(16777215);
        }
        else {
            graphics.setColor(0);
        }
        graphics.fillRect(0, 0, 240, 320);
    }

    public final void paint(Graphics graphics)
    {
        drawCurrentState(graphics);
    }

    public final void drawCurrentState(Graphics graphics)
    {
        try
        {
            graphics.setFont(font);
            // Picks the screen renderer from screen. Any value not listed here draws
            // nothing. An exception from any renderer is caught below and logged with both state
            // bytes, so one bad frame does not stop painting.
            switch(screen)
            {
            case 0:
                drawLogoSafely(graphics);
                return;

            case 2:
                drawLogoFooter(graphics);
                return;

            case 3:
                if(!confirmPending)
                    drawMainMenu(graphics);
                else
                    drawRestartConfirm(graphics);
                return;

            case 4:
                drawPauseScreen(graphics);
                return;

            case 5:
                drawVolume(graphics);
                return;

            case 6:
                drawPagedText(graphics, ResourceLoader.itemTexts);
                return;

            case 7:
                drawAboutScreen(graphics, ResourceLoader.hintTexts);
                return;

            case 8:
                // This screen clears the whole canvas in black, then draws a centred title and two
                // soft-key labels at the bottom.
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0xffffff);
                graphics.drawString("\u786E\u5B9A\u9000\u51FA", 120, 106, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u662F", 10, 300, Graphics.TOP | Graphics.LEFT);
                // The right soft-key label is placed 10 pixels from the right edge using the width
                // of one reference glyph. The two-character labels in states 20 and 21 use twice
                // that width.
                graphics.drawString("\u5426", (240 - font.stringWidth("\u738B")) - 10, 300, Graphics.TOP | Graphics.LEFT);
                return;

            case 10:
                drawScrollingBackground(graphics);
                return;

            case 15:
                drawLoading(graphics);
                return;

            case 16:
                drawPressAnyKey(graphics);
                return;

            case 18:
                drawGrid(graphics);
                return;

            case 19:
                drawLogoStage(graphics);
                return;

            case 20:
                graphics.drawImage(ResourceLoader.logoImages[3], 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0xffffff);
                graphics.drawString("\u4F60\u786E\u5B9A\u8981\u8BBF\u95EE\u6E38\u620F", 120, 57, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u9891\u9053\u5E76\u9000\u51FA\u6E38\u620F\u5417\uFF1F", 120, 77, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u786e\u5b9a", 10, 300, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\u8fd4\u56de", (240 - font.stringWidth("\u738B") * 2) - 10, 300, Graphics.TOP | Graphics.LEFT);
                return;

            case 21:
                graphics.drawImage(ResourceLoader.logoImages[3], 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0xffffff);
                graphics.drawString("\u66F4\u591A\u7CBE\u5F69\u6E38\u620F", 120, 57, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u5C3D\u5728\u6E38\u620F\u9891\u9053", 120, 77, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("portal.example", 120, 97, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u786e\u5b9a", 10, 300, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\u9000\u51fa", (240 - font.stringWidth("\u738B") * 2) - 10, 300, Graphics.TOP | Graphics.LEFT);
                return;

            case 1:
                drawFade(graphics);
                return;

            case 9:
                // In-game states are chosen by subState. Many cases call drawGame first and then
                // draw an overlay. That order matters, because the overlay has to be painted over
                // the world. States 11 and any unlisted value draw nothing.
                switch(subState)
                {
                default:
                    return;

                case 0:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                    drawGame(graphics);
                    drawAnimIfReady(graphics);
                    return;

                case 7:
                    drawScene(graphics);
                    return;

                case 10:
                    drawGame(graphics);
                    paintState(graphics);
                    return;

                case 12:
                    drawOptionScreen(graphics);
                    return;

                case 13:
                    drawLevelIntro(graphics);
                    return;

                case 16:
                    drawSubState(graphics);
                    return;

                case 15:
                    drawGame(graphics);
                    drawTaskFinish(graphics);
                    return;

                case 14:
                    drawGame(graphics);
                    itemSelectScreen.paintByState(graphics);
                    return;

                case 24:
                    drawUpgradePanel(graphics);
                    return;

                case 20:
                    drawGame(graphics);
                    gameScene.drawUpgradeScene(graphics);
                    return;

                case 18:
                    gameScene.drawSelectState(graphics);
                    return;

                case 32: // ' '
                    gameScene.drawStory(graphics);
                    return;

                case 21:
                    drawGame(graphics);
                    gameScene.drawScene(graphics);
                    return;

                case 2:
                    drawPlayScene(graphics);
                    return;

                case 1:
                    drawCredits(graphics);
                    return;

                case 22:
                    drawGame(graphics);
                    return;

                case 26:
                    drawGame(graphics);
                    paintTitle(graphics);
                    return;

                case 27:
                    drawGame(graphics);
                    drawShop(graphics);
                    return;

                case 11:
                    return;

                case 23:
                    drawGame(graphics);
                    gameScene.drawLevelUp(graphics);
                    return;

                case 29:
                    drawGame(graphics);
                    paintConfirmDialog(graphics);
                    return;

                case 33: // '!'
                    drawChoices(graphics);
                    return;

                case 30:
                    drawTitleScreen(graphics);
                    drawPagedList(graphics);
                    return;

                case 31:
                    debugMenu.drawMenu(graphics);
                    return;

                case 28:
                    drawSaveDialog(graphics);
                    break;
                }
                return;
            }
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("paint error ").append(exception).append(" state = ").append(screen).append(",gameState = ").append(subState).toString());
        }
    }

    private void drawAnimIfReady(Graphics graphics)
    {
        // The null test must come first because the array is indexed right after it. The animation
        // draws only while slot 0 holds 108 and slot 1 is non-zero.
        if(Fighter.keyPromptStep != null && Fighter.keyPromptStep[0] == 108 && Fighter.keyPromptStep[1] != 0)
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
        // Picks a cell from a sheet cut into 6 columns and 4 rows. keyPromptStep[4] % 6 gives the
        // column and keyPromptStep[4] / 6 gives the row. animFrame / 5 * 2 adds 0 rows for frames 0-4
        // and 2 rows for frames 5-9. Example: keyPromptStep[4] = 7 gives column 1 and row 1, then row
        // 3 during frames 5-9. The cell is drawn at keyPromptStep[2], keyPromptStep[3] minus the camera,
        // so those two values are world coordinates.
        GameDraw.drawRegionByMode(graphics, (spriteSheet[47].getWidth() / 6) * (Fighter.keyPromptStep[4] % 6), spriteSheet[47].getHeight() / 4 * ((animFrame / 5) * 2) + (spriteSheet[47].getHeight() / 4) * (Fighter.keyPromptStep[4] / 6), spriteSheet[47].getWidth() / 6, spriteSheet[47].getHeight() / 4, Fighter.keyPromptStep[2] - cameraX, Fighter.keyPromptStep[3] - cameraY, 0, spriteSheet[47]);
    }

    private void drawDialog(Graphics graphics)
    {
        if(pet.visible)
            pet.draw(graphics);
    }

    /**
     * After this call, both the active actor and the player refer to the same playerFighter.
     */
    public final void resetViews()
    {
        activeActor = playerFighter;
        player = playerFighter;
    }

    /**
     * Sprites, effects, actors and chests are set up before the actor images for level i are
     * loaded. sceneId is set to i only after all of that. The camera always starts at x = 880, y
     * = 0.
     */
    private void enterLevel(int i)
    {
        initSprites();
        initEffects();
        createActors();
        initChests();
        resources.loadActImages(i);
        cameraX = 880;
        cameraY = 0;
        flagBytes[3] = 1;
        GameDraw.fadeLevel = 0;
        sceneId = (byte)i;
        drawState = 0;
        soundOn = true;
    }

    private void createActors()
    {
        if(ResourceLoader.enemyData != null)
        {
            // One Enemy is created per object slot, with its slot index as the id. When there are
            // no slots, enemies becomes null, so readers must test it.
            enemies = new Enemy[ResourceLoader.enemyData.length];
            for(int i = 0; i < enemies.length; i++)
                enemies[i] = new Enemy(i, 0);

        } else
        {
            enemies = null;
        }
    }

    private void applyDifficulty()
    {
        // This marks the current hold slot as used. holdCount must be a valid index into sequence
        // before the switch runs. Each case adds that slot's reward to stats 6 and 20. Slot 0 and
        // any unlisted value leave the stats unchanged.
        StageController.sequence[StageController.holdCount] = 1;
        switch(StageController.holdCount)
        {
        case 0:
        default:
            break;

        case 1:
            playerFighter.changeProperty(6, 50);
            playerFighter.changeProperty(20, 30);
            break;

        case 2:
            playerFighter.changeProperty(6, 30);
            playerFighter.changeProperty(20, 45);
            break;

        case 3:
            playerFighter.changeProperty(6, 60);
            playerFighter.changeProperty(20, 50);
            break;

        case 4:
            playerFighter.changeProperty(6, 80);
            playerFighter.changeProperty(20, 60);
            break;

        case 5:
            playerFighter.changeProperty(6, 40);
            playerFighter.changeProperty(20, 30);
            break;

        case 6:
            playerFighter.changeProperty(6, 90);
            playerFighter.changeProperty(20, 60);
            break;

        case 7:
            playerFighter.changeProperty(6, 120);
            playerFighter.changeProperty(20, 40);
            break;

        case 9:
            playerFighter.changeProperty(6, 60);
            playerFighter.changeProperty(20, 50);
            break;

        case 10:
            playerFighter.changeProperty(6, 90);
            playerFighter.changeProperty(20, 45);
            break;

        case 11:
            playerFighter.changeProperty(6, 70);
            playerFighter.changeProperty(20, 60);
            break;

        case 8:
            playerFighter.changeProperty(6, 140);
            playerFighter.changeProperty(20, 20);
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
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        GameDraw.setFullClip(graphics);
        drawOutlinedString(graphics, ResourceLoader.tipTexts[30], viewWidth / 2, viewHeight / 2, Graphics.TOP | Graphics.HCENTER, 0x842c77, 0xf8f048);
        drawBorder(graphics, 2);
    }

    private void drawVolume(Graphics graphics)
    {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawBorder(graphics, 2);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x5b3c5f);
        graphics.fillRect(37, 57, 167, 197);
        GameDraw.setFullClip(graphics);
        GameDraw.drawRegionByMode(graphics, 0, 0, gmImages[6].getWidth(), gmImages[6].getHeight(), 120 - gmImages[6].getWidth(), 50, 3, gmImages[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, gmImages[6].getWidth(), gmImages[6].getHeight(), 120, 54, 0, gmImages[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(), 30, 0, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120, 30, 1, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, gmImages[3].getWidth(), gmImages[3].getHeight() / 2, (240 - gmImages[3].getWidth()) / 2, 42, 0, gmImages[3]);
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

    // Same layout as drawVolume
    private void drawGameMenuVolume(Graphics graphics)
    {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawBorder(graphics, 2);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x5b3c5f);
        graphics.fillRect(37, 57, 167, 197);
        GameDraw.setFullClip(graphics);
        GameDraw.drawRegionByMode(graphics, 0, 0, gmImages[6].getWidth(), gmImages[6].getHeight(), 120 - gmImages[6].getWidth(), 50, 3, gmImages[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, gmImages[6].getWidth(), gmImages[6].getHeight(), 120, 54, 0, gmImages[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(), 30, 0, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120, 30, 1, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, gmImages[3].getWidth(), gmImages[3].getHeight() / 2, (240 - gmImages[3].getWidth()) / 2, 42, 0, gmImages[3]);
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
            drawPanel(graphics, 35, 95);
            i = 4;
            graphics.setColor(0xe5e9d0);
            drawOutlinedString(graphics, "\u91CD\u65B0\u5F00\u59CB\u6E38\u620F", getWidth() / 2, 120, Graphics.TOP | Graphics.HCENTER, 0xe5e9d0, 0xe82000);
            drawOutlinedString(graphics, "\u4F1A\u8986\u76D6\u539F\u6709\u8BB0\u5F55", getWidth() / 2, 145, Graphics.TOP | Graphics.HCENTER, 0xe5e9d0, 0xe82000);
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
            graphics.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            i = 12;
            GameDraw.setFullClip(graphics);
            graphics.drawImage(digitImages[5], 0, 0 + animOffset + menuSlide, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[2], 10, 2, Graphics.TOP | Graphics.LEFT);
            i = 13;
            graphics.drawImage(digitImages[4], 120, 22, Graphics.TOP | Graphics.HCENTER);
            i = 14;
            GameDraw.setFullClip(graphics);
            graphics.drawImage(buttonImages[0], 9, 320 + animOffset + menuSlide, Graphics.TOP | Graphics.LEFT);
            i = 15;
            GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 9 + buttonImages[0].getWidth(), 320 + animOffset + menuSlide, 1, buttonImages[0]);
            i = 16;
            // bounceTimer cycles through 0..9. Divided by 5 it gives a 0 or 1 pixel shift. The two
            // mirrored arrows move in opposite directions, so they pulse apart and together.
            bounceTimer = bounceTimer >= 9 ? 0 : bounceTimer + 1;
            GameDraw.setFullClip(graphics);
            graphics.drawImage(buttonImages[7], 152 + bounceTimer / 5, 320 + animOffset + menuSlide, Graphics.TOP | Graphics.LEFT);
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
                drawOutlinedString(graphics, menuLabels[cursorRow], 120, 331 + animOffset + menuSlide, Graphics.TOP | Graphics.HCENTER, cursorRow != 2 ? 0xabffde : 0xf70718, 0x263d63);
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
                    graphics.drawImage(digitImages[8], 120, 275, Graphics.TOP | Graphics.HCENTER);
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
            graphics.drawString(ResourceLoader.dialogTexts[i], viewWidth / 2, i * 20 + fadeY, Graphics.TOP | Graphics.HCENTER);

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
            graphics.drawString(ResourceLoader.tipTexts[25], (240 - getTextWidth(ResourceLoader.tipTexts[25])) - 10, 297, Graphics.TOP | Graphics.LEFT);
    }

    private void drawPlayScene(Graphics graphics)
    {
        drawGame(graphics);
        GameDraw.setFullClip(graphics);
        // viewWidth and viewHeight are halved to get the anchor point. Anchor 3 centres the image on
        // that point.
        graphics.drawImage(icons[0], viewWidth / 2, viewHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        GameDraw.drawRegionByMode(graphics, 90, 0, 151, 50, 43, 116, 3, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 90, 0, 151, 50, 47, 154, 0, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, 3, 42, 193, 121, 3, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, 3, 42, 45, 157, 0, uiImages[1]);
        // The boss is given world coordinates by adding the camera offset, so it lands at screen
        // position 120, 185 whatever the camera is.
        bossActor.worldX = 120 + cameraX;
        bossActor.worldY = 185 + cameraY;
        bossActor.draw(graphics);
    }

    private void drawPressAnyKey(Graphics graphics)
    {
        GameDraw.setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xffffff);
        graphics.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", viewWidth >> 1, viewHeight >> 1, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Only drawState 3 draws anything. States 0-2 and all other values leave the frame untouched.
     */
    public final void drawSubState(Graphics graphics)
    {
        switch(drawState)
        {
        case 0:
        case 1:
        case 2:
        default:
            break;

        case 3:
            drawGame(graphics);
            break;
        }
    }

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
            drawWorld(g);
            dbg = 1;
            drawMonstersOf(g, candles);
            dbg = 2;
            drawSprites(g, prizes);
            drawSprites(g, bossList);
            drawSprites(g, backLayers);
            {
                dbg = 3;
                drawSprites(g, frontLayers);
                dbg = 333;
                drawSprites(g, bombs);
                dbg = 3334;

                if (sceneId != 1) {
                    drawSprites(g, enemies);
                }
            }
            dbg = 17;
            if (sceneId != 0) {
                drawHarmCuts(g);
            }
            dbg = 8;
            if (sceneId != 0) {
                drawTransition(g);
                drawOverlay(g, slotBytes[0], 25);
                drawFlash(g);
            }
            {
                if (sceneId == 15) {
                    drawBorder(g, candles[2].triggerType);
                }
                dbg = 11;
                drawEscorts(g, npcs);
                drawMonsters(g);
                dbg = 12;
            }
            // State 0 draws the depth-sorted drawQueue, which also records marked cells; other
            // states draw npcs and actors directly with no marking.
            if (sceneId == 0) {
                dbg = 121;
                drawObjects(g);
            } else {
                dbg = 123;
                drawNpcs(g, npcs);
                drawActors(g);
            }

            drawDialog(g);
            drawSpecialMonsters(g, candles);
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
            drawParticles(g, bullets);
            dbg = 15;
            drawSprites(g, effects);
            dbg = 16;
            drawEffects(g, projectiles);
            dbg = 10;
            drawHud(g);
            dbg = 17;
            drawLetterbox(g);
            dbg = 23;
            drawDemoEffect(g);
            dbg = 300;
            drawIntroText(g);
            dbg = 301;
            // Runs only after drawObjects has filled markedCells in this same state, so the marked
            // tiles are redrawn over the sprites drawn above.
            if (sceneId == 0) {
                drawDouble(g);
            }
            GameDraw.drawCloudBackground(g);
            dbg = 27;
            if (sceneId != 1 && player.actionState != 1) {
                drawLinkAttack(g);
            }
            dbg = 30;
            if (sceneId != 1) {
                drawMessage(g);
            }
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
            markCount = 0;
        } catch (Exception ex) {
            System.out.println(new StringBuffer("   drawDouble er =  ").append(ex).append("    ,  debug  = ").append(dbg).toString());
        }
    }

    /**
     * Draws the 16x16 foreground tile at map cell (mx, my) with the camera offset applied. Any
     * lookup that goes out of range is swallowed and nothing is drawn.
     */
    public final void drawTile(Graphics g, int mx, int my) {
        try {
            int i2;
            int tileId;
            // cellMap is row-major with mapCols cells per row; the sign of the entry carries over
            // to tileId.
            short tileId2 = cellMap[my * mapCols + mx];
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
                        GameDraw.drawRegionByMode(g, i4 * 16, i3 * 16, 16, 16, (mx * 16) - cameraX, (my * 16) - cameraY, 0, tileSheet);
                    } else if (data < 0) {
                        GameDraw.drawRegionByMode(g, i4 * 16, i3 * 16, 16, 16, (mx * 16) - cameraX, (my * 16) - cameraY, 1, tileSheet);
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
        if (mx > cameraX && mx < 240 + cameraX && my > cameraY && my < 320 + cameraY) {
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
     * sceneActors and kind 2 indexes npcs.
     */
    public final void drawObjects(Graphics g) {
        for (int i = 0; i < drawCount; i++) {
            switch (drawQueue[i][0]) {
                case 1:
                    if (sceneActors[drawQueue[i][1]] != null && sceneActors[drawQueue[i][1]].enabled && sceneActors[drawQueue[i][1]].visible) {
                        if (!(sceneActors[drawQueue[i][1]] instanceof Boss)) {
                            // getBodyBox(false) gives the bounds used for the view test, and the
                            // rectangle from getBodyBox(true) is what gets marked for foreground
                            // redraw. blockDraw hides every non-boss actor.
                            if (Sprite.rectsOverlap(sceneActors[drawQueue[i][1]].getBodyBox(false), viewRect) && !blockDraw) {
                                sceneActors[drawQueue[i][1]].draw(g);
                                int[] bd = sceneActors[drawQueue[i][1]].getBodyBox(true);
                                markRegion(g, bd[0], bd[1], bd[0] + bd[2], (bd[1] + bd[3]) - 1);
                                break;
                            }
                        } else {
                            // A boss is drawn when either its body or its damage box is in view,
                            // and it never marks cells.
                            if (!Sprite.rectsOverlap(sceneActors[drawQueue[i][1]].getBodyBox(false), viewRect) && !Sprite.rectsOverlap(((Boss) sceneActors[drawQueue[i][1]]).getGroupAttackBox(), viewRect)) {
                                break;
                            }
                            sceneActors[drawQueue[i][1]].draw(g);
                            break;
                        }
                    }
                    break;
                case 2:
                    // Item entries are not null-checked, unlike actor entries.
                    if (npcs[drawQueue[i][1]].active && npcs[drawQueue[i][1]].visible && Sprite.rectsOverlap(npcs[drawQueue[i][1]].getBodyBox(false), viewRect)) {
                        npcs[drawQueue[i][1]].draw(g);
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
                    g.drawRegion(spriteSheet[66], flashFrames[flashIndex] * 29, 0, 29, 29, 0, player.worldX - cameraX - 15, player.worldY - cameraY - 50 - 20 + shakeOffsets[shakeIndex], Graphics.TOP | Graphics.LEFT);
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
                if (Fighter.hasJump) {
                    if (textTimer++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u83b7\u5f97\u7389\u77f3\u8272\u5b50", player.worldX - 50 - cameraX, player.worldY - 60 - score - cameraY, Graphics.TOP | Graphics.LEFT);
                    if (textTimer >= 50) {
                        Fighter.hasJump = false;
                        textTimer = 0;
                        score = 0;
                    } else {
                        score++;
                    }
                }
                break;
            case 2:
                GameDraw.setFullClip(g);
                if (Fighter.hasBoost) {
                    if (textTimer++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u83b7\u5f97\u540e\u53f0\u673a", player.worldX - 50 - cameraX, player.worldY - 60 - score - cameraY, Graphics.TOP | Graphics.LEFT);
                    if (textTimer >= 50) {
                        Fighter.hasBoost = false;
                        textTimer = 0;
                        score = 0;
                    } else {
                        score++;
                    }
                }
                break;
            case 3:
                GameDraw.setFullClip(g);

                if (Fighter.hasDash) {
                    if (textTimer++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u96be\u6c11\u5df2\u5f97\u5230\u7269\u8d44", player.worldX - 50 - cameraX, player.worldY - 60 - score - cameraY, Graphics.TOP | Graphics.LEFT);
                    System.out.println("   showCounter      == " + textTimer);
                    if (textTimer >= 50) {
                        Fighter.hasDash = false;
                        textTimer = 0;
                        score = 0;
                    } else {
                        score++;
                    }
                }
                break;
            // The ticket notice blinks on highScore and times out on score, not on textTimer.
            case 4:

                if (Fighter.hasShield) {
                    GameDraw.setFullClip(g);

                    if (highScore++ % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString("\u83b7\u5f97\u6e38\u620f\u5377", player.worldX - 50 - cameraX, player.worldY - 60 - score - cameraY, Graphics.TOP | Graphics.LEFT);
                    if (score >= 50) {
                        Fighter.hasShield = false;
                        highScore = 0;
                        score = 0;
                    } else {
                        score++;
                    }
                }
                break;
            case 5:
                switch (sceneId) {
                    case 8:
                        // No break follows this block, so execution falls through to the empty
                        // default.
                        if (Sprite.rectsOverlap(popupRect, playerFighter.getBodyBox(false)) && !popupDone) {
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
                switch (sceneId) {
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        if (StageController.state == 4) {
                            GameDraw.setFullClip(g);
                            drawOutlinedString(g, new StringBuffer("\u7389\u77f3\u8272\u5b50(").append(StageController.diceCount).append("/3)").toString(), 158, 54, Graphics.TOP | Graphics.LEFT, 0xffffff, 0x18a5ba);
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                        if (StageController.state == 6) {
                            GameDraw.setFullClip(g);
                            drawOutlinedString(g, new StringBuffer("\u80a1\u5e02\u540e\u53f0\u673a(").append(StageController.machineCount).append("/3)").toString(), 120, 54, Graphics.TOP | Graphics.LEFT, 0xffffff, 0x18a5ba);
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
     * Event overlay for scene 15. Case 0 refills both player bars every frame for 50 frames.
     * Case 1 keeps the first two actors shown until both are disabled. Case 2 never clears
     * eventActive and only resets its counters.
     */
    public final void drawBorder(Graphics g, byte type) {
        GameDraw.setFullClip(g);
        if (eventActive) {
            switch (type) {
                case 0:
                    GameDraw.drawRegionByMode(g, 0, 0, eventImage.getWidth() / 2, eventImage.getHeight(), 335 - cameraX, 221 - cameraY, 0, eventImage);
                    // Assumes player.bars has at least two entries.
                    player.properties[0].value = player.properties[0].cap;
                    player.properties[1].value = player.properties[1].cap;
                    textTimer++;
                    if (textTimer >= 50) {
                        eventActive = false;
                        candles[2].actionState = 21;
                        textTimer = 0;
                        return;
                    }
                    break;
                case 1:
                    GameDraw.drawRegionByMode(g, eventImage.getWidth() / 2, 0, eventImage.getWidth() / 2, eventImage.getHeight(), 335 - cameraX, 221 - cameraY, 0, eventImage);
                    sceneActors[0].visible = true;
                    sceneActors[1].visible = true;
                    sceneActors[0].active = true;
                    sceneActors[1].active = true;
                    if (!sceneActors[0].enabled && !sceneActors[1].enabled) {
                        eventActive = false;
                        candles[2].actionState = 21;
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
                    g.drawString("\u83b7\u5f97\u56db\u5341\u4e8c\u7ae0\u7ecf", player.worldX - 50 - cameraX, player.worldY - 60 - score - cameraY, Graphics.TOP | Graphics.LEFT);
                    if (textTimer >= 50) {
                        StageController.goalReached = true;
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

        if (ResourceLoader.platformData != null) {
            for (int i = 0; i < ResourceLoader.platformData.length; i++) {
                g.drawRect(ResourceLoader.platformData[i][0] - cameraX, ResourceLoader.platformData[i][1] - cameraY, ResourceLoader.platformData[i][2], ResourceLoader.platformData[i][3]);
            }
        }

        GameDraw.setFullClip(g);
    }

    /**
     * Skips the active, visible kind-12 cuts that are in animState 0; drawFinalHarm draws only
     * those cuts.
     */
    private void drawHarmCuts(Graphics g) {
        if (harmCuts != null) {
            try {
                for (int i = 0; i < harmCuts.length; i++) {
                    if (harmCuts[i].active && Sprite.rectsOverlap(harmCuts[i].getBounds(), getViewRect())) {
                        if (harmCuts[i].kind == 12 && harmCuts[i].actionState == 0) {
                            continue;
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
            try {
                for (int i = 0; i < harmCuts.length; i++) {
                    if (harmCuts[i].active && Sprite.rectsOverlap(harmCuts[i].getBounds(), getViewRect()) && harmCuts[i].kind == 12 && harmCuts[i].actionState == 0) {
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
                        g.drawImage(attackImages[14], 178, 59, Graphics.TOP | Graphics.LEFT);

                    } else {

                        index = 5;
                        GameDraw.drawNumber(g, attackImages[13], 150, 65, 22, 26, linkTarget, 17);

                        index = 6;
                        g.drawImage(attackImages[14], 178, 59, Graphics.TOP | Graphics.LEFT);
                    }
                } else {

                    index = 7;
                    GameDraw.drawNumber(g, attackImages[13], 150, 65, 22, 26, linkTarget, 17);
                    index = 8;
                    g.drawImage(attackImages[14], 178, 59, Graphics.TOP | Graphics.LEFT);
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


  /**
   * 绘制菜单框体与选项光标
   */
  private void drawFrame(Graphics g) {
    int i;
    g.setClip(0, 0, 240, 320);
    // 背景
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[0].getWidth(),
        buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(), 0,
        0, buttonImages[0]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[0].getWidth(),
        buttonImages[0].getHeight(), 120, 0, 1,
        buttonImages[0]);

    GameDraw.drawRegionByMode(g, 0, 0, gmImages[2].getWidth(),
        gmImages[2].getHeight() / 2, (240 - gmImages[2].getWidth()) / 2, 12,
        0, gmImages[2]);
    for (i = 0; i < 4; i++) {
      GameDraw.drawRegionByMode(g, 0, 0, gmImages[4].getWidth(),
          gmImages[4].getHeight(), 120 - gmImages[4].getWidth(), 68 + i * 48,
          3, gmImages[4]);
      GameDraw.drawRegionByMode(g, 0, 0, gmImages[4].getWidth(),
          gmImages[4].getHeight(), 120, 72 + i * 48,
          0, gmImages[4]);
      // Four menu rows 48 px apart, each using its own 17 px label row of the strip.
      GameDraw.drawRegionByMode(g, 0, i * 17, 80, 17, 80, 76 + i * 48,
          0, gmImages[0]);
    }
    // The highlighted label comes from a lower part of the same strip, 68 px below the normal
    // labels at the same row height.
    GameDraw.drawRegionByMode(g, 0, 68 + cursorCol * 17, 80, 17, 80,
        76 + cursorCol * 48, 0, gmImages[0]);
    GameDraw.drawRegionByMode(g, 0, 0, gmImages[5].getWidth(),
        gmImages[5].getHeight(),
        (240 - gmImages[5].getWidth()) / 2 - 55, 74 + cursorCol * 48,
        0, gmImages[5]);
    GameDraw.drawRegionByMode(g, 0, 0, gmImages[5].getWidth(),
        gmImages[5].getHeight(),
        (240 - gmImages[5].getWidth()) / 2 + 55, 74 + cursorCol * 48,
        0, gmImages[5]);

    // 画上下边线
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[6].getWidth(),
        buttonImages[6].getHeight(), (240 - buttonImages[6].getWidth()) / 2, 45
            - bounceOffset, 0, buttonImages[6]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[6].getWidth(),
        buttonImages[6].getHeight(), (240 - buttonImages[6].getWidth()) / 2,
        245 + bounceOffset, 3, buttonImages[6]);
    updateBob();
  }

  private void drawHeroSlots(Graphics g) {
    GameDraw.setFullClip(g);
    heroActor.drawMode = 0;
    // Hero position comes from a fixed screen spot plus the camera offsets, which paintActors
    // resets to zero.
    heroActor.worldX = 93 + this.cameraX;
    heroActor.worldY = 172 + this.cameraY;
    heroActor.actorType = (byte) (0);
    heroActor.visible = true;
    heroActor.draw(g);
    g.setClip(0, 0, 240, 320);
    g.drawImage(gmImages[8], 68, 130, Graphics.TOP | Graphics.LEFT);
    // 各属性图标与数值
    GameDraw.drawRegionByMode(g, 0, 0, 26, 13, 118, 140,
        0, gmImages[9]);
    GameDraw.drawNumber(g, gmImages[6], 158, 142, 5, 10, player.properties[7].value, 1);
    GameDraw.drawRegionByMode(g, 0, 13, 26, 13, 118, 160,
        0, gmImages[9]);
    GameDraw.drawNumber(g, gmImages[6], 158, 164, 5, 10, player.properties[5].value, 1);
    GameDraw.drawRegionByMode(g, 0, 26, 26, 13, 68, 190,
        0, gmImages[9]);
    GameDraw.drawNumber(g, gmImages[6], 106, 192, 5, 10, player.properties[3].value, 1);
    GameDraw.drawRegionByMode(g, 0, 39, 26, 13, 120, 190,
        0, gmImages[9]);
    GameDraw.drawNumber(g, gmImages[6], 156, 192, 5, 10, player.properties[2].value, 1);
    GameDraw.drawRegionByMode(g, 0, 52, 26, 13, 68, 210,
        0, gmImages[9]);
    GameDraw.drawNumber(g, gmImages[6], 106, 212, 5, 10, player.properties[4].value, 1);
    GameDraw.drawRegionByMode(g, 0, 65, 26, 13, 120, 210,
        0, gmImages[9]);
    GameDraw.drawNumber(g, gmImages[6], 156, 212, 5, 10, player.properties[1].value, 1);
  }

  /**
   * 计时，到 300 帧时切换状态
   */
  private void updateCountdown() {
    // Counts frames; at exactly 300 the state returns to 0 and the counter is zeroed, so it must
    // be incremented by one per frame to hit the check.
    gameScene.storyPhase++;
    if (gameScene.storyPhase == 300) {
      sceneId = 0;
      this.setMode((byte) 0, (byte) 15);
      gameScene.storyPhase = 0;
    }
  }

  public final void paintActors(Graphics g) {
    int i;
    GameDraw.setFullClip(g);
    // 背景
    g.drawImage(backgroundImages[0], 0, 44, Graphics.LEFT | Graphics.TOP);
    g.setColor(0x000000);
    g.fillRect(0, 0, 240, 44);
    g.fillRect(0, 163, 240, 157);
    g.setColor(0x00ffffff);
    g.fillRect(0, 43, 240, 1);
    g.fillRect(0, 163, 240, 1);
    // Offsets consumed by drawHeroSlots are reset each frame so the hero is drawn at its base
    // position unless changed after this.
    cameraX = cameraY = 0;

    // 绘制动画精灵
    GameDraw.setFullClip(g);
    // All actors are drawn before any bounds are taken, so bound updates never affect this frame's
    // drawing order.
    for (i = 0; i < storyFighters.length; i++) {
      storyFighters[i].draw(g);
    }
    for (i = 0; i < storyFighters.length; i++) {
      storyFighters[i].wrapFrame();
    }
  }

  /**
   * 关卡说明介绍
   */
  private void drawLevelIntro(Graphics g) {
    GameDraw.setFullClip(g);
    g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.setColor(0x00ffffff);
    g.drawString("关卡介绍", 120, 20, Graphics.TOP | Graphics.HCENTER);
  }

  /// 是否记录储存
  private void drawSaveDialog(Graphics g) {
    drawPanel(g, 35, 55);
    GameDraw.setFullClip(g);
    drawOutlinedString(g,
        "是否记录储存?",
        120, 80, Graphics.TOP | Graphics.HCENTER, 0xe5e9d0, 0xe82000);
    drawOutlinedString(g, "是", 90, 110,
        Graphics.TOP | Graphics.HCENTER, 0xe5e9d0, 0xe82000);
    drawOutlinedString(g, "否", 150, 110,
        Graphics.TOP | Graphics.HCENTER, 0xe5e9d0, 0xe82000);
  }

  /** 升级面板 */
  private void drawUpgradePanel(Graphics g) {
    int i;
    // The title screen is drawn first as the backdrop, then the panel is layered over it.
    drawTitleScreen(g);
    GameDraw.setFullClip(g);
    // 背景
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[0].getWidth(),
        buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(), 0,
        0, buttonImages[0]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[0].getWidth(),
        buttonImages[0].getHeight(), 120, 0, 1,
        buttonImages[0]);

    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[0].getWidth(),
        buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(), 82,
        0, buttonImages[0]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[0].getWidth(),
        buttonImages[0].getHeight(), 120, 82, 1,
        buttonImages[0]);

    // 标题
    GameDraw.drawRegionByMode(g, 0, buttonImages[3].getHeight() / 6 * 5,
        buttonImages[3].getWidth(), buttonImages[3].getHeight() / 6,
        (240 - buttonImages[3].getWidth()) / 2, 12, 0, buttonImages[3]);
    GameDraw.drawRegionByMode(g, 0, 0, skillImages[1].getWidth(),
        skillImages[1].getHeight(), (240 - skillImages[1].getWidth()) / 2,
        95, 0, skillImages[1]);
    GameDraw.setFullClip(g);
    g.setColor(0x5B3C5F);
    g.fillRect(9, 197, 224, 86);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[2].getWidth(),
        buttonImages[2].getHeight(), (240 - buttonImages[2].getWidth()) / 2, 190,
        3, buttonImages[2]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[2].getWidth(),
        buttonImages[2].getHeight(), (240 - buttonImages[2].getWidth()) / 2 + 2,
        190 + buttonImages[2].getHeight(), 0, buttonImages[2]);
    // Six icons in a 3x2 sheet; i%3 picks column and i/3 the row, placed 48 px apart horizontally
    // and 84 px between rows.
    for (i = 0; i < 6; i++) {// 绘装备图标及边框
      GameDraw.drawRegionByMode(g, (i % 3) * (skillImages[0].getWidth() / 3),
          (i / 3) * (skillImages[0].getHeight() / 2), skillImages[0].getWidth() / 3,
          skillImages[0].getHeight() / 2, 53 + i % 3 * 48, 40 + i / 3 * 84,
          0, skillImages[0]);
      GameDraw.setFullClip(g);
      g.drawImage(skillImages[2],53 - 2 + i % 3 * 48,38 + i / 3 * 84, Graphics.TOP | Graphics.LEFT);
    }

    // 上排选择边框
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[9].getWidth(), buttonImages[9]
            .getHeight(), 44 + Fighter.petIndex * 48, 34, 3,
        buttonImages[9]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[9].getWidth(), buttonImages[9]
            .getHeight(), 44 + buttonImages[9].getWidth() + Fighter.petIndex * 48, 38,
        0, buttonImages[9]);
    // 下排选择边框
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[9].getWidth(), buttonImages[9]
            .getHeight(), 44 + Fighter.currentSlot * 48, 118, 3,
        buttonImages[9]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[9].getWidth(), buttonImages[9]
            .getHeight(), 44 + buttonImages[9].getWidth() + Fighter.currentSlot * 48,
        122, 0, buttonImages[9]);

    GameDraw.setFullClip(g);
   // 左右箭头
    g.drawImage(buttonImages[7], 22 ,   40 + cursorCol * 80, Graphics.TOP | Graphics.LEFT);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[7].getWidth(), buttonImages[7].getHeight(), 196 ,   40 + cursorCol * 80, 1, buttonImages[7]);
    
    // 绘资源框
    GameDraw.setFullClip(g);
    GameDraw.drawRegionByMode(g, 16, 0, 174, 28, 32 , 165, 0, buttonImages[8]);

    // 进度条未填充部分
    g.setClip(0, 0, 240, 320);
    g.setColor(0x00000000);
    // Unfilled part of the 142 px bar starts where the filled width barWidth ends; barWidth must
    // stay within 0..142.
    g.fillRect(49 + barWidth, 184, barMax - barWidth, 6);

    // 进度条滑块
    GameDraw.drawRegionByMode(g, 0, 13, 16, 15, 41 +  barWidth, 179, 0, buttonImages[8]);


    GameDraw.setFullClip(g);
    // 文字描述
    drawOutlinedString(g, "已有魂:"+player.properties[20].value,
          24, 204, Graphics.TOP | Graphics.LEFT, 0xeef10b, 0x002830);
    drawOutlinedString(g, "所需魂:",
        126, 204, Graphics.TOP | Graphics.LEFT, 0xeef10b, 0x002830);
   g.setColor(0xffffff);// 描述
    if (cursorCol == 0) {// 上排效果描述
      g.setColor(0xffffff);
      // Points still needed for the next top-row level: each level costs 200 more than the last,
      // e.g. level 2 with 450 stored needs 3*200-450 = 150.
      int need = (expLevels[Fighter.petIndex] + 1) * 200 - expValues[Fighter.petIndex];
      g.drawString(""+need, 187, 204,Graphics.TOP | Graphics.LEFT);
     
      g.setColor(0xbfb58c);
      g.drawString(skillNames[Fighter.petIndex][0]+"等级"+expLevels[Fighter.petIndex], 120, 228, Graphics.TOP
              | Graphics.HCENTER);
      // skillBonuses is indexed by current level, so each row needs one entry per reachable level.
      g.drawString(skillNames[Fighter.petIndex][1]+"+"+skillBonuses[Fighter.petIndex][expLevels[Fighter.petIndex]]+"%", 120, 252, Graphics.TOP
              | Graphics.HCENTER);
    } else {// 下排效果描述
      g.setColor(0xffffff);
      // Bottom-row items cost 100 per level, e.g. level 1 with 120 stored needs 2*100-120 = 80.
      int need = (itemLevels[Fighter.currentSlot] + 1) * 100 - itemExp[Fighter.currentSlot];
      g.drawString(""+need, 187, 204,Graphics.TOP | Graphics.LEFT);
      g.setColor(0xbfb58c);
      int index2=Fighter.currentSlot;
      g.drawString(itemNames2[index2] +"等级"+itemLevels[Fighter.currentSlot], 120, 228, Graphics.TOP
              | Graphics.HCENTER);
    }
  }

  // /////////////////// 战绩页 ////////////////////
  /**
   * 游戏战绩表
   */
  private void drawTaskFinish(Graphics g) {
    // Records the last step reached so the printed message shows where an exception in this page
    // occurred.
    int debug = 0;
    try{
      int i;
      GameDraw.setFullClip(g);
      GameDraw.drawRegionByMode(g, 10, 12, 130, 121,  55 + slideX-26+ frameWidth
          , 110, 0, gmImages[14]);
      GameDraw.drawRegionByMode(g, 10, 12, 130, 121,  120 + slideX -26+ frameWidth
          , 110, 1, gmImages[14]);
      g.setClip(0, 0, 240, 320);    
      
      for (i = 0; i < menuItems.length; i++) {
        drawOutlinedString(g, menuItems[i],   45 + slideX + frameWidth, 114 + i
            * 22, Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      }
      g.setClip(0, 0, 240, 320);    
      debug = 1;
      g.drawImage(buttonImages[10], 120, -slideY -24 + frameHeight, Graphics.TOP | Graphics.HCENTER);

      // playTime is divided by 10 to get seconds; minutes and the remainder seconds follow, e.g.
      // 1234 gives 123 s, 2 min 3 s.
      int seconds = StageController.playTime / 10;
      int minutes = seconds / 60;
      int remainderSeconds = seconds % 60;
      int minuteSteps = 0;
      debug = 2;
      int[] values = new int[] {
           StageController.coins, minutes,StageController.level
      };
      debug = 3;
      g.setColor(0x8b3624);
      for (int xx = 0; xx < values.length; xx++) {
        drawOutlinedString(g,":  "+values[xx],  125 + slideX + frameWidth,
            114 + xx * 22, Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      }
      
      debug = 4;
      drawOutlinedString(g, "分",  166  - 6 + slideX + frameWidth
          ,137, Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      drawOutlinedString(g, "秒", 193 + slideX + frameWidth, 137, Graphics.TOP | Graphics.LEFT,  0xe5e9d0, 0xe82000);
      debug = 5;
      // holdCount is 1-based here; a holdCount of 0 would index coinValues at -1 and be caught by
      // the surrounding catch.
      drawOutlinedString(g, "金币" + "  X " +  coinValues[StageController.holdCount-1],  132 + slideX + frameWidth , 179,
          Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      debug = 6;
      drawOutlinedString(g, "" + remainderSeconds,   175 + slideX + frameWidth , 138,
          Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      debug = 7;
      minuteSteps = minutes / 4;
      if (minuteSteps >= 8) {
        minuteSteps = 8;
      }
      // Rating row 0..4 from elapsed minutes: every 8 minutes drops one row, capped at 8 so the
      // row never goes below 0, e.g. 20 minutes gives minuteSteps 5 and row 2.
      roleIndices[StageController.state-1] = (byte) (4 - minuteSteps / 2);
      debug = 8;
      // The rating image holds five equal rows stacked vertically; the same row index stored in
      // roleIndices selects which one is drawn.
      GameDraw.drawRegionByMode(g, 0, (4 - minuteSteps / 2)
          * (buttonImages[11].getHeight() / 5), buttonImages[11].getWidth(),
          buttonImages[11].getHeight() / 5, 134 + slideX + frameWidth,
          202, 0, buttonImages[11]);
      debug = 9;
         }catch(Exception e){System.out.println("     drawTaskFinish er = "+e+"  ,    debug   = "+debug);}
  }

  /**
   * 关卡信息页
   */
  private void drawOptionScreen(Graphics g) {
    int i,xPos = 0,s=0;
    GameDraw.setFullClip(g);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320); // 背景色
    g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);// 背景    
    drawBorder(g, 1);  
    // 界面透效果
    GameDraw.setFullClip(g);
    g.setColor(0x5B3C5F);
    g.fillRect(45, 55, 150, 90);    
    g.fillRect(9, 184, 224, 86);    
    //框体描边
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[0].getWidth(),
            buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(), 0,
            0, buttonImages[0]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[0].getWidth(),
            buttonImages[0].getHeight(), 120, 0, 1,
            buttonImages[0]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[1].getWidth(),
            buttonImages[1].getHeight(), 120 - buttonImages[1].getWidth(), 48,
            0, buttonImages[1]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[1].getWidth(),
            buttonImages[1].getHeight(), 120, 52, 3,
            buttonImages[1]);
    
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[2].getWidth(),
        buttonImages[2].getHeight(), (240 - buttonImages[2].getWidth()) / 2, 177,
        3, buttonImages[2]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[2].getWidth(),
        buttonImages[2].getHeight(), (240 - buttonImages[2].getWidth()) / 2 + 2,
            177 + buttonImages[2].getHeight(), 0, buttonImages[2]);        
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[3].getWidth(),
        buttonImages[3].getHeight() / 6, (240 - buttonImages[3].getWidth()) / 2, 12,
        0, buttonImages[3]);// 页面标题

    GameDraw.setFullClip(g);
    // 描述
    drawOutlinedString(g, taskTitles[0], 30, 187, Graphics.TOP
            | Graphics.LEFT, 0xf0b010, 0x002830);
    drawOutlinedString(g, taskTitles[1], 128, 187, Graphics.TOP
            | Graphics.LEFT, 0xf0b010, 0x002830);
    drawOutlinedString(g, taskTitles[2], 30, 208, Graphics.TOP
            | Graphics.LEFT, 0xf0b010, 0x002830);

    g.setColor(0xdfa4e0);
    g.drawRect(72, 190, 53, 19); // 描边
    g.setColor(0x842c77);
    g.drawLine(72, 190, 125, 190);
    g.setColor(0xdfa4e0);
    g.drawRect(172, 190, 38, 19); // 描边
    g.setColor(0x842c77);
    g.drawLine(172, 190, 206, 190);    
    GameDraw.setFullClip(g);
    if(StageController.sequence[missionCursor] == -1)drawOutlinedString(g, "未开启", 72, 191, Graphics.TOP | Graphics.LEFT, 0x88C0C0, 0x002830);
    else drawOutlinedString(g, "已开启", 72, 191, Graphics.TOP | Graphics.LEFT, 0x88C0C0, 0x002830);
    // Only a sequence value of exactly 1 shows a rating name; roleIndices is indexed by missionCursor-1
    // while sequence is indexed by missionCursor.
    if (StageController.sequence[missionCursor] != 1)drawOutlinedString(g, "无", 173, 191, Graphics.TOP | Graphics.LEFT, 0xf0b010, 0x002830);
    else drawOutlinedString(g, optionNames[roleIndices[missionCursor-1]], 173, 191, Graphics.TOP | Graphics.LEFT, 0xf0b010, 0x002830);
     
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[4].getWidth()
            , buttonImages[4].getHeight()
            , 120 - buttonImages[4].getWidth(), 60 + ((missionCursor-1)%4) * 20, 0, buttonImages[4]);// 背景渐变风格
            GameDraw.drawRegionByMode(g, 0, 0, buttonImages[4].getWidth()
            , buttonImages[4].getHeight()
            , 120, 60 + ((missionCursor-1)%4) * 20, 1, buttonImages[4]);// 背景渐变风格
    for(i=1;i<5;i++){
      // missionCursor is 1-based; (missionCursor-1)/4*4 is the first entry of the current page of four, e.g.
      // missionCursor 6 gives page base 4 and entries 5..8 of sequence.
      if(StageController.sequence[i+(missionCursor-1)/4*4] != -1)
      GameDraw.drawRegionByMode(g, buttonImages[5].getWidth()/2, 16*((i-1)+(missionCursor-1)/4*4), buttonImages[5].getWidth()/2, 16 
              , 56 
              , 64+(i-1)*20, 0, buttonImages[5]);// 选项
    }
    // The highlighted option uses the left half of the strip, the normal options the right half;
    // each option is a 16 px row at 16*(missionCursor-1).
    GameDraw.drawRegionByMode(g, 0, 16*(missionCursor-1), buttonImages[5].getWidth()/2, 16 
            , 56 
            , 64+((missionCursor-1)%4)*20, 0, buttonImages[5]);// 选项
    
    //  绘上下箭头
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[6].getWidth(), buttonImages[6].getHeight(), (240 - buttonImages[6].getWidth()) / 2 ,   37, 0, buttonImages[6]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[6].getWidth(), buttonImages[6].getHeight(), (240 - buttonImages[6].getWidth()) / 2 ,   142, 2, buttonImages[6]);
    //  绘文字框
    g.setColor(0x88b0b8);
    g.drawRect(70, 213, 119, 65); // 描边
    g.setColor(0x002830);
    g.drawLine(70, 213, 189, 213);
   
     
    // 文字，向上滚动
    g.setColor(0xffffff);
    // Clip to the 54 px tall text box so scrolled lines above or below it are not drawn; text
    // starts at y 228 and moves up by hoverTimer.
    g.setClip(0,217,240,54);
    if (StageController.sequence[missionCursor] != -1) {
    for (i = 0; i < GameDraw.dialogText[missionCursor-1].length; i++) {
      g.drawString(GameDraw.dialogText[missionCursor-1][i], 73 , 228 + i * 20 - hoverTimer, Graphics.TOP
                | Graphics.LEFT);
    }      
    }    
    // Scroll counter runs up to 24 px per text line, then resets to -50 so the text pauses below
    // the clip window before scrolling again; lines are spaced 20 px, so the extra 4 px per line
    // adds trailing blank time.
    if (hoverTimer < GameDraw.dialogText[missionCursor-1].length * 24) hoverTimer++;
    else hoverTimer = -50;
  }
  

  /**
   * 每 4 帧取浮动表的下一个偏移
   */
  public final void updateBob() {
    // Timer cycles 0..3, so the offset advances once every 4 calls.
    bobTimer = (bobTimer >= 3) ? 0 : bobTimer + 1;
    if (bobTimer  != 0) {
      return;
    }
    // Wraps to the start after the last entry; bobTable must not be empty or the read below fails.
    bobIndex = (bobIndex >= bobTable.length - 1) ? 0 : bobIndex + 1;
    bounceOffset = bobTable[bobIndex];
  }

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
                GameDraw.drawRegionByMode(graphics, 0, 0, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 0, 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                GameDraw.drawRegionByMode(graphics, 0, this.borderImages[0].getHeight() / 6, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 240 - this.borderImages[0].getWidth(), 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            case 1: {
                GameDraw.drawRegionByMode(graphics, 0, 0, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 0, 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            }
            case 2: {
                GameDraw.drawRegionByMode(graphics, 0, this.borderImages[0].getHeight() / 6, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 240 - this.borderImages[0].getWidth(), 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            }
            case 3: {
                GameDraw.drawRegionByMode(graphics, 0, this.borderImages[0].getHeight() / 6 * 4, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 0, 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                GameDraw.drawRegionByMode(graphics, 0, this.borderImages[0].getHeight() / 6 * 5, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 240 - this.borderImages[0].getWidth(), 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                return;
            }
            case 4: {
                GameDraw.drawRegionByMode(graphics, 0, this.borderImages[0].getHeight() / 6 * 2, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 0, 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
                GameDraw.drawRegionByMode(graphics, 0, this.borderImages[0].getHeight() / 6 * 3, this.borderImages[0].getWidth(), this.borderImages[0].getHeight() / 6, 240 - this.borderImages[0].getWidth(), 320 - this.borderImages[0].getHeight() / 6, 0, this.borderImages[0]);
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
        graphics.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.borderImages[1], 240 - this.borderImages[1].getWidth(), 320 - this.borderImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
        GameDraw.drawRegionByMode(graphics, 0, 0, this.borderImages[1].getWidth(), this.borderImages[1].getHeight(), 0, 320 - this.borderImages[1].getHeight(), 1, this.borderImages[1]);
        this.drawBorder(graphics, 0);
    }

	private void handleKey(int key) {
        // The menu (state 5) turns the cursor row into the next screen. After the switch, the same
        // key press is also passed to the new screen's handler further down.
        if (this.characterPage == 5) {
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
                    this.characterPage = (byte) this.cursorCol;
                    pressedKey = 0;
                    switch (this.characterPage) {
                        case 0: {
                            this.characterPage = 0;
                            break;
                        }
                        case 1: {
                            this.characterPage = 1;
                            this.cursorCol = 0;
                            this.menuPage = 0;
                            break;
                        }
                        case 2: {
                            this.characterPage = 2;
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
                            this.characterPage = 3;
                            break;
                        }
                        case 4: {
                            this.resources.loadUiImages(10, false);
                            this.cursorCol = 0;
                            this.setState((byte) 0);
                            pressedKey = 0;
                            break;
                        }
                    }
                    break;
                }
                case 8192: {
                    this.cursorCol = 0;
                    this.setState((byte) 0);
                    this.resources.loadUiImages(10, false);
                    pressedKey = 0;
                    break;
                }
            }
        }
        // This switch runs on the state as it stands after the menu block above. So a screen
        // entered on this key press sees the same key straight away.
        switch (this.characterPage) {
            case 0: {
                switch (key) {
                    case 8192: {
                        this.characterPage = 5;
                        break;
                    }
                }
                return;
            }
            case 1: {
                switch (key) {
                    case 8192: {
                        this.characterPage = 5;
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
                        this.characterPage = 5;
                        this.menuPage = 0;
                        this.cursorCol = 0;
                        break;
                    }
                    case 4: {
                        this.decrementSlot(0, 1);
                        this.cursorCol = 0;
                        this.stateFrame = 0;
                        this.actionTimer = 0;
                        break;
                    }
                    case 8: {
                        this.incrementSlot(1, 0);
                        this.cursorCol = 0;
                        this.stateFrame = 0;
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
                        if (this.playerFighter.properties[20].value - 2 >= 0 && this.gameScene.enhanceLevels[this.cursorCol] < 2) {
                            this.playerFighter.properties[20].value -= 2;
                            this.gameScene.enhanceValues[this.cursorCol] += 2;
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
                                            if (this.player.properties[0].value + this.player.properties[0].cap / 3 <= this.player.properties[0].cap) {
                                                this.player.properties[0].value += this.player.properties[0].cap / 3;
                                                break;
                                            }
                                            this.player.properties[0].value = this.player.properties[0].cap;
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
                                            if (this.player.properties[1].value + this.player.properties[1].cap / 3 <= this.player.properties[1].cap) {
                                                this.player.properties[1].value += this.player.properties[1].cap / 3;
                                                break;
                                            }
                                            this.player.properties[1].value = this.player.properties[1].cap;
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
                                            if (this.player.properties[0].value > this.player.properties[0].cap) break;
                                            this.player.properties[0].value = this.player.properties[0].cap;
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
                                            if (this.player.properties[1].value > this.player.properties[1].cap) break;
                                            this.player.properties[1].value = this.player.properties[1].cap;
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
                        this.adjustCursor(0, this.pageCount - 1, key);
                        break;
                    }
                    case 8192: {
                        this.characterPage = 5;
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
        switch (this.characterPage) {
            case 0: {
                this.drawActorInfo(graphics);
                return;
            }
            case 1: {
                this.drawCharacterPanel(graphics);
                return;
            }
            case 2: {
                this.gameScene.drawShop(graphics);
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
                GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 0, 0, this.buttonImages[0]);
                GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 0, 1, this.buttonImages[0]);
                GameDraw.drawRegionByMode(graphics, 0, 0, this.gmImages[2].getWidth(), this.gmImages[2].getHeight() / 2, (240 - this.gmImages[2].getWidth()) / 2, 12, 0, this.gmImages[2]);
                // Five menu rows are placed 40 px apart, starting at y 76. Their labels come from
                // consecutive 17 px rows of gmImages[1]: row i starts at y i*17.
                for (i = 0; i < 5; ++i) {
                    GameDraw.drawRegionByMode(graphics, 0, 0, this.gmImages[4].getWidth(), this.gmImages[4].getHeight(), 120 - this.gmImages[4].getWidth(), 68 + i * 40, 3, this.gmImages[4]);
                    GameDraw.drawRegionByMode(graphics, 0, 0, this.gmImages[4].getWidth(), this.gmImages[4].getHeight(), 120, 72 + i * 40, 0, this.gmImages[4]);
                    GameDraw.drawRegionByMode(graphics, 0, i * 17, 80, 17, 80, 76 + i * 40, 0, this.gmImages[1]);
                }
                // The highlighted label is taken 85 px (5 rows of 17) lower in the same image, so
                // the second set of five rows must be the selected versions. For cursor row 2, the
                // source y is 85 + 34 = 119 and the label is drawn at y 156.
                GameDraw.drawRegionByMode(graphics, 0, 85 + this.cursorCol * 17, 80, 17, 80, 76 + this.cursorCol * 40, 0, this.gmImages[1]);
                GameDraw.drawRegionByMode(graphics, 0, 0, this.gmImages[5].getWidth(), this.gmImages[5].getHeight(), (240 - this.gmImages[5].getWidth()) / 2 - 55, 74 + this.cursorCol * 40, 0, this.gmImages[5]);
                GameDraw.drawRegionByMode(graphics, 0, 0, this.gmImages[5].getWidth(), this.gmImages[5].getHeight(), (240 - this.gmImages[5].getWidth()) / 2 + 55, 74 + this.cursorCol * 40, 0, this.gmImages[5]);
                // The two arrows move apart and together by bounceOffset, which updateBob advances
                // once per paint.
                GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 45 - this.bounceOffset, 0, this.buttonImages[6]);
                GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 260 + this.bounceOffset, 3, this.buttonImages[6]);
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
        graphics.setClip(0, 0, 240, 320);
        GameDraw.setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        this.drawBorder(graphics, 2);
        GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 0, 0, this.buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 0, 1, this.buttonImages[0]);
        // gmImages[1] is split into ten equal rows here, and row 6 holds this screen's title.
        // With a 170 px image, rows are 17 px and the title starts at y 102.
        GameDraw.drawRegionByMode(graphics, 0, 6 * (this.gmImages[1].getHeight() / 10), this.gmImages[1].getWidth(), this.gmImages[1].getHeight() / 10, (240 - this.gmImages[1].getWidth()) / 2, 12, 0, this.gmImages[1]);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(5979231);
        graphics.fillRect(9, 196, 224, 86);
        GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[2].getWidth(), this.buttonImages[2].getHeight(), (240 - this.buttonImages[2].getWidth()) / 2, 189, 3, this.buttonImages[2]);
        GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[2].getWidth(), this.buttonImages[2].getHeight(), (240 - this.buttonImages[2].getWidth()) / 2 + 2, 189 + this.buttonImages[2].getHeight(), 0, this.buttonImages[2]);
        graphics.setClip(0, 0, 240, 320);
        for (int i = 0; i < 2; ++i) {
            GameDraw.drawRegionByMode(graphics, 44, 0, 38, this.gmImages[4].getHeight(), 20 + i * 122, 40, 3, this.gmImages[4]);
            GameDraw.drawRegionByMode(graphics, 44, 0, 38, this.gmImages[4].getHeight(), 58 + i * 122, 44, 0, this.gmImages[4]);
        }
        graphics.setClip(0, 0, 240, 320);
        for (int i = 0; i < 2; ++i) {
            // Both tab names are drawn first in the inactive colours. The active tab is then
            // redrawn over its name in white below.
            this.drawOutlinedString(graphics, new StringBuffer().append(this.gameScene.equipTypeNames[i]).toString(), 40 + i * 122, 47, Graphics.TOP | Graphics.LEFT, 8421504, 861787);
        }
        graphics.drawImage(this.gmImages[10], 54, 274, Graphics.TOP | Graphics.LEFT);
        GameDraw.drawRegionByMode(graphics, this.armRects[6][0], this.armRects[6][1], this.armRects[6][2], this.armRects[6][3], 15, 261, 0, this.gmImages[8]);
        graphics.setClip(0, 0, 240, 320);
        this.drawOutlinedString(graphics, new StringBuffer().append(this.player.properties[6].value).toString(), 56, 252, Graphics.TOP | Graphics.LEFT, 15773712, 0);
        if (this.menuPage == 0) {
            graphics.setClip(0, 0, 240, 320);
            this.drawOutlinedString(graphics, new StringBuffer().append(this.gameScene.equipTypeNames[this.menuPage]).toString(), 40 + this.menuPage * 122, 47, Graphics.TOP | Graphics.LEFT, 16777215, 12194629);
            // The tab highlight is drawn as a mirrored pair. It shifts by 122 px for the second
            // tab, the same step as the tab labels.
            graphics.drawImage(this.buttonImages[7], 0 - this.bounceOffset, 36, Graphics.TOP | Graphics.LEFT);
            GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[7].getWidth(), this.buttonImages[7].getHeight(), 94 + this.bounceOffset, 36, 1, this.buttonImages[7]);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(this.gmImages[10], 54, 229, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.gmImages[10], 169, 229, Graphics.TOP | Graphics.LEFT);
            GameDraw.drawRegionByMode(graphics, this.armRects[5][0], this.armRects[5][1], this.armRects[5][2], this.armRects[5][3], 15, 216, 0, this.gmImages[8]);
            GameDraw.drawRegionByMode(graphics, this.armRects[3][0], this.armRects[3][1], this.armRects[3][2], this.armRects[3][3], 130, 216, 0, this.gmImages[8]);
            // menuImages[3] holds 45x90 frames side by side, and a value of n selects frame n - 1.
            // Each frame is drawn twice, the second copy mirrored at x 120, to make one 90-wide
            // picture.
            if (Fighter.weaponLevels[GameScene.currentIndex] == 1) {
                GameDraw.drawRegionByMode(graphics, 0, 0, 45, 90, 75, 87, 0, this.menuImages[3]);
                GameDraw.drawRegionByMode(graphics, 0, 0, 45, 90, 120, 87, 1, this.menuImages[3]);
            } else {
                GameDraw.drawRegionByMode(graphics, (Fighter.weaponLevels[GameScene.currentIndex] - 1) * 45, 0, 45, 90, 75, 87, 0, this.menuImages[3]);
                GameDraw.drawRegionByMode(graphics, (Fighter.weaponLevels[GameScene.currentIndex] - 1) * 45, 0, 45, 90, 120, 87, 1, this.menuImages[3]);
            }
            GameDraw.drawRegionByMode(graphics, 0, 0, 50, this.buttonImages[1].getHeight(), 70, 80, 0, this.buttonImages[1]);
            GameDraw.drawRegionByMode(graphics, 0, 0, 50, this.buttonImages[1].getHeight(), 120, 84, 3, this.buttonImages[1]);
            graphics.setClip(0, 0, 240, 320);
            this.drawOutlinedString(graphics, new StringBuffer().append(Fighter.weaponLevels[GameScene.currentIndex]).toString(), 56, 206, Graphics.TOP | Graphics.LEFT, 15773712, 0);
            this.drawOutlinedString(graphics, new StringBuffer().append(Fighter.armorCoins[GameScene.currentIndex]).toString(), 172, 206, Graphics.TOP | Graphics.LEFT, 15773712, 0);
        }
        if (this.menuPage == 1) {
            graphics.setClip(0, 0, 240, 320);
            this.drawOutlinedString(graphics, new StringBuffer().append(this.gameScene.equipTypeNames[this.menuPage]).toString(), 40 + this.menuPage * 122, 47, Graphics.TOP | Graphics.LEFT, 16777215, 12194629);
            graphics.drawImage(this.buttonImages[7], 122 - this.bounceOffset, 36, Graphics.TOP | Graphics.LEFT);
            GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[7].getWidth(), this.buttonImages[7].getHeight(), 218 + this.bounceOffset, 36, 1, this.buttonImages[7]);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(this.gmImages[10], 54, 229, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.gmImages[10], 169, 229, Graphics.TOP | Graphics.LEFT);
            GameDraw.drawRegionByMode(graphics, this.armRects[5][0], this.armRects[5][1], this.armRects[5][2], this.armRects[5][3], 15, 216, 0, this.gmImages[8]);
            GameDraw.drawRegionByMode(graphics, this.armRects[1][0], this.armRects[1][1], this.armRects[1][2], this.armRects[1][3], 130, 216, 0, this.gmImages[8]);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);
            // On this tab the 90x90 area is cleared to white before the sprite is drawn, because
            // no framed background is drawn here.
            graphics.fillRect(75, 87, 90, 90);
            GameDraw.drawRegionByMode(graphics, 0, 0, 50, this.buttonImages[1].getHeight(), 70, 80, 0, this.buttonImages[1]);
            GameDraw.drawRegionByMode(graphics, 0, 0, 50, this.buttonImages[1].getHeight(), 120, 84, 3, this.buttonImages[1]);
            if (Fighter.armorLevels[GameScene.selectedSlot] == 1) {
                GameDraw.drawRegionByMode(graphics, this.gameScene.spriteRects[0][0], this.gameScene.spriteRects[0][1], this.gameScene.spriteRects[0][2], this.gameScene.spriteRects[0][3], 90, 90, 0, this.menuImages[2]);
            } else {
                GameDraw.drawRegionByMode(graphics, this.gameScene.spriteRects[Fighter.armorLevels[GameScene.selectedSlot] - 1][0], this.gameScene.spriteRects[Fighter.armorLevels[GameScene.selectedSlot] - 1][1], this.gameScene.spriteRects[Fighter.armorLevels[GameScene.selectedSlot] - 1][2], this.gameScene.spriteRects[Fighter.armorLevels[GameScene.selectedSlot] - 1][3], 90, 90, 0, this.menuImages[2]);
            }
            graphics.setClip(0, 0, 240, 320);
            this.drawOutlinedString(graphics, new StringBuffer().append(Fighter.armorLevels[GameScene.selectedSlot]).toString(), 56, 206, Graphics.TOP | Graphics.LEFT, 15773712, 0);
            this.drawOutlinedString(graphics, new StringBuffer().append(this.player.properties[4].value).toString(), 172, 206, Graphics.TOP | Graphics.LEFT, 15773712, 0);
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
            graphics.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.drawBorder(graphics, 2);
            graphics.setColor(5979231);
            graphics.fillRect(37, 57, 167, 197);
            GameDraw.setFullClip(graphics);
            GameDraw.drawRegionByMode(graphics, 0, 0, this.gmImages[6].getWidth(), this.gmImages[6].getHeight(), 120 - this.gmImages[6].getWidth(), 50, 3, this.gmImages[6]);
            GameDraw.drawRegionByMode(graphics, 0, 0, this.gmImages[6].getWidth(), this.gmImages[6].getHeight(), 120, 54, 0, this.gmImages[6]);
            GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 0, 0, this.buttonImages[0]);
            GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 0, 1, this.buttonImages[0]);
            GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[3].getWidth(), this.buttonImages[3].getHeight() / 6, (240 - this.buttonImages[3].getWidth()) / 2, 12, 0, this.buttonImages[3]);
            // With StageController.state 0 there is no dialog entry to show, so only the frame is
            // drawn.
            if (StageController.state != 0) {
                this.drawPage(graphics, GameDraw.dialogText[StageController.state - 1], this.cursorCol);
                // The page indicator is 1-based, for example "2/5". The total uses the same
                // ceiling division as pageCount in handleKey.
                graphics.drawString(String.valueOf(this.cursorCol + 1), 108, 292, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("/", 120, 292, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(String.valueOf(GameDraw.dialogText[StageController.state - 1].length % this.linesPerPage != 0 ? GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage + 1 : GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage), 130, 292, Graphics.TOP | Graphics.LEFT);
                // The up arrow is hidden on the first page and the down arrow on the last page.
                // The down arrow is the same image flipped (transform 2).
                if (this.cursorCol != 0) {
                    graphics.drawImage(this.buttonImages[6], 120, 40 - this.bounceOffset, Graphics.TOP | Graphics.HCENTER);
                }
                if (this.cursorCol != (GameDraw.dialogText[StageController.state - 1].length % this.linesPerPage != 0 ? GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage + 1 : GameDraw.dialogText[StageController.state - 1].length / this.linesPerPage) - 1) {
                    GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 248 + this.bounceOffset, 2, this.buttonImages[6]);
                }
            }
            this.updateBob();
        } catch (Exception e) {
            System.out.println(new StringBuffer("drawTaskInfo--------------------e").append(e).toString());
        }
    }

    public final void drawPagedList(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x5B3C5F);
        graphics.fillRect(37, 57, 167, 197);
        GameDraw.setFullClip(graphics);
        GameDraw.drawRegionByMode(graphics, 0, 0, gmImages[6].getWidth(), gmImages[6].getHeight(), 120 - gmImages[6].getWidth(),
                50, 3, gmImages[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, gmImages[6].getWidth(), gmImages[6].getHeight(), 120,
                54, 0, gmImages[6]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(),
                0, 0, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120,
                0, 1, buttonImages[0]);
        GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[3].getWidth(), buttonImages[3].getHeight() / 6, (240 - buttonImages[3].getWidth()) / 2,
                12, 0, buttonImages[3]);
        // State 0 has no text entry; states from 1 upward index dialogText at state - 1, so
        // dialogText needs at least as many entries as the highest state reaching here.
        if (StageController.state != 0) {
            drawPage(graphics, GameDraw.dialogText[StageController.state - 1], cursorCol);
            graphics.drawString(String.valueOf(cursorCol + 1), 108, 292, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("/", 120, 292, Graphics.TOP | Graphics.LEFT);
            // Page count is a ceiling division of the text's line count by linesPerPage, e.g. 7
            // lines at 3 per page gives 3 pages; an exact multiple such as 6 gives 2, not 3.
            graphics.drawString(String.valueOf(GameDraw.dialogText[StageController.state - 1].length % linesPerPage != 0 ? GameDraw.dialogText[StageController.state - 1].length / linesPerPage + 1 : GameDraw.dialogText[StageController.state - 1].length / linesPerPage), 130, 292, Graphics.TOP | Graphics.LEFT);
            // The up arrow appears on every page but the first, bobbing upward as bounceOffset
            // grows.
            if (cursorCol != 0) {
                graphics.drawImage(buttonImages[6], 120, 40 - bounceOffset, Graphics.TOP | Graphics.HCENTER);
            }
            // The down arrow is hidden on the last page, using the same ceiling page count as the
            // page indicator; it is drawn flipped and bobs the opposite way to the up arrow.
            if (cursorCol != (GameDraw.dialogText[StageController.state - 1].length % linesPerPage != 0 ? GameDraw.dialogText[StageController.state - 1].length / linesPerPage + 1 : GameDraw.dialogText[StageController.state - 1].length / linesPerPage) - 1) {
                GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[6].getWidth(), buttonImages[6].getHeight(), (240 - buttonImages[6].getWidth()) / 2, 248 + bounceOffset, 2, buttonImages[6]);
            }
        }
        // The bob offset advances once per frame after both arrows are drawn, so they move in
        // step.
        updateBob();
    }
    /**
     * Draws the player's stats panel. Each stage sets step first, so the logged message shows how
     * far drawing got before an exception; the exception is logged and the frame is left partly
     * drawn.
     */
    public final void drawActorInfo(Graphics graphics) {
        int step = 0;
        try {
            graphics.setClip(0, 0, 240, 320);
            GameDraw.setFullClip(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawBorder(graphics, 2);
            step = 1;
            GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120 - buttonImages[0].getWidth(),
                    0, 0, buttonImages[0]);
            step = 2;
            GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 120,
                    0, 1, buttonImages[0]);
            step = 3;
            // The source strip is the sixth of ten equal-height rows in the image (offset 5 rows).
            GameDraw.drawRegionByMode(graphics, 0, 5 * (gmImages[1].getHeight() / 10), gmImages[1].getWidth(), gmImages[1].getHeight() / 10, (240 - gmImages[1].getWidth()) / 2,
                    12, 0, gmImages[1]);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0x5B3C5F);
            graphics.fillRect(9, 196, 224, 86);
            step = 4;
            GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[2].getWidth(), buttonImages[2].getHeight(), (240 - buttonImages[2].getWidth()) / 2,
                    189, 3, buttonImages[2]);
            step = 5;
            GameDraw.drawRegionByMode(graphics, 0, 0, buttonImages[2].getWidth(), buttonImages[2].getHeight(), (240 - buttonImages[2].getWidth()) / 2 + 2,
                    189 + buttonImages[2].getHeight(), 0, buttonImages[2]);
            graphics.setClip(0, 0, 240, 320);
            step = 6;
            graphics.drawImage(gmImages[7], 0, 33, Graphics.TOP | Graphics.LEFT);
            step = 7;
            graphics.drawImage(gmImages[9], 0, 164, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, 240, 320);
            step = 8;
            graphics.drawImage(gmImages[10], 169, 147, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(gmImages[10], 169, 172, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(gmImages[10], 54, 219, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(gmImages[10], 54, 248, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(gmImages[10], 169, 219, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(gmImages[10], 169, 248, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(gmImages[10], 118, 274, Graphics.TOP | Graphics.LEFT);
            step = 9;
            // armRects rows 0-4 give source rectangles in gmImages[8]; all five rows must be
            // filled before this screen is drawn.
            GameDraw.drawRegionByMode(graphics, armRects[0][0], armRects[0][1], armRects[0][2], armRects[0][3], 15,
                    206, 0, gmImages[8]);
            GameDraw.drawRegionByMode(graphics, armRects[1][0], armRects[1][1], armRects[1][2], armRects[1][3], 15,
                    235, 0, gmImages[8]);
            GameDraw.drawRegionByMode(graphics, armRects[2][0], armRects[2][1], armRects[2][2], armRects[2][3], 130,
                    206, 0, gmImages[8]);
            GameDraw.drawRegionByMode(graphics, armRects[3][0], armRects[3][1], armRects[3][2], armRects[3][3], 130,
                    235, 0, gmImages[8]);
            GameDraw.drawRegionByMode(graphics, armRects[4][0], armRects[4][1], armRects[4][2], armRects[4][3], 80,
                    261, 0, gmImages[8]);
            graphics.setClip(0, 0, 240, 320);
            step = 10;
            graphics.drawImage(gmImages[11], 131, 132, Graphics.TOP | Graphics.LEFT);
            step = 11;
            graphics.drawImage(gmImages[12], 131, 159, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, 240, 320);
            step = 12;
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[7].value).toString(), 172, 150, Graphics.TOP | Graphics.LEFT, 0xF0B010, 0);
            // States 0 and 1 have no role yet and show a fixed placeholder; from state 2 on the
            // role name is looked up through roleIndices[state - 2], so roleIndices must cover
            // every such state.
            if (StageController.state <= 1) {
                step = 13;
                drawOutlinedString(graphics, "\u65E0\u540D", 169, 127, Graphics.TOP | Graphics.LEFT, 0xF0B010, 0);
            } else {
                step = 14;
                drawOutlinedString(graphics, (new StringBuffer()).append(optionNames[roleIndices[StageController.state - 2]]).toString(), 169, 127, Graphics.TOP | Graphics.LEFT, 0xF0B010, 0);
            }
            step = 15;
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[0].value).toString(), 60, 198, Graphics.TOP | Graphics.LEFT, 0xF0B010, 0);
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[4].value).toString(), 60, 228, Graphics.TOP | Graphics.LEFT, 0xF0B010, 0);
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[1].value).toString(), 174, 198, Graphics.TOP | Graphics.LEFT, 0xF0B010, 0);
            // This figure shows property 3 plus the first armour level combined, not the raw
            // property.
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[3].value + Fighter.armorLevels[0]).toString(), 174, 228, Graphics.TOP | Graphics.LEFT, 0xF0B010, 0);
            drawOutlinedString(graphics, (new StringBuffer()).append(player.properties[5].value).toString(), 122, 253, Graphics.TOP | Graphics.LEFT, 0xF0B010, 0);
            step = 16;
            return;
        } catch (Exception exception) {
            System.out.println((new StringBuffer("drawActorInfo==============e:")).append(exception).append("    ").append("debug=====").append(step).toString());
        }
    }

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
            graphics.drawString(choices[state], 120, 30 + state * 24, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.drawString("\u662F", 10, 290, Graphics.TOP | Graphics.LEFT);
        // The right label is offset by one full-width glyph so it ends near x = 230.
        graphics.drawString("\u5426", 230 - font.stringWidth("\u738B"), 290, Graphics.TOP | Graphics.LEFT);
    }

    private void drawScene(Graphics graphics) {
        drawFrameBase(graphics);
        // Only scene types 0, 5 and 7 draw anything beyond the base frame; inside type 0 the menu
        // cursor decides the overlay, and a cursor value with no case adds nothing.
        switch (sceneType) {
            case 0:
                switch (menuCursor) {
                    case 1:
                        drawGameMenuVolume(graphics);
                        return;
                    case 2:
                        drawPagedText(graphics, ResourceLoader.itemTexts);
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
            GameDraw.drawRegionByMode(graphics, (Fighter.weaponLevels[GameScene.currentIndex] - 1) * (gmImages[14].getWidth() / 6), 0, gmImages[14].getWidth() / 6, gmImages[14].getHeight(), 83,
                    125, 0, gmImages[14]);
            i = 1;
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(gmImages[8], 68, 130, Graphics.TOP | Graphics.LEFT);
            i = 2;
            graphics.setColor(0xF886F9);
            graphics.drawString("\u9752\u950B\u5251", 118, 140, Graphics.TOP | Graphics.LEFT);
            GameDraw.drawRegionByMode(graphics, 0, 0, 26, 13, 118,
                    160, 0, gmImages[9]);
            i = 3;
            // The level digit here comes from weaponLevels[0] while the icon above used the
            // current party index; both must be set for the screen to match.
            GameDraw.drawNumber(graphics, gmImages[6], 158, 162, 5, 10, Fighter.weaponLevels[0], 1);
            i = 4;
            GameDraw.drawRegionByMode(graphics, 0, 26, 26, 13, 82,
                    182, 0, gmImages[9]);
            i = 5;
            GameDraw.drawNumber(graphics, gmImages[6], 124, 184, 5, 10, Fighter.armorLevels[GameScene.currentIndex], 1);
            i = 6;
            GameDraw.drawRegionByMode(graphics, 0, 78, 26, 13, 82,
                    198, 0, gmImages[9]);
            i = 7;
            GameDraw.drawNumber(graphics, gmImages[6], 124, 200, 5, 10, 0, 1);
            i = 8;
            GameDraw.drawRegionByMode(graphics, 0, 91, 26, 13, 82,
                    214, 0, gmImages[9]);
            i = 9;
            GameDraw.drawNumber(graphics, gmImages[6], 124, 216, 5, 10, 0, 1);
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

    private void drawIntroText(Graphics graphics) {
        if (dialogActive && introKey != -1) {
            int textY = 268;
            // Mode 12 draws its panel mid-screen, so the text moves up from the bottom box to y =
            // 140.
            if (gameMode == 12) {
                textY = 140;
            }
            drawIntroduce(graphics, dialogText, 7, textY, 2, 21);
        }
    }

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
                    GameDraw.drawRegionByMode(graphics, 0, slice * 10, headWidth, idleCounter, headX, 261 - headHeight + slice * 10,
                            alignment, headImages[gameMode]);
                }
            }
            debugStep = 3;
            if (gameMode == 12) {
                // State 57 in mode 12 clears the whole screen black before the panel.
                if (sceneId == 57) {
                    graphics.setColor(0);
                    GameDraw.setFullClip(graphics);
                    graphics.fillRect(0, 0, 240, 320);
                }
                drawTextPanel(graphics);
            } else {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0x5C2D59);
                graphics.fillRect(3, 258, 234, 62);
                graphics.setColor(0xD01607);
                GameDraw.drawRegionByMode(graphics, 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), 0,
                        320 - uiImages[1].getHeight() + 5, 0, uiImages[1]);
                GameDraw.drawRegionByMode(graphics, 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), -4,
                        254, 3, uiImages[1]);
                GameDraw.setFullClip(graphics);
                GameDraw.nextAnimIndex(6, 6);
                GameDraw.drawAnimFrame(graphics, 135, 245, 6, 6);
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
                        graphics.drawString(names[fontIndex], x + 1, y + line * lineHeight + 1, Graphics.TOP | Graphics.LEFT);
                        // Mode 25 draws the name in a fixed light blue instead of looking up
                        // colors[gameMode].
                        if (gameMode != 25) {
                            graphics.setColor(colors[gameMode]);
                            graphics.drawString(names[fontIndex], x, y + line * lineHeight, Graphics.TOP | Graphics.LEFT);
                        } else {
                            graphics.setColor(0x99CCFF);
                            graphics.drawString(names[fontIndex], x, y + line * lineHeight, Graphics.TOP | Graphics.LEFT);
                        }
                        graphics.setColor(0);
                        graphics.drawString(rows[scrollLine + line], x + 1 + nameWidth, y + line * lineHeight + 1, Graphics.TOP | Graphics.LEFT);
                        graphics.setColor(0xBBC6FF);
                        graphics.drawString(rows[scrollLine + line], x + nameWidth, y + line * lineHeight, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.setColor(0);
                        graphics.drawString(rows[scrollLine + line], x + 1, y + line * lineHeight + 1, Graphics.TOP | Graphics.LEFT);
                        graphics.setColor(0xBBC6FF);
                        graphics.drawString(rows[scrollLine + line], x, y + line * lineHeight, Graphics.TOP | Graphics.LEFT);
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
        GameDraw.drawRegionByMode(graphics, 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), 0,
                145, 0, uiImages[1]);
        GameDraw.drawRegionByMode(graphics, 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), -4,
                126, 3, uiImages[1]);
        GameDraw.setFullClip(graphics);
        GameDraw.nextAnimIndex(6, 6);
        GameDraw.drawAnimFrame(graphics, 75, 184, 6, 6);
    }

    private void drawLoading(Graphics graphics) {
        int i = 0;
        try {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            GameDraw.setFullClip(graphics);
            graphics.drawImage(loadingBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            GameDraw.setFullClip(graphics);
            i = 1;
            // The background scroll offset wraps to 0 after one full image width.
            bgScroll++;
            i = 2;
            if (bgScroll >= loadingBackground.getWidth()) {
                bgScroll = 0;
            }
            i = 4;
            graphics.setColor(0xD2CB14);
            i = 5;
            for (int tip = 0; tip < loadTips.length; tip++) {
                drawOutlinedString(graphics, loadTips[tip], 120, 40 + tip * 22, Graphics.TOP | Graphics.HCENTER, 0xD2CB14, 601001);
            }
            i = 6;
            graphics.drawImage(images[5], 120, 264, Graphics.TOP | Graphics.HCENTER);
            i = 7;
            // The clip width grows with stateFrame, so the fill image shows as a progress bar from
            // x = 48.
            graphics.setClip(0, 274, 48 + stateFrame, 57);
            i = 8;
            graphics.drawImage(images[6], 48, 274, Graphics.TOP | Graphics.LEFT);
            i = 9;
            graphics.setClip(0, 0, 240, 320);
            i = 10;
            // The marker position is held at 141 once it reaches 139, so it never passes the bar's
            // end.
            if (loadBarX >= 139) {
                loadBarX = 141;
            }
            graphics.drawImage(images[7], 44 + loadBarX, 270, Graphics.TOP | Graphics.LEFT);
            GameDraw.setFullClip(graphics);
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
            GameDraw.drawRegionByMode(graphics, imageBgAlt.getWidth() / 3 * (bannerFrame / 3), 0, imageBgAlt.getWidth() / 3, imageBgAlt.getHeight(), -40 + bannerX,
                    212, 1, imageBgAlt);
            i = 14;
            graphics.setColor(0xFFFFFF);
            i = 15;
            // At 204 the bar is full; loadingStep is set to 64 when screen is 1, otherwise
            // 10, and this happens again every frame while the screen stays up.
            if (stateFrame >= 204) {
                stateFrame = 204;
                i = 16;
                loadingStep = screen == 1 ? 64 : 10;
                return;
            }
            // With loadingDone set the bar jumps 10 per frame instead of 2.
            if (!loadingDone) {
                i = 17;
                // Near the end the bar only advances every tenth frame.
                if (stateFrame >= 174) {
                    i = 18;
                    // animTick is also advanced on frames where the bar does not move, so the
                    // ten-frame spacing holds.
                    if (animTick++ % 10 == 0) {
                        i = 19;
                        stateFrame += 2;
                        loadBarX = stateFrame;
                        i = 20;
                        return;
                    }
                    return;
                } else {
                    stateFrame += 2;
                    loadBarX = stateFrame;
                    return;
                }
            }
            stateFrame += 10;
            // In the fast path the marker sticks at 140 once reached, while stateFrame keeps
            // rising to the 204 cap.
            if (loadBarX >= 140) {
                loadBarX = 140;
            } else {
                loadBarX = stateFrame;
            }
            if (stateFrame >= 204) {
                stateFrame = 204;
                return;
            }
        } catch (Exception exception) {
            System.out.println((new StringBuffer("drawLoading  error =  ")).append(exception).append("   ").append("debug=====").append(i).toString());
        }
    }

    /**
     * Draws one page of textLines with a "current / total" counter; screen 6 pages by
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
        g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        switch (this.screen) {
            case 6:
                g.setClip(0, 0, 240, 320);
                g.setColor(5979231);
                g.fillRect(37, 57, 167, 197);
                GameDraw.setFullClip(g);
                GameDraw.drawRegionByMode(g, 0, 0, this.gmImages[6].getWidth(), this.gmImages[6].getHeight(), 120 - this.gmImages[6].getWidth(), 50, 3, this.gmImages[6]);
                GameDraw.drawRegionByMode(g, 0, 0, this.gmImages[6].getWidth(), this.gmImages[6].getHeight(), 120, 54, 0, this.gmImages[6]);
                GameDraw.drawRegionByMode(g, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 30, 0, this.buttonImages[0]);
                GameDraw.drawRegionByMode(g, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 30, 1, this.buttonImages[0]);
                GameDraw.drawRegionByMode(g, 0, this.gmImages[3].getHeight() / 2, this.gmImages[3].getWidth(), this.gmImages[3].getHeight() / 2, (240 - this.gmImages[3].getWidth()) / 2, 42, 0, this.gmImages[3]);
                currentPage = this.cursorRow;
                startLine = currentPage;
                drawPage(g, textLines, currentPage);
                g.setColor(14135520);
                g.drawString(String.valueOf(startLine + 1), 108, 292, Graphics.TOP | Graphics.LEFT);
                g.drawString("/", 120, 292, Graphics.TOP | Graphics.LEFT);
                // Rounds the page count up, so 10 lines at 4 per page gives 3 pages and 8 lines
                // gives 2; linesPerPage must not be zero.
                if (textLines.length % this.linesPerPage != 0) {
                    pageCount = (textLines.length / this.linesPerPage) + 1;
                } else {
                    pageCount = (textLines.length / this.linesPerPage);
                }
                g.drawString(String.valueOf(pageCount), 130, 292, Graphics.TOP | Graphics.LEFT);
                break;
            case 9:
                g.setClip(0, 0, 240, 320);
                g.setColor(5979231);
                g.fillRect(37, 57, 167, 197);
                GameDraw.setFullClip(g);
                GameDraw.drawRegionByMode(g, 0, 0, this.gmImages[6].getWidth(), this.gmImages[6].getHeight(), 120 - this.gmImages[6].getWidth(), 50, 3, this.gmImages[6]);
                GameDraw.drawRegionByMode(g, 0, 0, this.gmImages[6].getWidth(), this.gmImages[6].getHeight(), 120, 54, 0, this.gmImages[6]);
                GameDraw.drawRegionByMode(g, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120 - this.buttonImages[0].getWidth(), 30, 0, this.buttonImages[0]);
                GameDraw.drawRegionByMode(g, 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 120, 30, 1, this.buttonImages[0]);
                GameDraw.drawRegionByMode(g, 0, this.gmImages[3].getHeight() / 2, this.gmImages[3].getWidth(), this.gmImages[3].getHeight() / 2, (240 - this.gmImages[3].getWidth()) / 2, 42, 0, this.gmImages[3]);
                currentPage = this.menuPage;
                startLine = currentPage;
                drawPage(g, textLines, currentPage);
                g.setColor(14135520);
                g.drawString(String.valueOf(startLine + 1), 108, 292, Graphics.TOP | Graphics.LEFT);
                g.drawString("/", 120, 292, Graphics.TOP | Graphics.LEFT);
                if (textLines.length % this.linesPerPage != 0) {
                    pageCount = (textLines.length / this.linesPerPage) + 1;
                } else {
                    pageCount = (textLines.length / this.linesPerPage);
                }
                g.drawString(String.valueOf(pageCount), 130, 292, Graphics.TOP | Graphics.LEFT);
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
        g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(890872);
        g.drawString("关于信息", 120, 12, Graphics.TOP | Graphics.HCENTER);
        g.setColor(16314381);
        for (int i = 0; i < this.aboutLines.length; i++) {
            g.drawString(this.aboutLines[i], 120, 50 + (i * 26), Graphics.TOP | Graphics.HCENTER);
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
        g.drawImage(ResourceLoader.logoImages[0], 120, 60, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(ResourceLoader.logoNewImages[3], 120, 80 + ResourceLoader.logoImages[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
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
            g.drawImage(ResourceLoader.logoImages[2], 120, 40, Graphics.TOP | Graphics.HCENTER);
            drawRollLogo(g);
            return;
        }
        // Music is swapped only once, since musicPlaying is cleared right after.
        if (ResourceLoader.musicPlaying) {
            ResourceLoader.stopSoundMusic();
            this.resources.playMusic();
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
        g.drawImage(ResourceLoader.logoImages[1], 120, 320 - ResourceLoader.logoImages[1].getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Title scene: bannerX2, bombCount, sideImageX, bannerY and coinPickups are slide-in offsets,
     * and fadeDelta raises the four strips cut from images[4].
     */
    private void drawScrollingBackground(Graphics g) {
        GameDraw.setFullClip(g);
        g.drawImage(this.images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.images[2], -this.images[2].getWidth() + this.bannerX2, 0, Graphics.TOP | Graphics.LEFT);
        // images[4] is split into four equal horizontal strips; this draws strip 0 entering from
        // the right as bannerX2 grows.
        GameDraw.drawRegionByMode(g, 0, 0, this.images[4].getWidth(), this.images[4].getHeight() / 4, 240 + ((240 - this.images[4].getWidth()) / 2) - this.bannerX2, 196 - this.fadeDelta, 0, this.images[4]);
        GameDraw.setFullClip(g);
        g.drawImage(this.images[1], 240 - this.bombCount, 44, Graphics.TOP | Graphics.LEFT);
        // Strip 1 enters from the left, mirroring strip 0, driven by bombCount.
        GameDraw.drawRegionByMode(g, 0, (this.images[4].getHeight() / 4) * 1, this.images[4].getWidth(), this.images[4].getHeight() / 4, ((-this.images[4].getWidth()) - ((240 - this.images[4].getWidth()) / 2)) + this.bombCount, 227 - this.fadeDelta, 0, this.images[4]);
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.images[3], ((-this.images[3].getWidth()) - 12) + this.sideImageX, 135, Graphics.TOP | Graphics.LEFT);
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
            g.drawString(textLines[i], (this.viewWidth / 2) + 1, 71 + ((i - (page * this.linesPerPage)) * 24), Graphics.TOP | Graphics.HCENTER);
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
                        // font; it matches the first pass only when viewWidth/2 + 1 is that centre.
                        g.drawString(textLines[i2].substring(ii, ii + highlightWords[j].length()), ((240 - font.stringWidth(textLines[i2])) / 2) + font.stringWidth(prefix) + 1, 71 + ((i2 - (page * this.linesPerPage)) * 24), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * Draws the background, then the map layers; states 1 and 2 skip drawFinalHarm, and only
     * states 0 and the default path catch exceptions.
     */
    private void drawWorld(Graphics g) {
        drawBackground(g);
        switch (sceneId) {
            case 0:
                try {
                    drawFinalHarm(g);
                    drawMap(g);
                } catch (Exception ex3) {
                    System.out.println(new StringBuffer().append("debug 2  ").append(0).append(",ex1  ").append(ex3).toString());
                }
                break;
            case 1:
                drawMap(g);
                break;
            case 2:
                drawMap(g);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 57:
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
     * Fills and tiles the background for the current sceneId; unlisted states draw nothing, and
     * any exception, such as an unloaded backImages, is printed and ignored.
     */
    public final void drawBackground(Graphics g) {
        try {
            switch (sceneId) {
                case 0:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);
                    GameDraw.setFullClip(g);
                    // Five copies of tile 0 side by side, alternating mirrored and plain, scrolled
                    // by cameraX and cameraY from y = 128.
                    g.drawImage(this.backImages[0], 0 - this.cameraX, 128 - this.cameraY, Graphics.TOP | Graphics.LEFT);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), this.backImages[0].getWidth() - this.cameraX, 128 - this.cameraY, 1, this.backImages[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), (this.backImages[0].getWidth() * 2) - this.cameraX, 128 - this.cameraY, 0, this.backImages[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), (this.backImages[0].getWidth() * 3) - this.cameraX, 128 - this.cameraY, 1, this.backImages[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), (this.backImages[0].getWidth() * 4) - this.cameraX, 128 - this.cameraY, 0, this.backImages[0]);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 56:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);
                    g.setClip(0, 0, 240, 320);
                    g.setClip(0, 0, 240, 320);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), 0, 0, 0, this.backImages[0]);
                    break;
                case 2:
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), 0, 0, 1, this.backImages[0]);
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.backImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);
                    // Parallax: the background moves at one tenth of cameraX; the mirrored second
                    // copy starts at x = 240.
                    g.drawImage(this.backImages[0], -(this.cameraX / 10), 0, Graphics.TOP | Graphics.LEFT);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), 240 - this.cameraX / 10, 0, 1, this.backImages[0]);
                    break;
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16305312);
                    g.fillRect(0, 0, 240, 320);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), -(this.cameraX / 10), 0, 1, this.backImages[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), (this.backImages[0].getWidth() * 2) - (this.cameraX / 10), 0, 1, this.backImages[0]);
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(this.backImages[0], this.backImages[0].getWidth() - (this.cameraX / 10), 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.backImages[0], (this.backImages[0].getWidth() * 3) - (this.cameraX / 10), 0, Graphics.TOP | Graphics.LEFT);
                    break;
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(16305312);
                    g.fillRect(0, 0, 240, 320);
                    // Four plain copies scrolled at one tenth of cameraX.
                    for (int i2 = 0; i2 < 4; i2++) {
                        g.drawImage(this.backImages[0], (this.backImages[0].getWidth() * i2) - (this.cameraX / 10), 0, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(7985899);
                    g.fillRect(0, 0, 240, 320);
                    // Tile 0 sits on the bottom edge with tile 1 stacked above it, each shown
                    // mirrored then plain.
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), -(this.cameraX / 10), 320 - this.backImages[0].getHeight(), 1, this.backImages[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), this.backImages[0].getWidth() - (this.cameraX / 10), 320 - this.backImages[0].getHeight(), 0, this.backImages[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[1].getWidth(), this.backImages[1].getHeight(), -(this.cameraX / 10), (320 - this.backImages[0].getHeight()) - this.backImages[1].getHeight(), 1, this.backImages[1]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[1].getWidth(), this.backImages[1].getHeight(), this.backImages[1].getWidth() - (this.cameraX / 10), (320 - this.backImages[0].getHeight()) - this.backImages[1].getHeight(), 0, this.backImages[1]);
                    break;
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 57:
                    g.setClip(0, 0, 240, 320);
                    g.setColor(5986965);
                    g.fillRect(0, 0, 240, 320);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), -(this.cameraX / 10), 320 - this.backImages[0].getHeight(), 0, this.backImages[0]);
                    GameDraw.drawRegionByMode(g, 0, 0, this.backImages[0].getWidth(), this.backImages[0].getHeight(), this.backImages[0].getWidth() - (this.cameraX / 10), 320 - this.backImages[0].getHeight(), 1, this.backImages[0]);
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
                if (sprites[i] != null && sprites[i].active && Sprite.rectsOverlap(sprites[i].getBorder(), this.viewRect)) {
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
                if (effects[i].active && Sprite.rectsOverlap(effects[i].getBorder(), this.viewRect)) {
                    effects[i].draw(g);
                }
            }
        }
    }

    /**
     * The kind test is true for every kind, so this draws all active, visible, on-screen monsters,
     * including kinds 14, 18 and 38.
     */
    private void drawMonstersOf(Graphics g, Monster[] monsters) {
        if (monsters != null) {
            for (int i = 0; i < monsters.length; i++) {
                if (monsters[i].active && monsters[i].visible && Sprite.rectsOverlap(monsters[i].getBorder(), this.viewRect) && (monsters[i].kind != 18 || monsters[i].kind != 38 || monsters[i].kind != 14)) {
                    monsters[i].draw(g);
                }
            }
        }
    }

    /**
     * Draws only kinds 14, 18 and 38, under the same active, visible and on-screen rules.
     */
    private void drawSpecialMonsters(Graphics g, Monster[] monsters) {
        if (monsters != null) {
            for (int i = 0; i < monsters.length; i++) {
                if (monsters[i].active && monsters[i].visible && Sprite.rectsOverlap(monsters[i].getBorder(), this.viewRect) && (monsters[i].kind == 18 || monsters[i].kind == 38)) {
                    monsters[i].draw(g);
                } else if (monsters[i].active && monsters[i].visible && Sprite.rectsOverlap(monsters[i].getBorder(), this.viewRect) && monsters[i].kind == 14) {
                    monsters[i].draw(g);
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
                if (npcs[i].active && Sprite.rectsOverlap(npcs[i].getBodyBox(false), this.viewRect) && npcs[i].actorType != 12) {
                    npcs[i].draw(g);
                }
            }
        }
    }

    private void drawEscorts(Graphics g, Npc[] npcs) {
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                // Only actorType 12 entries draw here. A null element would throw, because nothing
                // checks for it.
                if (npcs[i].actorType == 12 && npcs[i].active) {
                    npcs[i].draw(g);
                }
            }

        }
    }

    private void drawParticles(Graphics g, Sprite[] obj) {
        if (obj != null) {
            for (int i = 0; i < obj.length; i++) {
                if (obj[i].active
                        && Sprite.rectsOverlap(obj[i].getBorder(), makeRect(cameraX - 100, cameraY - 100, 240 + 100, 320 + 100))) {
                    obj[i].draw(g);
                }
            }

        }
    }

    private void drawActors(Graphics g) {
        int debug = 0;
        try {
            debug = 1;
            for (int i = 0; i < sceneActors.length; i++) {
                debug = 2;
                if (sceneActors[i] != null && sceneActors[i].enabled && sceneActors[i].visible) {
                    debug = 3;
                    if (!(sceneActors[i] instanceof Boss)) {
                        // getBodyBox(false) gives the rectangle used for culling, and
                        // getBodyBox(true) gives the one marked after drawing.
                        if (Sprite.rectsOverlap(sceneActors[i].getBodyBox(false), viewRect)) {
                            debug = 40;
                            if (!blockDraw) {
                                sceneActors[i].draw(g);
                                int[] rect = sceneActors[i].getBodyBox(true);
                                markRegion(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
                            }
                        }
                    } else {
                        debug = 10;
                        // In state 1, Boss actors draw without the view-rectangle test.
                        if (sceneId == 1) {
                            sceneActors[i].draw(g);
                            int[] rect = sceneActors[i].getBodyBox(true);
                            markRegion(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
                        } else if (Sprite.rectsOverlap(sceneActors[i].getBodyBox(false), viewRect) || Sprite.rectsOverlap(((Boss) sceneActors[i]).getGroupAttackBox(), viewRect)) {
                            debug = 4;
                            sceneActors[i].draw(g);
                            int[] rect = sceneActors[i].getBodyBox(true);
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
        if (bosses != null) {
            for (int i = 0; i < bosses.length; i++) {
                if (bosses[i] != null && bosses[i].enabled && bosses[i].visible) {
                    if (Sprite.rectsOverlap(bosses[i].getBodyBox(true), viewRect)) {
                        bosses[i].draw(g);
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
                if (colorFrame <= GameDraw.colors.length - 1) {
                    g.setColor(GameDraw.colors[colorFrame]);
                    g.fillRect(0, 0, 240, 320);
                    colorFrame++;
                } else {
                    colorFrame = 0;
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
            // colorFrame counts 0..10, so a white frame shows when it is 0, 5 or 10, and black
            // fills the other frames.
            if (colorFrame < 10) {
                colorFrame++;
            } else {
                colorFrame = 0;
            }
            if (colorFrame % 5 == 0) {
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
        // and ends never pass mapCols columns or mapRows rows. The +1 covers a partly scrolled
        // tile at the right and bottom edges.
        drawTiles(g, cameraX / 16 >= 0 ? cameraX / 16 : 0, cameraY / 16 >= 0 ? cameraY / 16 : 0, (cameraX + 240) / 16 + 1 > mapCols ? mapCols : (cameraX + 240) / 16 + 1, (cameraY + 320) / 16 + 1 > mapRows ? mapRows : (cameraY + 320) / 16 + 1);
    }

    private void drawTiles(Graphics graphics, int startX, int startY, int endX, int endY) {
        // A window outside the map draws nothing rather than reading past cellMap.
        if (startX >= 0 && endX <= mapCols && startY >= 0 && endY <= mapRows) {
            for (int row = startY; row < endY; row++) {
                int py = row * 16 - cameraY;
                for (int col = startX; col < endX; col++) {
                    int px = col * 16 - cameraX;
                    // cellMap is row-major with mapCols cells per row. The cell at (col 3, row
                    // 2) on a 50-wide map is index 2*50+3 = 103. Cell values are 1-based into
                    // collisionData pairs, so a cell of 0 would read index -2.
                    short cell = cellMap[row * mapCols + col];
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
                        short tileCode = cellMap[row * mapCols + col];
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
        if (tileVal > 0) {
            // tileData values are 1-based positions in a sheet tilesPerRow wide. With tilesPerRow
            // 8, value 10 gives source (16, 16), which is column 1, row 1.
            GameDraw.drawRegionByMode(g, ((((tileData[tileVal]) - 1) % tilesPerRow) * 16), ((((tileData[tileVal]) - 1) / tilesPerRow) * 16), 16, 16, x, y, 0, tileSheet);
        } else {
            GameDraw.drawRegionByMode(g, (((tileData[absolute(tileVal)] - 1) % (tilesPerRow)) * 16), (((tileData[absolute(tileVal)] - 1) / (tilesPerRow)) * 16), 16, 16, x, y, 1, tileSheet);
        }
    }

    private void drawLetterbox(Graphics g) {
        if (subState == 8 || subState == 9) {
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
            // once hudOffset is down to 0. A wait that comes while the bars still open at a
            // multiple of 4 closes them past 0.
            if (isWaiting) {
                if (hudOffset <= 0) {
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
        if (activeActor.auxData == null) {
            return;
        }
        // Keyframe 104 fades with flag true and 105 with flag false. Other keyframes skip the
        // fade.
        if (activeActor.auxData[0] == 104 || activeActor.auxData[0] == 105) {
            GameDraw.updateFade(g, activeActor.auxData[0] == 104, 25);
        }

    }

    private void drawDemoEffect(Graphics g) {
        int debug = 0;
        try {
            if (sceneId == 2 || sceneId == 0) {
                return;
            }
            if (sceneId == 100) {
                if (subState == 4) {
                    if (isWaiting) {
                        // The fade falls 10 a frame to 0 or below, and rises 6 a frame to 30. A
                        // wait that comes while it rises falls past 0, so it starts from 0 again.
                        if (demoFade <= 0) {
                            demoFade = 0;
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
            if (subState == 4 || subState == 5) {
                g.setColor(0xffffff);
                g.setClip(0, 0, 240, 320);
                if (isBattleState()) {
                    // At the last frame of the queued action, delay advances one per frame and
                    // holds at 15, the last index of aflag.
                    if (sceneId != 4
                            && player.actionIndex == (ResourceLoader.personTiles[(player.action)].length - 1)) {
                        byte aflag[] = {1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0};
                        if (player.auxData[0] == 100 && player.flashTimer <= 20) {
                            if (delay < aflag.length - 1) {
                                delay++;
                            } else {
                                delay = aflag.length - 1;
                            }
                        }
                    }
                }
                if (isWaiting) {
                    if (demoFade <= 0) {
                        demoFade = 0;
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

    private void drawProgressBar(Graphics graphics, int x, int y, int width) {
        GameDraw.setFullClip(graphics);
        graphics.setColor(8175607);
        graphics.fillRect(x, y, width, 1);
        graphics.setColor(10866423);
        graphics.fillRect(x, y + 1, width, 1);
        graphics.setColor(11980787);
        graphics.fillRect(x, y + 2, width, 1);
        graphics.setColor(10866423);
        graphics.fillRect(x, y + 3, width, 1);
        graphics.setColor(8175607);
        graphics.fillRect(x, y + 4, width, 1);
        graphics.setColor(8172771);
        graphics.fillRect(x, y + 5, width, 1);
    }

    private void drawHud(Graphics g) {
        byte i = 0;
        if (sceneId == 1) {
            return;
        }
        g.setFont(font);
        GameDraw.setFullClip(g);
        g.drawImage(attackImages[8], 0, 0, Graphics.TOP | Graphics.LEFT);
        GameDraw.drawRegionByMode(g, 0, 0, 136, 58, 0, 0, 0, attackImages[0]);
        GameDraw.drawRegionByMode(g, 0, 71, 49, 16, 95 + healthBarGrowth, 3, 0, attackImages[0]);

        GameDraw.drawNumber(g, attackImages[2], 11, 36, 7, 8, player.properties[7].value, 1);
        GameDraw.drawRegionByMode(g, 0, 0, 18, 15, 166, 30, 0, hudIcon);
        g.setClip(0, 0, 240, 320);

        drawOutlinedString(g, "x" + player.properties[6].value, 166 + 20, 26, Graphics.TOP | Graphics.LEFT, 0xffffff, 1615290);

        // v1 is the part of the bar width lost to damage. With healthBarWidth 58 and health 30/60, v1 is
        // 29, so the clip width is 29 plus healthBarGrowth.
        int v1 = Fighter.healthBarWidth - player.properties[0].value * Fighter.healthBarWidth / player.properties[0].cap;
        g.setClip(50 + 23, 11, 58 + healthBarGrowth - v1, 6);
        g.drawImage(attackImages[11], 50 + 23, 11, Graphics.TOP | Graphics.LEFT);
        // The bar widens by one pixel per frame until healthBarGrowth reaches GameScene.healthBarGrowthTarget.
        // Fighter.healthBarWidth grows in step so v1 keeps scaling against the new width.
        if (healthBarGrowth < GameScene.healthBarGrowthTarget) {
            healthBarGrowth++;
            Fighter.healthBarWidth++;
        }

        GameDraw.setFullClip(g);

        // This scales the second property to a 56 px bar, so 40 of 80 gives 28. A max of 0 would
        // throw here.
        int progress = player.properties[1].value * 56 / player.properties[1].cap;

        if (progress > 0) {
            g.setClip(50 + 23, 20, progress, 4);
            g.drawImage(attackImages[6], 50 + 23, 20, Graphics.TOP | Graphics.LEFT);
            if (player.properties[1].value >= player.properties[1].cap) {
                // When the bar is full, BLINK_FRAME toggles 0/1 each frame. It alternates the flat
                // striped bar with the image bar.
                BLINK_FRAME = BLINK_FRAME >= 1 ? 0 : BLINK_FRAME + 1;
                if (BLINK_FRAME == 0) {
                    drawProgressBar(g, 50 + 23, 20, 56);
                }
                if (BLINK_FRAME == 1) {
                    g.setClip(50 + 23, 20, progress, 4);
                    g.drawImage(attackImages[6], 50 + 23, 20, Graphics.TOP | Graphics.LEFT);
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

            if (player.properties[0].value >= player.properties[0].cap) {
                player.properties[0].value = player.properties[0].cap;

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
        g.drawImage(attackImages[5], 240 / 2, 320 - attackImages[5].getHeight(), Graphics.TOP | Graphics.LEFT);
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
            if (STATE[i] == sceneId) {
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
            // The last sceneActors entry is never considered for a bar.
            for (int i = 0; i < sceneActors.length - 1; i++) {
                if ((sceneActors[i] instanceof Boss) && sceneActors[i].properties[0].value > 0) {
                    GameDraw.setFullClip(g);
                    debug = 2;
                    if (sceneId == 23 && i == 1) {
                        return;
                    }
                    // Bars stack 30 px apart per actor index. In state 23, reaching actor 1 stops
                    // all further bars.
                    g.drawRegion(attackImages[15], 10, 0, 16, 180, 0, 224, 64 + i * 30, Graphics.TOP | Graphics.LEFT);
                    debug = 3;
                    // The fill is 144 px at full health and shrinks from the top. For example,
                    // value 50 of max 100 gives 72 px drawn starting at y 81+i*30+72.
                    g.drawRegion(attackImages[15], 0, 0, 10, sceneActors[i].properties[0].value * 144 / sceneActors[i].properties[0].cap, 0, 227, 81 + i * 30 + 144 - sceneActors[i].properties[0].value * 144 / sceneActors[i].properties[0].cap, Graphics.TOP | Graphics.LEFT);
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
        if (sceneId != 100) {
            if (ty < 0) {
                return 1000;
            }
        }
        if (tx < 0 || tx >= mapCols || ty < 0 || ty >= mapRows) {
            return 0;
        }
        short idx = cellMap[ty * mapCols + tx];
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
            if (sceneActors != null) {
                for (int i = 0; i < sceneActors.length; i++) {
                    if (sceneActors[i] != null) {
                        // An overlap counts only for an enabled Boss whose isHittable() is true.
                        // Every such hit blocks the player's attack.
                        if (Sprite.rectsOverlap(sceneActors[i].getBodyBox(true), rect) && sceneActors[i] instanceof Boss && sceneActors[i].enabled && ((Boss) sceneActors[i]).isHittable()) {
                            hit = true;
                            player.attackDisabled = true;

                            ((Boss) sceneActors[i]).takeMeleeHit();

                        }
                    }
                }
            }

            // Entries in bosses are hit-tested only when ResourceLoader.trackGrid has been
            // loaded.
            if (ResourceLoader.trackGrid != null) {
                if (bosses != null) {
                    for (int i = 0; i < bosses.length; i++) {
                        if (bosses[i] != null && bosses[i].enabled) {
                            if (Sprite.rectsOverlap(bosses[i].getBodyBox(true), rect) && bosses[i].isHittable()) {
                                hit = true;
                                player.attackDisabled = true;
                                bosses[i].takeMeleeHit();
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
        if (player.canInteract() && Sprite.rectsOverlap(player.getBodyBox(true), rect)) {
            playerFighter.loadFrame(idx);
        }
    }

    /**
     * 處理攻擊 Npc
     */
    public final void attackNpc(int[] hitbox, int damage) {
        int flag = 0;
        try {
            if (harmCuts == null) {
                return;
            }
            for (int i = 0; i < harmCuts.length; i++) {
                flag = 1;
                if (harmCuts[i].actionState != 3
                        && harmCuts[i].active) {
                    flag = 2;
                    if (Sprite.rectsOverlap(harmCuts[i].getBounds(), hitbox)) {
                        flag = 3;
                        harmCuts[i].onStep(damage);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("  attackNpc er  = " + ex + "     ,  debug = " + flag);
        }
    }

    /**
     * 處理主角受攻擊
     */
    public final void checkPlayerHit(int[] hitbox) {
        if (player.canInteract() && Sprite.rectsOverlap(player.getBodyBox(true), hitbox)) {
            player.setState((byte) 26);
        }
    }

    /**
     * 設定遊戲模式
     */
    public final void setMode(byte mode, byte mode1) {
        setStateWithParam(mode1, mode1);
        resources.startTask(mode);
        this.mode = mode;
    }

    /**
     * 檢查出口
     */
    public final void checkExits(int[] rect) {
        // Exits are tested only while boxCount is 0 or 4. Each box row must hold at least six
        // values: a rectangle in columns 0 to 3, then the target state and previous state in
        // columns 4 and 5.
        if ((boxCount == 0 || boxCount == 4) && ResourceLoader.boxes != null) {
            for (int i = 0; i < ResourceLoader.boxes.length; i++) {
                // Only the first four columns are copied, so the overlap test sees just the
                // rectangle and not the trailing state columns.
                int[] toCompare = new int[4];
                for (int j = 0; j < 4; j++) {
                    toCompare[j] = ResourceLoader.boxes[i][j];
                }
                if (Sprite.rectsOverlap(rect, toCompare)) {
                    // In state 0, overlapping an exit only marks atExit. The switch to state 18
                    // happens only once quitTimer has reached exactly 16.
                    if (sceneId == 0) {
                        this.atExit = true;
                        if (pressedKey == 16) {
                            this.setState((byte) 18);
                            return;
                        }
                    } else {
                        switch (sceneId) {
                            case 8:
                                if (StageController.state == 1) {
                                    StageController.goalReached = true;
                                    return;
                                }
                                // In state 8, a pending controller state of 1 only flags an event.
                                // Otherwise box columns 4 and 5 become nextState (the scene that
                                // playStageMusic loads) and prevState, and the player's target is
                                // cleared so no stale reference carries into the new state.
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                return;
                            case 25:
                                // States 25, 27 and 29 gate the exit on StageController.diceCount
                                // reaching 1, 2 and 3 while the controller is in state 4. Until
                                // then only collectTask is raised and the state is left as it is.
                                if (StageController.diceCount < 1 && StageController.state == 4) {
                                    collectTask = true;
                                    return;
                                }
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                return;
                            case 27:
                                if (StageController.diceCount < 2 && StageController.state == 4) {
                                    collectTask = true;
                                    return;
                                }
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                return;
                            case 29:
                                if (StageController.diceCount < 3 && StageController.state == 4) {
                                    collectTask = true;
                                    return;
                                }
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                return;
                            case 39:
                                // States 39 and 41 gate the exit the same way, but on
                                // StageController.machineCount reaching 1 and 2 while the controller is
                                // in state 6.
                                if (StageController.machineCount < 1
                                        && StageController.state == 6) {
                                    collectTask = true;
                                    return;
                                }
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                return;
                            case 41:
                                if (StageController.machineCount < 2
                                        && StageController.state == 6) {
                                    collectTask = true;
                                    return;
                                }
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                return;
                            case 42:
                                if (StageController.state == 6) {
                                    StageController.goalReached = true;
                                    return;
                                }
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                return;
                            case 48:
                                if (StageController.state == 4) {
                                    StageController.goalReached = true;
                                    return;
                                }
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                return;
                            // States 49 and 56 never change state here. Either they raise
                            // eventPending or they break out to the shared return, so the box's
                            // target columns are ignored for them.
                            case 49:
                                if (StageController.state == 4) {
                                    StageController.goalReached = true;
                                    return;
                                }
                                break;
                            case 56:
                                if (StageController.state == 3) {
                                    StageController.goalReached = true;
                                    return;
                                }
                                break;
                            default:
                                sceneId = this.nextState = (byte) ResourceLoader.boxes[i][4];
                                this.prevState = (byte) ResourceLoader.boxes[i][5];
                                player.target = null;
                                break;
                        }
                    }
                    // The first overlapping box ends the scan. Because of this, atExit is reset
                    // only when earlier boxes miss, and it keeps its value when there are no boxes
                    // or the scan is skipped.
                    return;
                }
                this.atExit = false;
            }
        }
    }

    /**
     * 更新蠟燭顯示狀態
     */
    public final void updateCandles(int[] mainhitbox) {
        try {
            if (candles != null) {
                for (int i = 0; i < candles.length; i++) {
                    // Only entries with state below 3 are updated; a state of 3 or higher is left
                    // untouched. An overlap always ends at state 2, since the step through 1 is
                    // overwritten at once, and no overlap resets the entry to 0.
                    if (candles[i].actionState < 3) {
                        if (Sprite.rectsOverlap(candles[i].getBounds(), mainhitbox)) {
                            candles[i].actionState = 1;
                            if (candles[i].actionState == 1) {
                                candles[i].actionState = 2;
                            }
                        } else {
                            candles[i].actionState = 0;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("checkCandleShow...............e:" + ex);
        }
    }

    /**
     * 檢查壓力板
     */
    public final void checkPressurePlates(int[] rect) {
        if (this.harmCuts != null) {
            for (int i = 0; i < harmCuts.length; i++) {
                // A kind 2 object moves from state 1 to 2 only once. plateTriggered is set on that
                // transition and is never cleared here.
                if (harmCuts[i].isActive() && Sprite.rectsOverlap(harmCuts[i].getBorder(), rect)) {
                    switch (harmCuts[i].getKind()) {
                        case 2:
                            if (harmCuts[i].actionState == 1) {
                                harmCuts[i].actionState = 2;
                                this.plateTriggered = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 檢查互動
     */
    public final void checkInteractions(int[] rect) {
        if (this.harmCuts != null) {
            for (int i = 0; i < harmCuts.length; i++) {
                if (this.harmCuts[i].isActive()) {
                    if (Sprite.rectsOverlap(this.harmCuts[i].getBorder(), rect)) {
                        switch (this.harmCuts[i].getKind()) {
                            case 2:
                                if (this.harmCuts[i].actionState == 1) {
                                    this.playerFighter.loadFrame(30);
                                }
                                break;
                            case 3:
                                if (Sprite.rectsOverlap(this.harmCuts[i].getHitBoxes(), rect)) {
                                    this.playerFighter.loadFrame(30);
                                }
                                break;
                            case 7:
                                // Kind 7 fires its event only when its frame index is non-zero and
                                // the player has lockState 0.
                                if (this.harmCuts[i].getFrameIndex() != 0 && this.player.lockState == 0) {
                                    this.playerFighter.loadFrame(this.harmCuts[i].slotIndex);
                                }
                                break;
                            case 8:
                                // Kinds 8 and 9 keep the first object they touched as the target,
                                // but they re-snap the player to the current object on every call.
                                if (this.player.target == null) {
                                    this.player.target = this.harmCuts[i];
                                }
                                this.player.collideHorizontal(this.harmCuts[i].getPosX(), this.harmCuts[i].getPosY(),
                                        this.harmCuts[i].getWidth(), this.harmCuts[i].getHeight(),
                                        this.harmCuts[i].getFrameIndex());
                                break;
                            case 9:
                                if (this.player.target == null) {
                                    this.player.target = this.harmCuts[i];
                                }
                                this.player.collideHorizontal(this.harmCuts[i].getPosX(), this.harmCuts[i].getPosY(),
                                        this.harmCuts[i].getWidth(), this.harmCuts[i].getHeight(),
                                        this.harmCuts[i].getFrameIndex());
                                break;
                            case 10:
                            case 13:
                                break;
                            case 12:
                                // Kind 12 uses the damage value as a sub-type. When no action is
                                // running, any value other than 12 or 14 fires the object's event.
                                // Value 12 is a platform to stand on, and value 14 switches to
                                // mode 0 with state 15.
                                if (this.playerFighter.lockState == 0
                                        && this.harmCuts[i].getDamage() != 12
                                        && this.harmCuts[i].getDamage() != 14) {
                                    this.playerFighter.loadFrame(this.harmCuts[i].slotIndex);
                                    break;
                                }
                                if (!this.onPlatform
                                        && this.harmCuts[i].getDamage() == 12) {
                                    // 依角色對齊資料把站立高度貼到平台頂端
                                    byte infoAlign = ResourceLoader.bodyOffsets[this.player.picId][1 + (this.player.actionState << 1)];
                                    // The standing height is the platform's top plus the alignment
                                    // byte, with 3 more in states 5 and 12. For example, a top of
                                    // 100 with an alignment of -20 in state 5 gives posY 83. State
                                    // 21 marks the player as on the platform without moving it.
                                    if (this.playerFighter.actionState == 4) {
                                        this.playerFighter.worldY = this.playerFighter.pointY = this.harmCuts[i].getPosY() + infoAlign;
                                    } else if (this.playerFighter.actionState == 5
                                            || this.playerFighter.actionState == 12) {
                                        this.playerFighter.worldY = this.playerFighter.pointY = this.harmCuts[i].getPosY() + infoAlign + 3;
                                    }
                                    if (this.playerFighter.actionState != 4 && this.playerFighter.actionState != 5
                                            && this.playerFighter.actionState != 12
                                            && this.playerFighter.actionState != 21) {
                                        break;
                                    }
                                    this.onPlatform = true;
                                    break;
                                }
                                if (this.harmCuts[i].getDamage() == 14) {
                                    sceneId = 0;
                                    this.setMode((byte) 0, (byte) 15);
                                }
                                break;
                            case 14:
                                if (this.player.flags == 1) {
                                    if (this.player.target == null) {
                                        this.player.target = this.harmCuts[i];
                                    }
                                } else if (this.player.flags == 0 && i > 0) {
                                    this.player.target = this.harmCuts[i - 1];
                                }
                                if (sceneId == 0) {
                                    this.player.handleLanding(this.harmCuts[i].getPosX(), this.harmCuts[i].getPosY(),
                                            this.harmCuts[i].getWidth(), this.harmCuts[i].getHeight(),
                                            this.harmCuts[i].getFrameIndex());
                                } else {
                                    this.player.handleLandingExtended(this.harmCuts[i].getPosX(), this.harmCuts[i].getPosY(),
                                            this.harmCuts[i].getWidth(), this.harmCuts[i].getHeight(),
                                            this.harmCuts[i].getFrameIndex());
                                }
                                if (this.player.lockState == 0) {
                                    this.playerFighter.loadFrame(this.harmCuts[i].slotIndex);
                                }
                                break;
                            case 15: {
                                this.player.target = this.harmCuts[i];
                                // 依斜面角度與面向決定滑行方向
                                if (this.harmCuts[i].getFrameIndex() >= 45) {
                                    if (this.playerFighter.getFlag((byte) 0) == 0) {
                                        this.slideDirection = 2;
                                    } else {
                                        this.slideDirection = 3;
                                    }
                                } else if (this.playerFighter.getFlag((byte) 0) == 1) {
                                    this.slideDirection = 0;
                                } else {
                                    this.slideDirection = 1;
                                }
                                byte align = ResourceLoader.bodyOffsets[this.player.picId][1 + (this.player.actionState << 1)];
                                int move = 0;
                                // The Y position follows a 1:1 slope from the horizontal distance
                                // into the ramp. For example, in direction 0 with targetX 130,
                                // ramp X 100, ramp Y 200 and align -10, the result is 200 + 30 -
                                // 10 = 220. Directions 1 and 3 measure down from the ramp's bottom
                                // edge.
                                switch (this.slideDirection) {
                                    case 0:
                                        move = this.playerFighter.pointX - this.harmCuts[i].getPosX();
                                        this.playerFighter.worldY = this.playerFighter.pointY = this.harmCuts[i].getPosY() + move + align;
                                        break;
                                    case 1:
                                        move = this.harmCuts[i].getPosX() + this.harmCuts[i].getWidth() - this.playerFighter.pointX;
                                        this.playerFighter.worldY = this.playerFighter.pointY = this.harmCuts[i].getPosY() + this.harmCuts[i].getHeight() - move + align;
                                        break;
                                    case 2:
                                        move = this.harmCuts[i].getPosX() + this.harmCuts[i].getWidth() - this.playerFighter.pointX;
                                        this.playerFighter.worldY = this.playerFighter.pointY = this.harmCuts[i].getPosY() + move + align;
                                        break;
                                    case 3:
                                        move = this.playerFighter.pointX - this.harmCuts[i].getPosX();
                                        this.playerFighter.worldY = this.playerFighter.pointY = this.harmCuts[i].getPosY() + this.harmCuts[i].getHeight() - move + align;
                                        break;
                                    default:
                                        break;
                                }

                                // The slide starts only from states 4, 5, 12 or 1. The Y snap
                                // above still applies in any state.
                                if (this.playerFighter.actionState != 4
                                        && this.playerFighter.actionState != 5
                                        && this.playerFighter.actionState != 12
                                        && this.playerFighter.actionState != 1) {
                                    break;
                                }
                                this.playerFighter.setState((byte) 48);
                                // Only direction 0 slides with positive speed; directions 1, 2 and
                                // 3 all get -8.
                                this.playerFighter.speedX = (this.slideDirection == 0 ? 8 : -8);
                                this.onPlatform = true;
                                break;
                            }
                            case 17:
                                this.player.target = this.harmCuts[i];
                                // Kind 17 locks the player onto the object's X position and
                                // records its index in anchorIndex. This is skipped while
                                // BONUS_SKILL is set, and it happens only from states 4, 5 or 12.
                                if (!Fighter.speedBoost
                                        && (this.playerFighter.actionState == 4
                                        || this.playerFighter.actionState == 5
                                        || this.playerFighter.actionState == 12)) {
                                    this.playerFighter.worldX = this.playerFighter.pointX = this.harmCuts[i].getPosX();
                                    this.playerFighter.harmCutIndex = (byte) i;
                                    this.playerFighter.setState((byte) 18);
                                    this.playerFighter.speedX = 0;
                                    this.onPlatform = true;
                                }
                                break;
                            default:
                                if (this.player.lockState == 0) {
                                    this.playerFighter.loadFrame(this.harmCuts[i].slotIndex);
                                }
                                break;
                        }
                    } else if (this.player.target != null
                            && this.player.target == this.harmCuts[i]) {
                        this.player.target = null;
                    }
                }
            }
        }
    }

    /**
     * 檢查開關
     */
    public final void checkSwitches(int[] rect) {
        int flag = 0;
        try {
            if (this.harmCuts != null) {
                flag = 1;
                for (int i = 0; i < harmCuts.length; i++) {
                    flag = 2;
                    if (this.harmCuts[i].isActive()) {
                        flag = 3;
                        if (Sprite.rectsOverlap(this.harmCuts[i].getBorder(), rect)) {
                            flag = 4;
                            boolean isHit = false;
                            if (this.harmCuts[i].getKind() == 10 || this.harmCuts[i].getKind() == 13) {
                                if (this.player.actorType == 0) {
                                    hitCount++;
                                    if (this.harmCuts[i].getFrameIndex() != 2) {
                                        // The projectile spawns a quarter of the way down the
                                        // object's height, plus 6, and is skipped when the frame
                                        // index is 2.
                                        Projectile.spawn(this.harmCuts[i].getPosX() + 15,
                                                this.harmCuts[i].getPosY() + this.harmCuts[i].getHeight() / 4 + 6,
                                                1, 18, 1, 0, 0, 12);
                                    }
                                    this.harmCuts[i].setTimer(20);
                                    // 每擊中三次累加一次連擊數
                                    if (hitCount == 3) {
                                        int count = this.harmCuts[i].getComboCount();
                                        count++;
                                        this.harmCuts[i].setCombo(count);
                                        hitCount = 0;
                                    }
                                    if (this.harmCuts[i].getComboCount() >= 4) {
                                        this.harmCuts[i].setCombo(4);
                                    }
                                    isHit = true;
                                } else if (this.harmCuts[i].getGroup() == 3) {
                                    // A group 3 object uses up one unit of tmpState[0], but only
                                    // if some held prize has state 7 in its third slot. At most
                                    // one unit is used per call.
                                    for (int j = 0; j < prizes.length; j++) {
                                        if (prizes[j].prizeState[2] == 7 && Prize.tmpState[0] > 0) {
                                            Prize.tmpState[0]--;
                                            isHit = true;
                                            this.harmCuts[i].onToggle(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            flag = 6;
                            if (isHit) {
                                this.harmCuts[i].setNeedsUpdate(true);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("checkSwitch   ex = " + ex + "  bug= " + flag);
        }
    }

    /**
     * 測試鑰匙
     */
    public final boolean tryUseKey(int[] hitbox) {
        int flag = 0;
        try {
            // Any of the three counters being positive allows the scan, but only tmpState[0] is
            // spent. The first overlapping active object is flagged for update, and the method
            // returns true even if nothing was spent.
            if (harmCuts != null && (Prize.tmpState[0] > 0 || Prize.tmpState[1] > 0
                    || Prize.tmpState[2] > 0)) {
                for (int i = 0; i < harmCuts.length; i++) {
                    if (harmCuts[i].isActive() && Sprite.rectsOverlap(harmCuts[i].getBorder(), hitbox)) {
                        for (int j = 0; j < prizes.length; j++) {
                            if (prizes[j].prizeState[2] == 7 && Prize.tmpState[0] > 0) {
                                Prize.tmpState[0]--;
                                this.harmCuts[i].onToggle(true);
                                break;
                            }
                        }
                        harmCuts[i].setNeedsUpdate(true);
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Exception ex) {
            System.out.println("checkSwitch   ex = " + ex + "  bug= " + flag);
            return false;
        }
    }

    /**
     * The first inactive entry of a pool, or null when the pool is null or every entry is in use.
     * Callers set the entry active themselves.
     */
    public final Sprite findFree(Sprite[] pool) {
        if (pool != null) {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i] != null && !pool[i].active) {
                    return pool[i];
                }
            }
        }
        return null;
    }

    /**
     * 尋找重疊的物件
     */
    public final Sprite findSpriteAt(int[] rect, Sprite[] sprites) {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null
                        && sprites[i].active
                        && Sprite.rectsOverlap(rect, sprites[i].getBorder())) {
                    return sprites[i];
                }
            }
            return null;
        }

        return null;
    }

    /**
     * 尋找指定類型的物件
     */
    public final Projectile findProjectileAt(int[] rect/*區域*/, int kind) {
        for (int i = 0; i < this.projectiles.length; i++) {
            if (this.projectiles[i] != null && this.projectiles[i].active
                    && this.projectiles[i].picId == kind/*只找指定類型*/
                    && Sprite.rectsOverlap(rect, this.projectiles[i].getBorder())) {
                return this.projectiles[i];
            }
        }
        return null;
    }

    /**
     * 尋找門
     */
    public final Enemy findEnemyAt(int[] rect) {
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; i++) {
                int[] rect2;
                if (this.enemies[i] != null
                        && (rect2 = this.enemies[i].getBorder()) != null
                        && this.enemies[i].active
                        && Sprite.intersects(rect2[0], rect2[1], rect2[2], rect2[3], rect)) {
                    return this.enemies[i];
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 新增效果
     */
    public final void addEffect(int x, int y, byte count) {
        if (boxCount == 16) {
            return;
        }
        if (count != -1) {
            Prize bit;
            // Boxes with count 16 add no effects, and count -1 means none. Count 1 spawns with
            // mode 2 and other counts with mode 1. Nothing happens when there is no free slot in
            // effects.
            if ((bit = (Prize) findFree(this.effects)) != null && count != 1) {
                bit.spawn(x, y, count, 1);
                return;
            }
            if (count == 1 && bit != null) {
                bit.spawn(x, y, count, 2);
            }
        }
    }

    /**
     * 觸發動作
     */
    public final void triggerAction(int kind, int id) {
        // An id of -1 means there is no target. Any other id indexes the chosen pool directly,
        // with no bounds check.
        if (id == -1) {
            return;
        }
        switch (kind) {
            case 0:
                harmCuts[id].setNeedsUpdate(!harmCuts[id].needsUpdate);
                this.cursorX = harmCuts[id].getPosX();
                this.cursorY = harmCuts[id].getPosY() + harmCuts[id].getHeight();
                this.rect = harmCuts[id].getBorder();
                return;
            case 1:
                // A frozen platform is only ever started here, never stopped.
                if (this.enemies[id].frozen) {
                    this.enemies[id].frozen = !this.enemies[id].frozen;
                }
                this.cursorX = this.enemies[id].worldX;
                this.cursorY = this.enemies[id].worldY + this.enemies[id].frameHeight;
                this.rect = this.enemies[id].getBorder();
                return;
            case 2:
                bombs[id].facing = (byte) (bombs[id].facing == 0 ? 1 : 0);
                return;
            case 3:
            case 6:
            case 12:
            case 13:
                System.out.println("           autoId  = " + id);
                this.harmCuts[id].setTriggered(true);
                return;
            case 5:
                this.harmCuts[id].onStep(5);
                return;
            case 7:
                this.harmCuts[id].onStep(1);
                return;
            case 8:
                this.harmCuts[id].setTriggered(true);
                this.cursorX = this.harmCuts[id].getPosX();
                this.cursorY = this.harmCuts[id].getPosY() + this.harmCuts[id].getHeight();
                this.rect = this.harmCuts[id].getBorder();
                return;
            case 9: {
                // The id packs a range in which both ends are inclusive. For example, 0x35 moves
                // entries 3 to 5, each down by 100 times its own index.
                int index2 = id >> 0x04; // 高4位為起始索引
                int index3 = id & 0x0F; // 低4位為結束索引
                for (int i = index2; i <= index3; i++) {
                    this.harmCuts[i].setPosY(this.harmCuts[i].getPosY() + i * 100);
                }
                return;
            }
            case 10:
                // This wraps the state back to the start of frameRange once it reaches the end.
                // Otherwise it advances by one step.
                if (this.enemies[id].actionState >= this.enemies[id].pathPoints[1]) {
                    this.enemies[id].actionState = this.enemies[id].pathPoints[0];
                    return;
                }
                this.enemies[id].actionState++;
                break;
            case 11:
                this.harmCuts[id].setTriggered(true);
                return;
            default:
                break;
        }
    }

    /**
     * 清除所有子彈
     */
    public final void clearBullets() {
        for (int i = 0; i < this.particles.length; i++) {
            this.particles[i].active = false;
        }
    }

    /**
     * Main game loop. Throttles to 50ms per frame using
     * System.currentTimeMillis() for elapsed-time correction.
     */
    public final void run() {
        try {
            while (!exitRequested) {
                long startTime = System.currentTimeMillis();

                // isNewGame forces one frame to run even when threadLoop is false.
                if (isNewGame || this.threadLoop) {
                    dispatchKeyAction();
                    this.updateState();
                    this.repaint();
                    this.serviceRepaints();
                    Thread.yield();

                    isNewGame = false;
                }

                long elapsed = System.currentTimeMillis() - startTime;
                // Frames are padded to 50 ms, which is about 20 per second. A frame that overruns
                // still sleeps 1 ms so other threads get to run.
                if (elapsed < 50L) {
                    Thread.sleep(50L - elapsed);
                    continue;
                }
                Thread.sleep(1L);
            }
        } catch (InterruptedException ex) {
            System.out.println("run error = " + ex);
        }
        // This is reached when exitRequested ends the loop or when sleep is interrupted.
        Twin.instance.destroyApp(true);
    }

    /**
     * The running canvas, as the constructor stored it in instance.
     */
    public static final GameCanvas getInstance() {
        return instance;
    }
}
