/*
 * Drives one enemy per frame. update reacts when the current animation wraps and fires shots on
 * set frame counts. Outside sub-states 3 and 5 and key prompts, it then runs, in this order,
 * attacks, a proposed move with hit, ground and wall checks, the committed move, and think's next
 * decision. setState turns an action number into speed and animation, nextScriptStep feeds it the
 * next script or plan step, and setCombo restarts a plan. hurt lowers health, usually queues a
 * floating damage number, and starts death. Static fields such as stunned, attackCounter,
 * lastHitFrame, phase and minionsLeft are shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy actor with two kinds, set by actorType: kind 1 runs scripted steps from
 * ResourceLoader.personLayer, kind 2 runs plan tables from ResourceLoader.personGrid or its own movePlan. Most
 * of its per-instance numbers live in the stats array, indexed by fixed slots.
 */
public final class Boss extends Actor {
   /**
    * Slots as the code uses them: 0 and 1 a target point (1 starts as the spawn y), 2 and 3 the
    * plan and step saved before plan 2, 4 and 5 scripted speeds, 6 a target x, 7 the layer and
    * per-tick fall gain of state 7, 8 the landing mode, 9 the last damage, 11 and 12 x limits, 13
    * the debris count, 15 the walk speed, 16 the spawn index, 17 the typeStats and frameSets row,
    * 18 and 19 a threshold and its counter, 20 the spawn route, 21 a restart plan, 22 the
    * plan-table and hitBoxes row, 23 the walk mode.
    */
   public short[] stats = new short[24];
   /**
    * Written by kind 2 plan step 111 from auxData[1]. isAnimationEnd finishes a step 111 only
    * while this is true, so false holds the plan on that step.
    */
   public boolean planReady;

   /**
    * Set when some attack animations end: kind 1 states 20 and 21, kind 2 states 31 and 32, a
    * state 38 loop in plan 2, and a landing from 35. think reads it to break off plans 1 and 3
    * within 10 pixels of the player and to leave plan 2 once contact is lost. It is cleared
    * whenever contact starts plan 2.
    */
   private boolean attacking = false;
   /**
    * Set only when a kind 2 actor lands in state 39. isAnimationEnd finishes a step 39 once it is
    * true, and startPlan clears it.
    */
   private boolean guarding = false;
   /**
    * Shared by every Boss. While true, think skips all kind 2 decisions; tickInvuln clears it when
    * any instance's invulnFrames count runs out.
    */
   public static boolean stunned = false;
   /**
    * Shared counter, reset when a kind 1 actor enters state 1. A type 5 actor increments it on
    * each update in state 1 and fires its four-bullet volley only on the tick it reaches 2, so the
    * volley happens once per entry.
    */
   public static int flashCount;
   /**
    * Index into dropOffsets for the type 7 state 15 shots. Each shot advances it, and the end of
    * that animation resets it to 0.
    */
   public byte dropIndex = 0;
   /**
    * Set on the sixth counted melee hit. While true, drawWithEffects draws a blinking marker, and
    * on stage 56 update sends the player fighter into state 52. Either path clears it together
    * with Sprite.game.attackFlag, and so does a kind 2 death.
    */
   public boolean enraged = false;
   /**
    * Counts frames drawn while enraged; at 60 it resets and the rage ends.
    */
   public int rageTimer;
   /**
    * Reset to 0 on entering kind 2 state 25; a plan step 25 finishes once it reaches 80.
    */
   public short chargeLevel = 0;
   /**
    * Shared across every Boss: melee hits counted by takeMeleeHit. It resets when it triggers rage
    * and when a kind 2 actor dies.
    */
   public static int attackCounter = 0;
   /**
    * Countdown for tickInvuln. While non-zero it drops by one per update, and reaching zero clears
    * the shared stunned flag.
    */
   private byte invulnFrames;
   /**
    * -1 when idle. A bullet hit sets it to 20. advanceFrame counts it down, and on every tick
    * where it is not positive it restores stats[10] to 3 and returns to -1.
    */
   private byte cooldownFrames = -1;
   /**
    * Step list for plan 3 of a kind 2 actor, read instead of ResourceLoader.personGrid. The
    * constructor loads it from bossPlansA or bossPlansB.
    */
   private short[][] movePlan = null;
   /**
    * Used as the movePlan for actors spawned by startPlan, but nextScriptStep reads movePlan only
    * while action is 3, and startPlan sets action to 5.
    */
   private static final short[][] idleMoves = new short[][]{{36}, {100, 10}};
   /**
    * Shift applied to worldY before each of the five type 7 state 15 shots, indexed by dropIndex.
    * The first shot fires at the current height, and each of the next four first moves worldY by
    * -30.
    */
   private static final byte[] dropOffsets = new byte[]{0, -30, -30, -30, -30};
   /**
    * Attack boxes as {x offset, y offset, width, height}, one row per stats[22]. A null row makes
    * getAttackBox return null, so that row never makes contact.
    */
   private static final short[][] hitBoxes = new short[][]{{-40,
         -40, 80, 31},
         {-130, -43, 260, 60}, {-130, -13, 160, 100}, null,
         {-130, -13, 260, 100}, {10, -50, 20, 31}, {-130, -13, 120, 100},
         {0, -30, 48, 31}, {-10, -30, 50, 30}, {10, -40, 90, 31},
         {-175, -13, 205, 100}};
   /**
    * One row per stats[17] value. loadFrame reads the columns, in order, into properties[3],
    * properties[4], picId, stats[18], groupIndex, stats[15] and stats[13].
    */
   private static final short[][] typeStats = new short[][]{
         {22, 0, 1, 8, 3, 1, 5}, {22, 0, 2, 5, 4, 1, 3},
         {26, 0, 3, 8, 5, 1, 3}, {26, 0, 4, 5, 6, 1, 5},
         {26, 0, 5, 5, 7, 1, 5}, {20, 0, 6, -1, 8, -1, 10},
         {35, 0, 7, -1, 9, -1, 10}, {35, 0, 8, -1, 10, -1, 10},
         {55, 0, 9, -1, 11, -1, 10}, {55, 0, 9, -1, 11, -1, 10},
         {26, 0, 5, -1, 7, 4, 5}};
   /**
    * Limits kind 1 script step 56 to one charge-or-state-15 decision per step; cleared when that
    * step runs out.
    */
   public boolean warned = false;
   /**
    * Set when a kind 1 actor starts moving in step 56, or when a state 1 or 9 animation ends for
    * most types. Step 56 starts a new move only while it is false.
    */
   public boolean retreating = false;
   /**
    * Shared: the flashTimer value at which a kind 1 state 10 or 11 animation ended. Step 50 starts
    * its run one tick after it, and its wall checks apply only past that tick; -1 means nothing
    * has been recorded.
    */
   public static short lastHitFrame = -1;
   /**
    * Shared random pick made by step 50 on flashTimer 2: 0 plays state 10 and then run state 1, 1
    * plays state 11 and then run state 9.
    */
   public static short phase = 0;
   /**
    * Pairs of (frameCounter, x offset) used during step 50's runs: five pairs, read at pair*2 and
    * pair*2+1. For example, pair 2 fires on frame 10 with offset 40.
    */
   public static final byte[] triggerFrames = new byte[]{4, 60, 10, 40, 16,
         20, 22, 0, 25, -30};
   /**
    * Shared count of kind 1 actors: each kind 1 construction adds one and each finished state 14
    * death subtracts one. The death that brings it to zero clears all bullets.
    */
   public static byte minionsLeft;
   /**
    * Landings counted by the type 7 and 9 bounce in moveVertical; above 1 the script moves on.
    */
   public byte dashCount;
   /**
    * Last image index drawn; kept for the draw error message.
    */
   public int imageIndex;
   /**
    * Reused for every drawn part: the four values copied from ResourceLoader.otherRows. Element
    * [2] is the width used when mirroring.
    */
   public short[] frameBox = new short[4];
   /**
    * Thirty damage-number slots: [0] live flag, [1] and [2] screen x and y at hit time, [3] ticks
    * left, starting at 5, [4] the amount shown.
    */
   public int[][] effects = new int[30][5];
   /**
    * Slot chosen by findFreeEffect for the latest damage number.
    */
   public int effectSlot = 0;

   /**
    * Creates an inactive placeholder with nothing loaded, so update returns at once until
    * startPlan sets it up.
    */
   public Boss() {
      this.active = false;
   }

   /**
    * Builds an actor from spawn row index. Kind 1 reads ResourceLoader.minionData. Kind 2 reads
    * the A tables when variant is 0 and the B tables for any other value. Each row gives x, y,
    * then the values initStats reads. Any other type leaves data null, so data[0] throws and only
    * the error line is printed.
    */
   public Boss(int type, int index, int variant) {
      // Records how far setup got; the catch prints it with type and index.
      int debug = 0;

      try {
         short[] data = null;
         this.actorType = (byte) type;
         switch (type) {
            case 1:
               data = ResourceLoader.minionData[index];
               this.stats[21] = data[6];
               this.flags = this.stats[16] == 0 ? (byte) 0 : (byte) 1;
               // Every kind 1 construction counts toward the shared minionsLeft.
               ++minionsLeft;
               break;
            case 2:
               debug = 1;
               data = variant == 0 ? ResourceLoader.bossDataA[index] : ResourceLoader.bossDataB[index];
               debug = 2;
               this.movePlan = variant == 0 ? ResourceLoader.bossPlansA[index] : ResourceLoader.bossPlansB[index];
               debug = 3;
               // Plan 3 makes nextScriptStep read steps from this.movePlan instead of personGrid.
               this.action = 3;
               break;
            default:
               break;
         }

         // Later selects the dropTable row on death, and is tested by the landing shake and the
         // state 13 speed choice.
         this.stats[16] = (byte) index;
         this.pointX = this.worldX = data[0];
         this.pointY = this.worldY = data[1];
         debug = 4;
         // Fills health, limits and typeStats values; it needs data[2] to data[6].
         this.initStats(data);
         debug = 5;
         // 1 marks a constructed actor, and startPlan uses 2. think reads it to prefer plan 3 or 6
         // over plan 5.
         this.stats[20] = 1;
         this.planReady = true;
         // Idle state and frames are set before the first step runs, so nextScriptStep starts from
         // state 0.
         this.setState((byte) 0);
         // -1 lets the nextScriptStep call below increment to step 0 before the first entry is read.
         this.actionIndex = -1;
         this.invulnFrames = 0;
         this.nextScriptStep();
      } catch (Exception ex) {
         System.out.println(new StringBuffer().append("boss init error = ")
               .append(ex).append(" type = ").append(type)
               .append(" debug = ").append(debug).append("index = ")
               .append(index).toString());
      }

   }

   /**
    * Replaces every Meter, so health and other properties start fresh. It then reads the spawn row
    * and the typeStats row chosen by data[4], and marks the actor active.
    */
   private void initStats(short[] data) {
      for (int slot = 0; slot < this.properties.length; ++slot) {
         this.properties[slot] = new Meter();
      }

      // The spawn height becomes the reference y. Kind 2 plans 1 and 3 switch to plan 5 once
      // worldY is greater than it, and kind 1 state 13 floats toward it.
      this.stats[1] = (short) this.worldY;
      // Health is the row value plus 100 and starts full; for example 50 gives 150 out of 150.
      this.properties[0].value = (short) (data[2] + 100);
      this.properties[0].cap = (short) (data[2] + 100);
      this.stats[22] = data[3];
      // stats[17] must be set before the loadFrame calls below, which read row stats[17] of
      // typeStats.
      this.stats[17] = data[4];
      // -1 in either limit turns that side off in clampPosition.
      this.stats[11] = data[5];
      this.stats[12] = data[6];
      this.properties[3].value = this.loadFrame(0);
      this.properties[4].value = this.loadFrame(1);
      this.picId = this.loadFrame(2);
      this.stats[18] = this.loadFrame(3);
      this.groupIndex = (byte) this.loadFrame(4);
      this.stats[15] = this.loadFrame(5);
      this.stats[13] = this.loadFrame(6);
      this.active = true;
      this.stats[10] = 3;
   }

   /**
    * For example, with stats[17] = 5 the row is {20, 0, 6, -1, 8, -1, 10}. That gives
    * properties[3] 20, picId 6, stats[18] -1, groupIndex 8, stats[15] -1 and 10 death debris
    * pieces.
    */
   private short loadFrame(int column) {
      return typeStats[this.stats[17]][column];
   }

   /**
    * Reuses this instance for a kind 2 spawn from entries[slot]. entry[0] picks the placement. 1
    * puts it left of the camera, staggered 5 pixels per slot; for example, camera x 100 and slot 2
    * give x 85. 2 puts it past the 240-pixel view on the right, staggered 10 per slot. 3 takes x
    * from entry[1] at the camera's top. Any other value is used directly as x, with entry[1] as y.
    */
   public final void startPlan(short[][] entries, int slot) {
      short[] entry;
      switch ((entry = entries[slot])[0]) {
         case 1:
            this.worldX = Sprite.game.cameraX - 5 - slot * 5;
            this.worldY = entry[1];
            break;
         case 2:
            this.worldX = Sprite.game.cameraX + 240 + 5 + slot * 10;
            this.worldY = entry[1];
            break;
         case 3:
            this.worldX = entry[1];
            this.worldY = Sprite.game.cameraY;
            break;
         default:
            this.worldX = entry[0];
            this.worldY = entry[1];
      }

      this.movePlan = idleMoves;
      this.action = 5;
      // The same entry is the stat row: initStats reads entry[2] to entry[6] after entry[0] and
      // entry[1] chose the place.
      this.initStats(entry);
      this.stats[20] = 2;
      this.actorType = 2;
      this.actionIndex = -1;
      this.stats[9] = 0;
      this.guarding = false;
      this.nextScriptStep();
      // This runs after nextScriptStep, so the actor ends in idle state 0 with zero speed whatever
      // the first step chose.
      this.setState((byte) 0);
   }

