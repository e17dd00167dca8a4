package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

   private byte menuCursor = 4;
   private byte screenState3 = 5;
   public static int tickCount;
   public static int difficulty;
   public int cursorX;
   public int drawCount;
   public int cameraX2;
   private int hudOffset;
   public int animFrame2;
   public int cameraX3;
   public int cursorIndex;
   public int loadingOffset;
   public int cursorRow;
   public int cursorCol;
   public boolean paused;
   public short lastKeyCode = -1;
   public short hoverIndex = -1;
   public static short x = -1;
   public static short y = -1;
   public static short focusY = -1;
   public short centerX;
   public byte fontIndex;
   private byte phase;
   public static byte baseTile;
   public byte[][] mapTiles;
   public byte[] tileData;
   public byte[] collisionData;
   public byte[] scratchBytes = new byte[4];
   public boolean flashPending = false;
   public byte currentFrame = -1;
   public byte nextState = -1;
   public static byte gameState = -1;
   public byte prevState = -1;
   public byte gameState2;
   public byte tilesPerRow;
   public byte screenState2;
   public byte drawState = -1;
   public byte animA;
   public byte dialogIndex;
   public byte animD;
   public boolean dialogOpen = false;
   public static boolean soundOn = false;
   public static boolean vibrateOn = false;
   public boolean canMove = false;
   public boolean isWaiting;
   public boolean hasSaveData = false;
   public static Font font;
   public Actor[] actors3;
   public Actor player;
   public Fighter battle;
   public Pet dialog = new Pet();
   public Boss[] actors4;
   public Npc[] items;
   public EventHandler musicPlayer;
   public ResourceLoader audio;
   public Projectile[] bullets = new Projectile[20];
   public Bullet[] bullets2 = new Bullet[10];
   public Bullet[] particles = new Bullet[40];
   public Monster[] candles;
   public int barWidth;
   public int barMax = 142;
   public Enemy[] bombs;
   public Enemy[] actors;
   public Prize[] effects = new Prize[20];
   public ItemSelectScreen hud;
   public GameScene achievements;
   public Image[] buttonImages = new Image[12];
   public Image[] buttonImages3 = new Image[3];
   public byte[] expLevels = new byte[3];
   public int[] expValues = new int[3];
   public byte[] itemLevels = new byte[3];
   public int[] itemExp = new int[3];
   public int shopCursor = 0;
   public boolean noMoneyShown = false;
   public String[] itemDescriptions = new String[]
      {
         "作用 : 回血30%", "作用 : 回蓝30%", "作用 : 回血100%", "作用 : 回蓝100%"
      };
   public String[] itemNames = new String[]
      {
         "小血瓶", "小魔法", "大血瓶", "大魔法"
      };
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
   public int demoDelay;
   public static int mana;
   public static int musicLevel;
   public Prize[] bossList;
   public Fighter menuActor;
   public int hoverTimer;
   public int bounceOffset;
   public int pageCount;
   public double[] doubleValues;
   public int dropIndex;
   public boolean autoRegen;
   private int linesPerPage;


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
         GameDraw.drawRegionByMode(graphics, this.shopRects[index][0], this.shopRects[index][1], this.shopRects[index][2], this.shopRects[index][3], iconX, iconY, 0, this.buttonImages3[0]);
      }

      graphics.setClip(0, 0, 240, 320);

      for(index = 0; index < this.itemNames.length; ++index) {
         drawOutlinedString(graphics, this.itemNames[index], 105, 63 + index * 20, 20, 15661214, 0);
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
      GameDraw.drawRegionByMode(graphics, this.shopRects[this.shopCursor][0], this.shopRects[this.shopCursor][1], this.shopRects[this.shopCursor][2], this.shopRects[this.shopCursor][3], iconX, iconY, 0, this.buttonImages3[0]);
      graphics.setClip(0, 0, 240, 320);
      drawOutlinedString(graphics, "价格:" + this.prices[this.shopCursor], 33, 208, 20, 15773712, 0);
      // The owned count is read from player properties 21 onward, so shop row i maps to property
      // 21 + i.
      drawOutlinedString(graphics, "拥有数量:  " + this.player.properties[21 + this.shopCursor].value, 110, 208, 20, 15773712, 0);
      drawOutlinedString(graphics, this.itemDescriptions[this.shopCursor], 120, 228, 17, 16777215, 0);
      drawOutlinedString(graphics, "钱:  " + this.player.properties[6].value, 90, 248, 20, 15773712, 0);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 38 - this.bounceOffset, 0, this.buttonImages[6]);
      GameDraw.drawRegionByMode(graphics, 0, 0, this.buttonImages[6].getWidth(), this.buttonImages[6].getHeight(), (240 - this.buttonImages[6].getWidth()) / 2, 150 + this.bounceOffset, 3, this.buttonImages[6]);
      graphics.setClip(0, 0, 240, 320);
      if(this.noMoneyShown) {
         drawOutlinedString(graphics, "您的金币余额不足", 120, 188, 17, 16255241, 0);
      }

      this.updateBob();
   }

   private void startNewGame() {
      this.audio.reloadCommonImages();
      this.audio.loadImageSet(3, true);
      this.setStateWithParam((byte)18, (byte)3);
   }

   private void enterState(byte state) {
      // The switch only happens from gameState2 4, 5, 8 or 9. In any other state the call does
      // nothing.
      switch(this.gameState2) {
      case 4:
      case 5:
      case 8:
      case 9:
         this.isWaiting = false;
         this.setState(state);
         this.player.timerValue = 0;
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
         this.audio.reloadCommonImages();
         this.audio.loadImageSet(6, true);
         this.audio.loadImageSet(3, true);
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
               // In this method the key code comes from the static tickCount, not from the keyCode
               // parameter. It is reset to 0 once a selection or back key has been handled, so one
               // press acts only once.
               switch(tickCount) {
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
                  tickCount = 0;
                  break;
               case 8192:
                  this.audio.loadImageSetAlt(7, false);
                  this.cursorCol = 0;
                  this.setState((byte)0);
                  tickCount = 0;
                  break;
               default:
                  break;
               }
            }

            // menuCursor 0 leaves the menu at once, and 3 switches to state 33. Entries 1 and 2
            // stay open until key 8192 sets menuCursor back to 4.
            switch(this.menuCursor) {
            case 0:
               this.audio.loadImageSetAlt(7, false);
               this.menuCursor = 4;
               this.setState((byte)0);
               return;
            case 1:
               this.menuCursor = 1;
               switch(tickCount) {
               // Volume steps by 25 between 0 and 100, and musicLevel steps by 20 between 0 and
               // 80. Reaching zero sets both to 0 and stops the music if canMove is set.
               case 4:
                  mana -= 25;
                  musicLevel -= 20;
                  if(mana <= 0) {
                     mana = 0;
                     musicLevel = 0;
                     if(this.canMove) {
                        this.audio.stopMusic(true);
                     }
                  }

                  this.audio.setVolume(mana);
                  return;
               case 8:
                  // Music is started before the volume is raised, so turning the volume up from
                  // the lowest level resumes playback.
                  if(!this.canMove) {
                     this.audio.playMusic();
                  }

                  mana += 25;
                  musicLevel += 20;
                  if(mana >= 100) {
                     mana = 100;
                  }

                  if(musicLevel >= 80) {
                     musicLevel = 80;
                  }

                  this.audio.setVolume(mana);
                  break;
               case 8192:
                  this.setSubState(0, 1);
                  this.menuCursor = 4;
                  tickCount = 0;
                  return;
               default:
                  break;
               }
               return;
            case 2:
               this.menuCursor = 2;
               switch(tickCount) {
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

   private void moveItemCursor(int keyCode) {
      // Key 1 moves to the previous stage and key 2 moves to the next. Any other key falls through
      // to the confirm check.
      if(keyCode != 1 && keyCode != 1) {
         if(keyCode == 2 || keyCode == 2) {
            // wraps from the last stage back to the first
            byte next;
            // animD runs from 1 to StageController.holdCount. Going past either end wraps to the
            // other end.
            if(this.animD == (byte)StageController.holdCount) {
               next = 1;
            } else {
               next = (byte)(this.animD + 1);
               this.animD = next;
            }

            this.animD = next;
            this.hoverTimer = 0;
            return;
         }

         // Only stages whose sequence entry is not -1 can be confirmed. Other entries ignore the
         // select keys.
         if((keyCode == 4096 || keyCode == 16) && StageController.sequence[this.animD] != -1) {
            StageController.state = this.animD;
            this.setState((byte)0);
         }
         return;
      }

      // wraps from the first stage to the last
      byte previous;
      if(this.animD == 1) {
         previous = (byte)StageController.holdCount;
      } else {
         previous = (byte)(this.animD - 1);
         this.animD = previous;
      }

      this.animD = previous;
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
         this.screenState3 = 5;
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
            this.battle = new Fighter();
            return;
         }

         this.battle = new Fighter();
         this.audio.saveFighterInfo(this.battle);
         return;
      } catch (Exception ex) {
         System.out.println("createData error = " + ex);
         return;
      }
   }

   private void updateAll() {
      this.updateEnemies(this.actors);
      this.updateEnemies(this.bombs);
      this.updateActors(this.actors3);
      this.updateProjectiles(this.bullets);
      this.runSpawners();
      // After demoDelay plus one updates, isWaiting is raised and the counter starts again.
      if(this.animFrame2++ > this.demoDelay) {
         this.isWaiting = true;
         this.animFrame2 = 0;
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
         switch(this.screenState2) {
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
            switch(this.gameState2) {
            case 0:
               this.updateGaming();
               this.musicPlayer.flushEvents();
               return;
            case 1:
               this.updateFade();
               return;
            case 3:
               this.checkAutoAdvance();
               this.updateItems(this.items);
               this.updateActors(this.actors3);
               this.updateMonsters(this.candles);
               return;
            case 4: {
               // marks how far the update got, for the error message
               int debugStep = 0;
               // The try block lets one failing update in this state be logged with how far it
               // got, instead of going to the outer handler.
               try {
                  debugStep = 1;
                  this.updateActors(this.actors3);
                  debugStep = 4;
                  this.updateCamera();
                  debugStep = 5;
                  this.updateParticles(this.bullets2);
                  this.updateParticles(this.particles);
                  debugStep = 53;
                  this.updatePrizes(this.bossList);
                  debugStep = 54;
                  this.updateProjectiles(this.bullets);
                  this.updateNpc();
                  debugStep = 56;
                  this.updateBosses(this.actors4);
                  debugStep = 6;
                  this.updateItems(this.items);
                  this.updatePrizes(this.effects);
                  this.runSpawners();
                  this.playStageMusic();
                  this.updateMonsters(this.candles);
                  this.updateEnemies(this.actors);
                  this.musicPlayer.flushEvents();
                  return;
               } catch (Exception ex) {
                  System.out.println("updatedemoex " + ex + " debug " + debugStep);
                  return;
               }
            }
            case 5:
               this.updateItems(this.items);
               this.updateActors(this.actors3);
               this.updateMonsters(this.candles);
               return;
            case 7:
               this.handleSceneEvent(this.phase);
               return;
            case 8:
               this.updateProjectiles(this.bullets);
               this.updateDemo();
               return;
            case 9:
               this.updateAll();
               this.updateProjectiles(this.bullets);
               this.updatePrizes(this.effects);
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
               this.hud.update();
               return;
            case 15:
               this.updateAnimation();
               return;
            case 16:
               return;
            case 18:
               this.achievements.updateScene();
               return;
            case 20:
               this.achievements.updateUpgrade();
               return;
            case 21:
               this.achievements.updateArmor();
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
            this.updateEffects();
            return;
         case 18:
            this.updateLoading();
            return;
         default:
            break;
         }
      } catch (Exception ex) {
         System.out.println("update error = " + ex + "state " + this.screenState2 + "gameState= " + this.gameState2);
      }

   }

   public final void updateAnimation() {
      ++this.tickCounter;
      // While cameraX is 0 or more it moves left by 25 per tick. After that the width frames play,
      // stopping on the last one.
      if(this.cameraX >= 0) {
         this.cameraX -= 25;
      } else if(this.cameraX <= -15) {
         this.frameIdx = this.frameIdx >= this.frameWidths.length - 1?this.frameWidths.length - 1:this.frameIdx + 1;
         this.frameWidth = this.frameWidths[this.frameIdx];
         // The height frames start only once frame 11 of the width sequence is showing. cameraY
         // first moves up by 30 per tick until it is negative.
         if(this.frameIdx == 11) {
            if(this.cameraY >= 0) {
               this.cameraY -= 30;
            } else if(this.cameraY <= -30) {
               this.frameIdxY = this.frameIdxY >= this.frameHeights.length - 1?this.frameHeights.length - 1:this.frameIdxY + 1;
               this.frameHeight = this.frameHeights[this.frameIdxY];
            }
         }
      }

   }

   public final void updateProgress() {
      int needed;
      if(this.cursorCol == 0) {
         needed = (this.expLevels[Fighter.shieldType] + 1) * 200;
         // At the top level (2) experience is pinned to the level cost, so the bar always draws
         // full and the branch below returns without levelling further.
         if(this.expLevels[Fighter.shieldType] >= 2) {
            this.expValues[Fighter.shieldType] = needed;
         }

         // The bar width is the current experience scaled to barMax pixels, using integer math.
         // For example, at shield level 1 the cost is 400, so 100 experience gives 142*100/400 =
         // 35 pixels.
         this.barWidth = this.barMax * this.expValues[Fighter.shieldType] / needed;
         // Filling the bar resets experience and raises the level by one, but never past 2. This
         // runs on every update, so experience stored above the cost carries only one level per
         // tick.
         if(this.barWidth >= this.barMax) {
            if(this.expLevels[Fighter.shieldType] >= 2) {
               this.expLevels[Fighter.shieldType] = 2;
               return;
            }

            this.expValues[Fighter.shieldType] = 0;
            this.expLevels[Fighter.shieldType]++;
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
      if(this.animFrame2++ >= 40) {
         this.animFrame2 = 0;
         this.setState((byte)0);
      }

   }

   private void updateSkillLevel() {
      switch(this.screenState3) {
      case 2:
         if(this.menuPage == 0) {
            int needed = (this.achievements.enhanceLevels[this.cursorCol] + 1) * 100;
            this.cursorX = this.barMax * this.achievements.weaponLevels[this.cursorCol] / needed;
            // The weapon bar fills at (enhance level + 1) * 100 points. A full bar raises the
            // enhance level, capped at 2, and resets the points.
            if(this.cursorX >= this.barMax) {
               if(this.achievements.enhanceLevels[this.cursorCol] < 2) {
                  this.achievements.enhanceLevels[this.cursorCol]++;
                  this.achievements.weaponLevels[this.cursorCol] = 0;
                  // Enhancing entry 5 also raises the battle fighter's health cap by 50 times the
                  // new level, e.g. +100 on reaching level 2.
                  if(this.cursorCol == 5) {
                     this.battle.properties[0].cap += 50 * this.achievements.enhanceLevels[this.cursorCol];
                     return;
                  }
                  break;
               }

               this.achievements.enhanceLevels[this.cursorCol] = 2;
            }
         }
         break;
      default:
         break;
      }
   }

   private void updateNpc() {
      if(this.dialog != null && this.dialog.active) {
         this.dialog.update();
      }

   }

   private void handleSceneEvent(int event) {
      switch(event) {
      case 5:
         this.menuActor.setState((byte)0);
         this.menuActor.sceneIndex = this.battle.sceneIndex;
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
}
