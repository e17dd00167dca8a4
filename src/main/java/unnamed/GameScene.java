/*
 * Runs several full-screen modes on a 240x320 canvas: the weapon and armour upgrade screens, an
 * animated walk on a map from a fixed start point to the current stage's point, a scripted story
 * sequence, a two-tab shop, and the level-up reward. The upgrade screens share the static
 * upgradeState. The update method for each item turns coins paid into a bar offset, and when the
 * bar fills it raises the level and sets state 1. The key handler then returns to 0 or moves to
 * the caption state 2, and the draw method picks panel and caption from that same value. The map
 * walk is prepared by initSceneSelect, stepped by updateSelect and drawn by drawSelectState, all
 * through instance fields. Most methods reach images, the player and state changes through the
 * static game reference that the constructor fills, so an instance must exist before other members
 * are used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScene {
   /**
    * Shared canvas that supplies images, the player, cursors and state changes. It is assigned in
    * the constructor and null before that, so even static calls such as resetState depend on an
    * instance having been built.
    */
   public static GameCanvas game;
   public static boolean flag;
   public static int counter;
   /**
    * Coins paid so far toward the next weapon level, one entry per weapon index selected by
    * currentIndex. updateArmor scales the entry into weaponBarOffset, handleArmorKey adds to it
    * while key 16 is held, and it is set back to 0 when the next level starts.
    */
   public static int[] weaponCoins = new int[4];
   /**
    * Coins paid toward the next armour level, per slot. updateWeapon reads the entry at
    * selectedSlot and forces it to the full cost once the armour is at level 6, which keeps the
    * bar full.
    */
   public static int[] coinCounts = new int[4];
   public static int[] unlocked = new int[4];
   /**
    * Set when an item at level 6 has had its level caption confirmed. While set, a key-16 press in
    * state 0 goes straight to the max-level caption. The armour handler checks entry 3; the weapon
    * handler checks entry currentIndex.
    */
   public static boolean[] upgradeDone = new boolean[4];
   public static boolean[] upgradeReady = new boolean[4];
   /**
    * Index of the weapon shown and upgraded by drawArmorPanel, handleArmorKey and updateArmor;
    * resetState returns it to 0.
    */
   public static int currentIndex;
   /**
    * Index of the armour slot shown and upgraded by drawEquipPanel, handleWeaponKey and
    * updateWeapon.
    */
   public static int selectedSlot;
   /**
    * Filled width of the weapon progress bar in pixels, from 0 to barWidthMax. The black cover
    * rectangle and the progress marker are both placed from it; armorBarOffset plays the same part
    * for armour.
    */
   public static int weaponBarOffset;
   public static int armorBarOffset;
   /**
    * Coins moved per frame while key 16 is held, set to one fiftieth of the level cost so that a
    * bar fills in about fifty frames. Integer division makes the step 0 when the cost is below 50.
    */
   public static int weaponCoinStep;
   public static int armorCoinStep;
   /**
    * Coins needed for the next weapon level: the current level times Fighter.weaponBase for that
    * weapon, recomputed on each update in state 0.
    */
   public static int weaponCoinMax;
   public static int armorCoinMax;
   /**
    * Pixel width of the fill area inside the bar frame. Bar offsets are scaled to it, and the
    * cover rectangle is this width minus the offset, so an offset equal to it leaves nothing
    * covered.
    */
   public static short barWidthMax = 144;

   /**
    * Pixel step per frame of the walking map sprite. initSceneSelect sets it to 3 for the frame
    * count and then gives it the sign of the horizontal direction.
    */
   public short stepX = 3;
   /**
    * Vertical step, 3 when the walk goes down and -3 when it goes up, once initSceneSelect has
    * run.
    */
   public short stepY = 3;
   /**
    * Current sprite position in map coordinates; scrollY is subtracted only when drawing.
    */
   public int posX = 0;
   public int posY = 0;
   /**
    * End point of the walk, copied from pathPoints at StageController.state; a marker is also
    * drawn there.
    */
   public int targetX = 0;
   public int targetY = 0;
   /**
    * Horizontal direction code: 0 when moving right or not at all, 1 when moving left. dirY uses 3
    * for down or no movement and 2 for up, and updateSelect switches on exactly these codes.
    */
   public byte dirX;
   public byte dirY;
   /**
    * Decremented once per updateSelect call. The sprite moves while the value is 0 or more; once
    * it falls below -20, each call switches the game to state 24.
    */
   public short remainingFrames = 0;

   /**
    * Upgrade screen state read by the draw, key and update methods: 0 while paying coins, 1 while
    * the new-level caption shows, 2 while the max-level caption shows.
    */
   public static byte upgradeState;

   /**
    * Six 60x78 cells laid out as a 3x2 grid of menuImages[2]. The armour panel draws cell level
    * minus 1, so levels 1 to 6 each have their own picture.
    */
   public int[][] spriteRects = {
      {0, 0, 60, 78},
      {60, 0, 60, 78},
      {120, 0, 60, 78},
      {0, 78, 60, 78},
      {60, 78, 60, 78},
      {120, 78, 60, 78}
   };

   /**
    * Bonus percentages shown for levels 2 to 6, indexed by level minus 2: level 2 shows 20 and
    * level 6 shows 100. Level 1 is handled separately as 0%.
    */
   public String[] percentLabels = {
      "20",
      "40",
      "60",
      "80",
      "100"
   };

   /**
    * Map points for the walk. Entry 0 is where every walk starts, and the entry at
    * StageController.state is the destination, so the state must lie between 0 and 12 for the
    * lookup to succeed.
    */
   public int[][] pathPoints = {
      {97, 216}, {34, 325}, {186, 150}, {199, 321}, {114, 125}, {26, 123}, {191, 76},
      {34, 325}, {186, 150}, {199, 321}, {122, 81}, {26, 123}, {29, 195}
   };

   public static byte[] defaultSlots;

   /**
    * Counts up to 16 and then stops, so the bob table is stepped through once per walk and then
    * holds one value.
    */
   public int animFrame = 0;
   /**
    * Current vertical bob in pixels, added to the sprite's y when it is drawn.
    */
   public int bobOffset;
   /**
    * Bob offsets, one for each group of four animFrame values.
    */
   public int[] bobTable = {4, 2, 6, 4};
   /**
    * Four growing frames of the map marker in worldMapImages[1]. The last frame is 20x20 and is
    * drawn 4 pixels up and to the left so it stays around the same point as the smaller frames.
    */
   public int[][] frameRects = {
      {0, 0, 13, 12},
      {13, 0, 13, 12},
      {26, 0, 14, 14},
      {40, 0, 20, 20}
   };
   /**
    * Marker frame counter that cycles through 0 to 9; divided by 3 it selects a frameRects entry.
    */
   public int spinFrame = 0;
   /**
    * Walking sprite frame counter that cycles through 0 to 8; divided by 3 it picks one of three
    * columns of worldMapImages[2].
    */
   public int flashFrame = 0;
   /**
    * Draw mode passed for the walking sprite: 0 by default and 1 for states 2, 3, 6, 8 and 9.
    */
   public int fadeLevel = 0;

   /**
    * Cleared by levelUp, together with levelUpTicks, after all the level-up rewards have been
    * applied.
    */
   public static boolean levelUpPending;
   public static int levelUpTicks;

   public byte[][] frameSequences = {
      {0},
      {3, 4, 5, 6, 7, 8, 9},
      {10, 11, 12, 13, 14, 15},
      {56},
      {24, 25, 26, 27, 28, 29},
      {30, 31, 32, 33, 34, 35, 36},
      {37, 38, 39, 40, 41, 42, 43},
      {3, 4, 5, 6, 7, 8, 9},
      {10, 11, 12, 13, 14, 15},
      {16, 17, 18, 19, 20, 21, 22, 23},
      {44, 45, 46, 47, 48, 49},
      {30, 31, 32, 33, 34, 35, 36},
      {50, 51, 52, 53, 54}
   };
   /**
    * Index of the start point in pathPoints; initSceneSelect always sets it to 0.
    */
   public int pathIndex = 0;

   /**
    * Overlay on the map screen: 0 means none, while 1 and 2 add an info bar whose header is
    * confirmMessages 1 or 0 respectively. initSceneSelect resets it to 0.
    */
   public static byte sceneState;

   /**
    * Vertical scroll of the map, either 0 or 20. It is subtracted from every y drawn on the map
    * screen so that the map, markers and sprite move together.
    */
   public int scrollY = 0;

   /**
    * Increased by 5 on each level-up while Fighter.healthBarWidth is below 120.
    */
   public static int healthBarGrowthTarget;

   /**
    * Step of the story sequence. drawStory picks what to draw from the range this value falls in,
    * with ranges up to 300.
    */
   public int storyPhase;
   /**
    * Frame counter for the talking portraits in drawStory. Each dialogue branch advances it and
    * wraps it at its own limit, 11 or 23.
    */
   public int printPosY;

   /**
    * Level of each of the six skills in the shop's first tab. It indexes skillDescriptions, which
    * has three texts per skill, so each level must stay between 0 and 2.
    */
   public byte[] enhanceLevels = new byte[6];
   public int[] enhanceValues = new int[6];
   /**
    * Names of the six skills, indexed by game.cursorCol in the shop's first tab.
    */
   public String[] skillNames = {"得道", "破魔", "智明", "达世", "喜施", "获福"};
   /**
    * Effect text per skill and per level, indexed as [skill][level].
    */
   public String[][] skillDescriptions = {
      {"40秒自动回魔3%", "35秒自动回魔6%", "30秒自动回魔9%"},
      {"5秒内降低敌人防御力2%", "8秒内降低敌人防御力5%", "10秒内降低敌人防御力8%"},
      {"减少技能冷却时间2%", "减少技能冷却时间4%", "减少技能冷却时间6%"},
      {"增加技能攻击力15%", "增加技能攻击力20% ", "增加技能攻击力25%"},
      {"30秒自动回血10%", "20秒自动回血15%", "15秒自动回血20%"},
      {"增加人物生命上限5%", "增加人物生命上限10%", "增加人物生命上限12%"}
   };
   /**
    * Labels of the two shop tabs, indexed by game.menuPage.
    */
   public String[] equipTypeNames = {"武器", "防具"};

   static {
      // Unused strip table
      int[][] stripRects = {
         {0, 0, 80, 17}, {0, 17, 80, 17}, {0, 34, 80, 17}, {0, 51, 80, 17},
         {0, 68, 80, 17}, {0, 85, 80, 17}, {0, 102, 80, 17}, {0, 119, 80, 17},
         {0, 136, 80, 17}, {0, 153, 80, 17}, {0, 170, 80, 17}, {0, 187, 80, 17},
         {0, 204, 80, 17}, {0, 221, 80, 17}, {0, 238, 80, 17}, {0, 255, 80, 17}
      };
      defaultSlots = new byte[]{2, 0, 0, 0, 0, 0, 0, 0};
      levelUpPending = false;
   }

   public GameScene() {
      // Unused lookup tables
      byte[][] iconRects = {
         {0, 0, 10, 10}, {10, 0, 7, 10}, {17, 0, 10, 7}, {27, 0, 5, 5}, {0, 10, 42, 68},
         {0, 78, 45, 15}, {0, 93, 20, 15}, {20, 93, 20, 15}, {27, 5, 5, 5}
      };
      int[] iconOrder = {0, 1, 2, 1};
      byte[][] panelRects = {
         {0, 0, 4, 59}, {4, 0, 65, 10}, {5, 10, 32, 8}, {37, 10, 32, 8}, {4, 18, 68, 6},
         {13, 24, 11, 11}, {4, 24, 9, 9}, {24, 24, 7, 7}, {31, 24, 5, 7}, {36, 24, 5, 7},
         {41, 24, 7, 5}, {41, 29, 7, 5}, {48, 24, 7, 19}, {4, 35, 35, 3}, {4, 43, 68, 3},
         {4, 51, 39, 1}, {46, 47, 12, 12}, {72, 0, 3, 59}, {55, 24, 17, 16}
      };
      int[][] headerRects = {
         {20, 0, 170, 27}, {0, 5, 20, 20}, {190, 0, 20, 15}, {210, 0, 20, 15}
      };
      int[][] markerPoints = {{81, 221}, {27, 102}, {173, 193}, {23, 60}, {25, 267}, {165, 290}, {183, 57}, {194, 124}};
      int[][] labelPoints = {{36, 11}, {7, 92}, {106, 65}, {167, 61}, {134, 126}, {122, 176}, {42, 156}, {25, 219}};
      int[][] routePoints = {
         {48, 57}, {41, 70}, {39, 83}, {32, 96}, {30, 109}, {40, 121}, {53, 124}, {66, 116}, {81, 111},
         {92, 99}, {104, 88}, {135, 93}, {151, 88}, {168, 87}, {177, 107}, {176, 124}, {184, 136}, {175, 147},
         {161, 151}, {148, 175}, {152, 187}, {144, 199}, {122, 204}, {109, 205}, {95, 198}, {83, 199}, {69, 191},
         {60, 204}, {53, 214}, {50, 228}, {53, 242}
      };
      // Stores the canvas in the static field that almost every method draws through. Building
      // another GameScene replaces it for all instances.
      game = GameCanvas.getInstance();
   }

   /**
    * Draws the armour upgrade screen for the current upgradeState: the panel alone in state 0, the
    * panel plus the new-level caption for selectedSlot in state 1, and the panel plus the
    * max-level caption in state 2. Any other state draws nothing.
    */
   public final void drawScene(Graphics graphics) {
      GameDraw.setFullClip(graphics);
      switch (upgradeState) {
         case 0:
            this.drawEquipPanel(graphics);
            return;
         case 1:
            this.drawEquipPanel(graphics);
            // In state 1 updateWeapon has already raised the armour level, so the caption shows
            // the new value.
            this.drawCaptionWithLevel(graphics, "装备", Fighter.armorLevels[selectedSlot]);
            return;
         case 2:
            this.drawEquipPanel(graphics);
            this.drawCaption(graphics);
         default:
            return;
      }
   }

   /**
    * Render the weapon upgrade scene
    */
   public final void drawUpgradeScene(Graphics graphics) {
      // Records how far drawing got, so the catch block can print it next to the exception. The
      // error is only logged, and that frame is left partly drawn.
      int stage = 0;

      try {
         GameDraw.setFullClip(graphics);
         switch (upgradeState) {
            case 0:
               stage = 1;
               this.drawArmorPanel(graphics);
               return;
            case 1:
               stage = 2;
               this.drawArmorPanel(graphics);
               // In state 1 updateArmor has already incremented the weapon level, so the caption
               // shows the level just reached.
               this.drawCaptionWithLevel(graphics, GameCanvas.weaponNames[currentIndex], Fighter.weaponLevels[currentIndex]);
               return;
            case 2:
               stage = 3;
               this.drawArmorPanel(graphics);

               stage = 4;
               this.drawCaption(graphics);
            default:
               return;
         }
      } catch (Exception ex) {
         // The message carries the exception, the upgrade state and the last stage number set
         // before the failure.
         System.out.println(new StringBuffer("ex ").append(ex).append(".Upgrade_State ").append(upgradeState).append(", debug  ").append(stage).toString());
      }
   }

   /**
    * Draw armor upgrade panel
    */
   public final void drawEquipPanel(Graphics graphics) {

      // Clear the entire screen
      GameDraw.setFullClip(graphics);
      // Clears to black first, so any area the background image does not cover shows black.
      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);

      // Draw background image
      graphics.drawImage(game.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

      // Draw screen border
      game.drawBorder(graphics, 2);

      // Draw header banner (left-half)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[0].getWidth(),
            game.buttonImages[0].getHeight(),
            120 - game.buttonImages[0].getWidth(),
            0,
            0,
            game.buttonImages[0]);

      // Draw header banner (right-half, mirrored)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[0].getWidth(),
            game.buttonImages[0].getHeight(),
            120,
            0,
            1,
            game.buttonImages[0]);

      // Draw centered title
      GameDraw.drawRegionByMode(
            graphics,
            0,
            3 * (game.buttonImages[3].getHeight() / 6),
            game.buttonImages[3].getWidth(),
            game.buttonImages[3].getHeight() / 6,
            (240 - game.buttonImages[3].getWidth()) / 2,
            12,
            0,
            game.buttonImages[3]);

      // Restores the full-screen clip. The method repeats this before each block, so later drawing
      // is not limited by any clip set by an earlier call.
      graphics.setClip(0, 0, 240, 320);

      // Info box background
      graphics.setColor(0x5b3c5f);
      // Purple fill behind the coin and level text. The frame halves drawn next start at y 177,
      // seven pixels above the fill.
      graphics.fillRect(9, 184, 224, 86);

      // Draw info box frame (upper part)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[2].getWidth(),
            game.buttonImages[2].getHeight(),
            (240 - game.buttonImages[2].getWidth()) / 2,
            177,
            3,
            game.buttonImages[2]);

      // Draw info box frame (lower part)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[2].getWidth(),
            game.buttonImages[2].getHeight(),
            (240 - game.buttonImages[2].getWidth()) / 2 + 2,
            177 + game.buttonImages[2].getHeight(),
            0,
            game.buttonImages[2]);

      // Reset clip
      graphics.setClip(0, 0, 240, 320);
      // White behind the 90x90 item picture area; the frame halves and the armour cell are drawn
      // on top of it.
      graphics.setColor(0xffffff);

      // Item picture background
      graphics.fillRect(75, 51, 90, 90);

      // Draw picture frame
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            50,
            game.buttonImages[1].getHeight(),
            70,
            44,
            0,
            game.buttonImages[1]);
      // Second 50-pixel half of the picture frame, drawn at x 120 with mode 3 and 4 pixels lower
      // than the first half at x 70.
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            50,
            game.buttonImages[1].getHeight(),
            120,
            48,
            3,
            game.buttonImages[1]);

      // Draw the armor for the current level
      if (Fighter.armorLevels[selectedSlot] == 1) {
         // Armour level n draws spriteRects[n - 1]. Both branches read cell 0 at level 1, and the
         // picture sits at 90,54 inside the white area.
         GameDraw.drawRegionByMode(
               graphics,
               this.spriteRects[0][0],
               this.spriteRects[0][1],
               this.spriteRects[0][2],
               this.spriteRects[0][3],
               90,
               54,
               0,
               game.menuImages[2]);
      } else {
         GameDraw.drawRegionByMode(
               graphics,
               this.spriteRects[Fighter.armorLevels[selectedSlot] - 1][0],
               this.spriteRects[Fighter.armorLevels[selectedSlot] - 1][1],
               this.spriteRects[Fighter.armorLevels[selectedSlot] - 1][2],
               this.spriteRects[Fighter.armorLevels[selectedSlot] - 1][3],
               90,
               54,
               0,
               game.menuImages[2]);
      }

      // Draw the progress bar frame
      GameDraw.drawRegionByMode(
            graphics,
            18,
            0,
            174,
            28,
            33,
            148,
            0,
            game.buttonImages[8]);

      // Reset clip
      graphics.setClip(0, 0, 240, 320);

      // Cover the unfilled part of the progress bar
      graphics.setColor(0);
      // Hides the bar from x 47 plus the fill offset to its right end. With armorBarOffset 72, a
      // 72-pixel black strip covers the right half of the 144-pixel bar; at 144 the width is 0 and
      // the bar looks full.
      graphics.fillRect(47 + armorBarOffset, 167, barWidthMax - armorBarOffset, 6);

      // Reset clip
      graphics.setClip(0, 0, 240, 320);

      // Draw the progress marker
      GameDraw.drawRegionByMode(
            graphics,
            0,
            13,
            16,
            15,
            44 + armorBarOffset,
            163,
            0,
            game.buttonImages[8]);

      // Reset clip
      graphics.setClip(0, 0, 240, 320);

      // Coins paid / coins needed (left side)
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer("钱:  ")
                  .append(coinCounts[currentIndex])
                  .append(" / ")
                  .append(armorCoinMax)
                  .toString(),
            20,
            190,
            Graphics.TOP | Graphics.LEFT,
            0xf0b010,
            0);

      // Player coins (right side)
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer("钱:  ")
                  .append(game.player.properties[6].value) // coin
                  .toString(),
            146,
            190,
            Graphics.TOP | Graphics.LEFT,
            0xf0b010,
            0);

      // Armor level
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer("雪衫甲 : 等级 : ")
                  .append(Fighter.armorLevels[currentIndex])
                  .toString(),
            120,
            210,
            Graphics.HCENTER | Graphics.TOP,
            0xffffff,
            0);

      // Defense bonus of the armor level
      if (Fighter.armorLevels[selectedSlot] <= 1) {
         // Levels 1 and below show 0%. Higher levels index percentLabels by level minus 2, so
         // level 4 shows 60%.
         GameCanvas.drawOutlinedString(
               graphics,
               "增加防御力 : 0%",
               120,
               230,
               Graphics.HCENTER | Graphics.TOP,
               0xffffff,
               0);
      } else {
         GameCanvas.drawOutlinedString(
               graphics,
               new StringBuffer("增加防御力 : ")
                     .append(this.percentLabels[Fighter.armorLevels[selectedSlot] - 2])
                     .append("%")
                     .toString(),
               120,
               230,
               Graphics.HCENTER | Graphics.TOP,
               0xffffff,
               0);
      }

      // White flash effect
      game.flashScreen(graphics, 75, 51, 90, 90, 10);
   }

   /**
    * Draw weapon upgrade panel
    */
   public final void drawArmorPanel(Graphics graphics) {

      // Clear the entire screen
      GameDraw.setFullClip(graphics);
      // Uses the same layout as drawEquipPanel, but for the weapon at currentIndex: the title
      // comes from menuImages[4], the picture from menuImages[3], and the coin and bar values from
      // the weapon fields.
      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);

      // Draw background image
      graphics.drawImage(game.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

      // Draw screen border
      game.drawBorder(graphics, 2);

      // Draw header banner (left-half)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[0].getWidth(),
            game.buttonImages[0].getHeight(),
            120 - game.buttonImages[0].getWidth(),
            0,
            0,
            game.buttonImages[0]);

      // Draw header banner (right-half)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[0].getWidth(),
            game.buttonImages[0].getHeight(),
            120,
            0,
            1,
            game.buttonImages[0]);

      // Set clip to screen size
      graphics.setClip(0, 0, 240, 320);

      // Draw centered title
      graphics.drawImage(
            game.menuImages[4],
            120,
            12,
            Graphics.TOP | Graphics.HCENTER);

      graphics.setClip(0, 0, 240, 320);

      // Info box background
      graphics.setColor(0x5b3c5f);
      graphics.fillRect(9, 184, 224, 86);

      // Draw info box frame (upper part)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[2].getWidth(),
            game.buttonImages[2].getHeight(),
            (240 - game.buttonImages[2].getWidth()) / 2,
            177,
            3,
            game.buttonImages[2]);

      // Draw info box frame (lower part)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[2].getWidth(),
            game.buttonImages[2].getHeight(),
            (240 - game.buttonImages[2].getWidth()) / 2 + 2,
            177 + game.buttonImages[2].getHeight(),
            0,
            game.buttonImages[2]);

      // Reset clip
      graphics.setClip(0, 0, 240, 320);

      // Draw the weapon for the current level, as two mirrored halves
      if (Fighter.weaponLevels[currentIndex] == 1) {
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               45,
               90,
               75,
               51,
               0,
               game.menuImages[3]);
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               45,
               90,
               120,
               51,
               1,
               game.menuImages[3]);
      } else {
         // Each weapon level is a 45x90 column of menuImages[3] starting at x (level - 1) * 45.
         // The column is drawn at x 75 and again with mode 1 at x 120, which fills the 90-pixel
         // picture area; level 3, for example, reads from x 90.
         GameDraw.drawRegionByMode(
               graphics,
               (Fighter.weaponLevels[currentIndex] - 1) * 45,
               0,
               45,
               90,
               75,
               51,
               0,
               game.menuImages[3]);
         GameDraw.drawRegionByMode(
               graphics,
               (Fighter.weaponLevels[currentIndex] - 1) * 45,
               0,
               45,
               90,
               120,
               51,
               1,
               game.menuImages[3]);
      }

      // Draw picture frame
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            50,
            game.buttonImages[1].getHeight(),
            70,
            44,
            0,
            game.buttonImages[1]);
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            50,
            game.buttonImages[1].getHeight(),
            120,
            48,
            3,
            game.buttonImages[1]);

      // Draw the progress bar frame
      GameDraw.drawRegionByMode(
            graphics,
            18,
            0,
            174,
            28,
            33,
            148,
            0,
            game.buttonImages[8]);

      // Reset clip
      graphics.setClip(0, 0, 240, 320);

      // Cover the unfilled part of the progress bar
      graphics.setColor(0);
      // Same cover as on the armour screen, driven by weaponBarOffset: an offset of 0 hides all
      // 144 pixels from x 47 to 190.
      graphics.fillRect(47 + weaponBarOffset, 167, barWidthMax - weaponBarOffset, 6);

      // Reset clip
      graphics.setClip(0, 0, 240, 320);

      // Draw the progress marker
      GameDraw.drawRegionByMode(
            graphics,
            0,
            13,
            16,
            15,
            44 + weaponBarOffset,
            163,
            0,
            game.buttonImages[8]);

      // Reset clip
      graphics.setClip(0, 0, 240, 320);

      // Coins paid / coins needed (left side)
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer("钱:  ")
                  .append(weaponCoins[currentIndex])
                  .append(" / ")
                  .append(weaponCoinMax)
                  .toString(),
            20,
            190,
            Graphics.TOP | Graphics.LEFT,
            0xf0b010,
            0);

      // Player coins (right side)
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer("钱:  ")
                  .append(game.player.properties[6].value)
                  .toString(),
            146,
            190,
            Graphics.TOP | Graphics.LEFT,
            0xf0b010,
            0);

      // Weapon level, limited to 6
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer("鸳鸯钺 : 等级 :")
                  .append(Fighter.weaponLevels[currentIndex])
                  .toString(),
            120,
            210,
            Graphics.HCENTER | Graphics.TOP,
            0xffffff,
            0);

      // Attack bonus of the weapon level
      if (Fighter.weaponLevels[currentIndex] <= 1) {
         // Same rule as the armour bonus text: level 1 shows 0%, and level 6 shows
         // percentLabels[4], 100%.
         GameCanvas.drawOutlinedString(
               graphics,
               "增加攻击力 : 0%",
               120,
               230,
               Graphics.HCENTER | Graphics.TOP,
               0xffffff,
               0);
      } else {
         GameCanvas.drawOutlinedString(
               graphics,
               new StringBuffer("增加攻击力 : ")
                     .append(this.percentLabels[Fighter.weaponLevels[currentIndex] - 2])
                     .append("%")
                     .toString(),
               120,
               230,
               Graphics.HCENTER | Graphics.TOP,
               0xffffff,
               0);
      }

      // White flash effect
      game.flashScreen(graphics, 75, 51, 90, 90, 10);
   }

   /**
    * Caption shown when the maximum level is reached
    */
   public final void drawCaption(Graphics graphics) {

      // Both caption methods draw buttonImages[4] twice around x 120, the second copy with mode 1.
      // The image top is at viewHeight / 2 - 34, and the yellow text is printed over it.
      graphics.setClip(0, 0, 240, 320);

      // Draw left half
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[4].getWidth(),
            game.buttonImages[4].getHeight(),
            120 - game.buttonImages[4].getWidth(),
            game.viewHeight / 2 + 36 - 10 - 60,
            0,
            game.buttonImages[4]);

      // Draw right half
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[4].getWidth(),
            game.buttonImages[4].getHeight(),
            120,
            game.viewHeight / 2 + 36 - 10 - 60,
            1,
            game.buttonImages[4]);

      // Set clip to screen size
      graphics.setClip(0, 0, 240, 320);

      // Draw text
      graphics.setColor(0xffffff);
      // The max-level text is levelMessages[0] alone, with its top at viewHeight / 2 - 35, one
      // pixel above the caption image.
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer()
                  .append(GameCanvas.levelMessages[0])
                  .toString(),
            game.viewWidth / 2,
            game.viewHeight / 2 - 14 + 36 + 3 - 60,
            Graphics.HCENTER | Graphics.TOP,
            0xf3d50a,
            0);
   }

   /**
    * Caption showing the name and new level of an upgraded item
    */
   public final void drawCaptionWithLevel(Graphics graphics, String weaponName, byte level) {
      // Uses the same backdrop as drawCaption, built from the same two buttonImages[4] halves at
      // the same height.
      graphics.setClip(0, 0, 240, 320);
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[4].getWidth(),
            game.buttonImages[4].getHeight(),
            120 - game.buttonImages[4].getWidth(),
            game.viewHeight / 2 + 36 - 10 - 60,
            0,
            game.buttonImages[4]);
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[4].getWidth(),
            game.buttonImages[4].getHeight(),
            120,
            game.viewHeight / 2 + 36 - 10 - 60,
            1,
            game.buttonImages[4]);
      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(0xffffff);
      // The text is the given name, then levelMessages[1], the level and levelMessages[2]. Its top
      // is at viewHeight / 2 - 32, three pixels lower than the max-level text.
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer()
                  .append(weaponName)
                  .append(GameCanvas.levelMessages[1])
                  .append(level)
                  .append(GameCanvas.levelMessages[2])
                  .toString(),
            game.viewWidth / 2,
            game.viewHeight / 2 - 14 + 36 + 6 - 60,
            Graphics.HCENTER | Graphics.TOP,
            0xf3d50a,
            0);
   }

   /**
    * Draws a 61-pixel brown band at y with a green outline starting one pixel above it. The header
    * is centred at a fixed y of 50, not placed relative to the band. The two strings go along the
    * bottom: font at the left, and subfont inset from the right edge by game.animA. Both have
    * their tops game.animB + 5 pixels above the screen bottom.
    */
   public final void drawInfoBar(Graphics graphics, String header, String font, String subfont, int y) {
      GameDraw.setFullClip(graphics);
      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(0x463829);
      graphics.fillRect(0, y, 240, 61);
      graphics.setColor(0x788864);
      graphics.drawRect(1, y - 1, 238, 61);
      GameDraw.setFullClip(graphics);
      graphics.setColor(0xe5e9d0);
      graphics.drawString(header, game.viewWidth / 2, 50, Graphics.HCENTER | Graphics.TOP);
      graphics.setColor(0xffffff);
      graphics.drawString(font, 5, 320 - game.animB - 5, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(subfont, 240 - game.animA - 5, 320 - game.animB - 5, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * The first argument is a y coordinate. A full-width black band x2 pixels high starts at x + 3,
    * with three lines above and three below in gold, black, gold. With 200 and 30, as the shop
    * passes, the lines are at 200 to 202 and 233 to 235, and the band fills 203 to 232.
    */
   public final void drawDivider(Graphics graphics, int x, int x2) {
      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(0xcec145);
      graphics.drawLine(0, x, 240, x);
      graphics.setColor(0);
      graphics.drawLine(0, x + 1, 240, x + 1);
      graphics.setColor(0xcec145);
      graphics.drawLine(0, x + 2, 240, x + 2);
      graphics.setColor(0);
      graphics.fillRect(0, x + 3, 240, x2);
      graphics.setColor(0xcec145);
      graphics.drawLine(0, x + x2 + 3, 240, x + x2 + 3);
      graphics.setColor(0);
      graphics.drawLine(0, x + x2 + 4, 240, x + x2 + 4);
      graphics.setColor(0xcec145);
      graphics.drawLine(0, x + x2 + 5, 240, x + x2 + 5);
      graphics.setClip(0, 0, 240, 320);
   }

   /**
    * Draws the map walk, adding an info bar at y 30 in sceneState 1 or 2. Those two states differ
    * only in which confirm message is the header.
    */
   public final void drawSelectState(Graphics graphics) {
      switch (sceneState) {
         case 0:
            this.drawSelectScene(graphics);
            GameDraw.setFullClip(graphics);
            return;
         case 1:
            this.drawSelectScene(graphics);
            this.drawInfoBar(graphics, GameCanvas.confirmMessages[1], GameCanvas.confirmMessages[2],
                  GameCanvas.confirmMessages[3], 30);
            return;
         case 2:
            this.drawSelectScene(graphics);
            this.drawInfoBar(graphics, GameCanvas.confirmMessages[0], GameCanvas.confirmMessages[2],
                  GameCanvas.confirmMessages[3], 30);
         default:
            return;
      }
   }

   /**
    * Draws one frame of the map walk and advances its animation counters as it draws, so each call
    * is also one animation tick.
    */
   private void drawSelectScene(Graphics graphics) {
      int stage = 0;

      try {
         GameDraw.setFullClip(graphics);

         // Clear to black before the background is drawn
         graphics.setColor(0);
         stage = 1;
         graphics.fillRect(0, 0, 240, 320);

         // Draw the background
         graphics.setClip(0, 0, 240, 320);
         // The map image is drawn scrollY pixels higher; the markers and sprite subtract the same
         // amount so they stay in place on it.
         graphics.drawImage(game.worldMapImages[0], 0, -this.scrollY, Graphics.TOP | Graphics.LEFT);

         // Increase animation frame
         if (this.animFrame < 16) {
            // animFrame 1 to 3 picks bobTable[0], 4 to 7 picks [1], 8 to 11 picks [2] and 12 to 15
            // picks [3]. The cap at 16 wraps back to [0], so the sprite bobs 4, 2, 6, 4 once and
            // then stays at 4.
            ++this.animFrame;
         }

         // Vertical bobbing offset
         this.bobOffset = this.bobTable[(this.animFrame / 4) % 4];

         // Animation frame 0 - 10; the frame drawn is the one before advancing
         int frame;
         // A spinFrame of 10 is never drawn: it resets to 0 and frame 0 is drawn, so frame 0
         // appears on two calls in a row. frame / 3 maps 0-2, 3-5, 6-8 and 9 to frameRects 0, 1, 2
         // and 3.
         if (this.spinFrame <= 9) {
            frame = this.spinFrame++;
         } else {
            frame = 0;
            this.spinFrame = 0;
         }

         // An extra shift used only for the 20x20 frame, moving it 4 pixels up and left.
         byte[] offsets = {0, 0, 0, 4};

         // Marker at the fixed start point
         GameDraw.drawRegionByMode(
               graphics,
               this.frameRects[frame / 3][0],
               this.frameRects[frame / 3][1],
               this.frameRects[frame / 3][2],
               this.frameRects[frame / 3][3],
               97 - offsets[frame / 3],
               216 - offsets[frame / 3] - this.scrollY,
               0,
               game.worldMapImages[1]);

         // Marker at the target point
         GameDraw.drawRegionByMode(
               graphics,
               this.frameRects[frame / 3][0],
               this.frameRects[frame / 3][1],
               this.frameRects[frame / 3][2],
               this.frameRects[frame / 3][3],
               this.targetX - offsets[frame / 3],
               this.targetY - offsets[frame / 3] - this.scrollY,
               0,
               game.worldMapImages[1]);

         GameDraw.setFullClip(graphics);

         // Advance the moving sprite's frame
         if (this.flashFrame < 8) {
            // flashFrame is advanced before drawing, so the drawn values run 1 to 8 and then 0.
            // Divided by 3 these give columns 0, 0, 1, 1, 1, 2, 2, 2 and 0.
            ++this.flashFrame;
         } else {
            this.flashFrame = 0;
         }

         // The sprite is drawn with its top 30 pixels above posY plus the bob offset, and flipped
         // or not according to fadeLevel as the draw mode.
         GameDraw.drawRegionByMode(
               graphics,
               game.worldMapImages[2].getWidth() / 3 * (this.flashFrame / 3),
               0,
               game.worldMapImages[2].getWidth() / 3,
               game.worldMapImages[2].getHeight(),
               this.posX,
               this.posY - 30 + this.bobOffset - this.scrollY,
               this.fadeLevel,
               game.worldMapImages[2]);

      } catch (Exception ex) {
         // stage is only ever set to 1, so the log shows whether the black clear was reached
         // before the failure.
         System.out.println(new StringBuffer("drawSelectScene errror  ")
               .append(ex)
               .append(",debug ")
               .append(stage)
               .toString());
      }
   }

   /**
    * Shows the level-up panel. It prints levelMessages[7], the player's property 7 and
    * levelMessages[2], and under that a fixed line about maximum health rising by 20, the same
    * amount levelUp adds through addProBonus(0, 20).
    */
   public final void drawLevelUp(Graphics graphics) {
      GameDraw.setFullClip(graphics);
      game.drawPanel(graphics, 35, 55);
      graphics.setColor(0xffffff);
      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer()
                  .append(GameCanvas.levelMessages[7])
                  .append(game.player.properties[7].value)
                  .append(GameCanvas.levelMessages[2])
                  .toString(),
            game.viewWidth / 2,
            game.viewHeight / 2 - 85,
            Graphics.HCENTER | Graphics.TOP,
            0xf3d50a,
            0);
      GameCanvas.drawOutlinedString(graphics, "血值上限增加20", 120, 110, Graphics.HCENTER | Graphics.TOP, 0xf3d50a, 0);
   }

   /**
    * Handles keys on the armour upgrade screen for selectedSlot; upgradeState decides what each
    * key does.
    */
   public final void handleWeaponKey(int keyCode) {
      switch (upgradeState) {
         case 0:
            // Checked on every call, not only on key 16: while key 16 is held down, the player's
            // property 6 is above 0 and the armour is below level 6, one armorCoinStep is credited
            // to the slot and charged to the player through addClamped. updateWeapon later turns
            // the credit into bar width.
            if (GameCanvas.isKeyDown(16) && game.player.properties[6].value > 0 && Fighter.armorLevels[selectedSlot] < 6) {
               coinCounts[selectedSlot] += armorCoinStep;
               game.player.properties[6].addClamped(-armorCoinStep);
            }

            switch (keyCode) {
               case 16:
                  // In state 0 a key-16 press opens the max-level caption, but only once
                  // upgradeDone[3] has been set.
                  if (upgradeDone[3]) {
                     upgradeState = 2;
                  }
                  break;
               case 8192:
                  // Key 8192 leaves the upgrade screen by switching the game to state 0.
                  game.setState((byte) 0);
            }
            break;
         case 1:
            switch (keyCode) {
               case 16:
                  // Confirms the new-level caption. Below level 6 the payment and the bar restart
                  // from zero for the next level; at level 6 the item is marked done and the
                  // max-level caption follows.
                  if (Fighter.armorLevels[selectedSlot] < 6) {
                     coinCounts[selectedSlot] = 0;
                     armorBarOffset = 0;
                     upgradeState = 0;
                     return;
                  }

                  upgradeDone[3] = true;
                  upgradeState = 2;
                  return;
               case 8192:
                  game.setState((byte) 0);
                  break;
            }
            break;
         case 2:
            switch (keyCode) {
               case 16:
               case 8192:
                  // Either key closes the max-level caption and returns to the paying state.
                  upgradeState = 0;
            }
            break;
      }

   }

   /**
    * Handles keys on the weapon upgrade screen for currentIndex, with the same three states as the
    * armour handler but working on weaponCoins, weaponCoinStep, weaponLevels and
    * upgradeDone[currentIndex].
    */
   public final void handleArmorKey(int keyCode) {
      switch(upgradeState) {
         case 0:
            // Example: with weaponCoinStep 20, holding key 16 for 25 calls pays 500 coins into the
            // weapon, provided the player's property 6 stays above 0.
            if (GameCanvas.isKeyDown(16) && game.player.properties[6].value > 0 && Fighter.weaponLevels[currentIndex] < 6) {
               weaponCoins[currentIndex] += weaponCoinStep;
               game.player.properties[6].addClamped(-weaponCoinStep);
            }

            switch(keyCode) {
               case 16:
                  if (upgradeDone[currentIndex]) {
                     upgradeState = 2;
                  }
                  break;
               case 8192:
                  game.setState((byte) 0);
            }
            break;
         case 1:
            switch(keyCode) {
               case 16:
                  // Only when the weapon has just reached level 6 does this fall through to
                  // marking it done.
                  if (Fighter.weaponLevels[currentIndex] < 6) {
                     weaponCoins[currentIndex] = 0;
                     weaponBarOffset = 0;
                     upgradeState = 0;
                     return;
                  }

                  upgradeDone[currentIndex] = true;
                  upgradeState = 2;
                  return;
               case 8192:
                  game.setState((byte) 0);
                  break;
            }
            break;
         case 2:
            switch(keyCode) {
               case 16:
               case 8192:
                  upgradeState = 0;
            }
            break;
      }
   }

   /**
    * Update the weapon upgrade progress and raise the level when the bar is full
    */
   public final void updateArmor() {
      // Runs only while paying. In the caption states the level and bar stay as they are until a
      // key returns the screen to state 0.
      if (upgradeState == 0) {
         // Example: level 2 with a base price of 500 gives a cost of 1000 and a step of 20.
         weaponCoinMax = Fighter.weaponLevels[currentIndex] * Fighter.weaponBase[currentIndex];
         weaponCoinStep = weaponCoinMax / 50;
         if (Fighter.weaponLevels[currentIndex] >= 6) { // max level is 6
            weaponCoins[currentIndex] = weaponCoinMax; // Bar shows 100%
         }

         // Integer scaling of paid coins to pixels: 500 of 1000 coins gives 144 * 500 / 1000 = 72.
         // Multiplying first keeps small payments from rounding down to zero.
         weaponBarOffset = barWidthMax * weaponCoins[currentIndex] / weaponCoinMax;

         if (weaponBarOffset >= barWidthMax) {
            // At level 6 the bar is always full, because the coins were forced to the cost above;
            // the only effect here is to pin the level to 6.
            if (Fighter.weaponLevels[currentIndex] >= 6) {
               Fighter.weaponLevels[currentIndex] = 6;
               return;
            }

            // 0 turns to 1
            upgradeState = 1;
            game.flashDone = false;

            // Increase weapon level
            ++Fighter.weaponLevels[currentIndex];

            // Read after the increment, so reaching level 3 adds 15 to Fighter.armorCoins for this
            // index.
            Fighter.armorCoins[currentIndex] += Fighter.weaponLevels[currentIndex] * 5;
         }
      }
   }

   /**
    * Update the armor upgrade progress and raise the level when the bar is full
    */
   public final void updateWeapon() {
      // Follows the same flow as updateArmor, for the armour at selectedSlot. stage marks progress
      // so the catch block can log where an exception happened.
      int stage = 0;

      try {
         if (upgradeState == 0) {
            stage = 1;
            // The cost is the armour level times Fighter.armorBase for the slot; the step below is
            // a fiftieth of it.
            armorCoinMax = Fighter.armorLevels[selectedSlot] * Fighter.armorBase[selectedSlot];

            stage = 2;
            armorCoinStep = armorCoinMax / 50;

            stage = 3;
            if (Fighter.armorLevels[selectedSlot] >= 6) { // max level is 6
               stage = 4;
               coinCounts[selectedSlot] = armorCoinMax; // Bar shows 100%
               stage = 5;
            }

            stage = 6;

            // Scaled the same way as the weapon bar: 300 of 600 coins gives 144 * 300 / 600 = 72
            // pixels.
            armorBarOffset = barWidthMax * coinCounts[selectedSlot] / armorCoinMax;

            stage = 7;
            // Returns while the bar is not yet full; nothing below runs until the offset reaches
            // 144.
            if (armorBarOffset < barWidthMax) {
               return;
            }

            stage = 8;
            if (Fighter.armorLevels[selectedSlot] >= 6) {
               stage = 9;
               Fighter.armorLevels[selectedSlot] = 6;
               stage = 10;
               return;
            }

            stage = 12;
            upgradeState = 1;
            game.flashDone = false;
            ++Fighter.armorLevels[selectedSlot];

            stage = 13;
            // The bonuses use the new level. Going from level 1 to 2 gives a bonusValue of 2, adds
            // 3 to this slot's defenseBonus and adds 2 to player property 4. Going from 5 to 6
            // gives 10, 15 and 10.
            Fighter.bonusValue = (short) ((Fighter.armorLevels[selectedSlot] - 1) * 2);
            stage = 14;
            Fighter.defenseBonus[selectedSlot] += (Fighter.armorLevels[selectedSlot] - 1) * 3;
            stage = 15;
            game.player.properties[4].value += Fighter.bonusValue; // Buff
            stage = 16;
         }
      } catch (Exception ex) {
         System.out.println(new StringBuffer("updateEquipLevel===========e=").append(ex).append("debug===").append(stage).toString());
      }
   }

   /**
    * Advances the map walk by one step per call. It needs initSceneSelect to have run first, since
    * that sets the start, the target, the signed steps and the frame count.
    */
   public final void updateSelect() {
      --this.remainingFrames;
      // After the walk ends, 20 more calls keep the sprite still. From the 21st call on, every
      // call switches the game to state 24.
      if (this.remainingFrames < -20) {
         game.setState((byte) 24);
      }

      if (this.remainingFrames >= 0) {
         switch (this.dirX) {
            case 0: {
               int nextX;
               // Moving right with a positive step: when the next step would reach or pass the
               // target, posX snaps to it instead.
               if (this.posX + this.stepX >= this.targetX) {
                  nextX = this.targetX;
               } else {
                  nextX = this.posX += this.stepX;
               }

               this.posX = nextX;
               break;
            }
            case 1: {
               int nextX;
               // Moving left the step is negative, so a value of posX + stepX at or below targetX
               // means the target has been reached.
               if (this.posX + this.stepX <= this.targetX) {
                  nextX = this.targetX;
               } else {
                  nextX = this.posX += this.stepX;
               }

               this.posX = nextX;
               break;
            }
            default:
               break;
         }

         switch (this.dirY) {
            case 2: {
               int nextY;
               // Moving up the step is negative, and posY snaps to targetY when the next y would
               // reach it; the downward case mirrors this with a positive step.
               if (this.posY + this.stepY <= this.targetY) {
                  nextY = this.targetY;
               } else {
                  nextY = this.posY += this.stepY;
               }

               this.posY = nextY;
               break;
            }
            case 3: {
               int nextY;
               if (this.posY + this.stepY >= this.targetY) {
                  nextY = this.targetY;
               } else {
                  nextY = this.posY += this.stepY;
               }

               this.posY = nextY;
               break;
            }
            default:
               break;
         }
      }

      // The destinations of states 1, 3, 7 and 9 lie near the map bottom, at y 321 or 325, so once
      // the sprite passes y 160 the map is scrolled up 20 pixels. Only initSceneSelect sets
      // scrollY back to 0.
      if ((StageController.state == 1 || StageController.state == 3 || StageController.state == 7
            || StageController.state == 9) && this.posY > 160) {
         this.scrollY = 20;
      }
   }

   /**
    * Returns the upgrade screens to paying for index 0 and clears the cursor row and the GameDraw
    * indices. It reads game, so an instance must already have been constructed.
    */
   public static final void resetState() {
      game.cursorRow = 0;
      currentIndex = 0;
      GameDraw.resetIndices();
      upgradeState = 0;
   }

   /**
    * Raise the player's level and refill health
    */
   public final void levelUp() {
      // Raises property 7 through changeProperty before the cost further down reads property 7, so
      // that cost uses the updated value.
      game.player.changeProperty(7, 1);

      // Spawns an effect at the player fighter's world position, using the fixed arguments as
      // given.
      Projectile.spawn(game.playerFighter.worldX, game.playerFighter.worldY, 1, 15, 1, 0, 0, 6);

      Fighter.sceneKind += 2;
      // healthBarWidth is held at 120 or below. Only below 120 does healthBarGrowthTarget grow by 5.
      if (Fighter.healthBarWidth >= 120) {
         // Holds the width at 120, so the growth target below only rises while there is room.
         Fighter.healthBarWidth = 120;
      } else {
         healthBarGrowthTarget += 5;
      }

      // Subtracts from property 5 the Fighter.LEVEL_EXP entry at the new property 7 value minus
      // one: a new value of 4 takes LEVEL_EXP[3]. The result is stored back as a short.
      game.player.properties[5].value = (short) (game.player.properties[5].value
            - Fighter.LEVEL_EXP[game.player.properties[7].value - 1]);
      // Raises the maximum of property 0 by 20 and then fills property 0 up to that maximum. The
      // order matters, because the fill reads the maximum only after the bonus has been added.
      game.player.addProBonus(0, 20);
      game.player.setProValue(0, game.player.getProMax(0));

      // The pending flag and its counter are cleared last, after all rewards have been applied.
      levelUpTicks = 0;
      levelUpPending = false;
   }

   /**
    * Prepare the movement from the first path point to the current task's point
    */
   public final void initSceneSelect() {
      // All of the setup runs inside the try, so a StageController.state outside the path table
      // only logs the exception, and the fields set before that point keep their new values.
      try {
         this.pathIndex = 0;
         // Both steps are reset to a positive 3, so the frame count below divides distances by 3;
         // their signs are set after that count.
         this.remainingFrames = 0;
         this.stepY = 3;
         this.stepX = 3;
         this.fadeLevel = 0;
         this.scrollY = 0;

         // Print current task id
         System.out.println(new StringBuffer("     ....  >>>  Task.newTaskId   =  ").append(StageController.state).toString());

         // Start position
         this.posX = this.pathPoints[this.pathIndex][0];
         this.posY = this.pathPoints[this.pathIndex][1];

         // Target position
         this.targetX = this.pathPoints[StageController.state][0];
         this.targetY = this.pathPoints[StageController.state][1];

         // These states draw the walking sprite with mode 1; every other state keeps mode 0.
         if (StageController.state == 2 || StageController.state == 8
               || StageController.state == 3 || StageController.state == 9 || StageController.state == 6) {
            this.fadeLevel = 1;
         }

         // Determine direction
         if (this.targetX - this.posX >= 0) {
            // A distance of zero takes the right-or-down code, and the snap test in updateSelect
            // then ends that axis at once.
            this.dirX = 0;
         } else {
            this.dirX = 1;
         }
         if (this.targetY - this.posY >= 0) {
            this.dirY = 3;
         } else {
            this.dirY = 2;
         }

         // Frames needed to reach the target
         this.remainingFrames = (short) (Math.abs(this.targetX - this.posX) / this.stepX
               > Math.abs(this.targetY - this.posY) / this.stepY
               ? Math.abs(this.targetX - this.posX) / this.stepX
               : Math.abs(this.targetY - this.posY) / this.stepY);

         // The frame count above is the larger of the two per-axis counts of 3-pixel steps,
         // rounded down. Example for state 2: from (97,216) to (186,150), 89 / 3 = 29 and 66 / 3 =
         // 22, so 29 frames; dirX 0 then gives stepX 3, and dirY 2 gives stepY -3.
         switch (this.dirX) {
            case 0:
               this.stepX = 3;
               break;
            case 1:
               this.stepX = -3;
         }

         switch (this.dirY) {
            case 2:
               this.stepY = -3;
               break;
            case 3:
               this.stepY = 3;
         }

         // The walk starts with no info bar and with the cursor at the first row and column.
         sceneState = 0;
         game.cursorCol = 0;
         game.cursorRow = 0;
      } catch (Exception ex) {
         System.out.println(new StringBuffer("initSceneSelect error = ").append(ex).toString());
      }
   }

   /**
    * Draws the story frame chosen by the range storyPhase falls in. Phases below 25 and from 246
    * to 279 show letterboxed stills. Phases 25 to 245 hold three dialogue rounds that draw the
    * actors plus speech panel images and animated portraits. Phases 280 to 299 are black, and at
    * 300 or more nothing is drawn.
    */
   public final void drawStory(Graphics graphics) {
      if (this.storyPhase < 10) {
         GameDraw.setFullClip(graphics);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 240, 320);
         graphics.setColor(0xffffff);
         graphics.fillRect(0, 103, 240, 1);
      } else if (this.storyPhase < 15) {
         GameDraw.setFullClip(graphics);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 240, 320);
         // Anchor 20 is Graphics.TOP | Graphics.LEFT. backgroundImages[1] is drawn once below y 97
         // plus its height, and once at y 97 with mode 2.
         graphics.drawImage(
               game.backgroundImages[1],
               0,
               97 + game.backgroundImages[1].getHeight(),
               20);
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.backgroundImages[1].getWidth(),
               game.backgroundImages[1].getHeight(),
               0,
               97,
               2,
               game.backgroundImages[1]);
      } else if (this.storyPhase < 20) {
         GameDraw.setFullClip(graphics);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 240, 320);
         graphics.setColor(0xffffff);
         graphics.fillRect(0, 103, 240, 1);
      } else if (this.storyPhase < 25) {
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[0], 0, 44, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(0);
         // Black bars above y 83 and from y 124 down letterbox the image at y 44, with one-pixel
         // white lines at 83 and 123.
         graphics.fillRect(0, 0, 240, 83);
         graphics.fillRect(0, 124, 240, 196);
         graphics.setColor(0xffffff);
         graphics.fillRect(0, 83, 240, 1);
         graphics.fillRect(0, 123, 240, 1);
      } else if (this.storyPhase < 30) {
         game.paintActors(graphics);
      } else if (this.storyPhase < 33) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         // Phases 30-32, 33-35 and 36-69 draw images 2, 3 and 4 at y 147, at x 27, 16 and 0 in
         // turn; each later round repeats these steps.
         graphics.drawImage(game.backgroundImages[2], 27, 147, Graphics.TOP | Graphics.LEFT);
      } else if (this.storyPhase < 36) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[3], 16, 147, Graphics.TOP | Graphics.LEFT);
      } else if (this.storyPhase < 70) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[4], 0, 147, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(0xd070b5);
         graphics.drawString("雄仔:", 10, 206, Graphics.TOP | Graphics.LEFT);
         graphics.drawString("来~小妞,给吴大爷", 95, 206, Graphics.TOP | Graphics.LEFT);
         graphics.drawString("我笑一个。", 95, 240, Graphics.TOP | Graphics.LEFT);
         // printPosY runs 0 to 11, so printPosY / 3 picks one of four frames, each shown for three
         // calls. Row 0 of backgroundImages[5] animates at 57,204 and row 1 at 174,237.
         this.printPosY = this.printPosY >= 11 ? 0 : this.printPosY + 1;
         GameDraw.drawRegionByMode(
               graphics,
               game.backgroundImages[5].getWidth() / 4 * (this.printPosY / 3),
               0,
               game.backgroundImages[5].getWidth() / 4,
               game.backgroundImages[5].getHeight() / 4,
               57,
               204,
               0,
               game.backgroundImages[5]);
         GameDraw.drawRegionByMode(
               graphics,
               game.backgroundImages[5].getWidth() / 4 * (this.printPosY / 3),
               game.backgroundImages[5].getHeight() / 4 * 1,
               game.backgroundImages[5].getWidth() / 4,
               game.backgroundImages[5].getHeight() / 4,
               174,
               237,
               0,
               game.backgroundImages[5]);
      } else if (this.storyPhase < 75) {
         game.paintActors(graphics);
      } else if (this.storyPhase < 78) {
         game.paintActors(graphics);
         // The reply round draws images 2 and 3 with mode 1, at x 89 and 51, before the second
         // speaker's panel.
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.backgroundImages[2].getWidth(),
               game.backgroundImages[2].getHeight(),
               89,
               147,
               1,
               game.backgroundImages[2]);
      } else if (this.storyPhase < 81) {
         game.paintActors(graphics);
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.backgroundImages[3].getWidth(),
               game.backgroundImages[3].getHeight(),
               51,
               147,
               1,
               game.backgroundImages[3]);
      } else if (this.storyPhase < 104) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.backgroundImages[4].getWidth(),
               game.backgroundImages[4].getHeight(),
               0,
               147,
               1,
               game.backgroundImages[4]);
         graphics.setColor(0xd070b5);
         graphics.drawString("宁儿:", 10, 206, Graphics.TOP | Graphics.LEFT);
         graphics.drawString("嗯~~~", 95, 206, Graphics.TOP | Graphics.LEFT);
         // Here the counter wraps at 23. (printPosY / 3) % 4 gives the column and printPosY / 12
         // adds a row, so values 0 to 11 animate row 2 of backgroundImages[5] and 12 to 23 animate
         // row 3.
         this.printPosY = this.printPosY >= 23 ? 0 : this.printPosY + 1;
         GameDraw.drawRegionByMode(
               graphics,
               game.backgroundImages[5].getWidth() / 4 * ((this.printPosY / 3) % 4),
               game.backgroundImages[5].getHeight() / 4 * 2
                     + game.backgroundImages[5].getHeight() / 4 * (this.printPosY / 12),
               game.backgroundImages[5].getWidth() / 4,
               game.backgroundImages[5].getHeight() / 4,
               57,
               204,
               1,
               game.backgroundImages[5]);
      } else if (this.storyPhase < 110) {
         game.paintActors(graphics);
      } else if (this.storyPhase < 113) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[2], 27, 147, Graphics.TOP | Graphics.LEFT);
      } else if (this.storyPhase < 116) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[3], 16, 147, Graphics.TOP | Graphics.LEFT);
      } else if (this.storyPhase < 150) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[4], 0, 147, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(0xd070b5);
         graphics.drawString("雄仔:", 10, 206, Graphics.TOP | Graphics.LEFT);
         graphics.drawString("呦!妞不笑啊,那大", 95, 206, Graphics.TOP | Graphics.LEFT);
         graphics.drawString("爷给你笑一个。", 95, 240, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(
               game.backgroundImages[8],
               206,
               236,
               20);
         // backgroundImages[6] has three columns, and printPosY / 4 over 0 to 11 selects column 0,
         // 1 or 2.
         this.printPosY = this.printPosY >= 11 ? 0 : this.printPosY + 1;
         GameDraw.drawRegionByMode(
               graphics,
               game.backgroundImages[6].getWidth() / 3 * (this.printPosY / 4),
               0,
               game.backgroundImages[6].getWidth() / 3,
               game.backgroundImages[6].getHeight(),
               55,
               204,
               0,
               game.backgroundImages[6]);
      } else if (this.storyPhase < 155) {
         game.paintActors(graphics);
      } else if (this.storyPhase < 158) {
         game.paintActors(graphics);
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.backgroundImages[2].getWidth(),
               game.backgroundImages[2].getHeight(),
               89,
               147,
               1,
               game.backgroundImages[2]);
      } else if (this.storyPhase < 161) {
         game.paintActors(graphics);
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.backgroundImages[3].getWidth(),
               game.backgroundImages[3].getHeight(),
               51,
               147,
               1,
               game.backgroundImages[3]);
      } else if (this.storyPhase < 196) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.backgroundImages[4].getWidth(),
               game.backgroundImages[4].getHeight(),
               0,
               147,
               1,
               game.backgroundImages[4]);
         graphics.setColor(0xd070b5);
         graphics.drawString("宁儿:", 10, 206, Graphics.TOP | Graphics.LEFT);
         graphics.drawString("来人啊!!!非礼了.....", 95, 206, Graphics.TOP | Graphics.LEFT);
         graphics.drawString("非礼了.....。", 95, 240, Graphics.TOP | Graphics.LEFT);
         this.printPosY = this.printPosY >= 11 ? 0 : this.printPosY + 1;
         // backgroundImages[7] holds four columns in two rows: row 0 is drawn at 57,204 and row 1
         // at 173,237, both from the same column.
         GameDraw.drawRegionByMode(
               graphics,
               game.backgroundImages[7].getWidth() / 4 * (this.printPosY / 3),
               0,
               game.backgroundImages[7].getWidth() / 4,
               game.backgroundImages[7].getHeight() / 2,
               57,
               204,
               0,
               game.backgroundImages[7]);
         GameDraw.drawRegionByMode(
               graphics,
               game.backgroundImages[7].getWidth() / 4 * (this.printPosY / 3),
               game.backgroundImages[7].getHeight() / 2 * 1,
               game.backgroundImages[7].getWidth() / 4,
               game.backgroundImages[7].getHeight() / 2,
               173,
               237,
               0,
               game.backgroundImages[7]);
      } else if (this.storyPhase < 200) {
         game.paintActors(graphics);
      } else if (this.storyPhase < 203) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[2], 27, 147, Graphics.TOP | Graphics.LEFT);
      } else if (this.storyPhase < 206) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[3], 16, 147, Graphics.TOP | Graphics.LEFT);
      } else if (this.storyPhase < 246) {
         game.paintActors(graphics);
         GameDraw.setFullClip(graphics);
         graphics.drawImage(game.backgroundImages[4], 0, 147, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(0xd070b5);
         graphics.drawString("雄仔:", 10, 206, Graphics.TOP | Graphics.LEFT);
         this.printPosY = this.printPosY >= 11 ? 0 : this.printPosY + 1;
         GameDraw.drawRegionByMode(
               graphics,
               game.backgroundImages[6].getWidth()
                     / 3
                     * (this.printPosY / 4),
               0,
               game.backgroundImages[6].getWidth() / 3,
               game.backgroundImages[6].getHeight(),
               55,
               204,
               0,
               game.backgroundImages[6]);
      } else if (this.storyPhase < 280) {
         GameDraw.setFullClip(graphics);
         // A wide still between black bars: the image is at y 44, black fills above y 44 and from
         // y 163 down, and white lines sit at 43 and 163.
         graphics.drawImage(game.backgroundImages[0], 0, 44, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 240, 44);
         graphics.fillRect(0, 163, 240, 157);
         graphics.setColor(0xffffff);
         graphics.fillRect(0, 43, 240, 1);
         graphics.fillRect(0, 163, 240, 1);
         GameDraw.setFullClip(graphics);

         // (printPosY / 3) % 2 switches between the two halves of backgroundImages[9] every three
         // calls.
         this.printPosY = this.printPosY >= 11 ? 0 : this.printPosY + 1;
         GameDraw.drawRegionByMode(
               graphics,
               game.backgroundImages[9].getWidth()
                     / 2
                     * ((this.printPosY / 3) % 2),
               0,
               game.backgroundImages[9].getWidth() / 2,
               game.backgroundImages[9].getHeight(),
               87,
               71,
               0,
               game.backgroundImages[9]);
      } else if (this.storyPhase < 300) {
         // Phases 280 to 299 are plain black.
         graphics.setColor(0);
         graphics.fillRect(0, 0, 240, 320);
      }
   }

   /**
    * Draws the shop's two tabs, chosen by game.menuPage: tab 0 shows the skill enhancements and
    * their cost, and tab 1 shows the four items with their counts and an auto-use threshold. It
    * also advances game.stateFrame, game.actionTimer and the bob through updateBob, so drawing it
    * also steps those timers.
    */
   public final void drawShop(Graphics graphics) {

      graphics.setClip(0, 0, 240, 320);

      // Draw shop background
      game.drawTitleScreen(graphics);

      // Draw header banner (left-half)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[0].getWidth(),
            game.buttonImages[0].getHeight(),
            120 - game.buttonImages[0].getWidth(),
            0,
            0,
            game.buttonImages[0]);

      // Draw header banner (right-half)
      GameDraw.drawRegionByMode(
            graphics,
            0,
            0,
            game.buttonImages[0].getWidth(),
            game.buttonImages[0].getHeight(),
            120,
            0,
            1,
            game.buttonImages[0]);

      // Draw title
      GameDraw.drawRegionByMode(
            graphics,
            0,
            7 * (game.gmImages[1].getHeight() / 10),
            game.gmImages[1].getWidth(),
            game.gmImages[1].getHeight() / 10,
            (240 - game.gmImages[1].getWidth()) / 2,
            12,
            0,
            game.gmImages[1]);

      // Set clip to screen size
      graphics.setClip(0, 0, 240, 320);

      // Draw 2 tab borders
      for (int i = 0; i < 2; ++i) {
         // Each tab border is the 38-pixel strip at x 44 of gmImages[4]. It is drawn at x 20 + 122
         // * i with mode 3, and at x 58 + 122 * i four pixels lower, so the second tab starts at x
         // 142.
         GameDraw.drawRegionByMode(
               graphics,
               44,
               0,
               38,
               game.gmImages[4].getHeight(),
               20 + i * 122,
               40,
               3,
               game.gmImages[4]);
         GameDraw.drawRegionByMode(
               graphics,
               44,
               0,
               38,
               game.gmImages[4].getHeight(),
               58 + i * 122,
               44,
               0,
               game.gmImages[4]);
      }

      graphics.setClip(0, 0, 240, 320);

      // Tab names in inactive color, then the active tab on top
      for (int i = 0; i < 2; ++i) {
         // Both names are drawn in grey first; the selected one is then drawn again over it in
         // white with a red outline at x 40 + 122 * menuPage.
         GameCanvas.drawOutlinedString(
               graphics,
               new StringBuffer()
                     .append(this.equipTypeNames[i])
                     .toString(),
               40 + i * 122,
               47,
               Graphics.TOP | Graphics.LEFT,
               0x808080,
               0x0d265b);
      }

      GameCanvas.drawOutlinedString(
            graphics,
            new StringBuffer()
                  .append(this.equipTypeNames[game.menuPage])
                  .toString(),
            40 + game.menuPage * 122,
            47,
            Graphics.TOP | Graphics.LEFT,
            0xffffff,
            0xba1345);

      if (game.menuPage == 0) {
         // Set screen clip
         graphics.setClip(0, 0, 240, 320);

         // Info box background
         graphics.setColor(0x5b3c5f);
         // Tab 0's info box is 56 pixels high from y 226. Its upper frame sits at y 219, and its
         // lower frame uses the same 189-based y as tab 1.
         graphics.fillRect(9, 226, 224, 56);

         // Draw info box frame (upper part)
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.buttonImages[2].getWidth(),
               game.buttonImages[2].getHeight(),
               (240 - game.buttonImages[2].getWidth()) / 2,
               219,
               3,
               game.buttonImages[2]);

         // Draw info box frame (lower part)
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.buttonImages[2].getWidth(),
               game.buttonImages[2].getHeight(),
               (240 - game.buttonImages[2].getWidth()) / 2 + 2,
               189 + game.buttonImages[2].getHeight(),
               0,
               game.buttonImages[2]);

         // Reset clip
         graphics.setClip(0, 0, 240, 320);

         // 左-箭头
         graphics.drawImage(game.buttonImages[7], 0 - game.bounceOffset, 36, Graphics.TOP | Graphics.LEFT);

         // 右-箭头
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.buttonImages[7].getWidth(),
               game.buttonImages[7].getHeight(),
               94 + game.bounceOffset,
               36,
               1,
               game.buttonImages[7]);

         // Reset clip
         graphics.setClip(0, 0, 240, 320);

         graphics.drawImage(
               game.gmImages[14],
               120,
               60,
               Graphics.HCENTER | Graphics.TOP);
         graphics.drawImage(
               game.gmImages[15],
               120,
               84,
               Graphics.HCENTER | Graphics.TOP);

         // Draw selection box
         graphics.drawImage(
               game.skillImages[2],
               game.tabPositions[game.cursorCol][0],
               game.tabPositions[game.cursorCol][1],
               20);

         // Reset clip
         graphics.setClip(0, 0, 240, 320);

         // Progress bar frame
         GameDraw.drawRegionByMode(
               graphics,
               16,
               0,
               176,
               28,
               32,
               191,
               0,
               game.buttonImages[8]);

         // Reset clip
         graphics.setClip(0, 0, 240, 320);

         // Cover the unfilled part of the progress bar
         graphics.setColor(0);
         // Same bar scheme as the upgrade panels, but 142 wide starting at 49, with game.cursorX
         // as the fill.
         graphics.fillRect(49 + game.cursorX, 210, 142 - game.cursorX, 6);

         // Draw the progress marker
         GameDraw.drawRegionByMode(
               graphics,
               0,
               13,
               16,
               15,
               45 + game.cursorX,
               206,
               0,
               game.buttonImages[8]);

         // Reset clip
         graphics.setClip(0, 0, 240, 320);

         // 剩余魂
         GameCanvas.drawOutlinedString(
               graphics,
               "剩余魂",
               28,
               228,
               Graphics.TOP | Graphics.LEFT,
               0xb2031c,
               0);
         // The player's remaining amount comes from property 20.
         GameCanvas.drawOutlinedString(
               graphics,
               new StringBuffer()
                     .append(game.player.properties[20].value) // 魂
                     .toString(),
               86,
               228,
               Graphics.TOP | Graphics.LEFT,
               0xffffff,
               0);

         // 所需魂
         GameCanvas.drawOutlinedString(
               graphics,
               "所需魂",
               134,
               228,
               Graphics.TOP | Graphics.LEFT,
               0xb2031c,
               0);
         // The cost of the next skill level is (current level + 1) * 100, so a skill at level 0
         // needs 100 and one at level 2 needs 300.
         GameCanvas.drawOutlinedString(
               graphics,
               new StringBuffer()
                     .append((this.enhanceLevels[game.cursorCol] + 1) * 100)
                     .toString(),
               190,
               228,
               Graphics.TOP | Graphics.LEFT,
               0xffffff,
               0);

         // Skill name
         GameCanvas.drawOutlinedString(
               graphics,
               this.skillNames[game.cursorCol],
               45,
               245,
               Graphics.TOP | Graphics.LEFT,
               0xe88070,
               0);

         // 等级
         GameCanvas.drawOutlinedString(
               graphics,
               new StringBuffer("等级:")
                     .append(this.enhanceLevels[game.cursorCol])
                     .toString(),
               105,
               245,
               Graphics.TOP | Graphics.LEFT,
               0x04bccc,
               0);

         // Skill description
         GameCanvas.drawOutlinedString(
               graphics,
               this.skillDescriptions[game.cursorCol][this.enhanceLevels[game.cursorCol]],
               120,
               263,
               Graphics.HCENTER | Graphics.TOP,
               0x04bccc,
               0);
      }

      if (game.menuPage == 1) {
         // Set screen clip
         graphics.setClip(0, 0, 240, 320);

         // Info box background
         graphics.setColor(0x5b3c5f);
         // Tab 1's info box is 86 pixels high from y 196, with the frame at 189 like tab 0's lower
         // part.
         graphics.fillRect(9, 196, 224, 86);

         // Draw info box frame (upper part)
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.buttonImages[2].getWidth(),
               game.buttonImages[2].getHeight(),
               (240 - game.buttonImages[2].getWidth()) / 2,
               189,
               3,
               game.buttonImages[2]);

         // Draw info box frame (lower part)
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.buttonImages[2].getWidth(),
               game.buttonImages[2].getHeight(),
               (240 - game.buttonImages[2].getWidth()) / 2 + 2,
               189 + game.buttonImages[2].getHeight(),
               0,
               game.buttonImages[2]);

         // Reset screen clip
         graphics.setClip(0, 0, 240, 320);

         // 左-箭头
         graphics.drawImage(game.buttonImages[7], 122 - game.bounceOffset, 36, Graphics.TOP | Graphics.LEFT);

         // 右-箭头
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.buttonImages[7].getWidth(),
               game.buttonImages[7].getHeight(),
               218 + game.bounceOffset,
               36,
               1,
               game.buttonImages[7]);

         // Reset screen clip
         graphics.setClip(0, 0, 240, 320);

         // Item list background
         graphics.setColor(0x5b3c5f);
         // The item list area is 130x90 at 55,91, framed by two 70-pixel halves of
         // buttonImages[1].
         graphics.fillRect(55, 91, 130, 90);

         // Item list frame
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               70,
               game.buttonImages[1].getHeight(),
               50,
               84,
               0,
               game.buttonImages[1]);
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               70,
               game.buttonImages[1].getHeight(),
               120,
               88,
               3,
               game.buttonImages[1]);

         // Reset screen clip
         graphics.setClip(0, 0, 240, 320);

         // 选择框
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.buttonImages[4].getWidth(),
               game.buttonImages[4].getHeight(),
               120 - game.buttonImages[4].getWidth(),
               93 + game.cursorCol * 20,
               0,
               game.buttonImages[4]);
         // The highlight moves down 20 pixels per row with game.cursorCol, starting at y 93.
         GameDraw.drawRegionByMode(
               graphics,
               0,
               0,
               game.buttonImages[4].getWidth(),
               game.buttonImages[4].getHeight(),
               120,
               93 + game.cursorCol * 20,
               1,
               game.buttonImages[4]);

         // Draw item icons
         for (int i = 0; i < game.shopRects.length; ++i) {
            int x;
            int step;

            // Rows 2 and 3 use x 88 and a 19-pixel step, so their icons land at y 136 and 155
            // instead of 138 and 158; the other rows use x 90 and 20.
            if (i != 2 && i != 3) {
               x = 90;
               step = 20;
            } else {
               x = 88;
               step = 19;
            }

            GameDraw.drawRegionByMode(
                  graphics,
                  game.shopRects[i][0],
                  game.shopRects[i][1],
                  game.shopRects[i][2],
                  game.shopRects[i][3],
                  x - 20,
                  98 + i * step,
                  0,
                  game.shopImages[0]
            );
         }

         // Reset screen clip
         graphics.setClip(0, 0, 240, 320);

         // Draw item names
         for (int i = 0; i < game.itemNames.length; ++i) {
            // Names are spaced 20 pixels per row from y 94. The counts in the next loop use the
            // same rows and read player properties 21 to 24.
            GameCanvas.drawOutlinedString(
                  graphics,
                  game.itemNames[i],
                  85,
                  94 + i * 20,
                  Graphics.TOP | Graphics.LEFT,
                  0xeef89e,
                  0);
         }

         // Draw item counts
         for (int i = 0; i < 4; ++i) {
            GameCanvas.drawOutlinedString(
                  graphics,
                  new StringBuffer("x")
                        .append(game.player.properties[21 + i].value)
                        .toString(),
                  150,
                  94 + i * 20,
                  Graphics.TOP | Graphics.LEFT,
                  0xeef89e,
                  0);
         }

         // Redraw the selected item icon
         int boxX;
         int boxStep;

         // The selected item's icon is drawn a second time, placed with the same row rule as the
         // loop above.
         if (game.cursorCol != 2 && game.cursorCol != 3) {
            boxX = 90;
            boxStep = 20;
         } else {
            boxX = 88;
            boxStep = 19;
         }

         GameDraw.drawRegionByMode(
               graphics,
               game.shopRects[game.cursorCol][0],
               game.shopRects[game.cursorCol][1],
               game.shopRects[game.cursorCol][2],
               game.shopRects[game.cursorCol][3],
               boxX - 20,
               98 + game.cursorCol * boxStep,
               0,
               game.shopImages[0]
         );

         // Blink counter
         ++game.stateFrame;
         // stateFrame cycles through 0 to 5, and the hint below is drawn while it is 0 to 3, which
         // is four of every six calls.
         if (game.stateFrame >= 6) {
            game.stateFrame = 0;
         }

         // Reset
         graphics.setClip(0, 0, 240, 320);

         // Blinking hint image
         if (game.stateFrame <= 3) {
            graphics.drawImage(
                  game.gmImages[13],
                  120,
                  204,
                  Graphics.HCENTER | Graphics.TOP);

         }

         GameCanvas.drawOutlinedString(
               graphics,
               "低于",
               38,
               234,
               Graphics.TOP | Graphics.LEFT,
               0xf8e8a8,
               0);


         // Box around the threshold value
         graphics.setColor(0);
         // A black top edge and white sides and bottom outline a 43x22 box from x 85 to 127 that
         // holds the threshold value.
         graphics.fillRect(85, 234, 43, 1);

         graphics.setColor(0xffffff);
         graphics.fillRect(85, 235, 1, 20);
         graphics.fillRect(127, 235, 1, 20);
         graphics.fillRect(85, 255, 43, 1);

         // The value is placed three widths of the character 王 to the right of x 34. Drop entry 3
         // is drawn in red; the others use the label colour.
         GameCanvas.drawOutlinedString(
               graphics,
               new StringBuffer()
                     .append(game.dropNames[game.dropIndex])
                     .toString(),
               34 + GameCanvas.font.stringWidth("王") * 3,
               234,
               Graphics.TOP | Graphics.LEFT,
               game.dropIndex == 3 ? 0xf9092b : 0xf8e8a8,
               0);

         // The label after the box starts six widths of 王 to the right of x 28.
         GameCanvas.drawOutlinedString(
               graphics,
               "自动使用",
               28 + GameCanvas.font.stringWidth("王") * 6,
               234,
               Graphics.TOP | Graphics.LEFT,
               0xf8e8a8,
               0);

         // Item description
         GameCanvas.drawOutlinedString(
               graphics,
               game.itemDescriptions[game.cursorCol],
               120,
               258,
               Graphics.HCENTER | Graphics.TOP,
               0xf8e8a8,
               0);

         // A pending action shows its result over the divider band at y 200 to 235 for six calls.
         // The flag is cleared on the sixth call, and that call still draws the message.
         if (game.actionPending) {
            ++game.actionTimer;

            if (game.actionTimer >= 6) {
               game.actionPending = false;
               game.actionTimer = 0;
            }

            this.drawDivider(graphics, 200, 30);

            // Result message
            GameCanvas.drawOutlinedString(
                  graphics,
                  game.actionMessages[game.actionOutcome],
                  120,
                  208,
                  Graphics.TOP | Graphics.HCENTER,
                  0xf8e8a8,
                  0);
         }
      }

      // Runs for both tabs, after all the drawing is done.
      game.updateBob();
   }
}