   /**
    * Uses the same placement rules as startPlan, but leaves stats, state and plan untouched.
    */
   public final void placeAndShow(short[][] entries, int slot) {
      short[] entry;
      switch ((entry = entries[slot])[0]) {
         case 1:
            this.worldX = Sprite.game.cameraX - 5 - slot * 5;
            this.worldY = entry[1];
            break;
         case 2:
            this.worldX = Sprite.game.cameraX + 240 + 5 + slot * 10;
            this.worldY = entry[1];
            break;
         case 3:
            this.worldX = entry[1];
            this.worldY = Sprite.game.cameraY;
            break;
         default:
            this.worldX = entry[0];
            this.worldY = entry[1];
      }

      // Scenes 17, 18 and 19 shake the screen and spawn a projectile at the new spot. They differ
      // only in the fifth argument, 0, 1 or 2.
      switch (GameCanvas.sceneId) {
         case 17:
            Sprite.game.setShake(1, 1, GameDraw.patternTable[1].length - 1,
                  GameDraw.stepTable[1].length - 1);
            Projectile.spawn(this.worldX, this.worldY, 1, 13, 0, 0, 0, 17);
            return;
         case 18:
            Sprite.game.setShake(1, 1, GameDraw.patternTable[1].length - 1,
                  GameDraw.stepTable[1].length - 1);
            Projectile.spawn(this.worldX, this.worldY, 1, 13, 1, 0, 0, 18);
            return;
         case 19:
            Sprite.game.setShake(1, 1, GameDraw.patternTable[1].length - 1,
                  GameDraw.stepTable[1].length - 1);
            Projectile.spawn(this.worldX, this.worldY, 1, 13, 2, 0, 0, 19);
            break;
         default:
            break;
      }

   }

   /**
    * Sets the speed for action under the actor's kind, then swaps the animation to row action of
    * frameSets[stats[17]]. Actions not listed stop the actor. A bad row or action only prints an
    * error, leaving the old animation.
    */
   public final void setState(byte action) {
      switch (this.actorType) {
         case 1:
            switch (action) {
               case 1:
                  if (this.stats[17] != 7) {
                     this.speedX = this.applyDirection(10);
                     this.speedY = this.stats[5];
                  }

                  flashCount = 0;
                  break;
               case 2:
                  // With walk mode stats[23] = -1 the speed uses the negated applyDirection value.
                  // nextScriptStep skips turning in that mode, so the actor moves against its
                  // facing.
                  this.speedX = this.stats[23] == -1
                        ? -this.applyDirection(this.stats[4])
                        : this
                        .applyDirection(this.stats[4]);
                  this.speedY = this.stats[5];
                  break;
               case 3:
               case 7:
               case 8:
                  this.speedX = this.applyDirection(this.stats[4]);
                  this.speedY = this.stats[5];
                  break;
               // States 4 and 18 start a fall at speedY 2. accumulateVelocity then adds 2 per tick
               // up to 24.
               case 4:
               case 18:
                  this.speedX = 0;
                  this.speedY = 2;
                  break;
               case 9:
                  // Types 8 and 6 keep whatever speed they had when entering state 9.
                  if (this.stats[17] != 8 && this.stats[17] != 6) {
                     this.speedX = this.applyDirection(10);
                     this.speedY = this.stats[5];
                  }
                  break;
               case 12:
                  this.speedX = 5;
                  this.speedY = 10;
                  break;
               case 13:
                  // Type 4 stops for spawn indices 0, 4 and 6 and crawls at 5 otherwise. Type 5
                  // moves at 5 and type 8 stops. Other types move at 3 and drift toward stats[1],
                  // rising at -1 when below it and sinking at 4 otherwise.
                  switch (this.stats[17]) {
                     case 4:
                        if (this.stats[16] != 4 && this.stats[16] != 0
                              && this.stats[16] != 6) {
                           this.speedX = this.applyDirection(5);
                        } else {
                           this.speedX = 0;
                        }
                        break;
                     case 5:
                        this.speedX = this.applyDirection(5);
                        break;
                     case 8:
                        this.speedX = 0;
                        break;
                     default:
                        this.speedX = this.applyDirection(3);
                        if (this.worldY > this.stats[1]) {
                           this.speedY = -1;
                        } else {
                           this.speedY = 4;
                        }
                  }
                  break;
               case 19:
                  this.speedY = 0;
                  this.speedX = 0;
                  break;
               case 22:
                  // Knock-back away from the player: +3 when the player is to the left, -3
                  // otherwise.
                  this.speedX = Sprite.game.player.worldX < this.worldX ? 3 : -3;
                  // Hops up at -10 unless a ceiling tile is directly above, in which case
                  // checkHitbox has already pinned pointY.
                  this.speedY = this.checkHitbox() ? 0 : -10;
                  // A player flags value of 0 or 1 picks the spark variant; any other value spawns
                  // none.
                  switch (Sprite.game.player.flags) {
                     case 0:
                        Projectile.spawn(this.worldX - Sprite.game.player
                              .applyDirection(10), this.worldY - 10, 1, 13, 13, 0, 0,
                              11);
                        break;
                     case 1:
                        Projectile.spawn(this.worldX - Sprite.game.player
                              .applyDirection(10), this.worldY - 10, 1, 13, 12, 0, 0,
                              11);
                        break;
                     default:
                        break;
                  }
                  break;
               case 23:
                  // State 23 falls back toward the player side at 4, with accumulateVelocity
                  // adding 3 per tick until moveVertical lands it in state 24.
                  this.speedX = Sprite.game.player.worldX < this.worldX ? 4 : -4;
                  this.speedY = 2;
                  break;
               default:
                  this.speedY = 0;
                  this.speedX = 0;
            }
            break;
         case 2:
            switch (action) {
               case 0:
                  this.speedX = 0;
                  this.speedY = 0;
                  break;
               case 1:
                  // Walk speed comes from typeStats column 5; rows holding -1 walk at that value.
                  this.speedX = this.applyDirection(this.stats[15]);
                  this.speedY = 0;
                  break;
               case 3:
                  // Fall state. accumulateVelocity adds 6 per tick up to 28, and moveVertical
                  // returns to idle on landing.
                  this.speedX = 0;
                  this.speedY = 1;
                  break;
               case 4:
                  // The layer is set first because computeJumpHeight reads the group it belongs
                  // to. actionState is also written directly, so the jump state is set before
                  // changeFrame runs.
                  this.setLayer(3);
                  this.speedX = this.applyDirection(3);
                  this.speedY = (short) this
                        .computeJumpHeight(this.getGroup(), 60);
                  this.actionState = 4;
                  break;
               case 11:
                  // Flinch. When the actor's facing flag equals the player's flags (outside
                  // sub-state 16), facing flips. beforeDraw jitters the sprite while this state
                  // lasts.
                  if (Sprite.game.subState != 16
                        && this.getFlag((byte) 0) == Sprite.game.player.flags) {
                     if (this.getFlag((byte) 0) == 1) {
                        this.setFlag((byte) 0, (byte) 0);
                     } else {
                        this.setFlag((byte) 0, (byte) 1);
                     }
                  }

                  this.speedX = 0;
                  break;
               case 14:
                  // Death for kind 2: the actor goes inactive at once, spawns a burst whose
                  // variant follows the player's flags, and scatters stats[13] debris effects.
                  this.speedY = 0;
                  this.speedX = 0;
                  this.active = false;
                  if (Sprite.game.player.flags == 1) {
                     Projectile.spawn(this.worldX, this.worldY, 1, 15, 0, 0, 0, 13);
                  } else {
                     Projectile.spawn(this.worldX, this.worldY, 1, 15, 0, 0, 1, 13);
                  }

                  // Pieces 0 to 3 use kind 2, and later ones a random entry of GameDraw.modes.
                  // Piece n sits n*spreadX left and n*spreadY down; for example piece 2 with
                  // spreads 15 and 20 lands at x-30, y+40. Scene 1 gets no debris.
                  for (int piece = 0; piece < this.stats[13]; ++piece) {
                     int spreadX = GameDraw.randomRange(10, 20);
                     int spreadY = GameDraw.randomRange(10, 30);
                     byte kind;
                     if (piece > 3) {
                        kind = GameDraw.modes[GameDraw.randomBelow(3)];
                     } else {
                        kind = 2;
                     }

                     if (GameCanvas.sceneId != 1) {
                        Sprite.game
                              .addEffect(this.worldX - piece * spreadX, this.worldY + piece * spreadY, kind);
                     }
                  }
                  break;
               case 25:
                  this.chargeLevel = 0;
                  break;
               case 34:
                  this.speedX = Sprite.game.player.worldX < this.worldX ? 3 : -3;
                  this.speedY = this.checkHitbox() ? 0 : -10;
                  break;
               case 35:
                  this.speedX = Sprite.game.player.worldX < this.worldX ? 4 : -4;
                  this.speedY = 2;
                  break;
               case 36:
                  switch (this.stats[17]) {
                     case 7:
                        this.speedX = 0;
                        this.speedY = 0;
                        break;
                     default:
                        this.speedX = this.applyDirection(this.stats[15]);
                        this.speedY = 0;
                  }
                  break;
               case 37:
                  // Type 7 keeps its speed; others back away against their facing at 4.
                  if (this.stats[17] != 7) {
                     this.speedX = -this.applyDirection(4);
                     this.speedY = 0;
                  }
                  break;
               case 38:
                  // Entering state 38 resets the loop counter that update increments each time the
                  // animation wraps.
                  this.stats[19] = 0;
                  this.speedY = 0;
                  this.speedX = 0;
                  break;
               case 39:
                  this.speedX = 0;
                  this.speedY = 9;
                  break;
               default:
                  this.speedY = 0;
                  this.speedX = 0;
            }
            break;
         default:
            break;
      }

      try {
         this.changeFrame(action, ResourceLoader.frameSets[this.stats[17]]);
      } catch (Exception ex) {
         System.out.println(new StringBuffer()
               .append("changeFrame sssssssssssssssssss=  ").append(ex)
               .append(" enemyType = ").append(this.stats[17])
               .append(" action = ").append(action).toString());
      }

   }

   /**
    * Counts the actor's invulnerability down; reaching zero clears the shared stunned flag for all
    * bosses.
    */
   private void tickInvuln() {
      if (this.invulnFrames != 0) {
         --this.invulnFrames;
         if (this.invulnFrames <= 0) {
            this.invulnFrames = 0;
            stunned = false;
         }
      }

   }

   /**
    * Scans the two tiles at and above edge point 6. On the first blocking tile, pointY is snapped
    * just below that tile's row, using 16-pixel tiles plus the body y offset.
    */
   private boolean checkHitbox() {
      int[] edge = this.getEdgePoint(6);
      int fromRow = edge[1] - 1;
      int toRow = edge[1];
      int column = edge[0];

      // Checks the row above the edge point's row first and then its own row; when both block, the
      // upper one sets pointY.
      for (int row = fromRow; row <= toRow; ++row) {
         int tile = Sprite.game.getTile(column, row);
         if (Actor.isBlockingTile(tile, this.speedY)) {
            this.pointY = (row + 1) * 16
                  + ResourceLoader.bodyOffsets[this.picId][this.actionState * 2 + 1];
            return true;
         }
      }

      return false;
   }

   /**
    * Reports whether a hit can land in the current state. Kind 1 refuses during death (14) and
    * knock-back states 22 to 24, kind 2 during 14, 22, 33, 34, 35 and 39, and any other kind
    * always refuses.
    */
   public final boolean isHittable() {
      switch (this.actorType) {
         case 1:
            if (this.actionState != 14 && this.actionState != 22
                  && this.actionState != 23 && this.actionState != 24) {
               return true;
            }

            return false;
         case 2:
            if (this.actionState != 14 && this.actionState != 22
                  && this.actionState != 34 && this.actionState != 35
                  && this.actionState != 39 && this.actionState != 33) {
               return true;
            }

            return false;
         default:
            return false;
      }
   }

   /**
    * Handles one player melee hit. A kind 2 actor first turns as in state 11, and plan 3 is
    * interrupted by plan 1. A charging actor (state 25) only shows a spark and takes no damage.
    * Otherwise the hit may spark, counts toward rage, and deals the damage returned by the player
    * fighter's setCombo with source 1.
    */
   public final void takeMeleeHit() {
      try {
         switch (this.actorType) {
            case 2:
               if (Sprite.game.subState != 16
                     && this.getFlag((byte) 0) == Sprite.game.player.flags) {
                  if (this.getFlag((byte) 0) == 1) {
                     this.setFlag((byte) 0, (byte) 0);
                  } else {
                     this.setFlag((byte) 0, (byte) 1);
                  }
               }

               if (this.action == 3) {
                  this.setCombo(1);
               }
               break;
            default:
               break;
         }

         // State 25 returns before the damage and the rage count, so charging hits are free.
         if (this.actionState == 25) {
            if (Sprite.game.player.flags == 1) {
               Projectile.spawn(this.worldX - 10, this.worldY - 24, 1, 18, 1, 0, 0, 12);
               return;
            }

            Projectile.spawn(this.worldX + 10, this.worldY - 24, 1, 18, 1, 0, 1, 12);
            return;
         }

         switch (Fighter.weaponType) {
            case 0:
               if (Sprite.game.player.flags == 1) {
                  Projectile.spawn(this.worldX, this.worldY + 15, 1, 17, 0, 1, 0, 12);
               } else {
                  Projectile.spawn(this.worldX, this.worldY + 15, 1, 17, 0, 1, 1, 12);
               }
               break;
            default:
               break;
         }

         // The shared count keeps rising while rage is blocked by player states 54, 13 or 52 or by
         // types 4 and 10, so the first allowed hit after six enrages at once.
         ++attackCounter;
         if (attackCounter >= 6
               && Sprite.game.playerFighter.actionState != 54
               && Sprite.game.playerFighter.actionState != 13
               && Sprite.game.playerFighter.actionState != 52
               && this.stats[17] != 4 && this.stats[17] != 10) {
            attackCounter = 0;
            this.enraged = true;
            Sprite.game.attackFlag = true;
         }

         this.hurt(Sprite.game.playerFighter.setCombo(Fighter.weaponType), 1);
      } catch (Exception ex) {
         System.out.println(new StringBuffer()
               .append("attack err-r ").append(ex).append(" bug = ")
               .append(0).toString());
      }

   }

