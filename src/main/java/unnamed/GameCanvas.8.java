package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布类
 */
final public class GameCanvas extends Canvas implements Runnable {

  public static int total;
  public static int tickCount;
  public int timeCount;
  public int timeNum;
  public int cameraX3;
  public int cameraY2;
  public int cursorCol;
  public static short stepCount = -1;
  public short cursorPos;
  public byte fontIndex;
  public byte fontWidth;
  public byte alignment;
  public String currentText = null;
  public static byte actionId;
  public static byte actionTimer;
  public static byte gameState = -1;
  public byte animId;
  public static Font font;
  public Actor player;
  public int barWidth;
  public GameScene achievements;

  public Image[] backgroundImages = new Image[10];
  public Image[] uiImages2 = new Image[18];
  public Image background2;
  public Image[] buttonImages = new Image[12];
  public Image[] buttonImages2 = new Image[3];

  /** 属性值 */
  public byte[] expLevels = new byte[3];
  public int[] expValues = new int[3];
  public byte[] itemLevels = new byte[3];
  public int[] itemExp = new int[3];

  public int cameraX;
  public int cameraY;
  public int frameWidth;
  public int frameHeight;
  public Fighter[] actors5;

  public Fighter heroActor;
  public String[][] skillNames;
  public byte[][] skillBonuses;

  public String[] itemNames2;
  public String[] menuItems;
  public byte[] roleIndices;
  public short[] coinValues;
  public String[] taskTitles;

  public int hoverTimer;

  public int bobIndex;        // 浮动表下标
  public byte[] bobTable;     // 浮动偏移表
  public int bounceOffset;
  public int bobTimer;        // 周期时间
  public String[] optionNames;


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

