/*
 * Static helpers that draw onto a 240x320 MIDP Graphics and keep shared animation and effect state
 * between frames. Animated sprites are described by tables built in the static initializer:
 * animSteps gives the frame shown on each tick, hitBoxes lists each frame's parts, and clipRects
 * holds the source rectangles those parts cut from an image; drawAnimFrame combines them with
 * per-slot cursors that nextAnimIndex advances. Region drawing funnels into drawRegionByMode,
 * which clips to the destination and applies one of four flip modes, and the flip helpers and
 * quadrant remap those modes. Other state drives a drifting particle field, an edge band that
 * slides off screen, a fade counter, digit-strip numbers, arrow triangles, random helpers and a
 * 40-step direction quantizer. The constructor must run before any method that reads game, and
 * most region methods leave the clip on the last region drawn, so callers use setFullClip to get
 * the whole screen back.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameDraw {
    /**
     * Feeds randomBelow, randomRange and randomInclusive; initParticles draws from the separate
     * rng instead.
     */
    public static Random random = new Random();
    /**
     * Assigned only by the constructor; every method that reads game images needs it set first.
     */
    public static GameCanvas game;
    public static GameDraw instance;
    /**
     * One row per offset sequence; nextFrame steps a cursor in animIdxA through a row and returns
     * the value stored there.
     */
    public static byte[][] frameOffsets;
    /**
     * One row per animated sequence; each entry is the frame number to show on that tick, so a
     * frame listed twice in a row is held for two ticks.
     */
    public static byte[][] animSteps;
    /**
     * Indexed by sequence, then frame; each frame is a flat list of parts, four shorts per part: a
     * sign value, a 1-based source rectangle number whose sign also matters, and the x and y
     * offset from the base point.
     */
    public static short[][][] hitBoxes;
    /**
     * One flat row per sequence of source rectangles in the image, four shorts each: srcX, srcY,
     * width, height; part number n in hitBoxes reads entries 4*(n-1) to 4*(n-1)+3.
     */
    public static short[][] clipRects;
    /**
     * Cell numbers cycled through by drawParticles; only row 0 is read here.
     */
    public static byte[][] frameSequence;
    public static final int[] colors = {0, 16711680, 16777215};
    public static final byte[][] stepTable = new byte[][]{new byte[]{0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 0, 11, 0, 12, 0, 13, 0, 14, 0, 15, 0, 16, 0, 17, 0, 18}, new byte[]{0, -2, 0, -4, 0, -6, 0, -8, 0, -10}, new byte[]{0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6}};
    public static final byte[][] patternTable = new byte[][]{new byte[]{0, 2, 0, 4, 0, 6, 0, 8, 0, 2, 0, 4, 0, 6, 0, 8, 0, 2, 0, 4, 0, 6, 0, 8, 0, 2, 0, 4, 0, 6, 0, 8}, new byte[]{0, 2, 0, 4, 0, 6}, new byte[]{0, 1, 0, 4, 0, 7}, new byte[]{0, 2, 0, 4, 0, 6, 0, 8, 0, 10, 0, 12}, new byte[]{0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1}, new byte[]{0, 2, 0, 4}};
    public static byte[] waveStates = new byte[]{
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static final byte[] indexMap = new byte[]{
            -1, 18, 20, -1, -1, -1, -1, -1, -1, 9,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, 6, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, 16, -1, 21};
    public static final byte[] scratch = new byte[38];
    public static byte[] modes = new byte[]{2, 2, 2};
    /**
     * The particle arrays below stay null until initParticles sizes them to count.
     */
    private static int count = 0;
    private static int[] posX;
    private static int[] posY;
    private static byte[] dirs;
    private static byte[] speeds;
    private static int[] kinds;
    private static int speedBase;
    private static int dirBase;
    private static final Random rng = new Random();
    /**
     * Interleaved x,y pairs for 35 particles. All start at zero, so the first moving update pushes
     * every y to -2 and respawns the whole field at once.
     */
    public static short[] particlePos = new short[70];
    /**
     * Lets updateParticles move the particles on every second call only.
     */
    public static int tickCounter = 0;
    /**
     * Only slot 0 is used here, and it advances once per particle drawn, not once per frame.
     */
    public static int[] frameIdx = new int[3];
    /**
     * Per-slot cursors for up to 20 animated objects: animIdxA indexes a row of frameOffsets and
     * animIdxB a row of animSteps; the slot number must stay below 20.
     */
    public static int[] animIdxA = new int[20];
    public static int[] animIdxB = new int[20];
    /**
     * Built lazily on the first drawCloudBackground call that gets past its checks, then kept.
     */
    public static Image cloudImage = null;
    /**
     * Counts down from cloudWidth to 0, one per drawn frame, and is reset to cloudWidth when the
     * effect ends.
     */
    public static int cloudOffset = 20;
    public static int cloudWidth = 20;
    public static boolean cloudActive = false;
    /**
     * Fade amount kept in 0..255 at rest by updateFade.
     */
    public static int fadeLevel = 0;
    /**
     * Twelve text passages, each already split into short screen lines.
     */
    public static final String[][] dialogText = new String[][]{{"建宁公主闯下大", "祸后，吴三桂聚", "集各地反贼揭竿", "而起，急剧向皇", "城方向逼近，为", "了还击这一险局", "建宁公主决定到", "<回雁峰><绞杀", "一些反贼头目>", "以振国威。"}, {"先帝传给皇上的", "国宝“四十二章", "经”神秘被盗，", "经书中蕴藏着治", "国方针和神秘宝", "藏，据朝中董事", "会讨论，一定是", "<山海宫>的狂贼", "鳌拜所为，建宁", "公主从此便踏上", "了<取经>的道路"}, {"福格格在非要打", "扰栏目中被南海", "鄂神选为心疼女", "生，并扬言，如", "不能牵手成功便", "制造喊挠抓事件", "以乱朝纲，皇上", "圣命，由建宁公", "主亲自<护送福", "格格花轿>，出", "<玉门关>"}, {"微娘一时手痒赌", "了几把，由于运", "气太好，连连胜", "出。疯狂赌徒输", "钱后恼羞成怒，", "将含香阁洗劫一", "空并抢走了微娘", "祖传的三颗玉石", "色子，皇上为还", "韦娘人情，便命", "建宁公主便前往", "<乌蒙山>反劫", "疯狂赌徒，<找", "回三颗色子>"}, {"神轮教教主半夜", "偷菜，激起皇上", "勃然大怒，特命", "建宁公主到<凤", "阳亭><铲除神", "轮教主>"}, {"自大清国的产业", "自上市以来持续", "狂跌，股民们纷", "纷退股，皇上写", "了微博安抚股民", "，仍无济于事，", "微笑宝心头一计", "，要建宁公主潜", "入<虎头山>，", "找到三台股市后", "台机器<篡改股", "市走向>"}, {"微笑宝出国访问", "期间，非礼大理", "国公主，从而引", "起边界问题，大", "理国在边界安装", "了核武器准备与", "我国抗衡，危机", "时刻，建宁公主", "<保护微笑宝在", "回雁峰边界拆除", "生化武器>"}, {"近期不法事件频", "频发生，据调查", "，乱臣贼子鳌败", "偷了女儿国的一", "本<雷人宝典>", "，练成了超人神", "功，为害百姓，", "皇上秘旨，务必", "到<山海宫><将", "鳌拜刺杀>"}, {"太后的宠兽偶感", "风寒。微笑宝用", "盲人按摩法医治", "宠兽时，摸便宠", "兽身上所有穴道", "，一时间摸兽门", "事件传便京城，", "并通过烽火台迅", "速蔓延，为了禁", "止这一有损大清", "风貌的流言，务", "必熄灭<玉门关", ">所有的<烽火台", ">"}, {"大清国玉木府发", "生强裂地震，速", "去<王木府>找", "到受灾村民，为", "其<发放救灾物", "资>"}, {"大清国首次举办", "大型选美活动后", "，发现靓女八艳", "参加完比赛后再", "无踪迹，皇上派", "建宁公主潜入<", "凤阳亭>将<靓", "女八艳>找回"}, {"经过大学士唐小", "藏的冥思苦想，", "历经半个时辰的", "漫长探索，终于", "物色出四十二章", "经中的奥秘和宝", "藏所在，微笑宝", "和建宁公主迫不", "及待，先行前往", "<龙目窟><寻找", "宝藏>"}};
    static {
        posX = null;
        posY = null;
        dirs = null;
        speeds = null;
        kinds = null;
        // Each row is a cycle of small offsets; row 5, for example, reads
        // -2,-2,-1,-1,0,0,1,1,2,2,1,1,0,0,-1,-1, a bob up and back down with each value held for
        // two steps.
        byte[][] offsets = new byte[18][];
        byte[] offsets0 = new byte[12];
        offsets0[2] = 1;
        offsets0[3] = 1;
        offsets0[4] = 2;
        offsets0[5] = 2;
        offsets0[6] = 3;
        offsets0[7] = 3;
        offsets0[8] = 4;
        offsets0[9] = 4;
        offsets0[10] = 5;
        offsets0[11] = 5;
        offsets[0] = offsets0;
        byte[] offsets1 = new byte[8];
        offsets1[2] = 1;
        offsets1[3] = 1;
        offsets1[4] = 2;
        offsets1[5] = 2;
        offsets1[6] = 3;
        offsets1[7] = 3;
        offsets[1] = offsets1;
        byte[] offsets2 = new byte[10];
        offsets2[2] = 1;
        offsets2[3] = 1;
        offsets2[4] = 2;
        offsets2[5] = 2;
        offsets2[6] = 3;
        offsets2[7] = 3;
        offsets2[8] = 4;
        offsets2[9] = 4;
        offsets[2] = offsets2;
        byte[] offsets3 = new byte[15];
        offsets3[3] = 1;
        offsets3[4] = 1;
        offsets3[5] = 1;
        offsets3[6] = 2;
        offsets3[7] = 2;
        offsets3[8] = 2;
        offsets3[9] = 3;
        offsets3[10] = 3;
        offsets3[11] = 3;
        offsets3[12] = 4;
        offsets3[13] = 4;
        offsets3[14] = 4;
        offsets[3] = offsets3;
        byte[] offsets4 = new byte[21];
        offsets4[3] = 1;
        offsets4[4] = 1;
        offsets4[5] = 1;
        offsets4[6] = 2;
        offsets4[7] = 2;
        offsets4[8] = 2;
        offsets4[9] = 3;
        offsets4[10] = 3;
        offsets4[11] = 3;
        offsets4[12] = 4;
        offsets4[13] = 4;
        offsets4[14] = 4;
        offsets4[15] = 5;
        offsets4[16] = 5;
        offsets4[17] = 5;
        offsets4[18] = 6;
        offsets4[19] = 6;
        offsets4[20] = 6;
        offsets[4] = offsets4;
        byte[] offsets5 = new byte[16];
        offsets5[0] = -2;
        offsets5[1] = -2;
        offsets5[2] = -1;
        offsets5[3] = -1;
        offsets5[6] = 1;
        offsets5[7] = 1;
        offsets5[8] = 2;
        offsets5[9] = 2;
        offsets5[10] = 1;
        offsets5[11] = 1;
        offsets5[14] = -1;
        offsets5[15] = -1;
        offsets[5] = offsets5;
        byte[] offsets6 = new byte[18];
        offsets6[0] = -2;
        offsets6[1] = -2;
        offsets6[2] = -1;
        offsets6[3] = -1;
        offsets6[6] = 1;
        offsets6[7] = 1;
        offsets6[8] = 2;
        offsets6[9] = 2;
        offsets6[10] = 1;
        offsets6[11] = 1;
        offsets6[14] = -1;
        offsets6[15] = -1;
        offsets6[16] = -2;
        offsets6[17] = -2;
        offsets[6] = offsets6;
        byte[] offsets7 = new byte[4];
        offsets7[1] = 1;
        offsets7[2] = 2;
        offsets7[3] = 1;
        offsets[7] = offsets7;
        byte[] offsets8 = new byte[16];
        offsets8[0] = -2;
        offsets8[1] = -2;
        offsets8[2] = -1;
        offsets8[3] = -1;
        offsets8[6] = 1;
        offsets8[7] = 1;
        offsets8[8] = 2;
        offsets8[9] = 2;
        offsets8[10] = 1;
        offsets8[11] = 1;
        offsets8[14] = -1;
        offsets8[15] = -1;
        offsets[8] = offsets8;
        byte[] offsets9 = new byte[9];
        offsets9[0] = -2;
        offsets9[1] = -1;
        offsets9[3] = 1;
        offsets9[4] = 2;
        offsets9[5] = 1;
        offsets9[7] = -1;
        offsets9[8] = -2;
        offsets[9] = offsets9;
        byte[] offsets10 = new byte[9];
        offsets10[0] = -2;
        offsets10[1] = -1;
        offsets10[3] = 1;
        offsets10[4] = 2;
        offsets10[5] = 1;
        offsets10[7] = -1;
        offsets10[8] = -2;
        offsets[10] = offsets10;
        byte[] offsets11 = new byte[8];
        offsets11[0] = -1;
        offsets11[1] = -1;
        offsets11[4] = 1;
        offsets11[5] = 1;
        offsets[11] = offsets11;
        byte[] offsets12 = new byte[8];
        offsets12[0] = 1;
        offsets12[1] = 1;
        offsets12[4] = -1;
        offsets12[5] = -1;
        offsets[12] = offsets12;
        byte[] offsets13 = new byte[4];
        offsets13[2] = 1;
        offsets13[3] = 1;
        offsets[13] = offsets13;
        byte[] offsets14 = new byte[12];
        offsets14[2] = 1;
        offsets14[3] = 1;
        offsets14[4] = 2;
        offsets14[5] = 2;
        offsets14[6] = 3;
        offsets14[7] = 3;
        offsets14[8] = 4;
        offsets14[9] = 4;
        offsets14[10] = 5;
        offsets14[11] = 5;
        offsets[14] = offsets14;
        byte[] offsets15 = new byte[18];
        offsets15[0] = -2;
        offsets15[1] = -2;
        offsets15[2] = -1;
        offsets15[3] = -1;
        offsets15[6] = 1;
        offsets15[7] = 1;
        offsets15[8] = 2;
        offsets15[9] = 2;
        offsets15[10] = 1;
        offsets15[11] = 1;
        offsets15[14] = -1;
        offsets15[15] = -1;
        offsets15[16] = -2;
        offsets15[17] = -2;
        offsets[15] = offsets15;
        byte[] offsets16 = new byte[18];
        offsets16[0] = -2;
        offsets16[1] = -2;
        offsets16[2] = -1;
        offsets16[3] = -1;
        offsets16[6] = 1;
        offsets16[7] = 1;
        offsets16[8] = 2;
        offsets16[9] = 2;
        offsets16[10] = 1;
        offsets16[11] = 1;
        offsets16[14] = -1;
        offsets16[15] = -1;
        offsets16[16] = -2;
        offsets16[17] = -2;
        offsets[16] = offsets16;
        byte[] offsets17 = new byte[18];
        offsets17[0] = -2;
        offsets17[1] = -2;
        offsets17[2] = -1;
        offsets17[3] = -1;
        offsets17[6] = 1;
        offsets17[7] = 1;
        offsets17[8] = 2;
        offsets17[9] = 2;
        offsets17[10] = 1;
        offsets17[11] = 1;
        offsets17[14] = -1;
        offsets17[15] = -1;
        offsets17[16] = -2;
        offsets17[17] = -2;
        offsets[17] = offsets17;
        frameOffsets = offsets;
        // Row 0 is 0,0,1,1,...,11,11, so the 12 frames of hitBoxes[0] each last two ticks; row 2
        // is 0,1,2,3 with one tick per frame, and row 4 holds frame 0 for both of its steps.
        byte[][] steps = new byte[11][];
        byte[] steps0 = new byte[24];
        steps0[2] = 1;
        steps0[3] = 1;
        steps0[4] = 2;
        steps0[5] = 2;
        steps0[6] = 3;
        steps0[7] = 3;
        steps0[8] = 4;
        steps0[9] = 4;
        steps0[10] = 5;
        steps0[11] = 5;
        steps0[12] = 6;
        steps0[13] = 6;
        steps0[14] = 7;
        steps0[15] = 7;
        steps0[16] = 8;
        steps0[17] = 8;
        steps0[18] = 9;
        steps0[19] = 9;
        steps0[20] = 10;
        steps0[21] = 10;
        steps0[22] = 11;
        steps0[23] = 11;
        steps[0] = steps0;
        byte[] steps1 = new byte[8];
        steps1[2] = 1;
        steps1[3] = 1;
        steps1[4] = 2;
        steps1[5] = 2;
        steps1[6] = 3;
        steps1[7] = 3;
        steps[1] = steps1;
        byte[] steps2 = new byte[4];
        steps2[1] = 1;
        steps2[2] = 2;
        steps2[3] = 3;
        steps[2] = steps2;
        byte[] steps3 = new byte[8];
        steps3[2] = 1;
        steps3[3] = 1;
        steps3[4] = 2;
        steps3[5] = 2;
        steps3[6] = 3;
        steps3[7] = 3;
        steps[3] = steps3;
        steps[4] = new byte[2];
        byte[] steps5 = new byte[4];
        steps5[2] = 1;
        steps5[3] = 1;
        steps[5] = steps5;
        byte[] steps6 = new byte[4];
        steps6[2] = 1;
        steps6[3] = 1;
        steps[6] = steps6;
        byte[] steps7 = new byte[8];
        steps7[2] = 1;
        steps7[3] = 1;
        steps7[4] = 2;
        steps7[5] = 2;
        steps7[6] = 3;
        steps7[7] = 3;
        steps[7] = steps7;
        byte[] steps8 = new byte[8];
        steps8[2] = 1;
        steps8[3] = 1;
        steps8[4] = 2;
        steps8[5] = 2;
        steps8[6] = 3;
        steps8[7] = 3;
        steps[8] = steps8;
        byte[] steps9 = new byte[8];
        steps9[2] = 1;
        steps9[3] = 1;
        steps9[4] = 2;
        steps9[5] = 2;
        steps9[6] = 3;
        steps9[7] = 3;
        steps[9] = steps9;
        byte[] steps10 = new byte[4];
        steps10[2] = 1;
        steps10[3] = 1;
        steps[10] = steps10;
        animSteps = steps;
        // In every part listed here both leading values are positive, so quadrant returns 0 and
        // the parts are drawn unflipped.
        short[][][] boxes = new short[11][][];
        // Frame 0, {3,1,-9,-21}, draws source rectangle 1 of clipRects[0], which is 0,0,18,21,
        // with its top-left corner at base x-9, y-21.
        short[][] boxes0 = new short[][]{new short[]{3, 1, -9, -21}, new short[]{3, 2, -8, -21}, new short[]{3, 3, -6, -21}, new short[]{3, 4, -4, -21}, new short[]{3, 5, -6, -21}, new short[]{3, 6, -9, -21}, new short[]{3, 7, -10, -21}, new short[]{3, 8, -9, -21}, new short[]{3, 9, -6, -21}, new short[]{3, 10, -4, -21}, new short[]{3, 11, -6, -21}, new short[]{3, 12, -8, -21}};
        boxes[0] = boxes0;
        short[][] boxes1 = new short[4][];
        short[] boxes1Frame0 = new short[4];
        boxes1Frame0[0] = 5;
        boxes1Frame0[1] = 1;
        boxes1[0] = boxes1Frame0;
        short[] boxes1Frame1 = new short[4];
        boxes1Frame1[0] = 5;
        boxes1Frame1[1] = 2;
        boxes1[1] = boxes1Frame1;
        short[] boxes1Frame2 = new short[4];
        boxes1Frame2[0] = 5;
        boxes1Frame2[1] = 3;
        boxes1[2] = boxes1Frame2;
        short[] boxes1Frame3 = new short[4];
        boxes1Frame3[0] = 5;
        boxes1Frame3[1] = 4;
        boxes1[3] = boxes1Frame3;
        boxes[1] = boxes1;
        short[][] boxes2 = new short[4][];
        // Eight shorts make two parts: rectangle 1 at offset 0,0 and rectangle 5 at offset 15,13.
        short[] boxes2Frame0 = new short[8];
        boxes2Frame0[0] = 1;
        boxes2Frame0[1] = 1;
        boxes2Frame0[4] = 1;
        boxes2Frame0[5] = 5;
        boxes2Frame0[6] = 15;
        boxes2Frame0[7] = 13;
        boxes2[0] = boxes2Frame0;
        short[] boxes2Frame1 = new short[8];
        boxes2Frame1[0] = 1;
        boxes2Frame1[1] = 2;
        boxes2Frame1[4] = 1;
        boxes2Frame1[5] = 5;
        boxes2Frame1[6] = 15;
        boxes2Frame1[7] = 14;
        boxes2[1] = boxes2Frame1;
        short[] boxes2Frame2 = new short[8];
        boxes2Frame2[0] = 1;
        boxes2Frame2[1] = 3;
        boxes2Frame2[4] = 1;
        boxes2Frame2[5] = 5;
        boxes2Frame2[6] = 15;
        boxes2Frame2[7] = 15;
        boxes2[2] = boxes2Frame2;
        short[] boxes2Frame3 = new short[8];
        boxes2Frame3[0] = 1;
        boxes2Frame3[1] = 4;
        boxes2Frame3[4] = 1;
        boxes2Frame3[5] = 5;
        boxes2Frame3[6] = 15;
        boxes2Frame3[7] = 14;
        boxes2[3] = boxes2Frame3;
        boxes[2] = boxes2;
        short[][] boxes3 = new short[4][];
        short[] boxes3Frame0 = new short[4];
        boxes3Frame0[0] = 10;
        boxes3Frame0[1] = 1;
        boxes3[0] = boxes3Frame0;
        short[] boxes3Frame1 = new short[4];
        boxes3Frame1[0] = 10;
        boxes3Frame1[1] = 2;
        boxes3[1] = boxes3Frame1;
        short[] boxes3Frame2 = new short[4];
        boxes3Frame2[0] = 10;
        boxes3Frame2[1] = 3;
        boxes3[2] = boxes3Frame2;
        short[] boxes3Frame3 = new short[4];
        boxes3Frame3[0] = 10;
        boxes3Frame3[1] = 4;
        boxes3[3] = boxes3Frame3;
        boxes[3] = boxes3;
        // Its single part draws clipRects[4] = 28,5,12,12 at base x-6, y-6, so the 12x12 piece is
        // centred on the base point.
        short[][] boxes4 = new short[][]{new short[]{1, 1, -6, -6}};
        boxes[4] = boxes4;
        short[][] boxes5 = new short[][]{new short[]{3, 2, -8, -16}, new short[]{3, 1, -11, -19}};
        boxes[5] = boxes5;
        short[][] boxes6 = new short[2][];
        short[] boxes6Frame0 = new short[8];
        boxes6Frame0[0] = 2;
        boxes6Frame0[1] = 1;
        boxes6Frame0[4] = 2;
        boxes6Frame0[5] = 2;
        boxes6Frame0[6] = 20;
        boxes6[0] = boxes6Frame0;
        short[] boxes6Frame1 = new short[8];
        boxes6Frame1[0] = 2;
        boxes6Frame1[1] = 1;
        boxes6Frame1[4] = 2;
        boxes6Frame1[5] = 3;
        boxes6Frame1[6] = 20;
        boxes6[1] = boxes6Frame1;
        boxes[6] = boxes6;
        short[][] boxes7 = new short[][]{new short[]{23, 1, -20, -27}, new short[]{23, 2, -14, -28}, new short[]{23, 3, -11, -27}, new short[]{23, 4, -15, -26}};
        boxes[7] = boxes7;
        short[][] boxes8 = new short[][]{new short[]{23, 1, -13, -24}, new short[]{23, 2, -15, -33}, new short[]{23, 3, -15, -19}, new short[]{23, 4, -16, -20}};
        boxes[8] = boxes8;
        short[][] boxes9 = new short[][]{new short[]{23, 1, -11, -17}, new short[]{23, 2, -11, -16}, new short[]{23, 3, -11, -17}, new short[]{23, 4, -10, -18}};
        boxes[9] = boxes9;
        boxes[10] = new short[][]{new short[]{23, 1, -16, -29}, new short[]{23, 2, -17, -28}};
        hitBoxes = boxes;
        // Row 0 is a strip of 12 frames 21 pixels tall placed side by side, each starting where
        // the previous width ends: 0 width 18, then x 18 width 16, then x 34 width 12, and so on.
        short[][] rects = new short[11][];
        short[] rects0 = new short[48];
        rects0[2] = 18;
        rects0[3] = 21;
        rects0[4] = 18;
        rects0[6] = 16;
        rects0[7] = 21;
        rects0[8] = 34;
        rects0[10] = 12;
        rects0[11] = 21;
        rects0[12] = 46;
        rects0[14] = 7;
        rects0[15] = 21;
        rects0[16] = 53;
        rects0[18] = 11;
        rects0[19] = 21;
        rects0[20] = 64;
        rects0[22] = 18;
        rects0[23] = 21;
        rects0[24] = 82;
        rects0[26] = 19;
        rects0[27] = 21;
        rects0[28] = 101;
        rects0[30] = 17;
        rects0[31] = 21;
        rects0[32] = 118;
        rects0[34] = 11;
        rects0[35] = 21;
        rects0[36] = 129;
        rects0[38] = 7;
        rects0[39] = 21;
        rects0[40] = 136;
        rects0[42] = 12;
        rects0[43] = 21;
        rects0[44] = 148;
        rects0[46] = 16;
        rects0[47] = 21;
        rects[0] = rects0;
        short[] rects1 = new short[16];
        rects1[2] = 130;
        rects1[3] = 82;
        rects1[5] = 82;
        rects1[6] = 130;
        rects1[7] = 82;
        rects1[9] = 164;
        rects1[10] = 130;
        rects1[11] = 82;
        rects1[13] = 246;
        rects1[14] = 130;
        rects1[15] = 82;
        rects[1] = rects1;
        short[] rects2 = new short[20];
        rects2[2] = 41;
        rects2[3] = 20;
        rects2[5] = 20;
        rects2[6] = 41;
        rects2[7] = 20;
        rects2[9] = 40;
        rects2[10] = 41;
        rects2[11] = 20;
        rects2[13] = 60;
        rects2[14] = 41;
        rects2[15] = 20;
        rects2[17] = 80;
        rects2[18] = 10;
        rects2[19] = 16;
        rects[2] = rects2;
        short[] rects3 = new short[16];
        rects3[2] = 28;
        rects3[3] = 28;
        rects3[4] = 28;
        rects3[6] = 28;
        rects3[7] = 28;
        rects3[8] = 56;
        rects3[10] = 28;
        rects3[11] = 28;
        rects3[12] = 84;
        rects3[14] = 28;
        rects3[15] = 28;
        rects[3] = rects3;
        rects[4] = new short[]{28, 5, 12, 12};
        short[] rects5 = new short[8];
        rects5[2] = 22;
        rects5[3] = 22;
        rects5[4] = 19;
        rects5[5] = 22;
        rects5[6] = 16;
        rects5[7] = 16;
        rects[5] = rects5;
        short[] rects6 = new short[12];
        rects6[2] = 96;
        rects6[3] = 21;
        rects6[4] = 100;
        rects6[6] = 10;
        rects6[7] = 21;
        rects6[8] = 113;
        rects6[10] = 10;
        rects6[11] = 21;
        rects[6] = rects6;
        short[] rects7 = new short[16];
        rects7[0] = 81;
        rects7[2] = 40;
        rects7[3] = 26;
        rects7[4] = 25;
        rects7[6] = 27;
        rects7[7] = 26;
        rects7[8] = 92;
        rects7[9] = 64;
        rects7[10] = 21;
        rects7[11] = 26;
        rects7[12] = 52;
        rects7[14] = 29;
        rects7[15] = 26;
        rects[7] = rects7;
        short[] rects8 = new short[16];
        rects8[0] = 24;
        rects8[1] = 73;
        rects8[2] = 28;
        rects8[3] = 24;
        rects8[5] = 43;
        rects8[6] = 23;
        rects8[7] = 30;
        rects8[8] = 42;
        rects8[9] = 26;
        rects8[10] = 28;
        rects8[11] = 17;
        rects8[12] = 92;
        rects8[13] = 43;
        rects8[14] = 28;
        rects8[15] = 21;
        rects[8] = rects8;
        short[] rects9 = new short[16];
        rects9[1] = 26;
        rects9[2] = 21;
        rects9[3] = 17;
        rects9[4] = 21;
        rects9[5] = 26;
        rects9[6] = 21;
        rects9[7] = 17;
        rects9[8] = 88;
        rects9[9] = 26;
        rects9[10] = 21;
        rects9[11] = 17;
        rects9[12] = 70;
        rects9[13] = 26;
        rects9[14] = 18;
        rects9[15] = 17;
        rects[9] = rects9;
        short[] rects10 = new short[24];
        rects10[1] = 73;
        rects10[2] = 24;
        rects10[3] = 29;
        rects10[4] = 67;
        rects10[5] = 43;
        rects10[6] = 25;
        rects10[7] = 28;
        rects10[8] = 45;
        rects10[9] = 43;
        rects10[10] = 22;
        rects10[11] = 30;
        rects10[14] = 25;
        rects10[15] = 26;
        rects10[16] = 67;
        rects10[17] = 71;
        rects10[18] = 24;
        rects10[19] = 27;
        rects10[20] = 23;
        rects10[21] = 43;
        rects10[22] = 22;
        rects10[23] = 30;
        rects[10] = rects10;
        clipRects = rects;
        // All three rows are 0,0,1,1: two cells each shown for two steps.
        byte[][] sequence = new byte[3][];
        byte[] sequence0 = new byte[4];
        sequence0[2] = 1;
        sequence0[3] = 1;
        sequence[0] = sequence0;
        byte[] sequence1 = new byte[4];
        sequence1[2] = 1;
        sequence1[3] = 1;
        sequence[1] = sequence1;
        byte[] sequence2 = new byte[4];
        sequence2[2] = 1;
        sequence2[3] = 1;
        sequence[2] = sequence2;
        frameSequence = sequence;
    }

    /**
     * The static game is set only here, so an instance must exist before any drawing method
     * that reads game is called.
     */
    public GameDraw() {
        GameDraw.game = GameCanvas.getInstance();
        GameDraw.instance = this;
    }

    /**
     * Maps a vector to one of 40 direction steps by matching the squared
     * lookup values within the vector's octant.
     */
    public static final int vectorToDirection(int dx, int dy) {
        // Axis and diagonal cases are answered directly; the steps run counter-clockwise on
        // screen, with 0 pointing to +x, 10 to -y, 20 to -x and 30 to +y, nine degrees apart.
        if (dx == 0 && dy == 0) return 0;
        if (dx == 0) return dy < 0 ? 10 : 30;
        if (dy == 0) return dx < 0 ? 20 : 0;
        int adx = Math.abs(dx);
        int ady = Math.abs(dy);
        // With equal magnitudes the vector is exactly diagonal, e.g. (-3, 3) returns 25, between
        // 20 (-x) and 30 (+y).
        if (adx == ady) {
            if (dx > 0) return dy > 0 ? 35 : 5;
            return dy > 0 ? 25 : 15;
        }
        // from and to bound the eight-step octant holding the vector; for dx=3, dy=-4 the y part
        // is larger, so the search runs from 5 (diagonal) to 10 (straight up).
        int from;
        int to;
        if (dx > 0) {
            if (dy > 0) {
                from = adx > ady ? 35 : 30;
                to = adx > ady ? 40 : 35;
            } else {
                from = adx > ady ? 0 : 5;
                to = adx > ady ? 5 : 10;
            }
        } else if (dy > 0) {
            from = adx > ady ? 20 : 25;
            to = adx > ady ? 25 : 30;
        } else {
            from = adx > ady ? 15 : 10;
            to = adx > ady ? 20 : 15;
        }
        // val is the squared cosine of the angle in units of 1/4096. For dx=3, dy=-4 it is
        // 9*4096/25 = 1474. The squares of the trigTable entries must be on the same scale for the
        // comparison to work.
        int denom = dx * dx + dy * dy;
        // The shift is done in int, so the ratio is only meaningful while dx*dx*4096 fits, that is
        // for |dx| up to 724.
        long val = (dx * dx << 12) / denom;
        // best starts as the squared table value at the octant's first step and then trails
        // current by one step.
        long best = ResourceLoader.trigTable[from] * ResourceLoader.trigTable[from];
        int idx = from + 1;
        // Becomes false once the scan wraps past step 39 to step 0, which ends the loop after that
        // step.
        boolean overflow = true;
        long current;
        do {
            if (idx >= 40) { idx -= 40; overflow = false; }
            current = ResourceLoader.trigTable[idx] * ResourceLoader.trigTable[idx];
            // The product of the two differences is positive when val lies strictly between the
            // previous and the current squared value, so the bracketing pair has been found.
            if (val == current || (current - val) * (val - best) > 0L) break;
            idx++;
            best = current;
        } while (idx <= to && overflow);
        // Takes whichever of the two bracketing steps is nearer to val; on ties the later step
        // stays.
        if (Math.abs(current - val) > Math.abs(best - val)) idx--;
        // Happens in the octant from 35 to 40: after wrapping to 0, choosing the earlier step
        // gives -1, which becomes 39.
        if (idx < 0) idx += 40;
        return idx;
    }

    /**
     * The unsigned shift clears the sign bit, so the result is 0..n-1; randomBelow(6) gives 0 to
     * 5, and n must be positive or the remainder throws ArithmeticException.
     */
    public static final int randomBelow(int n) {
        return (random.nextInt() >>> 1) % n;
    }

    /**
     * Masking the sign bit gives a non-negative value, so the result lies in [min, max);
     * randomRange(1, 3) yields 1 or 2, and max must exceed min.
     */
    public static final int randomRange(int min, int max) {
        return (random.nextInt() & Integer.MAX_VALUE) % (max - min) + min;
    }

    /**
     * rect holds srcX, srcY, width, height; anchor is passed through as the flip mode of
     * drawRegionByMode.
     */
    public static final void drawFrameRect(Graphics g, short[] rect, int x, int y, int anchor, Image img) {
        GameDraw.drawRegionByMode(g, rect[0], rect[1], rect[2], rect[3], x, y, anchor, img);
    }

    public static final void drawFrameRectClipped(Graphics g, short[] rect, int x, int y, int anchor, Image img, short[] clip) {
        GameDraw.drawClippedRegion(g, rect[0], rect[1], rect[2], rect[3], x, y, anchor, img, clip);
    }

    /**
     * Like drawRegionByMode but the clip is the overlap of the destination with clip, so parts of
     * the region outside that area are cut off; only anchor 0 (plain) and 1 (mirrored) draw.
     */
    public static final void drawClippedRegion(Graphics g, int srcX, int srcY, int width, int height, int x, int y, int anchor, Image img, short[] clip) {
        short[] finalClip = GameDraw.intersectRect(clip, new short[]{(short)x, (short)y, (short)width, (short)height});
        g.setClip(finalClip[0], finalClip[1], finalClip[2], finalClip[3]);
        switch (anchor) {
            case 0: {
                g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 1: {
                g.drawRegion(img, srcX, srcY, width, height, 2, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
        }
    }

    /**
     * Rectangles are x, y, width, height. For a=(0,0,100,100) and b=(80,90,40,40) the result is
     * (80,90,20,10); when they do not overlap, width or height comes out zero or negative.
     */
    public static final short[] intersectRect(short[] a, short[] b) {
        int interX = Math.max(a[0], b[0]);
        int interY = Math.max(a[1], b[1]);
        int interW = Math.min(a[0] + a[2], b[0] + b[2]) - Math.max(a[0], b[0]);
        int interH = Math.min(a[1] + a[3], b[1] + b[3]) - Math.max(a[1], b[1]);
        return new short[]{(short)interX, (short)interY, (short)interW, (short)interH};
    }

    /**
     * The table swaps 0 with 1 and 2 with 3, toggling the horizontal mirror while keeping any
     * vertical flip; mode must be 0..3.
     */
    public static final void drawMappedFlipX(Graphics g, short[] rect, int x, int y, int mode, Image img) {
        byte[] flipTable = new byte[]{1, 0, 3, 2};
        GameDraw.drawRegionByMode(g, rect[0], rect[1], rect[2], rect[3], x, y, flipTable[mode], img);
    }

    /**
     * The table swaps 0 with 2 and 1 with 3, toggling the vertical flip while keeping any mirror;
     * mode must be 0..3.
     */
    public static final void drawMappedFlipY(Graphics g, short[] rect, int x, int y, int mode, Image img) {
        byte[] flipTable = new byte[]{2, 3, 0, 1};
        GameDraw.drawRegionByMode(g, rect[0], rect[1], rect[2], rect[3], x, y, flipTable[mode], img);
    }

    /**
     * The clip is set to the destination first so only the chosen region shows; it is left set on
     * return, and any transform outside 0..3 draws nothing but still changes the clip.
     */
    public static final void drawRegionByMode(Graphics g, int srcX, int srcY, int width, int height, int x, int y, int transform, Image img) {
        g.setClip(x, y, width, height);
        switch (transform) {
            // Without a transform the whole image is drawn shifted by the source origin, and the
            // clip cuts out the wanted region.
            case 0: {
                g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 1: {
                // MIDP transform 2 is a horizontal mirror.
                g.drawRegion(img, srcX, srcY, width, height, 2, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 2: {
                // MIDP transform 1 is mirror plus a 180-degree turn, which flips the region
                // vertically.
                g.drawRegion(img, srcX, srcY, width, height, 1, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 3: {
                // MIDP transform 3 is a 180-degree turn, both flips at once.
                g.drawRegion(img, srcX, srcY, width, height, 3, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
        }
    }

    /**
     * Cells are numbered row by row across the image: with a 36-pixel-wide image and 9-pixel
     * cells, cols is 4 and cell 5 is column 1, row 1, so the image is drawn at x-9, y-9. The image
     * must be at least cellW wide, or cols is 0 and the division throws.
     */
    public static final void drawTiledCell(Graphics g, int x, int y, int cellW, int cellH, int cellIndex, Image img) {
        int cols = img.getWidth() / cellW;
        g.setClip(x, y, cellW, cellH);
        g.drawImage(img, x - cellIndex % cols * cellW, y - cellIndex / cols * cellH, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 240x320 is the full screen size assumed throughout this class.
     */
    public static final void setFullClip(Graphics g) {
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Sets up two particles; rng.nextInt() % 100 is -99..99, so x lands in -237..237, y in
     * -316..316, and direction and speed in 1 + (-3..3), that is -2..4.
     */
    public static final void initParticles() {
        count = 2;
        posX = new int[count];
        posY = new int[count];
        dirs = new byte[count];
        speeds = new byte[count];
        kinds = new int[count];
        speedBase = 1;
        dirBase = 1;
        for (int i = 0; i < count; ++i) {
            GameDraw.posX[i] = (rng.nextInt() % 100) * 240 / 100;
            GameDraw.posY[i] = (rng.nextInt() % 100) * 320 / 100;
            GameDraw.dirs[i] = (byte)(dirBase + (rng.nextInt() % 100) * 4 / 100);
            GameDraw.speeds[i] = (byte)(speedBase + (rng.nextInt() % 100) * 4 / 100);
            // Only slot 0 passes this test with two particles, so kinds[0] is 0 and kinds[1] is 1
            // or 2.
            if (i % 50 == 0) {
                GameDraw.kinds[i] = 0;
                continue;
            }
            GameDraw.kinds[i] = (byte)GameDraw.randomRange(1, 3);
        }
    }

    /**
     * Type 1 moves every particle straight up 2 pixels, type 2 moves it up and left 2 pixels each,
     * and any other type leaves them in place.
     */
    public static final void updateParticles(int type) {
        // Starting from 0 the first call stops here and the second resets the counter and moves,
        // so motion happens on every second call.
        if (++tickCounter <= 1) {
            return;
        }
        tickCounter = 0;
        for (int i = (particlePos.length >> 1) - 1; i >= 0; --i) {
            switch (type) {
                case 1: {
                    particlePos[(i << 1) + 1] = (short)(particlePos[(i << 1) + 1] - 2);
                    // x is replaced while y is still negative; y must be reset after this line,
                    // since resetting it first would stop x from being redrawn. The new x is
                    // 0..240.
                    particlePos[i << 1] = particlePos[(i << 1) + 1] >= 0 ? particlePos[i << 1] : (short)randomInclusive(0, 240);
                    // With min above max the divisor is -219, and Java's remainder keeps the
                    // dividend's sign, so y restarts at 320..538, below the screen.
                    particlePos[(i << 1) + 1] = particlePos[(i << 1) + 1] >= 0 ? particlePos[(i << 1) + 1] : (short)randomInclusive(320, 100);
                    continue;
                }
                case 2: {
                    particlePos[i << 1] = (short)(particlePos[i << 1] - 2);
                    particlePos[(i << 1) + 1] = (short)(particlePos[(i << 1) + 1] - 2);
                    // Same test on the not yet reset y; the new x is 240..360, right of the
                    // screen, so the particle drifts in diagonally.
                    particlePos[i << 1] = particlePos[(i << 1) + 1] >= 0 ? particlePos[i << 1] : (short)randomInclusive(240, 360);
                    particlePos[(i << 1) + 1] = particlePos[(i << 1) + 1] >= 0 ? particlePos[(i << 1) + 1] : (short)randomInclusive(320, 100);
                    continue;
                }
            }
        }
    }

    /**
     * Result is min..max inclusive when max is at least min; see updateParticles for what (320,
     * 100) yields.
     */
    public static final int randomInclusive(int min, int max) {
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    /**
     * Moves the field first, so the movement type is fixed by the argument on each draw.
     */
    public static final void drawParticles(Graphics g, int dir) {
        GameDraw.updateParticles(dir);
        GameDraw.setFullClip(g);
        for (int i = (particlePos.length >> 1) - 1; i >= 0; --i) {
            // Cycling once per particle over four entries spreads cells 0 and 1 across
            // neighbouring particles instead of changing them all together.
            frameIdx[0] = frameIdx[0] >= frameSequence[0].length - 1 ? 0 : frameIdx[0] + 1;
            GameDraw.setFullClip(g);
            // Each particle is a 9x9 cell of spriteSheet[35], drawn 84 pixels left of and 10
            // pixels above its stored position.
            GameDraw.drawTiledCell(g, particlePos[i << 1] - 84, particlePos[(i << 1) + 1] - 10, 9, 9, frameSequence[0][frameIdx[0]], game.spriteSheet[35]);
        }
    }

    public static final int imageWidth(Image img) {
        return img.getWidth();
    }

    public static final int imageHeight(Image img) {
        return img.getHeight();
    }

    /**
     * Puts both cursor arrays back to 0 so every slot restarts its sequence.
     */
    public static final void resetIndices() {
        int i = 0;
        while (i < animIdxA.length) {
            animIdxA[i] = 0;
            ++i;
        }
        for (i = 0; i < animIdxB.length; ++i) {
            animIdxB[i] = 0;
        }
    }

    /**
     * Advances first and reads after, so just after a reset the first call returns entry 1; for
     * row 7 (0,1,2,1) the calls yield 1, 2, 1, 0, 1 and so on.
     */
    public static final int nextFrame(int idx, int seqId) {
        animIdxA[idx] = animIdxA[idx] >= frameOffsets[seqId].length - 1 ? 0 : animIdxA[idx] + 1;
        return frameOffsets[seqId][animIdxA[idx]];
    }

    /**
     * Returns the cursor itself, not the table value; drawAnimFrame reads animSteps through the
     * same cursor, so calling this before drawing moves the object to its next tick.
     */
    public static final int nextAnimIndex(int idx, int seqId) {
        animIdxB[idx] = animIdxB[idx] >= animSteps[seqId].length - 1 ? 0 : animIdxB[idx] + 1;
        return animIdxB[idx];
    }

    /**
     * Looks up the frame for the slot's current step, then draws each of its parts at base plus
     * offset using the image tied to seqId. For seqId 4 the single part draws a 12x12 region
     * centred on the base point.
     */
    public static final void drawAnimFrame(Graphics g, int baseX, int baseY, int seqId, int idx) {
        // Records the last stage reached so the printed message shows where a failure happened.
        int debug = 0;
        try {
            byte stepVal = animSteps[seqId][animIdxB[idx]];
            debug = 1;
            short[] boxData = hitBoxes[seqId][stepVal];
            debug = 2;
            for (int i = 0; i < boxData.length >> 2; ++i) {
                debug = 4;
                // The absolute value makes the rectangle number independent of the sign that
                // selects the flip.
                int clipIdx = Math.abs(boxData[i * 4 + 1]) - 1;
                debug = 5;
                short destX = boxData[i * 4 + 2];
                short destY = boxData[i * 4 + 3];
                // the signs of the first two entries choose the flip mode
                byte transform = GameDraw.quadrant(boxData[i * 4], boxData[i * 4 + 1]);
                debug = 6;
                Image img = null;
                // Sequences 7 to 10 share one image; any seqId above 10 fails the table lookups
                // before this point.
                switch (seqId) {
                    case 0: {
                        debug = 7;
                        img = null;
                        break;
                    }
                    case 1: {
                        img = game.digitImages[5];
                        debug = 8;
                        break;
                    }
                    case 2: {
                        img = game.spriteSheet[3];
                        debug = 9;
                        break;
                    }
                    case 3: {
                        img = game.attackImages[10];
                        break;
                    }
                    case 4: {
                        img = game.spriteSheet[1];
                        break;
                    }
                    case 5: {
                        img = game.spriteSheet[3];
                        break;
                    }
                    case 6: {
                        img = game.uiImages[0];
                        break;
                    }
                    case 7: 
                    case 8: 
                    case 9: 
                    case 10: {
                        img = game.actImages[23];
                        break;
                    }
                }
                // The source rectangle comes from the sequence's own clipRects row, numbered by
                // the part.
                GameDraw.drawRegionByMode(g, clipRects[seqId][clipIdx * 4], clipRects[seqId][clipIdx * 4 + 1], clipRects[seqId][clipIdx * 4 + 2], clipRects[seqId][clipIdx * 4 + 3], baseX + destX, baseY + destY, transform, img);
                debug = 10;
            }
        }
        catch (Exception e) {
            // Any exception in the lookups or drawing is caught and printed here, so the rest of
            // that frame's parts are skipped and nothing propagates to the caller.
            System.out.println("drawTempFrame ==== " + e + " debug === " + debug);
        }
    }

    /**
     * Draws four translucent bands along the screen edges that slide outward by one pixel per
     * call; after cloudWidth drawn calls the effect switches itself off and resets for the next
     * activation.
     */
    public static final void drawCloudBackground(Graphics g) {
        int i;
        if (!cloudActive) {
            return;
        }
        // Nothing is drawn while game.viewWidth is 176, and the band does not advance during that
        // time.
        if (game.viewWidth == 176) {
            return;
        }
        // At 0 the bands have fully left the screen; this call draws nothing and rearms the
        // offset.
        if (cloudOffset <= 0) {
            cloudActive = false;
            cloudOffset = cloudWidth;
            return;
        }
        // The 6400-entry buffer and the literal 20 below fix the band at 20x320, so cloudWidth
        // must stay 20.
        if (cloudImage == null) {
            int[] rgb = new int[6400];
            for (i = 0; i < 320; ++i) {
                if (i == 0) {
                    for (int j = 0; j < cloudWidth; ++j) {
                        // Alpha falls from 255 at column 0 to 13 at column 19 while red stays 197,
                        // so the band fades from opaque at one side to nearly clear at the other.
                        int a = 255 - 255 * j / cloudWidth & 0xFF;
                        int r = 197 - 0 * j / cloudWidth & 0xFF;
                        int gn = 0 - 0 * j / cloudWidth & 0xFF;
                        int b = 0 - 0 * j / cloudWidth & 0xFF;
                        rgb[j + i * 20] = a << 24 | r << 16 | gn << 8 | b;
                    }
                    continue;
                }
                // Every later row is a copy of row 0, so all 320 rows are identical.
                System.arraycopy(rgb, 0, rgb, i * cloudWidth, 20);
            }
            cloudImage = Image.createRGBImage(rgb, cloudWidth, 320, true);
        }
        g.setClip(0, 0, 240, 320);
        // At offset 20 the left band covers x 0..19 with its opaque side on the screen edge; at
        // offset 10 it sits at x -10 and only its fainter half shows.
        g.drawRegion(cloudImage, 0, 0, cloudWidth, 320, 0, cloudOffset - cloudWidth, 0, 0);
        // Mirrored and placed from the right, so its opaque side faces the right edge.
        g.drawRegion(cloudImage, 0, 0, cloudWidth, 320, 2, 240 - cloudOffset, 0, 0);
        // MIDP transform 5 turns the 20x240 slice 90 degrees clockwise into a 240x20 strip whose
        // opaque side is at the top; transform 7 below mirrors first, putting it at the bottom.
        g.drawRegion(cloudImage, 0, 0, cloudWidth, 240, 5, 0, cloudOffset - cloudWidth, 0);
        g.drawRegion(cloudImage, 0, 0, cloudWidth, 240, 7, 0, 320 - cloudOffset, 0);
        cloudOffset--;
    }

    /**
     * Rising: adds speed while the level is at most 230, then pins it at 255. Falling: subtracts
     * speed until less than speed remains, then sets 0 and clears two of game's flag bytes; from
     * 50 with speed 20 the levels go 30, 10, then 0. Nothing is drawn here; g only gets its clip
     * reset.
     */
    public static final void updateFade(Graphics g, boolean direction, int speed) {
        if (direction) {
            if (fadeLevel <= 230) {
                fadeLevel += speed;
            } else {
                fadeLevel = 255;
            }
        } else if (fadeLevel >= speed) {
            fadeLevel -= speed;
        } else {
            fadeLevel = 0;
            game.flagBytes[0] = 0;
            game.flagBytes[3] = 0;
        }
        GameDraw.setFullClip(g);
    }

    /**
     * 0 for both non-negative, 1 when only dy is negative, 2 when only dx is negative, 3 when both
     * are; these match drawRegionByMode's plain, mirror, vertical-flip and 180-degree modes.
     */
    public static final byte quadrant(int dx, int dy) {
        if (dx >= 0 && dy >= 0) return 0;
        if (dx >= 0 && dy < 0) return 1;
        if (dx < 0 && dy >= 0) return 2;
        return 3;
    }

    /**
     * Draws a filled triangle of four lines, 7 pixels wide at its base, with its tip at x,y: dir 0
     * points up, 1 down, 2 left and 3 right; any other dir only sets the clip and colour.
     */
    public static final void drawArrow(Graphics g, int x, int y, int dir, int color) {
        GameDraw.setFullClip(g);
        g.setColor(color);
        switch (dir) {
            case 0: {
                int i = 0;
                while (i < 4) {
                    g.drawLine(x - i, y + i, x + i, y + i);
                    ++i;
                }
                return;
            }
            case 1: {
                int i = 0;
                while (i < 4) {
                    g.drawLine(x - i, y - i, x + i, y - i);
                    ++i;
                }
                return;
            }
            case 2: {
                g.setColor(color);
                int i = 0;
                while (i < 4) {
                    g.drawLine(x + i, y - i, x + i, y + i);
                    ++i;
                }
                return;
            }
            case 3: {
                g.setColor(color);
                int i = 0;
                while (i < 4) {
                    g.drawLine(x - i, y - i, x - i, y + i);
                    ++i;
                }
                return;
            }
        }
    }

    /**
     * img is a strip of ten digit glyphs, each digitWidth wide, with digit d at x = d*digitWidth;
     * digits are drawn from the last one leftwards with a 1-pixel gap. The strip arithmetic needs
     * a non-negative value, since value % 10 is then 0..9.
     */
    public static final void drawNumber(Graphics g, Image img, int x, int y, int digitWidth, int digitHeight, int value, int align) {
        String digits = new StringBuffer().append(value).toString();
        int cursorX = x;
        // Centres the number on x: for 305 with 8-pixel digits and x=100 the last digit starts at
        // 104 and the digits land at 104, 95 and 86.
        if (align == 1) {
            cursorX = x + (digitWidth + 1) * digits.length() / 2 - 1 - digitWidth;
        } else if (align == 2) {
            cursorX = x + (digitWidth + 1) * (digits.length() - 1);
        } else if (align == 3) {
            cursorX = x;
        }
        // A do-while, so a value of 0 still draws one digit.
        do {
            g.setClip(cursorX, y, digitWidth, digitHeight);
            g.drawImage(img, cursorX - value % 10 * digitWidth, y, Graphics.TOP | Graphics.LEFT);
            value /= 10;
            cursorX -= digitWidth + 1;
        } while (value != 0);
        // Restores the full screen clip that each digit's clip replaced.
        g.setClip(0, 0, 240, 320);
    }
}