   /**
    * Chooses what to do next after runScript. Certain busy states and the shared stunned flag skip
    * it entirely, and sub-states 16 and 19 stop it after runScript. Kind 1 reacts to its current
    * script command in auxData[0], kind 2 to its plan number in action. Any exception prints the
    * debug marker.
    */
   private void think() {
      int debug = 0;

      try {
         if (this.actorType == 2) {
            if (this.actionState == 34 || this.actionState == 35
                  || this.actionState == 22 || this.actionState == 11
                  || this.actionState == 3 || this.actionState == 14) {
               return;
            }

            if (stunned) {
               return;
            }
         } else if (this.actorType == 1
               && (this.actionState == 17 || this.actionState == 14
               || this.actionState == 22 || this.actionState == 23
               || this.actionState == 24 || this.actionState == 14)) {
            return;
         }

         debug = 1;
         this.runScript();
         if (Sprite.game.subState == 16
               || Sprite.game.subState == 19) {
            return;
         }

         debug = 2;
         switch (this.actorType) {
            case 1:
               // Only the commands listed here have per-tick behaviour. Other commands rely on
               // isAnimationEnd and the animation-end handling in update.
               switch (this.auxData[0]) {
                  case 50:
                     // Step 50 opens with a random entry animation on its second tick.
                     if (this.flashTimer == 2) {
                        phase = (byte) GameDraw.randomBelow(2);
                        switch (phase) {
                           case 0:
                              this.setState((byte) 10);
                              return;
                           case 1:
                              this.setState((byte) 11);
                              break;
                           default:
                              break;
                        }

                        return;
                     }

                     // One tick after the entry animation ended (recorded in lastHitFrame), the
                     // run starts: state 1 after phase 0, state 9 after phase 1.
                     if (this.flashTimer == lastHitFrame + 1) {
                        this.speedX = this.applyDirection(10);
                        switch (phase) {
                           case 0:
                              this.setState((byte) 1);
                              return;
                           case 1:
                              this.setState((byte) 9);
                              break;
                           default:
                              break;
                        }

                        return;
                     }

                     if (this.actionState == 9 || this.actionState == 1) {
                        // For each pair whose frame matches frameCounter, state 9 spawns a
                        // projectile at the actor's height and state 1 drops a bullet from the
                        // camera top. Frame 25's offset is used as stored, plus 8 when flags is 1,
                        // so -30 gives x+30 or x+22; other offsets go through applyDirection.
                        for (int pair = 0; pair < triggerFrames.length >> 1; ++pair) {
                           if (this.frameCounter == triggerFrames[pair << 1]) {
                              if (this.frameCounter == 25) {
                                 int offset = this.flags == 1
                                       ? triggerFrames[(pair << 1) + 1] + 8
                                       : triggerFrames[(pair << 1) + 1];
                                 if (this.actionState == 9) {
                                    Projectile.spawn(this.worldX - offset, this.worldY,
                                          1, 21, 0, 0, 0, 24);
                                 } else {
                                    Bullet.spawnBulletWithVelocity(30, 18, 34,
                                          this.worldX - offset,
                                          Sprite.game.cameraY, 1, 1,
                                          Sprite.game.particles, 3, 0);
                                 }
                              } else if (this.actionState == 9) {
                                 if (this.flags == 0) {
                                    Projectile.spawn(this.worldX - this
                                          .applyDirection(
                                                triggerFrames[(pair
                                                      << 1) + 1]),
                                          this.worldY, 1, 21, 0, 0, 0, 24);
                                 } else {
                                    Projectile.spawn(this.worldX - this
                                          .applyDirection(
                                                triggerFrames[(pair
                                                      << 1) + 1]),
                                          this.worldY, 1, 21, 0, 0, 0, 24);
                                 }
                              } else if (this.flags == 0) {
                                 Bullet.spawnBulletWithVelocity(30, 18, 34, this.worldX - this
                                             .applyDirection(triggerFrames[
                                                   (pair << 1) + 1]),
                                       Sprite.game.cameraY, 1, 1,
                                       Sprite.game.particles, 3, 0);
                              } else {
                                 Bullet.spawnBulletWithVelocity(30, 18, 34, this.worldX - this
                                             .applyDirection(triggerFrames[
                                                   (pair << 1) + 1]),
                                       Sprite.game.cameraY, 1, 1,
                                       Sprite.game.particles, 3, 0);
                              }
                           }
                        }
                     }

                     // Once the run is under way, reaching x 45 with flags 0, or x 299 with flags
                     // 1, pins the actor there and ends the step.
                     if (lastHitFrame != -1
                           && this.flashTimer > lastHitFrame + 1) {
                        if (this.worldX < 45 && this.flags == 0) {
                           this.worldX = 45;
                           this.nextScriptStep();
                        }

                        if (this.worldX >= 299 && this.flags == 1) {
                           this.worldX = 299;
                           this.nextScriptStep();
                           return;
                        }
                     }
                     break;
                  case 51:
                     // Step 51 only turns toward the player and moves on in the same tick.
                     this.faceToward(Sprite.game.player.worldX);
                     this.nextScriptStep();
                     return;
                  case 53:
                     // Step 53 decides on tick 3: beyond x 125 it plays state 15, otherwise it
                     // skips ahead. It also ends after the 60-tick duration.
                     switch (this.flashTimer) {
                        case 3:
                           if (this.worldX > 125) {
                              this.setState((byte) 15);
                              return;
                           }

                           this.nextScriptStep();
                           return;
                        default:
                           if (this.flashTimer > this.flashDuration) {
                              this.nextScriptStep();
                              return;
                           }
                     }
                     break;
                  case 54:
                     // Type 19 picks state 6 within 30 pixels on tick 3 and state 13 otherwise.
                     // After that it switches to 6 on any tick within 40, keeps facing the player,
                     // and ends after 60 ticks.
                     if (this.stats[17] == 19) {
                        switch (this.flashTimer) {
                           case 3:
                              if (Math.abs(Sprite.game.playerFighter.worldX - this.worldX)
                                    <= 30) {
                                 this.setState((byte) 6);
                              } else {
                                 this.setState((byte) 13);
                              }
                              break;
                           default:
                              break;
                        }

                        if (Math.abs(Sprite.game.playerFighter.worldX - this.worldX)
                              <= 40) {
                           this.setState((byte) 6);
                        }

                        this.faceToward(Sprite.game.playerFighter.worldX);
                        if (this.flashTimer > this.flashDuration) {
                           this.nextScriptStep();
                           return;
                        }
                        break;
                     }

                     // Other types start state 16 on tick 3 and end the step after 60 ticks.
                     switch (this.flashTimer) {
                        case 3:
                           this.setState((byte) 16);
                           return;
                        default:
                           if (this.flashTimer > this.flashDuration) {
                              this.nextScriptStep();
                              return;
                           }
                     }
                     break;
                  case 55:
                     switch (this.flashTimer) {
                        case 2:
                           // Step 55 locks the player's position on tick 2 and floats toward it in
                           // state 13, ending once within 25 pixels vertically.
                           this.stats[0] = (short) Sprite.game.player.worldX;
                           this.stats[1] = (short) Sprite.game.player.worldY;
                           this.faceToward(this.stats[0]);
                           this.setState((byte) 13);
                           return;
                        default:
                           if (Math.abs(this.worldY - this.stats[1]) <= 25) {
                              this.nextScriptStep();
                              return;
                           }
                     }
                     break;
                  case 56:
                     switch (this.flashTimer) {
                        case 2:
                           // Step 56 locks the player's position on tick 2: stats[6] and stats[1]
                           // take its y, stats[0] its x.
                           this.stats[6] = this.stats[1] = (short) Sprite.game.player.worldY;
                           this.stats[0] = (short) Sprite.game.player.worldX;
                           break;
                        default:
                           // More than 25 pixels off the locked y: walk once in state 2, rightward
                           // below x 60, leftward above x 400, else along the facing.
                           if (Math.abs(this.worldY - this.stats[1]) > 25
                                 && !this.retreating) {
                              if (this.worldX < 60) {
                                 this.speedX = 5;
                              } else if (this.worldX > 400) {
                                 this.speedX = -5;
                              } else {
                                 this.speedX = this.applyDirection(5);
                                 this.speedY = 0;
                              }

                              this.setState((byte) 2);
                              this.retreating = true;
                              break;
                           }

                           // More than 180 pixels from the locked x: face the player and walk
                           // once.
                           if (Math.abs(this.worldX - this.stats[0]) > 180
                                 && !this.retreating) {
                              this.faceToward(Sprite.game.player.worldX);
                              this.speedX = this.applyDirection(5);
                              this.setState((byte) 2);
                              this.retreating = true;
                              break;
                           }

                           // Otherwise, once per step: stop, then charge in state 1 at speed 5
                           // within 60 pixels, or use state 15 within 180.
                           if (!this.warned) {
                              this.retreating = false;
                              this.setState((byte) 0);
                              this.speedX = 0;
                              if (Math.abs(this.worldX - this.stats[0]) < 60) {
                                 this.faceToward(Sprite.game.player.worldX);
                                 this.stats[4] = 5;
                                 this.speedX = this.applyDirection(5);
                                 this.setState((byte) 1);
                              } else if (Math
                                    .abs(this.worldX - this.stats[0]) < 180) {
                                 this.faceToward(Sprite.game.player.worldX);
                                 this.setState((byte) 15);
                              }

                              this.warned = true;
                           }
                     }

                     // After the 30-tick duration the step ends, and warned clears so the next
                     // step 56 can decide again.
                     if (this.flashTimer > this.flashDuration) {
                        this.nextScriptStep();
                        this.warned = false;
                     }
                     break;
                  case 57:
                     // Step 57 starts walking toward the player on tick 10 if more than 40 pixels
                     // away, and ends facing the player once within 40.
                     if (this.flashTimer == 10
                           && Math.abs(this.worldX - Sprite.game.player.worldX)
                           > 40) {
                        this.faceToward(Sprite.game.player.worldX);
                        this.stats[4] = (short) this.applyDirection(5);
                        this.setState((byte) 2);
                     }

                     if (Math.abs(this.worldX - Sprite.game.player.worldX) <= 40) {
                        this.faceToward(Sprite.game.player.worldX);
                        this.nextScriptStep();
                        return;
                     }
                     break;
                  default:
                     break;
               }
               return;
            case 2:
               // Only plans 1, 2, 3 and 5 have per-tick checks, and several switches can run in
               // one tick; the last setCombo decides the plan.
               switch (this.action) {
                  case 1:
                  case 3:
                     // In plan 1, a player 100 or more pixels away sends a constructed actor
                     // (stats[20] 1) to plan 3 and a spawned one to plan 5.
                     if (this.action == 1) {
                        this.faceToward(Sprite.game.player.worldX);
                        if (Math.abs(this.worldX - Sprite.game.player.worldX)
                              >= 100) {
                           if (this.stats[20] == 1) {
                              this.setCombo(3);
                           } else {
                              this.setCombo(5);
                           }
                        }
                     }

                     // Dropping below the spawn height in plan 1 or 3 switches to plan 5.
                     if (this.worldY > this.stats[1]) {
                        this.setCombo(5);
                     }

                     // After an attack, being within 10 pixels switches to plan 6 (constructed) or
                     // 5.
                     if (this.attacking && Math
                           .abs(Sprite.game.player.worldX - this.worldX) <= 10) {
                        if (this.stats[20] == 1) {
                           this.setCombo(6);
                        } else {
                           this.setCombo(5);
                        }
                     }

                     if (this.getAttackBox() != null) {
                        debug = 4;
                        // Type 10 never starts plan 2 here; it only switches to plan 5 when the
                        // player is 160 or more pixels away.
                        if (this.stats[17] == 10) {
                           if (Math
                                 .abs(Sprite.game.player.worldX - this.worldX)
                                 >= 160) {
                              this.setCombo(5);
                              return;
                           }
                        } else if (Sprite.rectsOverlap(this
                              .getAttackBox(), Sprite.game.player
                              .getBodyBox(true))
                              && Sprite.game.player.canInteract()) {
                           this.faceToward(Sprite.game.player.worldX);
                           this.attacking = false;
                           // Plan and step are saved so nextScriptStep can resume them when plan 2
                           // runs out.
                           this.stats[2] = this.action;
                           this.stats[3] = this.actionIndex;
                           this.setCombo(2);
                           return;
                        }
                     }
                     break;
                  case 2:
                     // A constructed type 5 actor switches to plan 6 while the player is within 50
                     // pixels.
                     switch (this.stats[17]) {
                        case 5:
                           if (Math.abs(Sprite.game.player.worldX - this.worldX)
                                 <= 50 && this.stats[20] == 1) {
                              this.setCombo(6);
                           }
                           break;
                        default:
                           break;
                     }

                     if (this.getAttackBox() != null) {
                        debug = 5;
                        // Losing contact after an attack leaves plan 2 for plan 3 (constructed) or
                        // 5.
                        if (this.attacking && !Sprite
                              .rectsOverlap(this.getAttackBox(),
                                    Sprite.game.player
                                          .getBodyBox(true))) {
                           if (this.stats[20] == 1) {
                              this.setCombo(3);
                              return;
                           }

                           this.setCombo(5);
                           return;
                        }
                     }
                     break;
                  case 5:
                     // In plan 5 the actor turns only when the player is 30 or more pixels away,
                     // so it does not flip back and forth at close range.
                     if (Math.abs(this.worldX - Sprite.game.player.worldX) >= 30) {
                        this.faceToward(Sprite.game.player.worldX);
                     }

                     debug = 6;
                     if (this.getAttackBox() != null && Sprite
                           .rectsOverlap(this
                                 .getAttackBox(), Sprite.game.player
                                 .getBodyBox(true))
                           && Sprite.game.player.canInteract()) {
                        // stats[19] counts contacts and attacks once the pre-increment value
                        // reaches stats[18]. With 5, contacts 1 to 5 only go idle and the sixth
                        // starts plan 2. With -1, the first contact attacks.
                        if (this.stats[19]++ >= this.stats[18]) {
                           this.stats[19] = 0;
                           this.faceToward(Sprite.game.player.worldX);
                           this.attacking = false;
                           this.stats[2] = this.action;
                           this.stats[3] = this.actionIndex;
                           this.setCombo(2);
                           return;
                        }

                        this.setState((byte) 0);
                        return;
                     }
                     break;
                  default:
                     return;
               }
               break;
            default:
               return;
         }
      } catch (Exception ex) {
         System.out.println(new StringBuffer()
               .append(" thinking ex = ").append(ex).append(" debug = ")
               .append(debug).toString());
      }

   }