    GameDraw.drawRegionByMode(g, 0, 0, uiImages2[2].getWidth(),
        uiImages2[2].getHeight() / 2, (240 - uiImages2[2].getWidth()) / 2, 12,
        0, uiImages2[2]);
    for (i = 0; i < 4; i++) {
      GameDraw.drawRegionByMode(g, 0, 0, uiImages2[4].getWidth(),
          uiImages2[4].getHeight(), 120 - uiImages2[4].getWidth(), 68 + i * 48,
          3, uiImages2[4]);
      GameDraw.drawRegionByMode(g, 0, 0, uiImages2[4].getWidth(),
          uiImages2[4].getHeight(), 120, 72 + i * 48,
          0, uiImages2[4]);
      // Four menu rows 48 px apart, each using its own 17 px label row of the strip.
      GameDraw.drawRegionByMode(g, 0, i * 17, 80, 17, 80, 76 + i * 48,
          0, uiImages2[0]);
    }
    // The highlighted label comes from a lower part of the same strip, 68 px below the normal
    // labels at the same row height.
    GameDraw.drawRegionByMode(g, 0, 68 + cursorCol * 17, 80, 17, 80,
        76 + cursorCol * 48, 0, uiImages2[0]);
    GameDraw.drawRegionByMode(g, 0, 0, uiImages2[5].getWidth(),
        uiImages2[5].getHeight(),
        (240 - uiImages2[5].getWidth()) / 2 - 55, 74 + cursorCol * 48,
        0, uiImages2[5]);
    GameDraw.drawRegionByMode(g, 0, 0, uiImages2[5].getWidth(),
        uiImages2[5].getHeight(),
        (240 - uiImages2[5].getWidth()) / 2 + 55, 74 + cursorCol * 48,
        0, uiImages2[5]);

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
    heroActor.mode = (byte) 0;
    // Hero position comes from a fixed screen spot plus the camera offsets, which paintActors
    // resets to zero.
    heroActor.posX = 93 + this.cameraX3;
    heroActor.posY = 172 + this.cameraY2;
    heroActor.kind = (byte) (0);
    heroActor.visible = (byte) 1;
    heroActor.draw(g);
    g.setClip(0, 0, 240, 320);
    g.drawImage(uiImages2[8], 68, 130, Graphics.TOP | Graphics.LEFT);
    // 各属性图标与数值
    GameDraw.drawRegionByMode(g, 0, 0, 26, 13, 118, 140,
        0, uiImages2[9]);
    GameDraw.drawNumber(g, uiImages2[6], 158, 142, 5, 10, player.properties[7].value, 1);
    GameDraw.drawRegionByMode(g, 0, 13, 26, 13, 118, 160,
        0, uiImages2[9]);
    GameDraw.drawNumber(g, uiImages2[6], 158, 164, 5, 10, player.properties[5].value, 1);
    GameDraw.drawRegionByMode(g, 0, 26, 26, 13, 68, 190,
        0, uiImages2[9]);
    GameDraw.drawNumber(g, uiImages2[6], 106, 192, 5, 10, player.properties[3].value, 1);
    GameDraw.drawRegionByMode(g, 0, 39, 26, 13, 120, 190,
        0, uiImages2[9]);
    GameDraw.drawNumber(g, uiImages2[6], 156, 192, 5, 10, player.properties[2].value, 1);
    GameDraw.drawRegionByMode(g, 0, 52, 26, 13, 68, 210,
        0, uiImages2[9]);
    GameDraw.drawNumber(g, uiImages2[6], 106, 212, 5, 10, player.properties[4].value, 1);
    GameDraw.drawRegionByMode(g, 0, 65, 26, 13, 120, 210,
        0, uiImages2[9]);
    GameDraw.drawNumber(g, uiImages2[6], 156, 212, 5, 10, player.properties[1].value, 1);
  }

  /**
   * 计时，到 300 帧时切换状态
   */
  private void updateCountdown() {
    // Counts frames; at exactly 300 the state returns to 0 and the counter is zeroed, so it must
    // be incremented by one per frame to hit the check.
    achievements.storyPhase++;
    if (achievements.storyPhase == 300) {
      gameState = 0;
      this.setMode((byte) 0, (byte) 15);
      achievements.storyPhase = 0;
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
    cameraX3 = cameraY2 = 0;

    // 绘制动画精灵
    GameDraw.setFullClip(g);
    // All actors are drawn before any bounds are taken, so bound updates never affect this frame's
    // drawing order.
    for (i = 0; i < actors5.length; i++) {
      actors5[i].draw(g);
    }
    for (i = 0; i < actors5.length; i++) {
      actors5[i].getBounds();
    }
  }

  /**
   * 关卡说明介绍
   */
  private void drawLevelIntro(Graphics g) {
    GameDraw.setFullClip(g);
    g.drawImage(background2, 0, 0, Graphics.TOP | Graphics.LEFT);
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
    int xPos = 0;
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
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages2[1].getWidth(),
        buttonImages2[1].getHeight(), (240 - buttonImages2[1].getWidth()) / 2,
        95, 0, buttonImages2[1]);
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
      GameDraw.drawRegionByMode(g, (i % 3) * (buttonImages2[0].getWidth() / 3),
          (i / 3) * (buttonImages2[0].getHeight() / 2), buttonImages2[0].getWidth() / 3,
          buttonImages2[0].getHeight() / 2, 53 + i % 3 * 48, 40 + i / 3 * 84,
          0, buttonImages2[0]);
      GameDraw.setFullClip(g);
      g.drawImage(buttonImages2[2],53 - 2 + i % 3 * 48,38 + i / 3 * 84, Graphics.TOP | Graphics.LEFT);
    }

    // 上排选择边框
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[9].getWidth(), buttonImages[9]
            .getHeight(), 44 + Fighter.shieldType * 48, 34, 3,
        buttonImages[9]);
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[9].getWidth(), buttonImages[9]
            .getHeight(), 44 + buttonImages[9].getWidth() + Fighter.shieldType * 48, 38,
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
    g.fillRect(49 + barWidth, 184, 142 - barWidth, 6);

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
      int need = (expLevels[Fighter.shieldType] + 1) * 200 - expValues[Fighter.shieldType];
      g.drawString(""+need, 187, 204,Graphics.TOP | Graphics.LEFT);
     
      g.setColor(0xbfb58c);
      g.drawString(skillNames[Fighter.shieldType][0]+"等级"+expLevels[Fighter.shieldType], 120, 228, Graphics.TOP
              | Graphics.HCENTER);
      // skillBonuses is indexed by current level, so each row needs one entry per reachable level.
      g.drawString(skillNames[Fighter.shieldType][1]+"+"+skillBonuses[Fighter.shieldType][expLevels[Fighter.shieldType]]+"%", 120, 252, Graphics.TOP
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
      GameDraw.drawRegionByMode(g, 10, 12, 130, 121,  55 + cameraX-26+ frameWidth
          , 110, 0, uiImages2[14]);
      GameDraw.drawRegionByMode(g, 10, 12, 130, 121,  120 + cameraX -26+ frameWidth
          , 110, 1, uiImages2[14]);
      g.setClip(0, 0, 240, 320);    
      
      for (i = 0; i < menuItems.length; i++) {
        drawOutlinedString(g, menuItems[i],   45 + cameraX + frameWidth, 114 + i
            * 22, Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      }
      g.setClip(0, 0, 240, 320);    
      debug = 1;
      g.drawImage(buttonImages[10], 120, -cameraY -24 + frameHeight, Graphics.TOP | Graphics.HCENTER);

      int cameraX_OR_bounceOffset = 0;
      // lives is divided by 10 to get seconds; minutes and the remainder seconds (reveX) follow,
      // e.g. 1234 gives 123 s, 2 min 3 s.
      cameraX_OR_bounceOffset = StageController.lives / 10;
      int minutes = cameraX_OR_bounceOffset / 60;
      int reveX = 0;
      int secXPos = 0;
      reveX = cameraX_OR_bounceOffset % 60;
      debug = 2;
      int[] values = new int[] {
           StageController.coins, minutes,StageController.level
      };
      debug = 3;
      g.setColor(0x8b3624);
      for (int xx = 0; xx < values.length; xx++) {
        drawOutlinedString(g,":  "+values[xx],  125 + cameraX + frameWidth,
            114 + xx * 22, Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      }
      
      debug = 4;
      drawOutlinedString(g, "分",  166  - 6 + cameraX + frameWidth
          ,137, Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      drawOutlinedString(g, "秒", 193 + cameraX + frameWidth, 137, Graphics.TOP | Graphics.LEFT,  0xe5e9d0, 0xe82000);
      debug = 5;
      // holdCount is 1-based here; a holdCount of 0 would index coinValues at -1 and be caught by
      // the surrounding catch.
      drawOutlinedString(g, "金币" + "  X " +  coinValues[StageController.holdCount-1],  132 + cameraX + frameWidth , 179,
          Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      debug = 6;
      drawOutlinedString(g, "" + reveX,   175 + cameraX + frameWidth , 138,
          Graphics.TOP | Graphics.LEFT, 0xe5e9d0, 0xe82000);
      debug = 7;
      secXPos = minutes / 4;
      if (secXPos >= 8) {
        secXPos = 8;
      }
      // Rating row 0..4 from elapsed minutes: every 8 minutes drops one row, capped at 8 so the
      // row never goes below 0, e.g. 20 minutes gives secXPos 5 and row 2.
      roleIndices[StageController.state-1] = (byte) (4 - secXPos / 2);
      debug = 8;
      // The rating image holds five equal rows stacked vertically; the same row index stored in
      // roleIndices selects which one is drawn.
      GameDraw.drawRegionByMode(g, 0, (4 - secXPos / 2)
          * (buttonImages[11].getHeight() / 5), buttonImages[11].getWidth(),
          buttonImages[11].getHeight() / 5, 134 + cameraX + frameWidth,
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
    g.drawImage(background2, 0, 0, Graphics.TOP | Graphics.LEFT);// 背景    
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
    if(StageController.sequence[animId] == -1)drawOutlinedString(g, "未开启", 72, 191, Graphics.TOP | Graphics.LEFT, 0x88C0C0, 0x002830);
    else drawOutlinedString(g, "已开启", 72, 191, Graphics.TOP | Graphics.LEFT, 0x88C0C0, 0x002830);
    // Only a sequence value of exactly 1 shows a rating name; roleIndices is indexed by animId-1
    // while sequence is indexed by animId.
    if (StageController.sequence[animId] != 1)drawOutlinedString(g, "无", 173, 191, Graphics.TOP | Graphics.LEFT, 0xf0b010, 0x002830);
    else drawOutlinedString(g, optionNames[roleIndices[animId-1]], 173, 191, Graphics.TOP | Graphics.LEFT, 0xf0b010, 0x002830);
     
    GameDraw.drawRegionByMode(g, 0, 0, buttonImages[4].getWidth()
            , buttonImages[4].getHeight()
            , 120 - buttonImages[4].getWidth(), 60 + ((animId-1)%4) * 20, 0, buttonImages[4]);// 背景渐变风格
            GameDraw.drawRegionByMode(g, 0, 0, buttonImages[4].getWidth()
            , buttonImages[4].getHeight()
            , 120, 60 + ((animId-1)%4) * 20, 1, buttonImages[4]);// 背景渐变风格
    for(i=1;i<5;i++){
      // animId is 1-based; (animId-1)/4*4 is the first entry of the current page of four, e.g.
      // animId 6 gives page base 4 and entries 5..8 of sequence.
      if(StageController.sequence[i+(animId-1)/4*4] != -1)
      GameDraw.drawRegionByMode(g, buttonImages[5].getWidth()/2, 16*((i-1)+(animId-1)/4*4), buttonImages[5].getWidth()/2, 16 
              , 56 
              , 64+(i-1)*20, 0, buttonImages[5]);// 选项
    }
    // The highlighted option uses the left half of the strip, the normal options the right half;
    // each option is a 16 px row at 16*(animId-1).
    GameDraw.drawRegionByMode(g, 0, 16*(animId-1), buttonImages[5].getWidth()/2, 16 
            , 56 
            , 64+((animId-1)%4)*20, 0, buttonImages[5]);// 选项
    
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
    if (StageController.sequence[animId] != -1) {
    for (i = 0; i < GameDraw.dialogText[animId-1].length; i++) {
      g.drawString(GameDraw.dialogText[animId-1][i], 73 , 228 + i * 20 - hoverTimer, Graphics.TOP
                | Graphics.LEFT);
    }      
    }    
    // Scroll counter runs up to 24 px per text line, then resets to -50 so the text pauses below
    // the clip window before scrolling again; lines are spaced 20 px, so the extra 4 px per line
    // adds trailing blank time.
    if (hoverTimer < GameDraw.dialogText[animId-1].length * 24) hoverTimer++;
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
}