   /**
    * Facing flag 0 becomes 1 when targetX is at or beyond worldX, else 0; a tie gives 1.
    */
   private void faceToward(int targetX) {
      if (this.worldX <= targetX) {
         this.setFlag((byte) 0, (byte) 1);
      } else {
         this.setFlag((byte) 0, (byte) 0);
      }

   }

   public final void update() {
      int debug = 0;

      try {
         if (!this.active) {
            return;
         }

         // Read before anything changes state this tick, so the wrap test uses the length of the
         // animation that was playing.
         int lastFrame = this.spriteData.length - 1;
         // Rage only pushes the battle into state 52 on stage 56. On other stages it stays set
         // until drawWithEffects's 60-tick timer clears it.
         if (this.enraged && GameCanvas.currentStage == 56
               && Sprite.game.playerFighter.actionState != 13
               && Sprite.game.playerFighter.actionState != 54
               && GameCanvas.sceneId != 1) {
            Sprite.game.playerFighter.setState((byte) 52);
            this.enraged = false;
            Sprite.game.attackFlag = false;
         }

         switch (this.actorType) {
            case 1:
               // Each kind 1 animation end is handled once, with frameCounter already back at 0.
               // Most states go idle, advance the script, or chain into another state.
               if (this.frameCounter > lastFrame) {
                  this.frameCounter = 0;
                  switch (this.actionState) {
                     // Run states 1 and 9 end per type: types 4 to 7 advance, type 8 goes idle,
                     // and others mark retreating and advance.
                     case 1:
                     case 9:
                        switch (this.stats[17]) {
                           case 4:
                           case 5:
                           case 6:
                           case 7:
                              this.nextScriptStep();
                              break;
                           case 8:
                              this.setState((byte) 0);
                              break;
                           default:
                              this.retreating = true;
                              this.nextScriptStep();
                        }
                        break;
                     case 6:
                        this.setState((byte) 0);
                        break;
                     case 7:
                        this.nextScriptStep();
                        break;
                     case 10:
                     case 11:
                        // Records the tick at which step 50's entry animation ended; think starts
                        // the run one tick later.
                        lastHitFrame = this.flashTimer;
                        break;
                     case 13:
                        // State 13's end advances the script only for types 4 and 5; other types
                        // keep looping it.
                        if (this.stats[17] != 4 && this.stats[17] != 5) {
                           break;
                        }

                        this.nextScriptStep();
                        break;
                     case 14: {
                        // Kind 1 death finishes here when the state 14 animation ends. The actor
                        // goes inactive, and the player's changeProperty(0, …) receives this
                        // actor's full health cap.
                        --minionsLeft;
                        int step = 0;
                        this.active = false;
                        this.enabled = false;
                        Sprite.game.player.changeProperty(0, this.properties[0].cap);
                        // Types 5, 6 and 7 set StageController.goalReached; type 8 activates
                        // enemies[2].
                        switch (this.stats[17]) {
                           case 5:
                              StageController.goalReached = true;
                              break;
                           case 6:
                              StageController.goalReached = true;
                              break;
                           case 7:
                              StageController.goalReached = true;
                              break;
                           case 8:
                              Sprite.game.enemies[2].active = true;
                              break;
                           default:
                              break;
                        }

                        try {
                           step = 1;
                           if (GameCanvas.sceneId != 1) {
                              // dropTable row stats[16] holds triplets of x offset, y offset and
                              // effect kind. For example {10, 0, 3} adds a kind 3 effect at
                              // worldX+10, worldY-20. Scene 1 gets no drops.
                              for (int drop = 0; drop < ResourceLoader.dropTable[this.stats[16]].length / 3; ++drop) {
                                 Sprite.game.addEffect(this.worldX + ResourceLoader.dropTable[this.stats[16]][drop * 3],
                                       this.worldY + ResourceLoader.dropTable[this.stats[16]][drop * 3 + 1] - 20,
                                       ResourceLoader.dropTable[this.stats[16]][drop * 3 + 2]);
                              }
                           }

                           step = 2;
                           // Only the death that brings the shared count to zero or below clears
                           // all bullets.
                           if (minionsLeft <= 0) {
                              step = 3;
                              Sprite.game.clearBullets();
                              step = 4;
                           }
                        } catch (Exception ex) {
                           System.out.println(new StringBuffer()
                                 .append("update boss ex = ").append(ex)
                                 .append(" debug = ").append(step).toString());
                        }
                        break;
                     }
                     case 15:
                        // Type 7 resets its shot index and starts falling in state 4; type 8
                        // idles; type 5 idles and advances; others just advance.
                        switch (this.stats[17]) {
                           case 5:
                              this.setState((byte) 0);
                              this.nextScriptStep();
                              break;
                           case 7:
                              this.stats[14] = 0;
                              this.dropIndex = 0;
                              this.setState((byte) 4);
                              break;
                           case 8:
                              this.setState((byte) 0);
                              break;
                           default:
                              this.nextScriptStep();
                        }
                        break;
                     case 16:
                        if (this.stats[17] == 8) {
                           this.setState((byte) 0);
                           break;
                        }

                        this.nextScriptStep();
                        break;
                     case 17:
                        this.setState((byte) 0);
                        break;
                     case 19:
                        this.nextScriptStep();
                        break;
                     case 20:
                     case 21:
                        this.attacking = true;
                        this.setState((byte) 0);
                        this.nextScriptStep();
                        break;
                     case 22:
                        // Knock-back chains from rising state 22 into falling state 23.
                        this.setState((byte) 23);
                        break;
                     case 24:
                        // The landing state 24 ends in death if health ran out during knock-back,
                        // otherwise in idle.
                        if (this.properties[0].value <= 0) {
                           this.setState((byte) 14);
                           break;
                        }

                        this.setState((byte) 0);
                        break;
                     case 25:
                        this.setState((byte) 0);
                        break;
                     case 26:
                        this.nextScriptStep();
                        break;
                     default:
                        break;
                  }
               }

               debug = 3;
               // Must come after the wrap above, or frameCounter could index past the end of
               // spriteData.
               this.frameIndex = this.spriteData[this.frameCounter];
               debug = 4;
               switch (this.actionState) {
                  case 1:
                     switch (this.stats[17]) {
                        // Type 5's volley fires once, when the shared flashCount reaches 2: four
                        // bullets at x 130, 210, 290 and 370, y 80.
                        case 5:
                           ++flashCount;
                           if (flashCount == 2) {
                              for (int column = 0; column < 4; ++column) {
                                 Bullet.spawnBulletWithVelocity(30, 30, 28, 130 + column * 80, 80,
                                       1, 14, Sprite.game.particles, 3, 0);
                              }
                           }
                           break;
                        case 9: {
                           // Type 9 marks three fixed columns at frame 8 with projectiles at x-11,
                           // y 266. At frame 12 it drops a bullet into each column from the camera
                           // top and shakes the screen.
                           short[] columns = new short[]{240, 336, 416};
                           if (this.frameCounter == 8) {
                              for (int column = 0; column < columns.length; ++column) {
                                 Projectile.spawn(columns[column] - 11, 266, 7, 20, 2, 0,
                                       0, 23);
                              }
                              break;
                           }

                           if (this.frameCounter == 12) {
                              for (int column = 0; column < columns.length; ++column) {
                                 Bullet.spawnBulletWithVelocity(30, 18, 45, columns[column],
                                       Sprite.game.cameraY, 1, 14,
                                       Sprite.game.particles, 3, 0);
                              }

                              Sprite.game.setShake(1, 1,
                                    GameDraw.patternTable[1].length - 1,
                                    GameDraw.stepTable[1].length - 1);
                           }
                           break;
                        }
                        default:
                           break;
                     }
                     break;
                  case 6:
                     switch (this.stats[17]) {
                        case 6:
                           // Type 6 holds still until frame 12 of state 6 and then dashes at speed
                           // 10.
                           if (this.frameCounter >= 12) {
                              this.speedX = this.applyDirection(10);
                              this.speedY = 0;
                              break;
                           }

                           this.speedY = 0;
                           this.speedX = 0;
                           break;
                        case 8:
                           // Type 8 shakes the screen and spawns a projectile 120 pixels to each
                           // side on frame 6.
                           if (this.frameCounter == 6) {
                              Sprite.game.setShake(-1, 0, -1, 7);
                              Projectile.spawn(this.worldX - 120, this.worldY + 30, 1, 12, 0,
                                    30, 0, 8);
                              Projectile.spawn(this.worldX + 120, this.worldY + 30, 1, 12, 0,
                                    30, 0, 8);
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  case 9:
                     switch (this.stats[17]) {
                        case 8:
                           if (this.frameCounter == 7) {
                              Projectile.spawn(this.worldX - 65, this.worldY, 1, 12, 1, 30, 0,
                                    9);
                              Projectile.spawn(this.worldX, this.worldY, 1, 12, 1, 30, 0, 9);
                              Projectile.spawn(this.worldX + 65, this.worldY, 1, 12, 1, 30, 0,
                                    9);
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  case 14:
                     switch (this.stats[17]) {
                        case 8:
                           if (this.frameCounter == 3) {
                              Projectile.spawn(this.worldX - 30, this.worldY - 120, 1, 12, 1,
                                    30, 0, 21);
                              Projectile.spawn(this.worldX + 30, this.worldY - 120, 1, 12, 1,
                                    30, 0, 21);
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  case 15:
                     switch (this.stats[17]) {
                        case 6:
                           // Type 6 moves only while frameIndex is 17, 4, 5 or 6, and fires one
                           // projectile on frame 24.
                           if (this.frameIndex != 17 && this.frameIndex != 4
                                 && this.frameIndex != 5 && this.frameIndex != 6) {
                              this.speedY = 0;
                              this.speedX = 0;
                           } else {
                              this.speedX = this.applyDirection(10);
                              this.speedY = 0;
                           }

                           if (this.frameCounter == 24) {
                              Projectile.spawn(this.worldX, this.worldY, 1, 12, 6, 30, 0, 10);
                           }
                           break;
                        case 7:
                           // Type 7 fires on frameCounter 18, 24, 30, 36 and 42, each only when
                           // frameIndex is 44, shifting worldY by dropOffsets first. That is five
                           // shots for five offsets.
                           if (this.frameIndex == 44 && this.frameCounter == 18
                                 || this.frameIndex == 44 && this.frameCounter == 24
                                 || this.frameIndex == 44 && this.frameCounter == 30
                                 || this.frameIndex == 44 && this.frameCounter == 36
                                 || this.frameIndex == 44 && this.frameCounter == 42) {
                              this.worldY += dropOffsets[this.dropIndex];
                              Bullet.spawnBullet(0, this.applyDirection(10),
                                    this.applyDirection(6), 15,
                                    this.worldX + this.applyDirection(45), this.worldY - 28,
                                    1, 0, Sprite.game.particles, 0);
                              ++this.dropIndex;
                           }
                           break;
                        case 8:
                           if (this.frameCounter == 19) {
                              Projectile.spawn(this.worldX - 12, this.worldY + 15, 100, 12, 2,
                                    30, 0, 10);
                              Projectile.spawn(this.worldX + 12, this.worldY + 15, 100, 12, 2,
                                    30, 0, 14);
                           }
                           break;
                        case 9:
                           // Type 9 fires three shots while frameIndex is 11, on frames 5, 16 and
                           // 27. Each leaves 14 pixels further up (y -14, -28, -42), with x speeds
                           // 10, 18 and 26 through applyDirection.
                           if (this.frameIndex == 11 && this.frameCounter == 5) {
                              Bullet.spawnBullet(0, this.applyDirection(10), 0, 16,
                                    this.worldX + this.applyDirection(37), this.worldY - 14,
                                    1, 2, Sprite.game.particles, 2);
                           }

                           if (this.frameIndex == 11 && this.frameCounter == 16) {
                              Bullet.spawnBullet(0, this.applyDirection(18), 0, 16,
                                    this.worldX + this.applyDirection(37), this.worldY - 28,
                                    1, 2, Sprite.game.particles, 2);
                           }

                           if (this.frameIndex == 11 && this.frameCounter == 27) {
                              Bullet.spawnBullet(0, this.applyDirection(26), 0, 10,
                                    this.worldX + this.applyDirection(37), this.worldY - 42,
                                    1, 2, Sprite.game.particles, 2);
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  case 16:
                     debug = 10;
                     switch (this.stats[17]) {
                        case 7:
                           // Type 7 fires five shots ten frames apart, on frames 16 to 56, each
                           // only while frameIndex is 33.
                           if (this.frameIndex == 33 && this.frameCounter == 16) {
                              Bullet.spawnBullet(0, -1, 12, 20,
                                    this.worldX + this.applyDirection(45), this.worldY - 28,
                                    1, 2, Sprite.game.particles, 5);
                           }

                           if (this.frameIndex == 33 && this.frameCounter == 26) {
                              Bullet.spawnBullet(0, -1, 12, 20,
                                    this.worldX + this.applyDirection(45), this.worldY - 28,
                                    1, 2, Sprite.game.particles, 5);
                           }

                           if (this.frameIndex == 33 && this.frameCounter == 36) {
                              Bullet.spawnBullet(0, -1, 12, 20,
                                    this.worldX + this.applyDirection(45), this.worldY - 28,
                                    1, 2, Sprite.game.particles, 5);
                           }

                           if (this.frameIndex == 33 && this.frameCounter == 46) {
                              Bullet.spawnBullet(0, -1, 12, 20,
                                    this.worldX + this.applyDirection(45), this.worldY - 28,
                                    1, 2, Sprite.game.particles, 5);
                           }

                           if (this.frameIndex == 33 && this.frameCounter == 56) {
                              Bullet.spawnBullet(0, -1, 12, 20,
                                    this.worldX + this.applyDirection(45), this.worldY - 28,
                                    1, 2, Sprite.game.particles, 5);
                           }
                           break;
                        case 8:
                           if (this.frameCounter == 5) {
                              // Type 8 fires one bullet 112 pixels above itself on frame 5.
                              Bullet.spawnBulletWithVelocity(30, 10, 30, this.worldX, this.worldY - 112,
                                    12, 3, Sprite.game.particles, 3, 0);
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  case 25:
                     switch (this.stats[17]) {
                        case 8:
                           // Type 8's state 25 repeats the state 6 side projectiles on frame 6,
                           // then on frame 14 drops a bullet at the player fighter's x from the
                           // camera top.
                           if (this.frameCounter == 6) {
                              Sprite.game.setShake(-1, 0, -1, 7);
                              Projectile.spawn(this.worldX - 120, this.worldY + 30, 1, 12, 0,
                                    30, 0, 8);
                              Projectile.spawn(this.worldX + 120, this.worldY + 30, 1, 12, 0,
                                    30, 0, 8);
                              break;
                           }

                           if (this.frameCounter == 14) {
                              Bullet.spawnBulletWithVelocity(30, 10, 30,
                                    Sprite.game.playerFighter.worldX,
                                    Sprite.game.cameraY, 12, 5,
                                    Sprite.game.particles, 3, 0);
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  default:
                     break;
               }
               break;
            case 2:
               // Kind 2 animation ends: hit and flinch states return to idle, 25 and 31/32 advance
               // the plan, and rising 34 chains into falling 35.
               if (this.frameCounter > lastFrame) {
                  this.frameCounter = 0;
                  switch (this.actionState) {
                     case 8:
                     case 11:
                     case 13:
                     case 30:
                     case 33:
                        this.setState((byte) 0);
                        break;
                     case 25:
                        this.nextScriptStep();
                        break;
                     case 31:
                     case 32:
                        this.attacking = true;
                        this.setState((byte) 0);
                        this.nextScriptStep();
                        break;
                     case 34:
                        this.setState((byte) 35);
                        break;
                     case 38:
                        // stats[19] counts loops of state 38; once the pre-increment value reaches
                        // stats[18] the actor idles, marking an attack when in plan 2. setCombo(1)
                        // then runs on every loop end, restarting plan 1 from idle.
                        if (this.stats[19]++ >= this.stats[18]) {
                           this.setState((byte) 0);
                           if (this.action == 2) {
                              this.attacking = true;
                           }
                        }

                        this.setCombo(1);
                        break;
                     default:
                        break;
                  }
               }

               debug = 10;
               this.frameIndex = this.spriteData[this.frameCounter];
               switch (this.actionState) {
                  case 8:
                     switch (this.stats[17]) {
                        case 4:
                           if (this.frameCounter <= 6) {
                              this.speedX = this.applyDirection(5);
                              this.speedY = 5;
                              break;
                           }

                           this.speedY = 0;
                           this.speedX = 0;
                           break;
                        default:
                           break;
                     }
                     break;
                  case 9:
                     // State 9 removes the actor one frame before its last and leaves a projectile
                     // 20 pixels below.
                     if (this.frameCounter == lastFrame - 1) {
                        this.active = false;
                        Projectile.spawn(this.worldX, this.worldY + 20, 1, 12, 8, 0, 0, 26);
                     }
                     break;
                  case 13:
                     switch (this.stats[17]) {
                        case 2:
                           // Type 2 fires on frame 6 of state 13, 16 pixels ahead and 20 up.
                           if (this.frameCounter == 6) {
                              Bullet.spawnBullet(0, this.applyDirection(10), 0, 28,
                                    this.worldX + this.applyDirection(16),
                                    this.worldY - 20, 1, 3, Sprite.game.particles, 0);
                           }
                           break;
                        case 4:
                           // Type 4 fires on frame 7 and type 10 on frame 4, with origin 35 when
                           // flags is 1 and 5 otherwise. Type 10 also deactivates itself in the
                           // same tick.
                           if (this.frameCounter == 7) {
                              int originX;
                              if (this.flags == 1) {
                                 originX = 35;
                              } else {
                                 originX = 5;
                              }

                              Bullet.spawnBulletWithVelocity(originX, this.applyDirection(10), 28,
                                    this.worldX + this.applyDirection(20) - 7,
                                    this.worldY - 10, 1, 4, Sprite.game.particles,
                                    3, this.flags);
                           }
                           break;
                        case 10:
                           if (this.frameCounter == 4) {
                              int originX;
                              if (this.flags == 1) {
                                 originX = 35;
                              } else {
                                 originX = 5;
                              }

                              this.active = false;
                              Bullet.spawnBulletWithVelocity(originX, this.applyDirection(10), 28,
                                    this.worldX + this.applyDirection(20) - 7,
                                    this.worldY - 10, 1, 5, Sprite.game.particles,
                                    3, this.flags);
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  default:
                     break;
               }

               debug = 20;
               // Kind 2 applies its attack here, and again in the block below when that block runs
               // outside scene 1.
               this.applyAttack();
               break;
            default:
               break;
         }

         debug = 11111;
         // Sub-states 3 and 5 and an active key prompt freeze attacks, movement and thinking,
         // while animation, bounds and invulnerability below keep running.
         if (Sprite.game.subState != 3
               && Sprite.game.subState != 5 && Fighter.keyPromptStep == null) {
            debug = 11110;
            if (GameCanvas.sceneId != 1) {
               this.applyAttack();
            }

            debug = 1112;
            this.applyMovement();
            debug = 1113;
            this.moveStep();
            debug = 4000;
            this.think();
         }

         debug = 5;
         this.advanceFrame();
         debug = 6;
         this.checkBounds();
         this.tickInvuln();
      } catch (Exception ex) {
         System.out.println(new StringBuffer()
               .append("update error  enemey =  ").append(ex)
               .append("  debug =").append(debug).append(" actionState = ")
               .append(this.actionState).append(" frameCounter = ")
               .append(this.frameCounter).append(" t.stat ")
               .append(this.spriteData.length - 1).toString());
      }

   }

   /**
    * Removes an actor that has fallen past the bottom of the map; any lookup failure is ignored.
    */
   private void checkBounds() {
      try {
         // Uses the state's y offset, slot actionState*2+1. The actor is removed once worldY minus
         // it reaches mapRows*16, for example 320 for 20 rows, and a kind 1 actor also clears all
         // bullets.
         byte offset = ResourceLoader.bodyOffsets[this.picId][(this.actionState << 1) + 1];
         if (this.worldY - offset < Sprite.game.mapRows * 16) {
            return;
         }

         this.active = false;
         if (this.actorType != 1) {
            return;
         }

         Sprite.game.clearBullets();
      } catch (Exception ex) {
         return;
      }

   }

   /**
    * Steps the animation, ages the damage numbers, and runs the hit cooldown once per update.
    */
   public final void advanceFrame() {
      ++this.frameCounter;

      // Each live popup counts [3] down per tick; once it is 0 the slot is freed with [3] back at
      // 5.
      for (int slot = 0; slot < this.effects.length; ++slot) {
         if (this.effects[slot][0] != 0) {
            if (this.effects[slot][3] > 0) {
               --this.effects[slot][3];
            } else {
               this.effects[slot][0] = 0;
               this.effects[slot][3] = 5;
               this.effects[slot][4] = 0;
            }
         }
      }

      if (this.cooldownFrames > 0) {
         --this.cooldownFrames;
         return;
      }

      this.stats[10] = 3;
      this.cooldownFrames = -1;
   }

   /**
    * Proposes the next position from the current speed, then lets hits, ground and x limits adjust
    * it before moveStep commits it.
    */
   private void applyMovement() {
      this.pointX = this.worldX + this.speedX;
      this.pointY = this.worldY + this.speedY;
      // prevX keeps the position before this move, which isAnimationEnd uses to detect a kind 2
      // walk crossing its target.
      this.prevX = this.worldX;
      this.checkHits();
      this.handleGround();
      this.clampPosition();
   }

   /**
    * Kind 2 only: clamps x to the spawn row's limits, stats[11] as the minimum and stats[12] as
    * the maximum, each skipped when -1.
    */
   private void clampPosition() {
      if (this.actorType == 1) {
         return;
      }

      if (this.stats[11] != -1 && this.pointX <= this.stats[11]) {
         this.worldX = this.pointX = this.stats[11];
      }

      if (this.stats[12] != -1 && this.pointX >= this.stats[12]) {
         this.worldX = this.pointX = this.stats[12];
      }
   }

   /**
    * A zero result from findPlatformBelow is treated as standing on a platform. A falling kind 2
    * (state 3) lands in idle, and pointY snaps to platformY unless the actor is jumping (4) or
    * rising. Any other result clears the platform link and onGround.
    */
   private void handleGround() {
      if (this.findPlatformBelow() == 0) {
         if (this.actionState == 3 && this.speedY >= 0) {
            this.setState((byte) 0);
         }

         if (this.actionState != 4 && this.speedY >= 0) {
            this.pointY = this.platformY;
            return;
         }
      } else {
         this.platformSlot = -1;
         this.onGround = false;
      }

   }

   /**
    * Only harm cuts of kind 7 that are past frame 0 and carry damage hurt the actor, with source
    * 2. hurt shows no number for source 2 on kind 2.
    */
   public final void checkAttackHit(int[] box) {
      if (Sprite.game.harmCuts != null) {
         for (int slot = 0; slot < Sprite.game.harmCuts.length; ++slot) {
            if (Sprite.game.harmCuts[slot].isActive() && Sprite
                  .rectsOverlap(Sprite.game.harmCuts[slot].getBounds(), box)) {
               switch (Sprite.game.harmCuts[slot].getKind()) {
                  case 7:
                     if (Sprite.game.harmCuts[slot].getFrameIndex() != 0
                           && Sprite.game.harmCuts[slot].getDamage() != 0) {
                        this.hurt(Sprite.game.harmCuts[slot].getDamage(), 2);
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
    * Shots with both actionState 2 and picId 2 never hit. Sprite 1 and 3 shots also miss a boss
    * that is flinching (11) or knocked back (22).
    */
   private boolean canTarget(Bullet shot) {
      if (shot.actionState == 2 && shot.picId == 2) {
         return false;
      }

      // Kind 1 ignores every shot while dying (14) or in knock-back states 22 to 24.
      switch (this.actorType) {
         case 1:
            if (this.actionState != 14 && this.actionState != 22
                  && this.actionState != 23 && this.actionState != 24) {
               return true;
            }

            return false;
         case 2:
            switch (shot.picId) {
               case 1:
               case 3:
                  if (this.actionState != 14 && this.actionState != 3
                        && this.actionState != 39
                        && this.actionState != 33
                        && this.actionState != 11
                        && this.actionState != 22) {
                     return true;
                  }

                  return false;
               default:
                  if (this.actionState != 14 && this.actionState != 3
                        && this.actionState != 39
                        && this.actionState != 33) {
                     return true;
                  }

                  return false;
            }
         default:
            return false;
      }
   }

   /**
    * Adds this tick's acceleration, resolves the axes in moveOrder, then commits pointX and pointY
    * to the world position.
    */
   private void moveStep() {
      // Position only commits on play screen 9. Otherwise the computed pointX and pointY are dropped.
      if (Sprite.game.screen != 9) {
         return;
      }

      this.accumulateVelocity();
      this.moveOrder();
      this.worldX = this.pointX;
      this.worldY = this.pointY;
   }

   /**
    * Picks which axis is resolved first. Falls and jumps resolve vertical first so landing is
    * handled before wall checks; everything else goes horizontal first. Kind 1 type 4 is never
    * moved here.
    */
   private void moveOrder() {
      switch (this.actorType) {
         case 1:
            if (this.stats[17] == 4) {
               return;
            }

            switch (this.actionState) {
               case 4:
               case 18:
               case 22:
               case 23:
                  this.moveVertical();
                  this.moveHorizontal();
                  return;
               default:
                  this.moveHorizontal();
                  this.moveVertical();
                  return;
            }
         case 2:
            switch (this.actionState) {
               case 3:
               case 4:
               case 35:
               case 39:
                  this.moveVertical();
                  this.moveHorizontal();
                  return;
               default:
                  this.moveHorizontal();
                  this.moveVertical();
                  return;
            }
         default:
            break;
      }
   }

   /**
    * A horizontal move that tryMove(0) reports as failed is pinned against the wall by
    * checkTerrain(0).
    */
   private void moveHorizontal() {
      switch (this.actorType) {
         case 1:
         case 2:
            if (this.speedX != 0 && !this.tryMove(0)) {
               this.checkTerrain(0);
            }
            break;
         default:
            break;
      }
   }

   /**
    * Kind 1: rising only tries the move. A successful downward move runs the landing reactions
    * below, and checkTerrain(1) runs only when speedY is 0.
    */
   private void moveVertical() {
      switch (this.actorType) {
         case 1:
            if (this.speedY < 0) {
               this.tryMove(1);
               return;
            }

            if (this.speedY > 0) {
               if (this.tryMove(1)) {
                  switch (this.actionState) {
                     case 4:
                     case 7:
                        // A landing from state 4 or 7 shakes the screen when stats[16] is 0, and
                        // state 7 shakes it again.
                        if (this.stats[16] == 0) {
                           Sprite.game.setShake(-1, 1, -1, 5);
                        }

                        if (this.actionState == 7) {
                           Sprite.game.setShake(-1, 1, -1, 5);
                        }

                        // Types 7 and 9 with landing mode 0 bounce when within 20 pixels of y 288:
                        // a -2 hop at 4 sideways, leftward when flags is 0, counting dashCount.
                        // The landing after dashCount passes 1 advances the script; any other mode
                        // advances at once.
                        if (this.stats[17] == 7) {
                           switch (this.stats[8]) {
                              case 0:
                                 if (Math.abs(288 - this.worldY) < 20) {
                                    if (this.flags == 0) {
                                       this.speedX = -4;
                                       this.speedY = -2;
                                       ++this.dashCount;
                                    } else {
                                       this.speedX = 4;
                                       this.speedY = -2;
                                       ++this.dashCount;
                                    }
                                 }

                                 if (this.dashCount > 1) {
                                    this.nextScriptStep();
                                 }
                                 break;
                              default:
                                 this.nextScriptStep();
                                 break;
                           }
                        }

                        if (this.stats[17] == 9) {
                           switch (this.stats[8]) {
                              case 0:
                                 if (Math.abs(288 - this.worldY) < 20) {
                                    if (this.flags == 0) {
                                       this.speedX = -4;
                                       this.speedY = -2;
                                       ++this.dashCount;
                                    } else {
                                       this.speedX = 4;
                                       this.speedY = -2;
                                       ++this.dashCount;
                                    }
                                 }

                                 if (this.dashCount > 1) {
                                    this.nextScriptStep();
                                    return;
                                 }
                                 return;
                              default:
                                 this.nextScriptStep();
                                 return;
                           }
                        }

                        if (this.stats[17] == 4) {
                           this.nextScriptStep();
                           return;
                        }

                        this.nextScriptStep();
                        return;
                     case 23:
                        // Landing from knock-back state 23 stops the fall and enters state 24.
                        this.setState((byte) 24);
                        this.speedY = 0;
                        return;
                     default:
                        this.setState((byte) 0);
                        return;
                  }
               }
               break;
            }

            this.checkTerrain(1);
            return;
         case 2:
            // Kind 2: rising only tries the move, and checkTerrain(1) runs only when speedY is
            // zero or negative.
            if (this.speedY < 0) {
               this.tryMove(1);
            }

            if (this.speedY > 0) {
               // Landing reactions: fall 3 idles, jump 4 advances the plan, 35 idles and marks an
               // attack, and 39 sets guarding for isAnimationEnd.
               if (this.tryMove(1)) {
                  switch (this.actionState) {
                     case 3:
                        this.setState((byte) 0);
                        this.speedY = 0;
                        return;
                     case 4:
                        this.nextScriptStep();
                        return;
                     case 35:
                        this.setState((byte) 0);
                        this.attacking = true;
                        this.speedY = 0;
                        break;
                     case 39:
                        this.guarding = true;
                        this.speedY = 0;
                        return;
                     default:
                        break;
                  }
                  return;
               }

               // A failed downward move outside a fall or jump starts fall state 3.
               if (this.actionState != 3 && this.actionState != 34
                     && this.actionState != 35
                     && this.actionState != 4) {
                  this.setState((byte) 3);
                  return;
               }
               break;
            }

            this.checkTerrain(1);
            break;
         default:
            break;
      }

   }

   /**
    * mode 0 resolves a blocked horizontal move and mode 1 handles standing with nothing underfoot.
    */
   private void checkTerrain(int mode) {
      switch (this.actorType) {
         case 1:
            if (mode == 0) {
               // reach is the body offset plus the range for this action. When a wall tile is
               // found, pointX is pinned just outside it on the side the actor faces.
               int reach = ResourceLoader.bodyOffsets[this.picId][this.actionState << 1]
                     + ResourceLoader.bodySizes[this.picId][this.actionState << 1];
               int[] near;
               int[] far;
               if (this.getFlag((byte) 0) == 1) {
                  near = this.getEdgePoint(2);
                  far = this.getEdgePoint(3);
               } else {
                  near = this.getEdgePoint(0);
                  far = this.getEdgePoint(1);
               }

               // Scans the rows between the two edge points in the near column. For example,
               // facing 1, column 10 and reach 12 give pointX 160-12+1 = 149.
               for (int row = near[1] + 1; row <= far[1]; ++row) {
                  int tile = Sprite.game.getTile(near[0], row);
                  if (Actor.canPass(tile, this)) {
                     if (this.getFlag((byte) 0) == 1) {
                        this.pointX = near[0] * 16 - reach + 1;
                     } else {
                        this.pointX = near[0] * 16 + 16 + reach - 2;
                     }
                  }
               }
               return;
            }

            // Kind 1 standing in state 0 with no ground, platform or attachment starts fall state
            // 4.
            if (mode == 1) {
               switch (this.actionState) {
                  case 0:
                     if (!this.tryMove(1) && !this.onGround && !this.isAttached()) {
                        this.setState((byte) 4);
                     }
                     break;
                  default:
                     break;
               }
               return;
            }
            break;
         case 2:
            if (mode == 0) {
               int reach = ResourceLoader.bodyOffsets[this.picId][this.actionState << 1]
                     + ResourceLoader.bodySizes[this.picId][this.actionState << 1];
               int[] near;
               int[] far;
               if (this.getFlag((byte) 0) == 1) {
                  near = this.getEdgePoint(2);
                  far = this.getEdgePoint(3);
               } else {
                  near = this.getEdgePoint(0);
                  far = this.getEdgePoint(1);
               }

               for (int row = near[1] + 1; row <= far[1]; ++row) {
                  int tile = Sprite.game.getTile(near[0], row);
                  if (Actor.canPass(tile, this)) {
                     if (this.getFlag((byte) 0) == 1) {
                        this.pointX = near[0] * 16 - reach + 1;
                     } else {
                        this.pointX = near[0] * 16 + 16 + reach - 2;
                     }
                  }
               }
               return;
            }

            // Kind 2 in standing or walking states 0, 1, 11, 30 and 36 starts fall state 3 when
            // unsupported, except types 10 and 4.
            if (mode == 1) {
               switch (this.actionState) {
                  case 0:
                  case 1:
                  case 11:
                  case 30:
                  case 36:
                     if (!this.tryMove(1) && !this.onGround && !this.isAttached() && this.stats[17] != 10 && this.stats[17] != 4) {
                        this.setState((byte) 3);
                     }
                     break;
                  default:
                     break;
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Adds each tick's change to speedY for the current state. Kind 1 then adds gravity except for
    * type 4; kind 2 only accelerates in states 3, 4, 34 and 35.
    */
   private void accumulateVelocity() {
      switch (this.actorType) {
         case 1:
            switch (this.actionState) {
               case 4:
               case 18:
                  this.speedY += 2;
                  if (this.speedY >= 24) {
                     this.speedY = 24;
                  }
                  break;
               case 7:
                  // State 7 falls faster by stats[7] per tick up to 16; the jump step stores that
                  // value.
                  this.speedY += this.stats[7];
                  if (this.speedY >= 16) {
                     this.speedY = 16;
                  }
                  break;
               case 22:
                  ++this.speedY;
                  break;
               case 23:
                  this.speedY += 3;
                  break;
               default:
                  break;
            }

            if (this.stats[17] == 4) {
               return;
            }

            this.applyGravity();
            return;
         case 2:
            switch (this.actionState) {
               case 3:
                  this.speedY += 6;
                  if (this.speedY >= 28) {
                     this.speedY = 28;
                  }
                  return;
               case 4:
                  this.speedY += 4;
                  if (this.speedY >= 20) {
                     this.speedY = 20;
                  }
                  return;
               case 34:
                  ++this.speedY;
                  return;
               case 35:
                  this.speedY += 3;
                  return;
               default:
                  return;
            }
         default:
            break;
      }

   }

   /**
    * A kind 1 actor that nothing holds up, no platform and no floor tile under its feet (the
    * player's fall check), gains one unit of fall speed per tick, up to its fall cap of 24.
    */
   private void applyGravity() {
      if (!this.onGround && !this.isAttached() && this.speedY < 24 && !this.tryMove(1)) {
         ++this.speedY;
      }
   }

   /**
    * During flinch state 11, each drawn part is nudged 1 pixel right on even frames and left on
    * odd ones, making the sprite shake.
    */
   public final void beforeDraw() {
      switch (this.actorType) {
         case 2:
            switch (this.actionState) {
               case 11:
                  if (this.frameCounter % 2 == 0) {
                     ++this.screenX;
                     return;
                  }

                  --this.screenX;
                  return;
               default:
                  return;
            }
         default:
            break;
      }
   }

   /**
    * Advances to the next script step and applies it. A negative command opens dialog number
    * |command|-1 in state 5. For example, -3 opens dialog 2 with speakerSide taken from
    * auxData[1].
    */
   public final void nextScriptStep() {
      switch (this.actorType) {
         case 1:
            ++this.actionIndex;
            // Past the last step the index returns to -1, so the next call starts the script again
            // from step 0. Only scenes 15, 36, 55 and 57 switch straight to plan stats[21].
            if (this.actionIndex >= ResourceLoader.personLayer[this.action].length) {
               this.actionIndex = -1;
               switch (GameCanvas.sceneId) {
                  case 15:
                  case 36:
                  case 55:
                  case 57:
                     this.setCombo(this.stats[21]);
                     break;
                  default:
                     break;
               }

               return;
            }

            this.auxData = ResourceLoader.personLayer[this.action][this.actionIndex];
            if (this.auxData[0] >= 0) {
               // Timed commands set flashTimer to 1 and a duration that isAnimationEnd or think
               // compares against.
               switch (this.auxData[0]) {
                  case 12:
                     return;
                  case 50:
                     this.flashTimer = 1;
                     this.flashDuration = 100;
                     return;
                  case 51:
                     return;
                  case 53:
                     this.flashTimer = 1;
                     this.flashDuration = 60;
                     return;
                  case 54:
                     this.flashTimer = 1;
                     this.flashDuration = 60;
                     return;
                  case 55:
                  case 56:
                     this.flashTimer = 1;
                     this.flashDuration = 30;
                     return;
                  case 57:
                     this.flashTimer = 1;
                     this.flashDuration = 100;
                     return;
                  case 100:
                     this.flashTimer = 1;
                     this.flashDuration = this.auxData[1];
                     return;
                  case 101:
                     this.setFlag((byte) 0, (byte) this.auxData[1]);
                     return;
                  case 104:
                     GameDraw.fadeLevel = 0;
                     this.flashTimer = 1;
                     this.flashDuration = this.auxData[1];
                     GameCanvas.soundOn = true;
                     return;
                  case 105:
                     this.flashTimer = 1;
                     this.flashDuration = this.auxData[1];
                     return;
                  case 106:
                     this.targetX = this.auxData[1];
                     this.targetY = this.auxData[2];
                     this.cameraShiftX = this.auxData[3];
                     this.cameraShiftY = this.auxData[4];
                     GameCanvas.soundOn = true;
                     return;
                  case 109:
                     this.flashTimer = 1;
                     this.flashDuration = this.auxData[1];
                     Sprite.game.setShake(-1, 0, -1, 7);
                     return;
                  case 110:
                     return;
                  default:
                     // Other commands load their parameters into stats and then become the action
                     // state, so the command number doubles as the setState argument.
                     switch (this.auxData[0]) {
                        case 1:
                        case 3:
                        case 8:
                           // Walk-type steps 1, 3 and 8 set the target x, both speeds and a facing
                           // toward the target; types 6 and 8 keep their previous values.
                           if (this.stats[17] != 6 && this.stats[17] != 8) {
                              this.stats[6] = this.auxData[1];
                              this.stats[4] = this.auxData[2];
                              this.stats[5] = this.auxData[3];
                              this.faceToward(this.stats[6]);
                           }
                           break;
                        // Step 2 stores the walk mode in stats[23]. With -1 the facing is left
                        // alone and setState moves against it.
                        case 2:
                           this.stats[6] = this.auxData[1];
                           this.stats[4] = this.auxData[2];
                           this.stats[5] = 0;
                           this.stats[23] = this.auxData[3];
                           if (this.stats[23] != -1) {
                              this.faceToward(this.stats[6]);
                           }
                           break;
                        case 5:
                           this.flashTimer = 1;
                           this.flashDuration = this.auxData[1];
                           break;
                        case 7: {
                           if (GameCanvas.sceneId == 1) {
                              this.flashTimer = 1;
                           }

                           this.stats[4] = this.auxData[1];
                           // Scene 1 also starts the timer here. stats[8] picks the landing
                           // handling in moveVertical, where 0 gives the type 7 and 9 bounce.
                           short jumpHeight = this.auxData[2];
                           this.stats[7] = this.auxData[3];
                           this.setLayer(this.stats[7]);
                           // Jump speed comes from the layer base and the scripted height in
                           // auxData[2].
                           this.stats[5] = (short) this.computeJumpHeight(this.getGroup(),
                                 jumpHeight);
                           this.speedY = this.stats[5];
                           this.stats[8] = this.auxData[4];
                           break;
                        }
                        case 9:
                           if (this.stats[17] == 6) {
                              this.speedX = this.applyDirection(10);
                              this.speedY = 0;
                           }
                           break;
                        default:
                           break;
                     }

                     this.setState((byte) this.auxData[0]);
                     return;
               }
            }

            int dialog = Math.abs(this.auxData[0]) - 1;
            Sprite.game.alignment = (byte) this.auxData[1];
            Sprite.game.setState((byte) 5);
            Sprite.game.startDialog(dialog);
            return;
         case 2: {
            ++this.actionIndex;
            int debug = 0;

            try {
               debug = 100;
               // A finished plan chains by number: 0 to 3, 3 to 0, 4 to 5, 6 to 3, 2 back to the
               // saved plan, and any other plan restarts itself.
               if (this.action != 3 && this.actionIndex >= ResourceLoader.personGrid[this.stats[22]][this.action].length
                     || this.action == 3 && this.actionIndex >= this.movePlan.length) {
                  debug = 2;
                  switch (this.action) {
                     case 0:
                        this.setCombo(3);
                        return;
                     case 2:
                        this.attacking = true;
                        // For example, contact at plan 3 step 4 saves 3 and 4. When plan 2 ends,
                        // actionIndex becomes 3 and the recursive call steps to 4, rerunning the
                        // step that was cut off.
                        this.action = this.stats[2];
                        this.actionIndex = (short) (this.stats[3] - 1);
                        debug = 3;
                        this.nextScriptStep();
                        return;
                     case 3:
                        this.setCombo(0);
                        return;
                     case 4:
                        this.setCombo(5);
                        return;
                     case 6:
                        this.setCombo(3);
                        return;
                     default:
                        this.actionIndex = -1;
                        debug = 4;
                        this.nextScriptStep();
                        return;
                  }
               }

               try {
                  debug = 10;
                  this.auxData = this.action == 3 ? this.movePlan[this.actionIndex]
                        : ResourceLoader.personGrid[this.stats[22]][this.action][this.actionIndex];
                  // Step 39 is a timed fall state, 100 a pure wait, 101 sets facing and 111 sets
                  // planReady. Other non-negative values are states, and negatives open dialog
                  // |value|-1 without setting alignment.
                  switch (this.auxData[0]) {
                     case 39:
                        this.flashTimer = 1;
                        this.flashDuration = this.auxData[1];
                        this.setState((byte) this.auxData[0]);
                        return;
                     case 100:
                        this.flashTimer = 1;
                        this.flashDuration = this.auxData[1];
                        return;
                     case 101:
                        this.setFlag((byte) 0, (byte) this.auxData[1]);
                        return;
                     case 111:
                        this.planReady = this.auxData[1] != 0;
                        return;
                     default: {
                        debug = 11;
                        if (this.auxData[0] >= 0) {
                           this.setState((byte) this.auxData[0]);
                           return;
                        }

                        int dialogIndex = Math.abs(this.auxData[0]) - 1;
                        Sprite.game.setState((byte) 5);
                        Sprite.game.startDialog(dialogIndex);
                        break;
                     }
                  }
                  return;
               } catch (Exception inner) {
                  System.out.println(new StringBuffer()
                        .append("  FIND_WAY_DEMO ex ").append(inner)
                        .append(" ap = ").append(this.actionIndex).toString());
                  return;
               }
            } catch (Exception ex) {
               System.out.println(new StringBuffer()
                     .append(" ex1 = ").append(ex).append(" dp ")
                     .append(this.action).append(" demoType = ")
                     .append(this.stats[22]).append("  bug = ").append(debug)
                     .append(" ap = ").append(this.actionIndex).toString());
               break;
            }
         }
         default:
            break;
      }
   }

   /**
    * Damages whatever overlaps the group attack box in attacking states. Kind 1 uses property 3
    * against the player and 50 against NPCs outside scene 1; type 4's state 15 uses
    * lightAttackPlayer. Kind 2 hits NPCs for 5, and its states 31 and 32 only check a player hit.
    */
   private void applyAttack() {
      switch (this.actorType) {
         case 1:
            switch (this.actionState) {
               case 1:
               case 4:
               case 6:
               case 7:
               case 9:
               case 13:
               case 16:
               case 18:
               case 19:
               case 25:
               case 26:
                  Sprite.game.triggerAttack(this.getGroupAttackBox(), this.getProValue(3));
                  if (GameCanvas.sceneId != 1) {
                     Sprite.game.attackNpc(this.getGroupAttackBox(), 50);
                     return;
                  }
                  return;
               case 15:
                  switch (this.stats[17]) {
                     case 4:
                        this.lightAttackPlayer();
                        return;
                     default:
                        Sprite.game.triggerAttack(this.getGroupAttackBox(), this.getProValue(3));
                        return;
                  }
               default:
                  break;
            }

            return;
         case 2: {
            int debug = 0;

            try {
               switch (this.actionState) {
                  case 4:
                  case 8:
                  case 13:
                  case 30:
                  case 36:
                     Sprite.game.triggerAttack(this.getGroupAttackBox(), this.getProValue(3));
                     if (GameCanvas.sceneId != 1) {
                        Sprite.game.attackNpc(this.getGroupAttackBox(), 5);
                     }

                     debug = 1;
                     return;
                  case 31:
                  case 32:
                     debug = 3;
                     Sprite.game.checkPlayerHit(this.getGroupAttackBox());
                     break;
                  default:
                     break;
               }

               return;
            } catch (Exception ex) {
               System.out.println(new StringBuffer()
                     .append("attack   ex = ").append(ex).append("   bug= ")
                     .append(debug).toString());
               break;
            }
         }
         default:
            break;
      }
   }

   /**
    * Does nothing when the tables hold -1 for this state or frame. Otherwise it splits the attack
    * box width into 25-pixel squares, each hitting for 30. A width of 100 gives four squares at
    * x+dx, +25, +50 and +75, each lower by 12 minus speedTable[frame] per square, plus
    * heightTable[frame].
    */
   public final void lightAttackPlayer() {
      try {
         byte attackSet;
         if (ResourceLoader.attackIndex != null
               && (attackSet = ResourceLoader.attackIndex[this.groupIndex][this.actionState]) != -1
               && ResourceLoader.attackFrames[this.groupIndex][attackSet][this.frameCounter] != -1) {
            int[] box = new int[4];
            byte boxIndex = ResourceLoader.attackFrames[this.groupIndex][attackSet][this.frameCounter];

            for (int part = 0; part < ResourceLoader.attackBoxes[this.groupIndex][boxIndex][2]
                  / 25; ++part) {
               box[0] = this.worldX + ResourceLoader.attackBoxes[this.groupIndex][boxIndex][0] + part * 25;
               box[1] = this.worldY + ResourceLoader.attackBoxes[this.groupIndex][boxIndex][1] + part
                     * (12 - Actor.speedTable[this.frameCounter]) + Actor.heightTable[this.frameCounter];
               box[2] = 25;
               box[3] = 25;
               // Facing 0 mirrors each square about worldX and then shifts it 150 pixels further
               // in -x.
               if (this.getFlag((byte) 0) == 0) {
                  box[0] = this.worldX - ResourceLoader.attackBoxes[this.groupIndex][boxIndex][0]
                        - box[2] + part * 25 - 150;
               }

               Sprite.game.triggerAttack(box, 30);
            }
         }
      } catch (Exception ex) {
         System.out.println(new StringBuffer()
               .append("LightAttackPlayer error  ").append(ex).toString());
      }

   }

   /**
    * Returns null while the player is in state 26, 27 or 28, for kind 1, or for a null hitBoxes
    * row. Facing 0 mirrors the box about worldX; row 2 spans x-130 to x+30 facing 1 and x-30 to
    * x+130 facing 0.
    */
   public final int[] getAttackBox() {
      if (Sprite.game.player.actionState != 27
            && Sprite.game.player.actionState != 26
            && Sprite.game.player.actionState != 28
            && this.actorType != 1) {
         int[] box = new int[4];
         if (hitBoxes[this.stats[22]] != null) {
            box[0] = this.worldX + hitBoxes[this.stats[22]][0];
            box[1] = this.worldY + hitBoxes[this.stats[22]][1];
            box[2] = hitBoxes[this.stats[22]][2];
            box[3] = hitBoxes[this.stats[22]][3];
            if (this.getFlag((byte) 0) == 0) {
               box[0] = this.worldX - hitBoxes[this.stats[22]][0] - box[2];
            }

            return box;
         }

         return null;
      }

      return null;
   }

   /**
    * Builds the frame from tile parts. picId above 5, except 6, 8 and 9, reads drawTilesL; 6 and 9
    * read drawTilesN; the rest read drawTilesM. Each part is four shorts: image, clip, x offset
    * and y offset.
    */
   public final void draw(Graphics graphics) {
      int debug = 0;

      try {
         short[] parts;
         if (this.picId > 5 && this.picId != 6 && this.picId != 8
               && this.picId != 9) {
            parts = ResourceLoader.drawTilesL[this.picId][this.frameIndex];
         } else if (this.picId != 6 && this.picId != 9) {
            parts = ResourceLoader.drawTilesM[this.picId][this.frameIndex];
         } else {
            parts = ResourceLoader.drawTilesN[this.picId][this.frameIndex];
         }

         debug = 1;
         int viewX = Sprite.game.cameraX;
         int viewY = Sprite.game.cameraY;

         for (int part = 0; part < parts.length / 4; ++part) {
            int base = part * 4;
            // The clip value's magnitude selects a group of four in otherRows; -3, for example,
            // reads entries 8 to 11. Signs of image and clip go to Sprite.quadrant for the
            // transform.
            int clip = (Math.abs(parts[base + 1]) - 1) * 4;

            for (int corner = 0; corner < 4; ++corner) {
               this.frameBox[corner] = ResourceLoader.otherRows[this.picId][clip
                     + corner];
            }

            // Facing 0 mirrors the part, also subtracting its width. With worldX 200, offset 10,
            // width 30 and camera 100, x is 60, against 110 when facing 1.
            this.screenX = this.getFlag((byte) 0) == 1
                  ? this.worldX + parts[base + 2] - viewX
                  : this.worldX - parts[base + 2] - this.frameBox[2] - viewX;
            this.screenY = this.worldY + parts[base + 3] - viewY;
            byte transform = Sprite.quadrant(parts[base], parts[base + 1]);
            this.imageIndex = Math.abs(parts[base]);
            Image image;
            // Image 18 is taken from spriteSheet[30] instead of actImages.
            if (Math.abs(parts[base]) == 18) {
               image = Sprite.game.spriteSheet[30];
            } else {
               image = Sprite.game.actImages[Math.abs(parts[base])];
            }

            debug = 2;
            this.beforeDraw();
            debug = 3;
            if (this.getFlag((byte) 0) == 1) {
               debug = 4;
               GameDraw.drawFrameRect(graphics, this.frameBox, this.screenX, this.screenY, transform, image);
            } else {
               debug = 5;
               GameDraw.drawMappedFlipX(graphics, this.frameBox, this.screenX, this.screenY, transform, image);
            }
         }
      } catch (Exception ex) {
         System.out.println(new StringBuffer()
               .append("super pain error = ").append(ex).append("pic =  ")
               .append(this.picId).append("imageIndex=  ")
               .append(this.imageIndex).append("       debug = ").append(debug)
               .toString());
      }

   }

   /**
    * Draws the body, then damage numbers outside sub-state 16 and scene 1, then the rage marker,
    * then the debug overlay when enabled.
    */
   public final void drawWithEffects(Graphics graphics) {
      this.draw(graphics);
      if (Sprite.game.subState != 16 && GameCanvas.sceneId != 1) {
         this.paintEffects(graphics);
      }

      if (this.enraged && GameCanvas.sceneId != 1) {
         GameDraw.setFullClip(graphics);
         // blinkTimer cycles 0 to 9 and is shared through Sprite.game.
         if (Sprite.game.blinkTimer >= 9) {
            Sprite.game.blinkTimer = 0;
         } else {
            ++Sprite.game.blinkTimer;
         }

         // Cuts sheet 47 into 6 columns and 4 rows and takes column 1: row 1 while blinkTimer is 0
         // to 4, row 3 while 5 to 9. The marker is drawn 15 pixels left of and 85 above the actor.
         GameDraw.drawRegionByMode(graphics, Sprite.game.spriteSheet[47].getWidth() / 6,
               Sprite.game.spriteSheet[47].getHeight() / 4 * 1 + Sprite.game.spriteSheet[47].getHeight() / 4 * (Sprite.game.blinkTimer / 5 * 2), Sprite.game.spriteSheet[47].getWidth() / 6, Sprite.game.spriteSheet[47].getHeight() / 4, this.worldX - 15 - Sprite.game.cameraX, this.worldY - 85 - Sprite.game.cameraY, 0, Sprite.game.spriteSheet[47]);
         ++this.rageTimer;
         if (this.rageTimer >= 60) {
            this.rageTimer = 0;
            this.enraged = false;
            Sprite.game.attackFlag = false;
         }
      }

      if (GameCanvas.debugView) {
         this.paintDebug(graphics);
      }

   }

   /**
    * Each number is drawn at its stored screen point, lowered by [3]*([3]-1). That gives 20, 12,
    * 6, 2 and 0 as [3] counts from 5 to 1, so it rises while it ages.
    */
   private void paintEffects(Graphics graphics) {
      for (int slot = 0; slot < this.effects.length; ++slot) {
         if (this.effects[slot][0] != 0) {
            GameDraw.drawNumber(graphics, Sprite.game.uiImages[9], this.effects[slot][1], this.effects[slot][2] + this.effects[slot][3] * (this.effects[slot][3] - 1), GameDraw.imageWidth(Sprite.game.uiImages[9]) / 10, GameDraw.imageHeight(Sprite.game.uiImages[9]), this.effects[slot][4], 17);
         }
      }
   }

   /**
    * Returns -1 when all 30 slots are busy, and hurt then skips the number.
    */
   public final int findFreeEffect() {
      for (int slot = 0; slot < this.effects.length; ++slot) {
         if (this.effects[slot][0] == 0) {
            return slot;
         }
      }

      return -1;
   }

   /**
    * Each projectile kind found overlapping the box deals its own damage: kind 20 by the player's
    * item level, kind 5 for 50, kind 36 for 20. Overlapping several stacks the damage.
    */
   public final void checkEffectHurt(int[] box) {
      int debug = 0;

      try {
         debug = 1;
         Projectile kind20 = Sprite.game.findProjectileAt(box, 20);
         Projectile kind5 = Sprite.game.findProjectileAt(box, 5);
         Projectile kind36 = Sprite.game.findProjectileAt(box, 36);
         if (kind20 != null) {
            this.hurt(Sprite.game.playerFighter.damageTable[2][Sprite.game.itemLevels[2]], -1);
         }

         if (kind5 != null) {
            this.hurt(50, -1);
         }

         if (kind36 == null) {
            return;
         }

         this.hurt(20, -1);
      } catch (Exception ex) {
         System.out.println(new StringBuffer()
               .append(" checkEffectHurt ex = ").append(ex)
               .append(" bug = ").append(debug).toString());
      }

   }

   /**
    * Takes damage from the first overlapping bullet, then from effect projectiles and harm cuts,
    * which are checked whether or not a bullet hit.
    */
   private void checkHits() {
      Bullet shot = (Bullet) Sprite.game.findSpriteAt(this
            .getBodyBox(true), Sprite.game.bullets);
      this.checkEffectHurt(this.getBodyBox(true));
      if (shot != null && this.canTarget(shot)) {
         // A bullet hit starts the 20-tick cooldown and sets the player's attackDisabled.
         this.cooldownFrames = 20;
         Sprite.game.player.attackDisabled = true;
         // Sprite 1 bullets with params[5] 0 and not in state 7 are consumed by the hit.
         switch (shot.params[5]) {
            case 0:
               if (shot.picId == 1 && shot.actionState != 7) {
                  shot.active = false;
               }
               break;
            default:
               break;
         }

         // Kind 1 passes the bullet's actionState as source and ignores hits while falling in
         // state 4. Kind 2 ignores hits while charging in state 25.
         switch (this.actorType) {
            case 1:
               if (this.actionState != 4) {
                  this.hurt(shot.variant, shot.actionState);
               }
               break;
            case 2:
               if (this.actionState != 25) {
                  this.hurt(shot.variant, -1);
               }
               break;
            default:
               break;
         }
      }

      this.checkAttackHit(this.getBodyBox(true));
   }

   /**
    * Reports whether the current step is done. Kind 1 judges by command; kind 2 judges by command
    * unless in state 38, which never finishes a step. Some branches also snap position or change
    * state before answering.
    */
   public final boolean isAnimationEnd() {
      switch (this.actorType) {
         case 1:
            switch (this.auxData[0]) {
               case 1:
                  // Walking to stats[6] ends once the actor reaches or passes it in its facing
                  // direction, and x snaps to the target. Outside scene 1 this test is skipped for
                  // types 4, 5, 6 and 9.
                  if (GameCanvas.sceneId == 1
                        && (this.getFlag((byte) 0) == 1
                        && this.worldX >= this.stats[6]
                        || this.getFlag((byte) 0) == 0
                        && this.worldX <= this.stats[6])) {
                     this.worldX = this.stats[6];
                     this.setState((byte) 0);
                     return true;
                  }

                  if (this.stats[17] != 4 && this.stats[17] != 5
                        && this.stats[17] != 6
                        && this.stats[17] != 9
                        && (this.getFlag((byte) 0) == 1 && this.worldX >= this.stats[6] || this
                        .getFlag((byte) 0) == 0 && this.worldX <= this.stats[6])) {
                     this.worldX = this.stats[6];
                     this.setState((byte) 0);
                     return true;
                  }
                  break;
               case 2:
                  // With walk mode -1 the actor moves against its facing, so the comparison is
                  // reversed.
                  switch (this.stats[23]) {
                     case -1:
                        if (this.getFlag((byte) 0) == 0
                              && this.worldX >= this.stats[6] || this
                              .getFlag((byte) 0) == 1
                              && this.worldX <= this.stats[6]) {
                           this.worldX = this.stats[6];
                           this.setState((byte) 0);
                           return true;
                        }
                        break;
                     default:
                        if (this.getFlag((byte) 0) == 1 && this.worldX >= this.stats[6] || this
                              .getFlag((byte) 0) == 0 && this.worldX <= this.stats[6]) {
                           this.worldX = this.stats[6];
                           this.setState((byte) 0);
                           return true;
                        }
                        break;
                  }
                  break;
               // Rising to stats[6] ends in state 5.
               case 3:
                  if (this.worldY <= this.stats[6]) {
                     this.setState((byte) 5);
                     return true;
                  }
                  break;
               case 4:
               case 18:
                  // A fall ends once descending with a blocking tile at or above edge point 5,
                  // ground underneath, or an attachment.
                  if (this.speedY >= 0) {
                     int[] edge = this.getEdgePoint(5);
                     int fromRow = edge[1] - 1;
                     int toRow = edge[1];
                     int column = edge[0];

                     for (int row = fromRow; row <= toRow; ++row) {
                        int tile = Sprite.game.getTile(column, row);
                        if (Actor.isBlockingTile(tile, this.speedY) || this.onGround || this.isAttached()) {
                           return true;
                        }
                     }
                  }
                  break;
               case 5:
               case 100:
               case 104:
               case 105:
                  if (this.flashTimer > this.flashDuration) {
                     return true;
                  }
                  break;
               case 7:
               case 10:
               case 11:
               case 19:
               case 110:
                  break;
               case 8:
                  // Type 5 stops rising at auxData[1] and advances the script itself, type 7 ends
                  // at once, and type 8 ends on its last frame.
                  switch (this.stats[17]) {
                     case 5:
                        if (this.worldY <= this.auxData[1]) {
                           this.speedY = 0;
                        }

                        if (this.speedY == 0 && this.worldY <= this.auxData[1]) {
                           this.nextScriptStep();
                        }
                        break;
                     case 7:
                        return true;
                     case 8:
                        if (this.frameCounter >= this.spriteData.length - 1) {
                           return true;
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 12:
                  if (this.worldY >= 200) {
                     this.setState((byte) 0);
                     return true;
                  }
                  break;
               case 50:
               case 51:
               case 53:
               case 54:
               case 55:
               case 56:
               case 57:
                  return false;
               // The camera step ends when both targets are met exactly, or when the camera
               // reaches or crosses one of them between frames.
               case 106:
                  if (this.targetX == Sprite.game.cameraX
                        && this.targetY == Sprite.game.cameraY) {
                     return true;
                  }

                  // The product is zero or negative when the camera reaches or crosses targetX
                  // between frames, so the camera is snapped to the lock.
                  if (this.targetX != -1 && (Sprite.game.prevCameraX - this.targetX) * (Sprite.game.cameraX - this.targetX) <= 0) {
                     Sprite.game.cameraX = this.targetX;
                     this.targetX = -1;
                     this.targetY = -1;
                     return true;
                  }

                  if (this.targetY != -1 && (Sprite.game.prevCameraY - this.targetY) * (Sprite.game.cameraY - this.targetY) <= 0) {
                     Sprite.game.cameraY = this.targetY;
                     this.targetX = -1;
                     this.targetY = -1;
                     return true;
                  }
                  break;
               case 109:
                  if (Sprite.game.stepShakeY() && this.flashTimer > this.flashDuration) {
                     return true;
                  }
                  break;
               default:
                  if (this.frameCounter >= this.spriteData.length - 1) {
                     return true;
                  }
                  break;
            }

            // If the actor dropped back to idle while the step names another state, that state is
            // re-entered. Commands 100, 101 and 110 are not states and are skipped.
            if (this.actionState == 0 && this.actionState != this.auxData[0]
                  && this.auxData[0] != 100 && this.auxData[0] != 101
                  && this.auxData[0] != 110) {
               this.setState((byte) this.auxData[0]);
            }
            break;
         case 2:
            if (this.actionState != 38) {
               switch (this.auxData[0]) {
                  case 1: {
                     // Walks toward auxData[1]. If the last position lies on the other side of the
                     // target, facing flips, speedX is passed through applyDirection again, and
                     // idle becomes walking state 1.
                     short targetX = this.auxData[1];
                     if (this.worldX == targetX) {
                        this.setState((byte) 0);
                        return true;
                     }

                     if (this.prevX <= targetX && this.getFlag((byte) 0) == 0) {
                        this.setFlag((byte) 0, (byte) 1);
                     } else if (this.prevX >= targetX && this.getFlag((byte) 0) == 1) {
                        this.setFlag((byte) 0, (byte) 0);
                     }

                     this.speedX = this.applyDirection(this.speedX);
                     if (this.actionState == 0) {
                        this.setState((byte) 1);
                     }

                     // A negative product means the target was crossed this tick. For example,
                     // prevX 98, worldX 103 and target 100 give -2*3 = -6, so x snaps to 100.
                     if ((this.prevX - targetX) * (this.worldX - targetX) < 0) {
                        this.worldX = this.auxData[1];
                        this.setState((byte) 0);
                        return true;
                     }
                     break;
                  }
                  case 25:
                     if (this.chargeLevel >= 80) {
                        return true;
                     }
                     break;
                  case 39:
                     if (this.guarding) {
                        return true;
                     }

                     return false;
                  case 100:
                     if (this.flashTimer > this.flashDuration) {
                        return true;
                     }
                     break;
                  case 111:
                     if (this.planReady) {
                        return true;
                     }
                     break;
                  default:
                     if (this.frameCounter >= this.spriteData.length - 1) {
                        return true;
                     }
                     break;
               }
            }
            break;
         default:
            break;
      }

      return false;
   }

   /**
    * Starts the plan from step -1, so nextScriptStep reads its step 0. Kind 2 is set to idle first.
    */
   private void setCombo(int plan) {
      switch (this.actorType) {
         case 1:
            this.actionIndex = -1;
            this.action = (short) plan;
            this.nextScriptStep();
            return;
         case 2:
            this.actionIndex = -1;
            this.action = (short) plan;
            this.setState((byte) 0);
            this.nextScriptStep();
            break;
         default:
            break;
      }

   }

   /**
    * Applies amount of damage. source is 1 from takeMeleeHit, 2 from checkAttackHit, and -1 or a
    * bullet's actionState from the other checks. The hit counter grows on every call, even for
    * zero damage.
    */
   public final void hurt(int amount, int source) {
      if (amount > 0) {
         // Melee hits with weapon 0 feed the player unless it is in state 13 or 54. With petIndex
         // 1 and expLevels[1] = 2, property 1 gains 4.
         if (source == 1 && Sprite.game.player.actionState != 13 && Sprite.game.player.actionState != 54) {
            switch (Fighter.weaponType) {
               case 0:
                  switch (Fighter.petIndex) {
                     case 1:
                        Sprite.game.player
                              .changeProperty(1, 1 + (Sprite.game.expLevels[1] + 1) * 1);
                        break;
                     case 2:
                        Sprite.game.player
                              .changeProperty(0, (Sprite.game.expLevels[1] + 1) * 1);
                        Sprite.game.player.changeProperty(1, 1);
                        break;
                     default:
                        Sprite.game.player.changeProperty(1, 1);
                  }
                  break;
               default:
                  break;
            }
         }

         // A kind 2 actor flinches into state 11 unless charging in 25, which it keeps.
         switch (this.actorType) {
            case 2:
               if (this.actionState != 25) {
                  this.setState((byte) 11);
                  break;
               }

               this.actionState = 25;
               break;
            default:
               break;
         }
      }

      // Every hit except a harm cut on kind 2 gets a number if a slot is free. It starts 70 pixels
      // above the actor in screen space fixed at hit time, so it does not follow the camera.
      if ((source != 2 || this.actorType == 1) && (this.effectSlot = this.findFreeEffect()) != -1) {
         this.effects[this.effectSlot][0] = 1;
         this.effects[this.effectSlot][1] = this.worldX - Sprite.game.cameraX;
         this.effects[this.effectSlot][2] = this.worldY - Sprite.game.cameraY - 70;
         this.effects[this.effectSlot][3] = 5;
         this.stats[9] = (short) amount;
         this.effects[this.effectSlot][4] = this.stats[9];
      }

      // When changeProperty(0, -amount) returns zero or less, every number is wiped and death
      // starts. Kind 1's state 14 plays out in update, while kind 2's setState(14) deactivates at
      // once, adds a coin and resets the shared attackCounter.
      if (this.changeProperty(0, -amount) <= 0) {
         for (int slot = 0; slot < this.effects.length; ++slot) {
            for (int field = 0; field < this.effects[slot].length; ++field) {
               this.effects[slot][field] = 0;
            }
         }

         switch (this.actorType) {
            case 1:
               this.setState((byte) 14);
               if (GameCanvas.sceneId != 1) {
                  Projectile.spawn(this.worldX, this.worldY + 30, 1, 15, 6, 0, 0, 13);
               }
               break;
            case 2:
               if (this.enraged) {
                  this.enraged = false;
                  Sprite.game.attackFlag = false;
               }

               this.setState((byte) 14);
               StageController.coins++;
               attackCounter = 0;
               break;
            default:
               break;
         }
      }

      ++Sprite.game.hitCounter;
   }

   /**
    * Kind 1 plan 16 puts the player into state 57 when trigger 5 arrives on animation frame 6;
    * everything else is ignored.
    */
   public final void onScriptStep(int trigger) {
      switch (this.actorType) {
         case 1:
            switch (this.action) {
               case 16:
                  switch (trigger) {
                     case 5:
                        switch (this.frameCounter) {
                           case 6:
                              Sprite.game.player.setState((byte) 57);
                              return;
                           default:
                              return;
                        }
                     default:
                        return;
                  }
               default:
                  return;
            }
         default:
            break;
      }
   }

   /**
    * Debug overlay: the body box in blue, the tile under edge point 5 in red, then the current
    * attack box from the attack tables in yellow, with state 15 drawn as 25-pixel squares.
    */
   private void paintDebug(Graphics graphics) {
      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(0, 0, 255);
      int[] hitBox = this.getBodyBox(true);
      graphics.drawRect(hitBox[0] - Sprite.game.cameraX, hitBox[1] - Sprite.game.cameraY, hitBox[2], hitBox[3]);
      graphics.setColor(255, 0, 0);
      int[] tile = this.getEdgePoint(5);
      graphics.drawRect(tile[0] * 16 - Sprite.game.cameraX, tile[1] * 16 - Sprite.game.cameraY, 16, 16);
      int[] emptyBox = new int[4];
      graphics.setColor(16711680);
      graphics.drawRect(emptyBox[0] - Sprite.game.cameraX, emptyBox[1] - Sprite.game.cameraY, emptyBox[2], emptyBox[3]);
      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(255, 255, 0);
      if (ResourceLoader.attackIndex != null) {
         int debug = 0;

         try {
            debug = 1;
            byte attackSet = ResourceLoader.attackIndex[this.groupIndex][this.actionState];
            debug = 2;
            if (attackSet != -1 && ResourceLoader.attackFrames[this.groupIndex][attackSet][this.frameCounter] != -1) {
               debug = 3;
               byte boxIndex = ResourceLoader.attackFrames[this.groupIndex][attackSet][this.frameCounter];
               debug = 4;
               int[] attackBox = new int[4];
               debug = 5;
               if (this.actionState == 15) {
                  for (int part = 0; part < ResourceLoader.attackBoxes[this.groupIndex][boxIndex][2] / 25; ++part) {
                     attackBox[0] = this.worldX + ResourceLoader.attackBoxes[this.groupIndex][boxIndex][0];
                     attackBox[1] = this.worldY + ResourceLoader.attackBoxes[this.groupIndex][boxIndex][1] + part * (12 - Actor.speedTable[this.frameCounter]) + Actor.heightTable[this.frameCounter];
                     attackBox[2] = 25;
                     attackBox[3] = 25;
                     if (this.getFlag((byte) 0) == 0) {
                        attackBox[0] = this.worldX - ResourceLoader.attackBoxes[this.groupIndex][boxIndex][0] - attackBox[2] + part * 25 - 150;
                     }

                     graphics.drawRect(attackBox[0] - Sprite.game.cameraX, attackBox[1] - Sprite.game.cameraY, attackBox[2], attackBox[3]);
                  }
               } else {
                  attackBox[0] = this.worldX + ResourceLoader.attackBoxes[this.groupIndex][boxIndex][0];
                  debug = 6;
                  attackBox[1] = this.worldY + ResourceLoader.attackBoxes[this.groupIndex][boxIndex][1];
                  debug = 7;
                  attackBox[2] = ResourceLoader.attackBoxes[this.groupIndex][boxIndex][2];
                  debug = 8;
                  attackBox[3] = ResourceLoader.attackBoxes[this.groupIndex][boxIndex][3];
                  debug = 0;
                  if (this.getFlag((byte) 0) == 0) {
                     attackBox[0] = this.worldX - ResourceLoader.attackBoxes[this.groupIndex][boxIndex][0] - attackBox[2];
                  }

                  graphics.drawRect(attackBox[0] - Sprite.game.cameraX, attackBox[1] - Sprite.game.cameraY, attackBox[2], attackBox[3]);
               }

               debug = 0;
            }
         } catch (Exception ex) {
            System.out.println(new StringBuffer().append(" attackPic = ").append(this.groupIndex).append(" actionState = ").append(this.actionState).append(" ex = ").append(ex).append(" bug = ").append(debug).append(" frameCounter = ").append(this.frameCounter).toString());
         }
      }

      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(16711680);
   }
}
