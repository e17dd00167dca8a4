/*
 * Runs the player character in a tile world. Each update() first picks a follow-up state when the
 * current frame set ends. Then checkOthers() builds a provisional point (position plus speed) and
 * tests it against NPCs, prizes, waves, ridden enemies, pickups and hazards, and updateMovement()
 * applies gravity and per-axis tile collision before committing that point. setState() assigns
 * speeds and loads the frame set for (actorType, state); onStep() and handleKey() drive it from
 * input. Timers, cooldown slots and recoveries tick at the end of update. Scripted scenes load one
 * personTiles entry into auxData per nextScriptStep(), and isAnimationEnd() reports when that
 * entry is done.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The controllable player actor. Per-frame logic runs in update(); input arrives through onStep()
 * and handleKey(); scripted sequences advance through nextScriptStep() and isAnimationEnd(). Many
 * fields are static, so they are shared by every Fighter and survive when a new one is built.
 */
public final class Fighter extends Actor {
  /**
   * The Enemy picked up in checkPickup. The link runs both ways: grab() also sets the enemy's
   * listener to this Fighter, and releaseGrab() clears both sides, so the two must always change
   * together.
   */
  private Enemy grabbed = null;
  /**
   * Works as a countdown rather than a cap. While fireReady or iceReady is set, each handleKey
   * call lowers it by one, and states 9 and 10 can only be entered while it is above 0. When it
   * drops below 0, the flags clear and it goes back to 20.
   */
  public byte maxHealth = 20;
  /**
   * Counts state-21 entries made from the airborne states, so at most comboLimit of them happen
   * per jump. Entering state 0 or state 12 sets it back to 0.
   */
  public byte comboStep = 0;
  private byte comboLimit = 3;
  /**
   * Once nonzero, handleKey advances it on each call and sets it back to 0 after it has reached 3.
   * respawn also clears it.
   */
  public static int hitCounter = 0;
  /**
   * Chooses what follows state 24 when its frame set ends: 0 goes to state 5, 1 to state 4 and 2
   * to state 12. handleKey sets 1 before entering state 4, and checkTransitions sets 2 before
   * bouncing into state 12.
   */
  private byte actionMode;
  /**
   * Delays the frame advance while attackDisabled is set. Starting from 1, the first advanceFrame
   * call lowers it to 0 and the frame stands still. The second call takes it to -1, which clears
   * attackDisabled, restores 1 and moves one frame on.
   */
  private byte frameDelay = 1;
  /**
   * Set from auxData[1] by script code 111. isAnimationEnd reads it to pick the effect: 0 sets
   * scriptRunning, 1 swaps actorType and 2 shows a boss actor.
   */
  private byte demoMode;
  /**
   * In state 18, a harmCut's actionState is only raised while it differs from this value plus one
   * (5 by default) and from 6.
   */
  public byte attackPower = 4;
  /**
   * In state 12, counts handleKey calls with a horizontal key held and stops at 4. Releasing both
   * keys or starting a combo sets it back to 0.
   */
  public byte stepCount = 0;
  /**
   * Set by keys 64 and 128 in state 18. After that, handleKey counts boostTimer down from 4, one
   * per call, and on the call that finds it at 0 it clears this flag and restores 4.
   */
  public static boolean speedBoost;
  public static int boostTimer = 4;
  /**
   * A queued follow-up attack. Key 16 pressed during state 8, 9, 10 or 52 sets it. When the frame
   * set of state 8 or 16 ends it leads to state 9, and at the end of state 9 (actorType 0) it
   * leads to state 10. The flag is cleared as it is used.
   */
  private static boolean pendingSpecial = false;
  /**
   * While true, onStep and handleKey ignore all input, and checkOthers stops right after the
   * ground check.
   */
  public static boolean frozen = false;
  /**
   * Set when a fighter whose actorType is not 1 enters state 8 or 9. Key 16 in state 0 or 1 then
   * jumps straight to state 9 or 10 instead of starting state 8 again.
   */
  public static boolean fireReady = false;
  public static boolean iceReady = false;
  /**
   * Holds the auxData of script code 108. isAnimationEnd compares its element 1 with
   * GameCanvas.rawKeyCode and sets it to null once the key arrives.
   */
  public static short[] keyPromptStep;
  public static short healthBarWidth;
  /**
   * Entry 5 (30) is how long lockState runs in tickTimer. Entries 0 and 1 are the wrap points of
   * actionTimers[5] and [6] while in state 0.
   */
  public static final short[] DELAY_TABLE = {4, 4, 3, 6, 20, 30, 200};
  public static final short[] LEVEL_EXP = {0, 200, 500, 1400, 2500, 3700, 5000, 6500, 8000, 9999};
  /**
   * Shared counters. [0] counts presses in state 5, and only the first one launches. [3] is
   * cleared on respawn. [4] counts down to 0 in update and is zeroed by a slot pickup. [5] and [6]
   * wrap while in state 0.
   */
  public static short[] actionTimers = new short[7];
  /**
   * Rows are picked by currentSlot and columns by Sprite.game.itemLevels of that slot.
   * spawnAttackEffect reads row 0 or 1 as bullet damage, so item levels must stay between 0 and 2.
   */
  public short[][] damageTable = {{20, 30, 50}, {10, 15, 20}, {5, 7, 10}};
  /**
   * setCombo adds the entry indexed by its kind. The constructor replaces this array with the
   * three values 5, 20 and 30.
   */
  public static byte[] attackRanges = {5, 20, 30, 40};
  public static byte[] spareBytes = {5};
  public static short[] weaponBase = {100, 200, 300, 400};
  public static short[] armorBase = {150};
  /**
   * These three per-slot arrays are static, and the constructor sets every entry to 1.
   */
  public static byte[] slotReady = new byte[3];
  public static byte[] slotEnabled = new byte[3];
  public static byte[] slotFlags = new byte[3];
  public static short pickupTimer;
  /**
   * Picking up a slot item adds comboBase of that slot to its entry, after clearing it when the
   * slot differs from lastSlot. Example: two slot-0 pickups give 20 + 20 = 40, and a slot-1 pickup
   * after them starts again at 10.
   */
  public static byte[] comboDamage = new byte[3];
  public static byte[] comboBase = {20, 10, 30};
  /**
   * Per-slot cooldown. In state 1, a slot's counter is compared and then incremented each tick, so
   * with limit 10 the level rises once every 11 ticks. When the level reaches cooldownMax minus
   * getSlotValue(slot), it is pinned there and the state becomes 2.
   */
  public static short[] cooldownCounters = new short[5];
  public static short[] cooldownLimits = {10, 20, 10, 8, 1};
  public static byte[] cooldownState = new byte[5];
  public static byte[] cooldownLevels = new byte[5];
  public static byte cooldownMax = 20;
  public static byte currentSlot = 0;
  /**
   * Starts at -1, so the first slot pickup always counts as a change of slot and clears that
   * slot's comboDamage.
   */
  public static byte lastSlot = -1;
  public static byte weaponType = 0;
  /**
   * While 0, setCombo adds five times Sprite.game.expLevels[0] to the default attack.
   */
  public static byte petIndex = 0;
  public static boolean hasShield;
  public static boolean hasBoost;
  public static boolean hasDash;
  public static boolean hasJump;
  /**
   * The following fields are latched by updateStatusFlags or loadFrame and then consumed, timed
   * and reset by applyRecovery each update.
   */
  public boolean rageReady;
  public boolean spinReady;
  public boolean lowHealth;
  public int rageTimer;
  public int spinTimer;
  /**
   * Extra attack that setCombo adds to the default kind-0 attack. It is nonzero only while the
   * spin window that follows a hit is running.
   */
  public int spinStep;
  public int hitBonus;
  public boolean healReady;
  public int healTimer;
  /**
   * Script code 11 stores a jump speed here. While entry 11 or 35 runs, isAnimationEnd adds
   * getGroup() to it on each call and uses it as speedY, with pendingDelay as the backward speedX.
   * Both are cleared once worldY reaches 448 while the value is positive.
   */
  public static int pendingDamage = 0;
  public static int pendingDelay = 0;
  /**
   * In the airborne states, two handleKey calls in a row with key 64, 128 or 1 held set
   * holdingGuard. holdingGuard lowers gravity in states 4 and 5 from 3 to 2 per update, and state
   * 0 clears it.
   */
  public int tapCount;
  public boolean holdingGuard;
  /**
   * Half-width of the shadow drawn while worldY is negative. It grows while falling and shrinks
   * while rising, and is kept between 10 and half the requested width.
   */
  public int dustWidth;
  /**
   * Static top of the last platform stood on, set by updateGroundState. paintShadow draws at this
   * height, so the shadow stays on the ground during a jump.
   */
  public static int groundY;
  /**
   * Frame-set id for the current state, taken from ResourceLoader.frameSets in setState and
   * printed when updateActionState fails.
   */
  public short frameSetId = 0;
  public boolean tutorialShown;
  public static byte sceneKind = 0;
  /**
   * Each cell of this table is read by getSlotValue for one of slots 0 to 4. loadFrame adds [2][0]
   * to property 4 as defence, and setCombo adds [0][1] for kinds above 0. Row 2 starts as zeros.
   */
  public static byte[][] moveTable = new byte[][]{{1, 0}, {1, 0}, new byte[4]};
  /**
   * Forge levels, 1 to 6, one per slot of GameScene's upgrade arrays; the save keeps them.
   */
  public static byte[] weaponLevels = {1, 1, 1, 1};
  public static byte[] armorLevels = {1, 1, 1, 1};
  /**
   * What the forge adds per level: the weapon's attack bonus, the armour's defence bonus, and the
   * last defence step that GameScene also adds to property 4.
   */
  public static short[] armorCoins = new short[4];
  public static short[] defenseBonus = new short[4];
  public static short bonusValue;

  /**
   * Sets fields of this instance, and also resets static slot and cooldown arrays and
   * attackRanges, so each new Fighter restarts that shared progress.
   */
  public Fighter() {
    this.groupIndex = 0;
    this.picId = 0;
    this.actorType = 0;
    this.counter = 0;
    healthBarWidth = 58;
    // One Meter per propertyDefaults row, the length properties was made with.
    for(int i = 0; i < propertyDefaults.length; ++i) {
      this.properties[i] = new Meter();
    }

    // Runs only after every properties slot holds a Meter.
    this.resetProperties();
    attackRanges = new byte[]{5, 20, 30};
    for(int i = 0; i < slotReady.length; ++i) {
      slotReady[i] = 1;
    }

    for(int i = 0; i < slotFlags.length; ++i) {
      slotFlags[i] = 1;
    }

    for(int i = 0; i < slotEnabled.length; ++i) {
      slotEnabled[i] = 1;
    }

    // State 1 means charging, so every cooldown slot starts filling from the first tickCooldowns
    // call.
    for(int i = 0; i < cooldownState.length; ++i) {
      cooldownState[i] = 1;
    }

  }

  /**
   * Integer division comes first. Example, cap 95: energy triggers below 95/10*2 = 18, low health
   * below 95/100*5 = 0 (so never), and healing below 47. rageReady and healReady are only set
   * here, never cleared.
   */
  private void updateStatusFlags() {
    if(this.properties[1].value < this.properties[1].cap / 10 * 2 && !this.rageReady) {
      this.rageReady = true;
    }

    if(this.properties[0].value < this.properties[0].cap / 100 * 5) {
      this.lowHealth = true;
    } else {
      this.lowHealth = false;
    }

    if(this.properties[0].value < this.properties[0].cap / 2 && !this.healReady) {
      this.healReady = true;
    }

  }

  /**
   * Each block is timed by its own counter, and its strength is chosen by
   * Sprite.game.gameScene.enhanceLevels: [0] energy refill, [1] spin attack, [3] low-health bonus,
   * [4] health regain. Levels outside 0 to 2 leave a block idle, except hitBonus, which then keeps
   * its last value.
   */
  private void applyRecovery() {
    if(this.rageReady) {
      switch(Sprite.game.gameScene.enhanceLevels[0]) {
        case 0:
          // Example, level 0 with cap 200: 400 calls raise rageTimer to 400, and the next call
          // adds 200/10*3 = 60.
          if(this.rageTimer < 400) {
            ++this.rageTimer;
          } else {
            // The compound assignment inside the test adds the refill; if the result reaches cap,
            // it is clamped to cap.
            if((this.properties[1].value += this.properties[1].cap / 10 * 3) >= this.properties[1].cap) {
              this.properties[1].value = this.properties[1].cap;
            }

            this.healReady = false;
            this.rageTimer = 0;
          }
          break;
        case 1:
          if(this.rageTimer < 350) {
            ++this.rageTimer;
          } else {
            if((this.properties[1].value += this.properties[1].cap / 10 * 6) >= this.properties[1].cap) {
              this.properties[1].value = this.properties[1].cap;
            }

            this.healReady = false;
            this.rageTimer = 0;
          }
          break;
        case 2:
          if(this.rageTimer < 300) {
            ++this.rageTimer;
          } else {
            if((this.properties[1].value += this.properties[1].cap / 10 * 9) >= this.properties[1].cap) {
              this.properties[1].value = this.properties[1].cap;
            }

            this.healReady = false;
            this.rageTimer = 0;
          }
      }
    }

    // spinReady comes from loadFrame on each damaging hit. For 50, 80 or 100 updates, depending on
    // level, spinStep stays at 2, 5 or 8 and raises setCombo's default attack. After that it drops
    // back to 0.
    if(this.spinReady) {
      switch(Sprite.game.gameScene.enhanceLevels[1]) {
        case 0:
          if(this.spinTimer < 50) {
            ++this.spinTimer;
            this.spinStep = 2;
          } else {
            this.spinTimer = 0;
            this.spinStep = 0;
            this.spinReady = false;
          }
          break;
        case 1:
          if(this.spinTimer < 80) {
            ++this.spinTimer;
            this.spinStep = 5;
          } else {
            this.spinTimer = 0;
            this.spinStep = 0;
            this.spinReady = false;
          }
          break;
        case 2:
          if(this.spinTimer < 100) {
            ++this.spinTimer;
            this.spinStep = 8;
          } else {
            this.spinTimer = 0;
            this.spinStep = 0;
            this.spinReady = false;
          }
      }
    }

    // Recomputed on every update, so the bonus disappears as soon as lowHealth clears.
    if(this.lowHealth) {
      switch(Sprite.game.gameScene.enhanceLevels[3]) {
        case 0:
          this.hitBonus = 15;
          break;
        case 1:
          this.hitBonus = 20;
          break;
        case 2:
          this.hitBonus = 25;
      }
    } else {
      this.hitBonus = 0;
    }

    // Example, level 1 with cap 300: after 200 counted calls the next one adds 300/100*15 = 45,
    // capped at 300. Caps under 100 restore nothing, because cap/100 is 0.
    if(this.healReady) {
      switch(Sprite.game.gameScene.enhanceLevels[4]) {
        case 0:
          if(this.healTimer < 300) {
            ++this.healTimer;
          } else {
            if((this.properties[0].value += this.properties[0].cap / 100 * 10) >= this.properties[0].cap) {
              this.properties[0].value = this.properties[0].cap;
            }

            this.healTimer = 0;
            this.healReady = false;
          }
          break;
        case 1:
          if(this.healTimer < 200) {
            ++this.healTimer;
          } else {
            if((this.properties[0].value += this.properties[0].cap / 100 * 15) >= this.properties[0].cap) {
              this.properties[0].value = this.properties[0].cap;
            }

            this.healTimer = 0;
            this.healReady = false;
          }
          break;
        case 2:
          if(this.healTimer < 150) {
            ++this.healTimer;
          } else {
            if((this.properties[0].value += this.properties[0].cap / 100 * 20) >= this.properties[0].cap) {
              this.properties[0].value = this.properties[0].cap;
            }

            this.healTimer = 0;
            this.healReady = false;
          }
      }
    }

  }

  /**
   * The order matters. The state change at the end of a frame set comes first, so movement uses
   * the new state's speeds, and checkOthers must set pointX and pointY before updateMovement
   * commits them. debug records the last step reached. Any exception is caught and printed, which
   * skips the rest of that update.
   */
  public final void update() {
    int debug = 0;

    try {
      debug = 2;
      this.updateActionState();
      debug = 3;
      this.checkOthers();
      // Scripted movement is added only in subStates 4 and 16.
      if(Sprite.game.subState == 4 || Sprite.game.subState == 16) {
        debug = 10;
        this.runScript();
        debug = 11;
      }

      debug = 4;
      this.updateMovement();
      debug = 5;
      this.tickTimer();
      debug = 6;
      this.tickCooldowns();
      debug = 7;
      this.advanceFrame();
      debug = 8;
      // The fall-out check is skipped while sceneId is 2.
      if(GameCanvas.sceneId != 2) {
        this.checkFall();
      }

      // Counts down by one per update and never goes below 0.
      if(actionTimers[4] != 0) {
        --actionTimers[4];
        if(actionTimers[4] <= 0) {
          actionTimers[4] = 0;
        }
      }

      this.updateStatusFlags();
      this.applyRecovery();
    } catch (Exception e) {
      System.out.println("update error ex  " + e + "debug = " + debug);
    }

  }

  private void notifyPosition() {
    int[] hitRect = this.getBodyBox(true);
    Sprite.game.updateCandles(hitRect);
  }

  /**
   * Reads the frame at frameCounter and then increments it. frameCounter therefore always points
   * at the next frame and wraps to 0 past the end of spriteData.
   */
  public final void wrapFrame() {
    if(this.frameCounter >= this.spriteData.length) {
      this.frameCounter = 0;
    }

    this.frameIndex = this.spriteData[this.frameCounter];
    ++this.frameCounter;
  }

  /**
   * Example for slot 3 (limit 8, max 20, slot value 0): the level rises every 9 ticks and the slot
   * is ready after 180 ticks. A slot value of 5 would make it ready at level 15.
   */
  private void tickCooldowns() {
    for(int i = 0; i < cooldownState.length; ++i) {
      if(cooldownState[i] == 1 && cooldownCounters[i]++ >= cooldownLimits[i]) {
        ++cooldownLevels[i];
        cooldownCounters[i] = 0;
        if(cooldownLevels[i] >= cooldownMax - getSlotValue(i)) {
          cooldownLevels[i] = (byte)(cooldownMax - getSlotValue(i));
          cooldownState[i] = 2;
        }
      }
    }

  }

  /**
   * Puts the slot back into charging from zero. handleKey calls it before the slot-3 special.
   */
  private void resetCooldown(int slot) {
    cooldownCounters[slot] = 0;
    cooldownLevels[slot] = 0;
    cooldownState[slot] = 1;
  }

  /**
   * The kill line is 48 pixels below the map's last row of 16-pixel tiles. Example: with mapRows
   * 20 it is y 368. It only acts while property 0 is above 0, so it runs once per fall.
   */
  private void checkFall() {
    if(this.worldY >= Sprite.game.mapRows * 16 + 48) {
      this.speedY = 0;
      this.speedX = 0;
      if(this.getProValue(0) > 0) {
        // In scene 1 a fall returns to scene 0 instead of costing a life.
        if(GameCanvas.sceneId == 1) {
          Sprite.game.prevState = 0;
          GameCanvas.sceneId = 0;
          Sprite.game.setMode((byte)0, (byte)15);
          return;
        }

        // Taking the full maximum empties property 0 before resolveEscape decides the outcome.
        this.changeProperty(0, -this.getProMax(0));
        this.resolveEscape();
      }
    }

  }

  /**
   * The visible flag makes this run once per death. Property 2 is lowered by one, and event 15 is
   * posted when it reaches 0 or less, otherwise event 16.
   */
  private void resolveEscape() {
    if(this.visible) {
      this.visible = false;
      if(this.changeProperty(2, -1) <= 0) {
        EventHandler.postEvent(15, 0, 0);
        return;
      }

      EventHandler.postEvent(16, 0, 0);
    }
  }

  /**
   * Restores flags and property 0 and enters state 0. Only after that does loadSavePointInfo place
   * the fighter, so the camera reset sees the new position. In scene 9 during StageController
   * state 7, it also restarts the wave handler from spawn point 18.
   */
  public final void respawn() {
    int debug = 0;

    try {
      debug = 2;
      this.visible = true;
      hitCounter = 0;
      this.onGround = false;
      frozen = false;
      Sprite.game.dialogOpen = false;
      this.lockState = 1;
      GameCanvas.scriptRunning = false;
      GameCanvas.boundsRight = -1;
      GameCanvas.boundsLeft = -1;
      this.changeProperty(0, this.properties[0].cap);
      actionTimers[3] = 0;
      this.setState((byte) 0);
      Sprite.resources.loadSavePointInfo(this);
      Sprite.game.resetCamera();
      Sprite.game.refreshInfo();
      if(GameCanvas.sceneId != 9) {
        return;
      }

      if(StageController.state != 7) {
        return;
      }

      GameCanvas.playerIndex = 0;
      GameCanvas.spawnPoint = 18;
      Sprite.game.eventHandler.waveTicks = 0;
      Sprite.game.eventHandler.reset();
    } catch (Exception e) {
      System.out.println("playerReive error ex=  " + e + " debug = " + debug);
    }
  }

  public final void advanceFrame() {
    if(this.attackDisabled) {
      --this.frameDelay;
      if(this.frameDelay < 0) {
        this.attackDisabled = false;
        this.frameDelay = 1;
        ++this.frameCounter;
      }
    } else {
      ++this.frameCounter;
    }

  }

  /**
   * lockState 0 means open, and any other value counts up to DELAY_TABLE[5]. checkSkill only takes
   * damage while it is 0, so state 11, which sets it to 1, gives 29 updates without hurt.
   */
  private void tickTimer() {
    if(this.lockState != 0) {
      ++this.lockState;
      if(this.lockState >= DELAY_TABLE[5]) {
        this.lockState = 0;
      }
    }

  }

  /**
   * Enters a state by setting its horizontal (speedX) and vertical (speedY) speed, then loads
   * the state's frame set. state must be a valid column of frameSets[actorType].
   */
  public final void setState(byte state) {
    switch(state) {
      case 0:
        // For actorType 18, idle still keeps pace with the camera, except in subStates 4 and 5.
        if(this.actorType == 18) {
          if(Sprite.game.subState != 4 && Sprite.game.subState != 5) {
            this.speedX = GameCanvas.cameraSpeed;
          } else {
            this.speedX = 0;
          }

          this.speedY = 0;
        } else {
          this.speedY = 0;
          this.speedX = 0;
        }

        // Returning to idle clears the guard, both fade modes, the jump-press counter and the
        // combo count.
        this.holdingGuard = false;
        Sprite.game.fadeModes[1] = 0;
        Sprite.game.fadeModes[0] = 0;
        actionTimers[0] = 0;
        this.comboStep = 0;
        break;
      case 1:
        if(this.actorType != 18) {
          if(this.actorType == 1) {
            this.speedX = this.applyDirection(4);
            this.speedY = 0;
          } else {
            this.speedX = this.applyDirection(8);
            this.speedY = 0;
          }
        } else {
          this.speedX = 0;
          this.speedY = -10;
        }
        break;
      // A fall keeps horizontal drift at 3 only when the fighter was already moving, and speedY 1
      // starts the descent.
      case 3:
        if(this.speedX != 0) {
          this.speedX = this.applyDirection(3);
        } else {
          this.speedX = 0;
        }

        this.speedY = 1;
        Sprite.game.resetTick();
        break;
      // The first jump (counter 0) asks computeJumpHeight for 60, or 80 in scene 66 under subState
      // 4. Later entries use a fixed -25 in subState 4 and -12 otherwise.
      case 4:
        if(actionTimers[0] == 0) {
          this.speedX = this.applyDirection(6);
          this.setLayer(4);
          if(Sprite.game.subState == 4 && GameCanvas.sceneId == 66) {
            this.speedY = this.computeJumpHeight(this.getGroup(), 80);
          } else {
            this.speedY = this.computeJumpHeight(this.getGroup(), 60);
          }
        } else {
          this.speedX = this.applyDirection(6);
          if(Sprite.game.subState == 4) {
            this.speedY = -25;
          } else {
            this.speedY = -12;
          }
        }

        Sprite.game.jumpLocked = false;
        break;
      // The counter is incremented first, so only the first press (value 1) launches. The second
      // and later presses return before the frame set is loaded, which leaves the current state
      // running. State 0 resets the counter.
      case 5:
        if(++actionTimers[0] > 2) {
          return;
        }

        if(actionTimers[0] == 2) {
          return;
        }

        if(actionTimers[0] == 1) {
          this.setLayer(4);
          this.speedY = this.computeJumpHeight(this.getGroup(), 60);
        } else {
          this.speedY = -8;
        }

        this.actionState = state;
        Sprite.game.jumpLocked = false;
        break;
      case 6:
        this.speedX = this.applyDirection(0);
        this.speedY = 0;
        break;
      case 7:
        this.speedX = this.applyDirection(10);
        this.speedY = 0;
        break;
      // States 8 and 9 arm the next step of the key-16 chain for actorTypes other than 1.
      case 8:
        this.speedY = 0;
        this.speedX = 0;
        if(this.actorType != 1) {
          fireReady = true;
        }
        break;
      case 9:
        this.speedY = 0;
        this.speedX = 0;
        if(this.actorType != 1) {
          iceReady = true;
        }
        break;
      case 10:
        this.speedY = 0;
        this.speedX = 0;
        break;
      // Hurt: lockState 1 starts the window without damage. Actor types other than 18 and 1 are
      // also knocked back 5 against their facing, with a small hop.
      case 11:
        this.lockState = 1;
        GameCanvas.hurtTimer = 0;
        Sprite.game.resetTick();
        if(this.actorType != 18 && this.actorType != 1) {
          this.speedX = -this.applyDirection(5);
          this.setLayer(2);
          this.speedY = this.computeJumpHeight(this.getGroup(), 25);
        }
        break;
      // Bounce off a ridden enemy, with a jump strength of 142. It also clears the combo so it can
      // be repeated in the air, and in subState 4 it is forced forward at 8.
      case 12:
        this.comboStep = 0;
        if(Sprite.game.subState == 4) {
          this.speedX = 8;
        }

        this.setLayer(2);
        this.speedY = this.computeJumpHeight(this.getGroup(), 142);
        Sprite.game.jumpLocked = false;
        break;
      // handleSceneTimers later moves fadeModes[1] on to 2 and 3 at frames 10 and 17.
      case 13:
      case 55:
        this.speedY = 0;
        this.speedX = 0;
        this.setFlag((byte)1, (byte)0);
        Sprite.game.fadeModes[1] = 1;
        break;
      // Knocked down: backs off 4 unless blocked, hops (except type 18) and lets go of any ridden
      // enemy.
      case 14:
        Sprite.game.resetTick();
        this.speedX = this.isBlockedAhead()?0:-this.applyDirection(4);
        if(this.actorType != 18) {
          this.setLayer(2);
          this.speedY = this.computeJumpHeight(this.getGroup(), 40);
        } else {
          this.speedY = 0;
        }

        if(this.attachment != null) {
          this.detach();
        }
        break;
      case 15:
        this.speedX = this.applyDirection(7);
        this.speedY = 1;
        Sprite.game.resetTick();
        break;
      case 22:
        this.speedY = 0;
        this.speedX = 0;
        break;
      case 26:
      case 47:
        break;
      case 46:
        this.speedX = this.applyDirection(15);
        this.speedY = 0;
        break;
      case 52:
        this.speedY = 0;
        this.speedX = 0;
        break;
      case 54:
        // State 54 pays a third of the energy meter on entry. handleKey only allows it when at least
        // that much is available.
        this.changeProperty(1, -(this.properties[1].cap / 3));
        break;
      case 56:
        this.speedX = 6;
        this.speedY = -5;
        break;
      case 57:
        this.speedX = 5;
        this.speedY = 10;
        break;
      case 58:
        this.speedY = 0;
        this.speedX = 0;
        break;
      case 59:
        this.speedX = 0;
        this.speedY = 10;
        break;
      default:
        this.speedY = 0;
        this.speedX = 0;
        break;
    }

    // Both lookups index by actorType then state, so a new state needs entries for every kind.
    this.frameSetId = ResourceLoader.frameSets[this.actorType][state];
    this.changeFrame(state, ResourceLoader.frameSets[this.actorType]);
  }

  /**
   * Only runs while Sprite.game.screen is 9. Gravity first, then the collision that adjusts pointX
   * and pointY, then worldX and worldY take the result, and finally the bounds clamp.
   */
  private void updateMovement() {
    if(Sprite.game.screen != 9) {
      return;
    }

    this.adjustSpeed();
    this.resolveMove();
    this.worldX = this.pointX;
    this.worldY = this.pointY;
    this.clampToBounds();
  }

  /**
   * Works in two phases. When frameCounter runs past spriteData, it goes back to 0 and the
   * finished state picks its successor. Then frameIndex is read, from the new frame set if one was
   * loaded, and the per-frame logic of the current state runs.
   */
  private void updateActionState() {
    int debug = 0;

    try {
      debug = 3;
      if(this.frameCounter >= this.spriteData.length) {
        debug = 4;
        this.frameCounter = 0;
        switch(this.actionState) {
          case 6:
          case 13:
          case 54:
          case 55:
          case 58:
            this.setState((byte)0);
            Sprite.game.fadeModes[1] = 0;
            break;
          // The end of a dash (7) or of state 41 leads to state 2.
          case 7:
          case 41:
            this.setState((byte)2);
            break;
          case 8:
            switch(this.actorType) {
              case 0:
              case 18:
                if(pendingSpecial) {
                  this.setState((byte)9);
                  pendingSpecial = false;
                  break;
                }

                this.setState((byte)0);
                break;
              case 1:
              case 2:
                this.setState((byte)0);
                break;
              default:
                break;
            }
            break;
          case 9:
            switch(this.actorType) {
              case 0:
                if(pendingSpecial) {
                  this.setState((byte)10);
                  pendingSpecial = false;
                  break;
                }

                this.setState((byte)0);
                break;
              case 1:
              case 2:
                this.setState((byte)0);
                break;
              default:
                break;
            }
            break;
          case 10:
            Sprite.game.fadeModes[2] = 0;
            this.setState((byte)0);
            break;
          case 11:
            if(this.actorType != 18 && this.actorType != 1) {
              break;
            }

            this.setState((byte)1);
            break;
          case 14:
            if(this.actorType == 18) {
              this.setState((byte)22);
            }
            break;
          case 16:
            if(pendingSpecial) {
              this.setState((byte)9);
              pendingSpecial = false;
              break;
            }

            this.setState((byte)2);
            break;
          // States 20, 25 and 29 all lead into 25, so 25 loops until something else changes the
          // state.
          case 20:
          case 25:
          case 29:
            this.setState((byte)25);
            break;
          case 21:
            this.setState((byte)3);
            break;
          // The end of the knocked-down animation (22) is where death resolves.
          case 22:
            this.resolveEscape();
            break;
          case 23:
          case 40:
            this.setState((byte)0);
            break;
          case 24:
            switch(this.actionMode) {
              case 0:
                this.setState((byte)5);
                break;
              case 1:
                this.setState((byte)4);
                break;
              case 2:
                this.setState((byte)12);
                break;
              default:
                break;
            }
            break;
          // Each loop of state 28 costs 10 of property 0. The fighter leaves to idle only while
          // property 0 stays positive, and otherwise the loop repeats.
          case 28:
            if(this.changeProperty(0, -10) > 0) {
              this.setState((byte)0);
            }
            break;
          case 44:
            this.setState((byte)0);
            break;
          // In subState 4 this returns before frameIndex is read, so the per-frame work is skipped
          // for this update.
          case 45:
            if(Sprite.game.subState == 4) {
              return;
            }

            this.setState((byte)0);
            break;
          case 49:
            if(Sprite.game.subState != 4) {
              // Cycles actorType through 0, 1, 2, wrapping to 0.
              ++this.actorType;
              if(this.actorType > 2) {
                this.actorType = 0;
              }
            }

            this.setState((byte)0);
            break;
          case 50:
            this.setState((byte)0);
            break;
          case 52:
            Sprite.game.fadeModes[2] = 0;
            this.setState((byte)0);
            break;
          default:
            break;
        }
      }

      debug = 15;
      this.frameIndex = this.spriteData[this.frameCounter];
      debug = 17;
      switch(this.actionState) {
        case 0:
          // Once started, each timer counts up on every idle update and wraps to 0 after reaching
          // 4.
          if(actionTimers[5] != 0) {
            actionTimers[5] = actionTimers[5] >= DELAY_TABLE[0]?0:++actionTimers[5];
          }

          if(actionTimers[6] != 0) {
            actionTimers[6] = actionTimers[6] >= DELAY_TABLE[1]?0:++actionTimers[6];
          }
          return;
        // Tiles at edge points 4 and 6 with value 2 or -2 switch state 2 to state 7.
        case 2:
          int[] backTile = this.getEdgePoint(4);
          int[] frontTile = this.getEdgePoint(6);
          if(Sprite.game.getTile(backTile[0], backTile[1]) != 2 && Sprite.game.getTile(backTile[0], backTile[1]) != -2 && Sprite.game.getTile(frontTile[0], frontTile[1]) != 2 && Sprite.game.getTile(frontTile[0], frontTile[1]) != -2) {
            return;
          }

          this.setState((byte)7);
          return;
        case 7:
          this.speedX = this.applyDirection(10);
          this.speedY = 0;
          return;
        // These attack states only hit through the attack box for actorTypes 0, 1 and 2.
        case 8:
        case 9:
        case 10:
        case 16:
        case 21:
          switch(this.actorType) {
            case 0:
            case 1:
            case 2:
              this.attackWithRect();
              break;
            default:
              break;
          }
          return;
        // The burst is timed by frameCounter: projectiles at frames 24 and 82 and bullets at 35
        // and 54. Positions are relative to cameraX and cameraY, so the burst covers the view
        // wherever the fighter stands.
        case 13:
          this.attackWithRect();
          if(this.frameCounter == 24) {
            Projectile.spawn(Sprite.game.cameraX, Sprite.game.cameraY + 40, 1, 16, 1, 0, 0, 35);
            Projectile.spawn(Sprite.game.cameraX + 120, Sprite.game.cameraY + 120, 1, 16, 0, 0, 0, 35);
          }

          if(this.frameCounter == 82) {
            Projectile.spawn(Sprite.game.cameraX + 20, Sprite.game.cameraY + 260, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 40, Sprite.game.cameraY + 260, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 80, Sprite.game.cameraY + 280, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 100, Sprite.game.cameraY + 280, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 140, Sprite.game.cameraY + 300, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 160, Sprite.game.cameraY + 300, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 180, Sprite.game.cameraY + 240, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 200, Sprite.game.cameraY + 240, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 220, Sprite.game.cameraY + 200, 1, 18, 0, 50, 0, 5);
            Projectile.spawn(Sprite.game.cameraX + 240, Sprite.game.cameraY + 200, 1, 18, 0, 50, 0, 5);
          }

          if(this.frameCounter == 35) {
            Bullet.spawnBulletWithVelocity(0, 20, 20, -180 + Sprite.game.cameraX, 60 + Sprite.game.cameraY, 3, 2, Sprite.game.bullets, 0, 0);
            Bullet.spawnBulletWithVelocity(0, -20, 20, 240 + Sprite.game.cameraX, 120 + Sprite.game.cameraY, 3, 2, Sprite.game.bullets, 0, 0);
            Bullet.spawnBulletWithVelocity(0, 20, 20, -180 + Sprite.game.cameraX, 180 + Sprite.game.cameraY, 3, 2, Sprite.game.bullets, 0, 0);
          }

          if(this.frameCounter == 54) {
            Bullet.spawnBulletWithVelocity(0, 20, 20, -180 + Sprite.game.cameraX, 60 + Sprite.game.cameraY, 3, 2, Sprite.game.bullets, 0, 0);
            Bullet.spawnBulletWithVelocity(0, -20, 20, 180 + Sprite.game.cameraX, 120 + Sprite.game.cameraY, 3, 2, Sprite.game.bullets, 0, 0);
            Bullet.spawnBulletWithVelocity(0, 20, 20, -180 + Sprite.game.cameraX, 180 + Sprite.game.cameraY, 3, 2, Sprite.game.bullets, 0, 0);
          }

          this.handleSceneTimers();
          return;
        case 44:
          this.spawnAttackEffect();
          return;
        case 45:
          Sprite.game.checkSwitches(this.getBodyBox(true));
          return;
        case 47:
          if(this.frameIndex == 30) {
            this.speedX = 0;
            this.speedY = -12;
            return;
          }

          this.speedX = 0;
          this.speedY = 0;
          return;
        // Frames 1 to 8 rise, 9 to 14 move up and back against the facing, and 15 to 21 dive
        // forward. A projectile is spawned at frame 21.
        case 52:
          if(this.frameCounter >= 1 && this.frameCounter <= 8) {
            this.speedY = -3;
            this.speedX = 0;
          } else if(this.frameCounter > 8 && this.frameCounter <= 14) {
            this.speedX = this.flags == 1?-6:6;
            this.speedY = -6;
          } else if(this.frameCounter > 14 && this.frameCounter <= 21) {
            this.speedX = this.flags == 1?10:-10;
            this.speedY = 8;
          } else {
            this.speedX = 0;
            this.speedY = 0;
          }

          if(this.frameCounter == 21) {
            Projectile.spawn(Sprite.game.player.worldX, Sprite.game.player.worldY, 1, 19, 0, 0, 0, 36);
          }

          this.attackWithRect();
          return;
        // Two bullet streams, 12 frames apart, start at frames 15 and 21, each at its own height,
        // 45 pixels ahead of the fighter.
        case 54:
          this.attackWithRect();
          if(this.frameCounter == 15 || this.frameCounter == 27 || this.frameCounter == 39 || this.frameCounter == 51 || this.frameCounter == 63) {
            Bullet.spawnBulletWithVelocity(0, this.applyDirection(10), 50, this.worldX + this.applyDirection(45), this.worldY + 6, 3, 1, Sprite.game.bullets, 0, this.flags);
          }

          if(this.frameCounter == 21 || this.frameCounter == 33 || this.frameCounter == 45 || this.frameCounter == 57 || this.frameCounter == 69) {
            Bullet.spawnBulletWithVelocity(0, this.applyDirection(10), 50, this.worldX + this.applyDirection(45), this.worldY - 26, 3, 0, Sprite.game.bullets, 0, this.flags);
          }

          this.handleSceneTimers();
          return;
        default:
          return;
      }
    } catch (Exception e) {
      System.out.println("actionUpdate error " + e + " actionState = " + this.actionState + " debug = " + debug + " actionIndex= " + this.frameSetId);
    }

  }

  /**
   * Fires only on frame 7 of state 44. In scene 1 it sends three bullets of damage 100 at three
   * heights. Otherwise currentSlot picks the shot, and slots 0 and 1 take their damage from
   * damageTable using Sprite.game.itemLevels.
   */
  private void spawnAttackEffect() {
    if(this.frameCounter == 7) {
      if(GameCanvas.sceneId == 1) {
        Bullet.spawnBulletWithVelocity(0, this.applyDirection(10), 100, this.worldX, this.worldY - 30, 2, 0, Sprite.game.bullets, 3, this.flags);
        Bullet.spawnBulletWithVelocity(0, this.applyDirection(10), 100, this.worldX, this.worldY - 50, 2, 0, Sprite.game.bullets, 3, this.flags);
        Bullet.spawnBulletWithVelocity(0, this.applyDirection(10), 100, this.worldX, this.worldY - 10, 2, 0, Sprite.game.bullets, 3, this.flags);
        return;
      }

      switch(currentSlot) {
        case 0:
          Bullet.spawnBulletWithVelocity(0, this.applyDirection(10), this.damageTable[0][Sprite.game.itemLevels[0]], this.worldX + this.applyDirection(45), this.worldY - 26, 2, 0, Sprite.game.bullets, 3, this.flags);
          return;
        case 1:
          Bullet.spawnBulletWithVelocity(0, this.applyDirection(10), this.damageTable[1][Sprite.game.itemLevels[1]], this.worldX + this.applyDirection(45), this.worldY - 26 + 13, 2, 1, Sprite.game.bullets, 4, this.flags);
          return;
        case 2:
          Bullet.spawnBullet(0, this.applyDirection(3), -10, 0, this.worldX + this.applyDirection(37), this.worldY - 28, 2, 2, Sprite.game.bullets, 2);
          break;
        default:
          break;
      }
    }

  }

  /**
   * Frame 2 starts a shake, and frames 10 and 17 move fadeModes[1] on to 2 and then 3.
   */
  private void handleSceneTimers() {
    if(this.frameCounter == 2) {
      Sprite.game.setShake(-1, 0, -1, 7);
    } else if(this.frameCounter == 10) {
      Sprite.game.fadeModes[1] = 2;
    } else if(this.frameCounter == 17) {
      Sprite.game.fadeModes[1] = 3;
    }

  }

  /**
   * True when the tile at edge point 6 blocks for the current vertical speed. resolveMove uses it
   * to order the two axes in states 4 and 28.
   */
  private boolean isHitReady() {
    int[] frontTile = this.getEdgePoint(6);
    int tile = Sprite.game.getTile(frontTile[0], frontTile[1]);
    if(isBlockingTile(tile, this.speedY)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * For falling and airborne states the vertical axis goes first, so landing is settled before any
   * sideways push. State 59 skips collision entirely, and updateMovement still commits its point.
   */
  private void resolveMove() {
    if(this.actionState != 59) {
      switch(this.actionState) {
        case 2:
        case 3:
        case 5:
        case 14:
        case 15:
        case 20:
          this.applyVertical();
          this.applyHorizontal();
          break;
        case 4:
        case 28:
          if(this.isHitReady()) {
            this.applyVertical();
            this.applyHorizontal();
          } else {
            this.applyHorizontal();
            this.applyVertical();
          }
          break;
        default:
          this.applyHorizontal();
          this.applyVertical();
          break;
      }

    }
  }

  /**
   * When tryMove on x returns true, the vertical pass runs again, so one update can resolve y
   * twice. The side push of checkCollision(0) always runs.
   */
  private void applyHorizontal() {
    if(this.speedX != 0) {
      boolean moved = this.tryMove(0);
      if(moved) {
        this.applyVertical();
      }
    }

    this.checkCollision(0);
  }

  private void applyVertical() {
    if(this.actorType == 18) {
      return;
    }

    // Rising: when tryMove returns true in state 4 or 5, speedY becomes 1, which turns the jump
    // into a fall.
    if(this.speedY < 0) {
      if(this.tryMove(1)) {
        switch(this.actionState) {
          case 4:
          case 5:
            this.speedY = 1;
            break;
          default:
            break;
        }
      }
    } else if(this.speedY > 0) {
      if(this.tryMove(1)) {
        switch(this.actionState) {
          case 3:
          case 4:
          case 5:
          case 11:
          case 12:
          case 15:
            if(this.actorType != 18) {
              this.setState((byte)23);
            }
            return;
          case 7:
            this.setState((byte)2);
            break;
          case 14:
            this.setState((byte)22);
            return;
          default:
            break;
        }
      }
    } else if(GameCanvas.sceneId != 66) {
      this.checkCollision(1);
    }

  }

  /**
   * Axis 0 scans each tile row spanned by the leading edge. Wherever canPass is true, pointX is
   * set flush with that tile column. Example: column 10 with edgeOffset 12 gives 148 when flag 1
   * is set, or 188 otherwise.
   */
  private void checkCollision(int axis) {
    if(axis == 0) {
      int edgeOffset = ResourceLoader.bodySizes[this.picId][this.actionState << 1] + ResourceLoader.bodyOffsets[this.picId][this.actionState << 1];
      int top = this.getEdgePoint(2)[1];
      int bottom = this.getEdgePoint(3)[1];
      int column = this.getEdgePoint(2)[0];
      int row;
      int tile;
      if(this.flags == 1) {
        for(row = top; row <= bottom; ++row) {
          tile = Sprite.game.getTile(column, row);
          if(canPass(tile, this)) {
            this.pointX = column * 16 - edgeOffset;
          }
        }
      } else {
        top = this.getEdgePoint(0)[1];
        bottom = this.getEdgePoint(1)[1];
        column = this.getEdgePoint(0)[0];

        for(row = top; row <= bottom; ++row) {
          tile = Sprite.game.getTile(column, row);
          if(canPass(tile, this)) {
            this.pointX = (column + 1) * 16 + edgeOffset;
          }
        }
      }
    } else if(axis == 1) {
      // Ground states start to fall (state 3) when the fighter is not on a platform, tryMove(1)
      // returns false, it has no target, is not riding, holds no grab, and the foot tile is not 5
      // or -5.
      switch(this.actionState) {
        case 0:
        case 1:
        case 2:
        case 6:
        case 7:
        case 22:
        case 48:
          if(this.actorType != 18) {
            int[] footTile = this.getEdgePoint(5);
            if(!this.onGround && !this.tryMove(1) && !this.hasTarget() && !this.isAttached() && !this.hasGrab() && Sprite.game.getTile(footTile[0], footTile[1]) != 5 && Sprite.game.getTile(footTile[0], footTile[1]) != -5 && this.actorType != 18) {
              this.setState((byte)3);
            }
          }
          break;
        default:
          break;
      }

      switch(this.actionState) {
        case 0:
        case 2:
          int[] frontTile = this.getEdgePoint(6);
          int tile = Sprite.game.getTile(frontTile[0], frontTile[1]);
          if(tile != 5 && tile != -5 && isBlockingTile(tile, this.speedY) && this.isAttached()) {
            this.setState((byte)3);
          }
          break;
        default:
          break;
      }
    }

  }

  /**
   * Caps speedY at 20 so that long falls cannot skip through tiles.
   */
  private void clampX() {
    if(this.speedY > 20) {
      this.speedY = 20;
    }

  }

  /**
   * Adds gravity per state: 3 in falls and knockdowns, 3 in jumps (2 with holdingGuard), 2 when
   * hurt, and in a bounce getGroup() while rising and 6 while falling. Example: a jump at -12 with
   * gravity 3 reaches 0 after 4 updates.
   */
  private void adjustSpeed() {
    switch(this.actionState) {
      case 3:
      case 14:
      case 15:
        this.speedY += 3;
        this.clampX();
        break;
      case 4:
      case 5:
        if(!this.holdingGuard) {
          this.speedY += 3;
        } else {
          this.speedY += 2;
        }

        this.clampX();
        break;
      case 11:
        if(this.actorType != 18) {
          this.speedY += 2;
          this.clampX();
        }
        break;
      case 12:
        if(this.speedY < 0) {
          this.speedY += this.getGroup();
        } else {
          this.speedY += 6;
        }

        this.clampX();
        break;
      default:
        break;
    }

    this.isBlockedAhead();
  }

  /**
   * Advances the scripted sequence by one key frame. Past the last entry, the ending depends on
   * sceneId. Negative leading codes open a dialog.
   */
  public final void nextScriptStep() {
    int debug = 0;

    try {
      ++this.actionIndex;
      // Past the last entry, the ending depends on the scene. Most endings close the dialog and
      // restore a game state, and several mark GameDraw.scratch[action] as done.
      if(this.actionIndex >= ResourceLoader.personTiles[this.action].length) {
        switch(GameCanvas.sceneId) {
          case 0:
            if(this.action == 0) {
              this.changeProperty(6, 300);
            }

            Sprite.game.clearDialog();
            // When the current hold entry of StageController.sequence is 1, the hold index
            // advances and the next entry is cleared.
            if(StageController.sequence[StageController.holdCount] == 1) {
              ++StageController.holdCount;
              StageController.sequence[StageController.holdCount] = 0;
            }

            Sprite.game.setState((byte) 12);
            GameDraw.scratch[this.action] = 1;
            return;
          case 1:
            if(this.action == 19) {
              Sprite.game.bosses[0].enabled = false;
              Sprite.game.bosses[1].enabled = false;
              Sprite.game.bosses[2].enabled = false;
              Sprite.game.clearDialog();
              GameCanvas.sceneId = 2;
              Sprite.game.setMode((byte) 0, (byte) 15);
              StageController.sequence[0] = 1;
              GameDraw.scratch[this.action] = 1;
              return;
            }

            if(this.action == 20) {
              Sprite.game.clearDialog();
              GameCanvas.sceneId = 0;
              Sprite.game.prevState = 0;
              Sprite.game.setMode((byte) 0, (byte) 15);
              GameDraw.scratch[this.action] = 1;
              return;
            }
            return;
          case 2:
            Sprite.game.clearDialog();
            Sprite.game.setState((byte) 0);
            this.setState((byte) 1);
            return;
          case 9:
            Sprite.game.clearDialog();
            Sprite.game.setState((byte) 0);
            GameCanvas.playerIndex = 0;
            GameCanvas.spawnPoint = 18;
            Sprite.game.eventHandler.waveTicks = 0;
            Sprite.game.eventHandler.reset();
            return;
          case 15:
            Sprite.game.clearDialog();
            Sprite.game.setState((byte) 0);
            return;
          case 36:
            Sprite.game.clearDialog();
            Sprite.game.setState((byte) 0);
            return;
          case 55:
            Sprite.game.npcs[0].active = false;
            Sprite.game.clearDialog();
            Sprite.game.setState((byte) 0);
            return;
          case 57:
            GameCanvas game = Sprite.game;
            Sprite.game.cameraY = 0;
            game.cameraX = 0;
            Sprite.game.clearDialog();
            Sprite.game.setState((byte)32);
            GameDraw.scratch[this.action] = 1;
            break;
          default:
            break;
        }
        return;
      }

      debug = 1;
      this.auxData = ResourceLoader.personTiles[this.action][this.actionIndex];
      debug = 2;
      switch(this.auxData[0]) {
        // Walks toward auxData[1] at speed 6 along the current facing, or stands still once at or
        // past it. isAnimationEnd turns the fighter and detects arrival.
        case 1:
          if(this.worldX < this.auxData[1]) {
            this.speedX = this.applyDirection(6);
            this.speedY = 0;
            return;
          }

          this.speedX = this.applyDirection(0);
          this.speedY = 0;
          return;
        case 2:
          this.setState((byte)this.auxData[0]);
          this.flashTimer = 1;
          this.flashDuration = this.auxData[1];
          return;
        case 4:
          debug = 13;
          this.setState((byte)this.auxData[0]);
          if(this.auxData.length > 1) {
            this.flashTimer = 1;
            this.flashDuration = this.auxData[1];
            return;
          }
          return;
        case 7:
          this.speedX = this.applyDirection(10);
          this.speedY = 0;
          this.setState((byte)this.auxData[0]);
          return;
        // auxData[1] is the facing, and auxData[2] is the jump strength stored in pendingDamage
        // for isAnimationEnd's arc.
        case 11:
          this.setFlag((byte)0, (byte)this.auxData[1]);
          this.setLayer(4);
          pendingDamage = (short)this.computeJumpHeight(this.getGroup(), this.auxData[2]);
          this.setState((byte)this.auxData[0]);
          return;
        case 13:
          debug = 14;
          this.setState((byte)this.auxData[0]);
          return;
        case 56:
          this.speedX = 6;
          this.speedY = -5;
          return;
        case 100:
        case 120:
          debug = 3;
          this.flashTimer = 1;
          this.flashDuration = this.auxData[1];
          debug = 4;
          return;
        case 101:
          debug = 20;
          this.setFlag((byte)0, (byte)this.auxData[1]);
          debug = 21;
          this.flashTimer = 1;
          debug = 210;
          this.flashDuration = this.auxData[2];
          debug = 22;
          return;
        case 104:
          debug = 11;
          GameDraw.fadeLevel = 0;
          this.flashTimer = 1;
          this.flashDuration = this.auxData[1];
          return;
        case 105:
          debug = 12;
          this.flashTimer = 1;
          this.flashDuration = this.auxData[1];
          return;
        // auxData[1] to [4] hold the camera target and its per-step shift. isAnimationEnd ends the
        // entry once the camera crosses the target.
        case 106:
          debug = 9;
          this.targetX = this.auxData[1];
          this.targetY = this.auxData[2];
          this.cameraShiftX = this.auxData[3];
          this.cameraShiftY = this.auxData[4];
          GameCanvas.scriptRunning = true;
          return;
        case 107:
          debug = 10;
          this.flashTimer = 1;
          this.flashDuration = this.auxData[1];
          GameCanvas.scriptRunning = true;
          return;
        case 108:
          debug = 8;
          keyPromptStep = this.auxData;
          return;
        case 109:
          debug = 7;
          this.flashTimer = 1;
          this.flashDuration = this.auxData[1];
          Sprite.game.setShake(0, 0, 4, 4);
          return;
        case 111:
          debug = 5;
          this.demoMode = (byte)this.auxData[1];
          this.flashDuration = this.auxData[2];
          return;
        case 112:
          debug = 6;
          Sprite.game.harmCuts[2].setActive(true);
          Sprite.game.harmCuts[2].setNeedsUpdate(true);
          Sprite.game.harmCuts[2].setTimer(1);
          return;
        // When the harmCut chosen by auxData[1] reports damage 4, npc 0 starts script auxData[2]
        // from its beginning. actionIndex -1 means its own nextScriptStep moves it to entry 0.
        case 113:
          debug = 15;
          switch(Sprite.game.harmCuts[this.auxData[1]].getDamage()) {
            case 4:
              Sprite.game.harmCuts[this.auxData[1]].onStep(this.auxData[2]);
              Sprite.game.npcs[0].action = (byte)this.auxData[2];
              Sprite.game.npcs[0].actionIndex = -1;
              Sprite.game.npcs[0].nextScriptStep();
              break;
            default:
              break;
          }
          return;
        case 114:
          debug = 16;
          if(GameCanvas.sceneId != 10 && GameCanvas.sceneId != 13) {
            return;
          }

          Sprite.game.npcs[0].action = (byte)this.auxData[1];
          Sprite.game.npcs[0].actionIndex = -1;
          Sprite.game.npcs[0].nextScriptStep();
          return;
        case 115:
          this.flashTimer = 1;
          return;
        // Non-negative codes are plain states. Negative codes open a dialog through
        // runDemoCommand.
        default:
          debug = 3;
          if(this.auxData[0] >= 0) {
            debug = 4;
            this.setState((byte)this.auxData[0]);
            return;
          }

          debug = 5;
          this.runDemoCommand();
          break;
      }
    } catch (Exception e) {
      System.out.println("nextdemoAction error = " + e + "  ap  = " + this.actionIndex + " dp = " + this.action + ",debug " + debug);
    }

  }

  private void runDemoCommand() {
    // A code of -1 opens dialog 0 and -5 opens dialog 4. auxData[1] sets the dialog alignment.
    int dialogIndex = Math.abs(this.auxData[0]) - 1;
    Sprite.game.alignment = (byte)this.auxData[1];
    Sprite.game.setState((byte)5);
    Sprite.game.startDialog(dialogIndex);
  }

  /**
   * Every use hits enemies. Only the listed attack states also trigger switches with the same box.
   */
  private void attackWithRect() {
    int[] attackRect = getAttackBorder(this.actorType);
    Sprite.game.attackEnemy(attackRect);
    switch(this.actionState) {
      case 8:
      case 9:
      case 10:
      case 16:
      case 52:
      case 53:
        Sprite.game.checkSwitches(attackRect);
        break;
      default:
        break;
    }

  }

  /**
   * Each enabled NPC gets exactly one event per call: 35 when it is active and overlaps the
   * provisional body box, 36 otherwise.
   */
  public final void getKind() {
    if(Sprite.game.npcs == null) {
      return;
    }

    for(int i = 0; i < Sprite.game.npcs.length; ++i) {
      if(Sprite.game.npcs[i].enabled && Sprite.game.npcs[i].active && Sprite.rectsOverlap(this.getBodyBox(true), Sprite.game.npcs[i].getKind())) {
        EventHandler.postEvent(35, i, 0);
      } else {
        EventHandler.postEvent(36, i, 0);
      }
    }
  }

  public final void loadFrame(int damage) {
    // A hit is ignored when damage is 0, in scene 1, or in state 52. Otherwise it posts event 37
    // and opens the spin window.
    if(damage != 0 && GameCanvas.sceneId != 1 && this.actionState != 52) {
      EventHandler.postEvent(37, 0, 0);
      if(!this.spinReady) {
        this.spinReady = true;
      }

      int loss;
      // Loss is the damage left after defence (property 4 plus moveTable[2][0]), with a minimum of
      // 1. Example: damage 30 against defence 12 costs 18, while damage 10 costs 1.
      if(damage - (this.properties[4].value + moveTable[2][0]) > 0) {
        if(this.actorType == 1) {
          loss = Math.abs(damage - (this.properties[4].value + moveTable[2][0]));
        } else {
          loss = Math.abs(damage - (this.properties[4].value + moveTable[2][0]));
        }
      } else {
        loss = 1;
      }

      if(Sprite.game.subState == 16) {
        this.setState((byte)14);
        return;
      }

      // Captured before setState(11) replaces the state, so the death branch can tell a hit taken
      // in state 28 from any other.
      int hitIn = this.actionState;
      this.setState((byte)11);
      if(this.changeProperty(0, -loss) <= 0) {
        if(hitIn == 28) {
          this.setState((byte)22);
        } else {
          this.setState((byte)14);
        }

        // lockState goes back to 0 after a fatal hit, cancelling the window without damage that
        // state 11 opened.
        this.lockState = 0;
      }
    }
  }

  /**
   * Works from the provisional point (world position plus speed). Previous coordinates are kept in
   * prevX and prevY. Knocked-down, dead or frozen players skip the world checks.
   */
  private void checkOthers() {
    int debug = 0;

    try {
      // All world checks below test this provisional point, and updateMovement later commits it to
      // worldX and worldY.
      this.pointX = this.worldX + this.speedX;
      this.pointY = this.worldY + this.speedY;
      debug = 1;
      this.prevX = this.worldX;
      this.prevY = this.worldY;
      debug = 2;
      this.updateGroundState();
      if(this.actionState == 14 || this.actionState == 22 || frozen) {
        return;
      }

      // The order sets priority. Prize effects apply before prize use, and riding is settled
      // before pickups and hazards.
      this.getKind();
      this.applyGoodsEffects();
      this.checkGene();
      debug = 8;
      this.checkGoodsUse();
      debug = 9;
      this.checkTransitions();
      debug = 101;
      this.checkPickup();
      debug = 102;
      this.touchTriggers();
      this.checkSkill();
      this.notifyPosition();
      debug = 11;
      Sprite.game.checkExits(this.getBodyBox(true));
      debug = 15;
    } catch (Exception e) {
      System.out.println("checkother erro =  " + e + " debug =  " + debug);
    }
  }

  private void clampToBounds() {
    // Acts when either bound is set, outside scene 1, and keeps the body 40 pixels plus its edge
    // offset from the limit. Example: boundsRight 1000 with edgeOffset 12 stops worldX at 948.
    if((GameCanvas.boundsLeft != -1 || GameCanvas.boundsRight != -1) && GameCanvas.sceneId != 1) {
      int edgeOffset = ResourceLoader.bodySizes[this.picId][this.actionState << 1] + ResourceLoader.bodyOffsets[this.picId][this.actionState << 1];
      if(this.worldX + 40 >= GameCanvas.boundsRight - edgeOffset) {
        this.worldX = this.pointX = GameCanvas.boundsRight - edgeOffset - 40;
        return;
      }

      if(this.worldX - 40 <= GameCanvas.boundsLeft + edgeOffset) {
        this.worldX = this.pointX = GameCanvas.boundsLeft + edgeOffset + 40;
      }
    }
  }

  public final void touchTriggers() {
    Monster trigger;
    // Uses the current, not provisional, body box. Only the first overlapping back-layer sprite is
    // told about this fighter.
    if(Sprite.game.backLayers != null && (trigger = (Monster)Sprite.game.findSpriteAt(this.getBodyBox(false), Sprite.game.backLayers)) != null) {
      trigger.setTarget(this);
    }
  }

  /**
   * On a platform, landing states end and the point snaps to the platform top. While rising
   * (speedY < 0) or in state 4, the point is not snapped.
   */
  private void updateGroundState() {
    if(this.findPlatformBelow() == 0) {
      if((this.actionState == 3 || this.actionState == 15 || this.actionState == 4 || this.actionState == 5) && this.speedY >= 0) {
        this.setState((byte)0);
      }

      if(this.actionState == 4 || this.speedY < 0) {
        return;
      }

      this.pointY = this.platformY;
      groundY = this.pointY;
    } else {
      // Leaving a platform clears its slot and onGround, which lets checkCollision(1) start a
      // fall.
      this.platformSlot = -1;
      this.onGround = false;
    }

  }

  /**
   * A strip 14 pixels tall, as wide as the body, placed by facing. It sits 25 pixels below the
   * body top, or 30 when falling, 40 when jumping and 9 in states 2, 7, 40 and 41. Example: worldY
   * 200 with body height 60 in state 0 puts its top at 165.
   */
  private int[] getFootRect(boolean next) {
    int x = next?this.pointX:this.worldX;
    int y = next?this.pointY:this.worldY;
    int offsetX = this.getFlag((byte)0) == 1?ResourceLoader.bodyOffsets[this.picId][this.actionState << 1]:-(ResourceLoader.bodySizes[this.picId][this.actionState << 1] + ResourceLoader.bodyOffsets[this.picId][this.actionState << 1]);
    int offsetY = 25;
    if(this.actionState != 41 && this.actionState != 2 && this.actionState != 7 && this.actionState != 40) {
      if(this.actionState == 3) {
        offsetY = 30;
      } else if(this.actionState == 4) {
        offsetY = 40;
      }
    } else {
      offsetY = 9;
    }

    return new int[]{x + offsetX, y - ResourceLoader.bodySizes[this.picId][(this.actionState << 1) + 1] + offsetY, ResourceLoader.bodySizes[this.picId][this.actionState << 1], 14};
  }

  /**
   * Manages riding enemies. It returns true only when a new ride starts, and false after an
   * exception.
   */
  private boolean checkTransitions() {
    try {
      if(this.actionState == 27 || this.actionState == 26 || this.actionState == 28 || this.actionState == 52) {
        return false;
      }

      if(Sprite.game.enemies == null) {
        return false;
      }

      if(!this.isAttached()) {
        Enemy enemy;
        if((enemy = Sprite.game.findEnemyAt(this.getFootRect(true))) != null) {
          // Landing needs three things: the fighter is falling; its current body does not overlap
          // the enemy box shifted 5 down; and worldY is no more than 5 below the enemy's top.
          // Together these stop a side touch from counting as landing.
          boolean falling = this.speedY >= 0;
          boolean clear = !Sprite.intersects(enemy.getBorder()[0], enemy.getBorder()[1] + 5, enemy.getBorder()[2], enemy.getBorder()[3], this.getBodyBox(false));
          boolean above = this.worldY <= enemy.getBorder()[1] + 5;
          if(falling && clear && above) {
            this.attach(enemy);
            switch(enemy.behavior) {
              // Behavior 1 bounces: the fighter snaps to the enemy top, actionMode 2 makes state
              // 12 follow, and the enemy's action advances.
              case 1:
                this.pointY = enemy.getBorder()[1] + 1;
                actionTimers[0] = 0;
                this.actionMode = 2;
                this.setState((byte)12);
                enemy.setAction(enemy.actionState + 1);
                return true;
              // Behavior 11 switches an enemy in mode 1 or 4 into mode 2 and steps its action,
              // shaking the screen when that action is 1.
              case 11:
                if(enemy.mode == 1 || enemy.mode == 4) {
                  enemy.mode = 2;
                  if(enemy.actionState == 2) {
                    enemy.setAction(enemy.actionState - 1);
                  } else {
                    enemy.setAction(enemy.actionState + 1);
                  }
                }

                if(enemy.actionState == 1) {
                  Sprite.game.setShake(-1, 4, -1, 11);
                }

                this.setState(this.mapStateCode((byte)0));
                this.pointY = enemy.getBorder()[1] + 1;
                return true;
              default:
                this.setState(this.mapStateCode((byte)0));
                this.pointY = enemy.getBorder()[1] + 1;
                return true;
            }
          }
        }

        return false;
      }

      // While walking on a ride, any enemy under the foot strip is attached and put in mode 2. An
      // enemy in action 8 moves on to action 9.
      if(this.actionState == 1) {
        for(int i = 0; i < Sprite.game.enemies.length; ++i) {
          if(Sprite.rectsOverlap(Sprite.game.enemies[i].getBorder(), this.getFootRect(true))) {
            Sprite.game.enemies[i].spawnIndex = (byte)i;
            Sprite.game.enemies[i].mode = 2;
            if(Sprite.game.enemies[i].actionState == 8) {
              Sprite.game.enemies[i].setAction(Sprite.game.enemies[i].actionState + 1);
            }

            this.attach(Sprite.game.enemies[i]);
          } else if(this.attachment != null && (!Sprite.rectsOverlap(this.getFootRect(true), this.attachment.getBorder()) || this.worldY > this.attachment.getBorder()[1] + 5)) {
            this.detach();
          }
        }

        return false;
      }

      if(this.attachment == null) {
        return false;
      }

      // The ride ends once the foot strip leaves the enemy or the fighter sinks more than 5 below
      // its top.
      if(!Sprite.rectsOverlap(this.getFootRect(true), this.attachment.getBorder()) || this.worldY > this.attachment.getBorder()[1] + 5) {
        this.detach();
      }

      return false;
    } catch (Exception e) {
      System.out.println("get trans =  " + e);
      return false;
    }
  }

  /**
   * Damage sources are read only while lockState is 0. Interactions and the kind-0 attack box run
   * on every call that canInteract allows.
   */
  private void checkSkill() {
    if(this.canInteract()) {
      int debug = 0;

      try {
        debug = 1;
        int[] hitRect = this.getBodyBox(true);
        if(this.lockState == 0) {
          debug = 2;
          Bullet bullet;
          if((bullet = (Bullet)Sprite.game.findSpriteAt(hitRect, Sprite.game.particles)) != null && bullet.variant > 0) {
            debug = 3;
            this.loadFrame(bullet.variant);
          }

          debug = 4;
          if(Sprite.game.doors != null) {
            debug = 5;
            Monster monster;
            if((monster = (Monster)Sprite.game.findSpriteAt(hitRect, Sprite.game.doors)) != null && this.actionState != 11) {
              debug = 7;
              this.loadFrame(monster.radius);
            }
          }

          debug = 8;
          this.checkHurtEffects(hitRect);
        }

        debug = 9;
        Sprite.game.checkInteractions(hitRect);
        Sprite.game.attackEnemy(getAttackBorder(0));
      } catch (Exception e) {
        System.out.println(" actor checkOther = " + e + "  bug = " + debug);
      }
    }
  }

  /**
   * Each overlapping projectile kind applies its own hit in the same call: kinds 24 and 8 deal 30,
   * kind 26 deals 45, and kinds 10 and 14 deal 50.
   */
  public final void checkHurtEffects(int[] hitRect) {
    int debug = 0;

    try {
      debug = 1;
      if(Sprite.game.findProjectileAt(hitRect, 24) != null) {
        this.loadFrame(30);
      }

      if(Sprite.game.findProjectileAt(hitRect, 26) != null) {
        this.loadFrame(45);
      }

      if(Sprite.game.findProjectileAt(hitRect, 8) != null) {
        this.loadFrame(30);
      }

      if(Sprite.game.findProjectileAt(hitRect, 10) != null) {
        this.loadFrame(50);
      }

      if(Sprite.game.findProjectileAt(hitRect, 14) != null) {
        this.loadFrame(50);
      }

    } catch (Exception e) {
      System.out.println(" checkEffectHurt ex = " + e + " bug = " + debug);
    }
  }

  private void checkPickup() {
    if(Sprite.game.bombs != null) {
      if(!this.hasGrab()) {
        Enemy platform;
        // A pickup is grabbed only from at or above its worldY. A grab during a fall or jump lands
        // the fighter in state 0.
        if((platform = (Enemy)Sprite.game.findSpriteAt(this.getBodyBox(true), Sprite.game.bombs)) != null && this.worldY <= platform.worldY) {
          this.grab(platform);
          if(this.actionState == 3 || this.actionState == 15 || this.actionState == 4 || this.actionState == 5) {
            this.setState((byte)0);
            return;
          }
        }
      } else if(!Sprite.rectsOverlap(this.getBodyBox(false), this.grabbed.getBorder())) {
        this.releaseGrab();
      }
    }

  }

  /**
   * Handles held keys. Each branch returns after the first match, so the key checked earliest
   * wins.
   */
  public final void onStep(int key) {
    if(frozen) {
      return;
    }

    switch(this.actionState) {
      case 0:
        if(GameCanvas.isKeyDown(1)) {
          this.setState((byte)1);
          return;
        }

        if(GameCanvas.isKeyDown(2)) {
          this.setState((byte)1);
          return;
        }

        if(GameCanvas.isKeyDown(4)) {
          this.setState((byte)1);
          return;
        }

        if(GameCanvas.isKeyDown(8)) {
          this.setState((byte)1);
          return;
        }
        break;
      case 1:
        // While walking, keys 1 and 2 set speedY to -(cameraSpeed + 10), and keys 4 and 8 set
        // speedX to ∓(cameraSpeed + 4). Example: cameraSpeed 2 gives -12 and ±6.
        if(GameCanvas.isKeyDown(1)) {
          this.speedY = -GameCanvas.cameraSpeed - 10;
          return;
        }

        if(GameCanvas.isKeyDown(2)) {
          this.speedY = -GameCanvas.cameraSpeed - 10;
          return;
        }

        if(GameCanvas.isKeyDown(4)) {
          this.speedX = -GameCanvas.cameraSpeed - 4;
          return;
        }

        if(GameCanvas.isKeyDown(8)) {
          this.speedX = GameCanvas.cameraSpeed + 4;
          return;
        }
        break;
      case 8:
        switch(key) {
          case 16:
            fireReady = false;
            pendingSpecial = true;
            return;
          default:
            return;
        }
      default:
        break;
    }

  }

  /**
   * Handles one pressed key according to the current state. The countdowns at the end run on every
   * call that frozen does not block.
   */
  public final void handleKey(int key) {
    if(frozen) {
      return;
    }

    if(hitCounter != 0 && hitCounter++ >= 3) {
      hitCounter = 0;
    }

    switch(this.actionState) {
      case 0:
        switch(key) {
          case 1:
            this.setState((byte)5);
            break;
          // In scene 0 this key does nothing. When riding it drops into a fall, and otherwise it
          // enters state 2 unless jumpLocked is set.
          case 2:
            if(GameCanvas.sceneId == 0) {
              return;
            }

            this.getEdgePoint(5);
            if(this.isAttached()) {
              this.setState((byte)3);
            } else if(!Sprite.game.jumpLocked) {
              this.setState((byte)2);
            }

            if(!Sprite.game.jumpLocked) {
              this.setState((byte)2);
            }
            break;
          // Priority order: a ready fire step, then a ready ice step, then a usable key at the
          // body (state 45), and finally the basic attack in state 8.
          case 16:
            if(GameCanvas.sceneId == 0) {
              return;
            }

            if(fireReady) {
              if(this.maxHealth > 0) {
                this.setState((byte)9);
                fireReady = false;
              }
              break;
            }

            if(iceReady) {
              if(this.maxHealth > 0) {
                this.setState((byte)10);
                iceReady = false;
              }
              break;
            }

            if(Sprite.game.tryUseKey(this.getBodyBox(true))) {
              this.setState((byte)45);
              break;
            }

            this.setState((byte)8);
            break;
          // Dash from idle costs a twentieth of property 1 and starts cooldowns[0] at 80. Example:
          // cap 100 costs 5. While cooling down, pausePending is set instead.
          case 32:
            if(GameCanvas.sceneId != 0) {
              if(this.properties[1].value >= this.properties[1].cap / 20 && Sprite.game.cooldowns[0] <= 0) {
                this.properties[1].value -= this.properties[1].cap / 20;
                this.setState((byte)7);
                Sprite.game.cooldowns[0] = 80;
                break;
              }

              if(Sprite.game.cooldowns[0] > 0) {
                Sprite.game.pausePending = true;
                break;
              }

              if(!Sprite.game.pausePending && this.properties[1].value < this.properties[1].cap / 50) {
              }
            }
            break;
          case 64:
            if(this.getFlag((byte)0) == 1) {
              this.setFlag((byte)0, (byte)0);
            }

            this.actionMode = 1;
            this.setState((byte)4);
            break;
          case 128:
            if(this.getFlag((byte)0) == 0) {
              this.setFlag((byte)0, (byte)1);
            }

            this.actionMode = 1;
            this.setState((byte)4);
            break;
          // Needs a third of property 1, which setState(54) then takes, and a clear cooldowns[1].
          // The cooldown restarts at 160.
          case 256:
            if(GameCanvas.sceneId != 0) {
              if(this.properties[1].value >= this.properties[1].cap / 3 && Sprite.game.cooldowns[1] <= 0) {
                this.setState((byte)54);
                Sprite.game.cooldowns[1] = 160;
                break;
              }

              if(Sprite.game.cooldowns[1] > 0) {
                Sprite.game.pausePending = true;
                break;
              }

              if(!Sprite.game.pausePending && this.properties[1].value < this.properties[1].cap / 3) {
              }
            }
            break;
          // Needs a full property 1 and a clear cooldowns[2]. It enters state 13 with a 320
          // cooldown.
          case 512:
            if(GameCanvas.sceneId != 0) {
              if(this.properties[1].value >= this.properties[1].cap && Sprite.game.cooldowns[2] <= 0) {
                this.changeProperty(1, 0);
                this.setState((byte)13);
                Sprite.game.cooldowns[2] = 320;
                break;
              }

              if(Sprite.game.cooldowns[2] > 0) {
                Sprite.game.pausePending = true;
                break;
              }

              if(!Sprite.game.pausePending && this.properties[1].value < this.properties[1].cap) {
              }
            }
            break;
          // Needs slot 3 owned and charged (cooldown state 2) and a full property 1. It restarts
          // that slot's charge before entering state 55.
          case 1024:
            if(GameCanvas.sceneId != 0 && hasSlot(3) && cooldownState[3] == 2 && this.properties[1].value >= this.properties[1].cap) {
              this.resetCooldown(3);
              this.setState((byte)55);
            }
            break;
          case 2048:
            if(GameCanvas.sceneId != 0) {
              this.setState((byte)44);
            }
            break;
          default:
            break;
        }

        // Runs after the key switch, so a held horizontal key replaces any state chosen above with
        // walking (state 1). Speed is 4 for actorType 1 and 6 otherwise.
        if(GameCanvas.isKeyDown(4)) {
          if(this.getFlag((byte)0) == 1) {
            this.setFlag((byte)0, (byte)0);
          }

          if(this.actorType == 1) {
            this.speedX = -4;
          } else {
            this.speedX = -6;
          }

          this.setState((byte)1);
          break;
        }

        if(GameCanvas.isKeyDown(8)) {
          if(this.getFlag((byte)0) == 0) {
            this.setFlag((byte)0, (byte)1);
          }

          if(this.actorType == 1) {
            this.speedX = 4;
          } else {
            this.speedX = 6;
          }

          this.setState((byte)1);
        }
        break;
      case 1:
        // Releasing both horizontal keys returns to idle before the pressed key is read. actorType
        // 3 ignores the key-8 direction.
        if(GameCanvas.isKeyDown(4)) {
          if(this.getFlag((byte)0) == 1) {
            this.setFlag((byte)0, (byte)0);
          }

          if(this.actorType == 1) {
            this.speedX = -4;
          } else {
            this.speedX = -6;
          }
        } else if(GameCanvas.isKeyDown(8)) {
          if(this.actorType == 3) {
            return;
          }

          if(this.getFlag((byte)0) == 0) {
            this.setFlag((byte)0, (byte)1);
          }

          if(this.actorType == 1) {
            this.speedX = 4;
          } else {
            this.speedX = 6;
          }
        } else {
          this.setState((byte)0);
        }

        switch(key) {
          case 1:
            this.setState((byte)5);
            break;
          case 16:
            if(fireReady) {
              if(this.maxHealth > 0) {
                this.setState((byte)9);
                fireReady = false;
              }
              break;
            }

            if(iceReady) {
              if(this.maxHealth > 0) {
                this.setState((byte)10);
                iceReady = false;
              }
              break;
            }

            this.setState((byte)8);
            break;
          case 64:
            if(this.getFlag((byte)0) == 1) {
              this.setFlag((byte)0, (byte)0);
            }

            this.actionMode = 1;
            this.setState((byte)4);
            break;
          case 128:
            if(this.getFlag((byte)0) == 0) {
              this.setFlag((byte)0, (byte)1);
            }

            this.actionMode = 1;
            this.setState((byte)4);
            break;
          default:
            break;
        }
        break;
      case 2:
        switch(key) {
          case 1:
            this.setState((byte)0);
            break;
          case 2:
            if(this.isAttached()) {
              this.setState((byte)3);
            }
            break;
          default:
            break;
        }

        if(GameCanvas.isKeyDown(4)) {
          if(this.getFlag((byte)0) == 1) {
            this.setFlag((byte)0, (byte)0);
          }

          this.setState((byte)1);
          break;
        }

        if(GameCanvas.isKeyDown(8)) {
          if(this.getFlag((byte)0) == 0) {
            this.setFlag((byte)0, (byte)1);
          }

          this.setState((byte)1);
          break;
        }

        // A held dash from state 2 costs only a fiftieth of property 1. Example: cap 100 costs 2,
        // with the same cooldown of 80.
        if(GameCanvas.isKeyDown(32)) {
          if(this.properties[1].value >= this.properties[1].cap / 50 && Sprite.game.cooldowns[0] <= 0) {
            this.properties[1].value -= this.properties[1].cap / 50;
            this.setState((byte)7);
            Sprite.game.cooldowns[0] = 80;
          }
          break;
        }

        if(GameCanvas.isKeyDown(16)) {
          this.setState((byte)8);
        }
        break;
      case 3:
      case 4:
      case 5:
      case 15:
      case 24:
        // Steering in the air is cancelled while isBlockedAhead is true.
        if(GameCanvas.isKeyDown(4)) {
          if(this.getFlag((byte)0) == 1) {
            this.setFlag((byte)0, (byte)0);
          }

          this.speedX = this.isBlockedAhead()?0:-6;
        }

        if(GameCanvas.isKeyDown(8)) {
          if(this.getFlag((byte)0) == 0) {
            this.setFlag((byte)0, (byte)1);
          }

          this.speedX = this.isBlockedAhead()?0:6;
        }

        // tapCount only grows across consecutive calls with key 64, 128 or 1 held. One call
        // without them resets it, so holdingGuard needs two calls in a row.
        boolean anyKey = false;
        if(GameCanvas.isKeyDown(64)) {
          if(!this.holdingGuard) {
            ++this.tapCount;
            if(this.tapCount >= 2) {
              this.holdingGuard = true;
              this.tapCount = 0;
            }
          }

          anyKey = true;
        }

        if(GameCanvas.isKeyDown(128)) {
          if(!this.holdingGuard) {
            ++this.tapCount;
            if(this.tapCount >= 2) {
              this.holdingGuard = true;
              this.tapCount = 0;
            }
          }

          anyKey = true;
        }

        if(GameCanvas.isKeyDown(1)) {
          if(!this.holdingGuard) {
            ++this.tapCount;
            if(this.tapCount >= 2) {
              this.holdingGuard = true;
              this.tapCount = 0;
            }
          }

          anyKey = true;
        }

        if(!anyKey) {
          this.tapCount = 0;
        }

        // Each press of key 16 starts a state-21 strike, up to comboLimit strikes in a row.
        switch(key) {
          case 16:
            if(this.comboStep >= this.comboLimit) {
              return;
            }

            this.setState((byte)21);
            ++this.comboStep;
            break;
          default:
            break;
        }
        break;
      case 8:
        switch(key) {
          case 16:
            fireReady = false;
            pendingSpecial = true;
            break;
          default:
            break;
        }
        break;
      case 9:
        switch(key) {
          case 16:
            iceReady = false;
            pendingSpecial = true;
            break;
          default:
            break;
        }
        break;
      case 10:
        switch(key) {
          case 16:
            pendingSpecial = true;
            break;
          default:
            break;
        }

        if(GameCanvas.isKeyDown(4)) {
          if(this.getFlag((byte)0) == 1) {
            this.setFlag((byte)0, (byte)0);
          }

          this.setState((byte)1);
          break;
        }

        if(GameCanvas.isKeyDown(8)) {
          if(this.getFlag((byte)0) == 0) {
            this.setFlag((byte)0, (byte)1);
          }

          this.setState((byte)1);
        }
        break;
      case 12:
        // Steering during a bounce is 5 and stops at blocks. Releasing both keys stops the drift.
        if(GameCanvas.isKeyDown(4)) {
          if(this.getFlag((byte)0) == 1) {
            this.setFlag((byte)0, (byte)0);
          }

          ++this.stepCount;
          if(this.stepCount >= 4) {
            this.stepCount = 4;
          }

          this.speedX = this.isBlockedAhead()?0:-5;
        } else if(GameCanvas.isKeyDown(8)) {
          if(this.getFlag((byte)0) == 0) {
            this.setFlag((byte)0, (byte)1);
          }

          ++this.stepCount;
          if(this.stepCount >= 4) {
            this.stepCount = 4;
          }

          this.speedX = this.isBlockedAhead()?0:5;
        } else {
          this.speedX = 0;
          this.stepCount = 0;
        }

        switch(key) {
          case 16:
            if(this.comboStep >= this.comboLimit) {
              return;
            }

            this.setState((byte)21);
            ++this.comboStep;
            this.stepCount = 0;
            break;
          default:
            break;
        }
        break;
      case 18:
        // Keys 1 and 2 enter state 19 and raise the matching harmCut (damage 17, at harmCutIndex)
        // by one step, up to attackPower + 1 or 6.
        if(GameCanvas.isKeyDown(2) || GameCanvas.isKeyDown(1)) {
          this.setState((byte)19);

          for(int i = 0; i < Sprite.game.harmCuts.length; ++i) {
            if(Sprite.game.harmCuts[i].getDamage() == 17 && i == this.harmCutIndex && Sprite.game.harmCuts[i].actionState != this.attackPower + 1 && Sprite.game.harmCuts[i].actionState != 6) {
              ++Sprite.game.harmCuts[i].actionState;
            }
          }
        }

        switch(key) {
          case 64:
            this.flags = 0;
            speedBoost = true;
            this.setState((byte)4);
            break;
          case 128:
            speedBoost = true;
            this.flags = 1;
            this.setState((byte)4);
            break;
          default:
            break;
        }
        break;
      case 19:
        // Key 1 moves up by 3 until target 2 is touched. Key 2 moves down by 3, entering a fall at
        // target 3. With neither key held, the fighter settles into state 18, or into a fall at
        // target 3.
        if(GameCanvas.isKeyDown(1)) {
          if(this.isTouchingTarget((byte)2)) {
            this.speedX = 0;
            this.speedY = 0;
            return;
          }

          this.speedY = -3;
          this.speedX = 0;
          break;
        }

        if(GameCanvas.isKeyDown(2)) {
          if(this.isTouchingTarget((byte)3)) {
            this.setState((byte)3);
          }

          this.speedY = 3;
          this.speedX = 0;
          break;
        }

        if(this.isTouchingTarget((byte)2)) {
          this.setState((byte)18);
          break;
        }

        if(this.isTouchingTarget((byte)3)) {
          this.setState((byte)3);
          break;
        }

        this.setState((byte)18);
        break;
      case 52:
        switch(key) {
          case 16:
            pendingSpecial = true;
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }

    // The ready window lasts 21 calls from 20. With both flags set, it shrinks by two per call.
    if(fireReady) {
      --this.maxHealth;
      if(this.maxHealth < 0) {
        fireReady = false;
        this.maxHealth = 20;
      }
    }

    if(iceReady) {
      --this.maxHealth;
      if(this.maxHealth < 0) {
        iceReady = false;
        this.maxHealth = 20;
      }
    }

    // Each call returns here while boostTimer is positive. Example: from 4, the fifth call clears
    // speedBoost and restores 4.
    if(speedBoost) {
      if(boostTimer > 0) {
        --boostTimer;
        return;
      }

      speedBoost = false;
      boostTimer = 4;
    }

  }

  /**
   * Scene 0 uses the inherited shadow before the sprite is drawn. Other scenes draw a 20-wide
   * shadow on top, except on screen 15, in subState 7, while riding, for actorTypes 18 and 22, and
   * in the listed states.
   */
  public final void draw(Graphics g) {
    if(GameCanvas.sceneId == 0 && Sprite.game.screen != 15 && this.actionState != 4) {
      this.paintShadow(g);
    }

    super.draw(g);
    if(GameCanvas.debugView) {
      this.paintDebug(g);
    }

    if(Sprite.game.screen != 15 && GameCanvas.sceneId != 0 && Sprite.game.subState != 7 && this.actionState != 4 && this.actorType != 18 && this.actorType != 22 && this.actionState != 5 && this.actionState != 12 && this.actionState != 3
        && this.actionState != 21 && this.actionState != 57 && this.actionState != 59 && this.actionState != 18 && this.actionState != 19 && this.actionState != 11 && !this.isAttached()) {
      this.paintShadow(g, 20, 0);
    }

  }

  public final void paintShadow(Graphics g, int width, int offset) {
    GameDraw.setFullClip(g);
    g.setColor(0);
    // actorType 18 gets a fixed 74 by 10 ellipse at its own position instead of one at groundY.
    if(this.actorType == 18) {
      g.setClip(0, 0, 240, 320);
      g.setColor(3881787);
      g.fillArc(this.worldX - Sprite.game.cameraX - 37, this.worldY - Sprite.game.cameraY - 6, 74, 10, 0, 360);
      g.setClip(0, 0, 240, 320);
      return;
    }

    // Above the top of the map (worldY below 0), the ellipse width follows dustWidth. Example:
    // with width 20, it grows by 1 per draw while falling, up to 10, and the lower clamp is also
    // 10.
    if(this.worldY < 0) {
      if(this.speedY > 0) {
        ++this.dustWidth;
        if(this.dustWidth > width >> 1) {
          this.dustWidth = width >> 1;
        }
      } else {
        --this.dustWidth;
        if(this.dustWidth < 10) {
          this.dustWidth = 10;
        }
      }

      g.fillArc(this.worldX - Sprite.game.cameraX - this.dustWidth - offset, groundY - 3 - Sprite.game.cameraY - offset, this.dustWidth * 2, 4, 0, 360);
      return;
    }

    // On the map, the ellipse is width wide and 6 high, centred under worldX just above groundY.
    g.fillArc(this.worldX - width / 2 - Sprite.game.cameraX - offset, groundY - 3 - Sprite.game.cameraY + offset, width, 6, 0, 360);
  }

  /**
   * Outlines the provisional body box, the foot strip and the tiles at edge points 5 and 6, and
   * prints the position. The attack box is drawn only when the current frame has one.
   */
  private void paintDebug(Graphics g) {
    int debug = 0;

    try {
      g.setClip(0, 0, 240, 320);
      int[] hitRect = this.getBodyBox(true);
      g.setColor(255, 0, 0);
      g.drawRect(hitRect[0] - Sprite.game.cameraX, hitRect[1] - Sprite.game.cameraY, hitRect[2], hitRect[3]);
      int[] footRect = this.getFootRect(true);
      g.setColor(255, 255, 255);
      g.drawRect(footRect[0] - Sprite.game.cameraX, footRect[1] - Sprite.game.cameraY, footRect[2], footRect[3]);
      g.drawString("x =" + this.worldX, 20, 20, Graphics.TOP | Graphics.LEFT);
      g.drawString("y = " + this.worldY + " , sceneIndex = " + GameCanvas.sceneId, 20, 60, Graphics.TOP | Graphics.LEFT);
      int[] footTile = this.getEdgePoint(5);
      g.drawRect(footTile[0] * 16 - Sprite.game.cameraX, footTile[1] * 16 - Sprite.game.cameraY, 16, 16);
      int[] frontTile = this.getEdgePoint(6);
      g.setColor(16776960);
      g.drawRect(frontTile[0] * 16 - Sprite.game.cameraX, frontTile[1] * 16 - Sprite.game.cameraY, 16, 16);
      byte frameSet;
      if(ResourceLoader.attackIndex == null || (frameSet = ResourceLoader.attackIndex[Sprite.game.player.actorType][this.actionState]) == -1 || ResourceLoader.attackFrames[Sprite.game.player.actorType][frameSet][this.frameCounter] == -1) {
        return;
      }

      byte box = ResourceLoader.attackFrames[Sprite.game.player.actorType][frameSet][this.frameCounter];
      int[] attackRect = new int[4];
      attackRect[0] = this.worldX + ResourceLoader.attackBoxes[Sprite.game.player.actorType][box][0];
      attackRect[1] = this.worldY + ResourceLoader.attackBoxes[Sprite.game.player.actorType][box][1];
      attackRect[2] = ResourceLoader.attackBoxes[Sprite.game.player.actorType][box][2];
      attackRect[3] = ResourceLoader.attackBoxes[Sprite.game.player.actorType][box][3];
      // Facing 0 mirrors the box around worldX. Example: offset 10 and width 30 at worldX 100 give
      // x 110 when facing 1, and 100 - 10 - 30 = 60 when facing 0.
      if(this.getFlag((byte)0) == 0) {
        attackRect[0] = this.worldX - ResourceLoader.attackBoxes[Sprite.game.player.actorType][box][0] - attackRect[2];
      }

      g.setColor(1633314);
      g.drawRect(attackRect[0] - Sprite.game.cameraX, attackRect[1] - Sprite.game.cameraY, attackRect[2], attackRect[3]);
    } catch (Exception e) {
      System.out.println("painterro =  " + e + "debug = " + debug);
    }

  }

  /**
   * For any overlapping prize whose prizeState[1] is not 3, it applies row 1 of Prize.prizeData as
   * (property, amount) pairs, leaving out the last two entries. Example: a row of length 6 gives 2
   * pairs.
   */
  private void checkGoodsUse() {
    int debug = 0;

    try {
      if(Sprite.game.prizes != null) {
        Prize prize = (Prize)Sprite.game.findSpriteAt(this.getBodyBox(false), Sprite.game.prizes);
        debug = 1;
        if(prize != null && prize.prizeState[1] != 3) {
          debug = 2;
          short[] effects = Prize.prizeData[1];
          debug = 21;
          int count = effects.length - 2;
          debug = 5;

          for(int i = 0; i < count >> 1; ++i) {
            this.changeProperty(effects[i << 1], effects[(i << 1) + 1]);
          }

          // The effect spawns at the player's provisional point, before prize.onHit.
          Projectile.spawn(Sprite.game.player.worldX + Sprite.game.player.speedX, Sprite.game.player.worldY + Sprite.game.player.speedY, 1, 11, 3, 0, 0, 1);
          debug = 7;
          prize.onHit();
          debug = 8;
        }
      }

    } catch (Exception e) {
      System.out.println("   checkGoods er = " + e + "    ,debug = " + debug);
    }
  }

  /**
   * Each overlapping active prize uses the row chosen by prizeState[2]. Its (code, value) pairs
   * cover the length minus 3, so a length of 7 gives 2 pairs. Event 29 closes each prize.
   */
  private void applyGoodsEffects() {
    int debug = 0;

    try {
      debug = 1;
      if(Sprite.game.prizes != null) {
        for(int i = 0; i < Sprite.game.prizes.length; ++i) {
          if(Sprite.game.prizes[i].active && Sprite.rectsOverlap(this.getBodyBox(false), Sprite.game.prizes[i].getBorder()) && Sprite.game.prizes != null && Sprite.game.prizes[i].prizeState[1] != 3) {
            debug = 2;
            short[] effects = Prize.prizeData[Sprite.game.prizes[i].prizeState[2]];
            debug = 3;
            int count = effects.length - 3;
            debug = 4;

            for(int j = 0; j < count >> 1; ++j) {
              debug = 7;
              switch(effects[j << 1]) {
                case 0:
                  EventHandler.postEvent(27, this.properties[0].value, effects[(j << 1) + 1]);
                  break;
                case 6:
                  debug = 8;
                  EventHandler.postEvent(32, effects[j << 1], effects[(j << 1) + 1]);
                  break;
                case 9:
                case 10:
                case 11:
                  debug = 9;
                  // Codes 9 to 11 pick slot 0 to 2, add to its combo damage and restart
                  // actionTimers[4].
                  currentSlot = (byte)(effects[j << 1] - 9);
                  if(currentSlot != lastSlot) {
                    comboDamage[currentSlot] = 0;
                  }

                  comboDamage[currentSlot] += comboBase[currentSlot];
                  lastSlot = currentSlot;
                  actionTimers[4] = 0;
                  EventHandler.postEvent(31, 0, 0);
                  break;
                case 12:
                case 13:
                case 14:
                  // Codes 12 to 14 add 10 to the player's counter and zero both score fields.
                  Sprite.game.player.counter += 10;
                  GameCanvas.highScore = 0;
                  GameCanvas.score = 0;
                  break;
                case 15:
                  EventHandler.postEvent(30, i, 0);
                  break;
                case 16:
                  EventHandler.postEvent(28, 0, 0);
                  EventHandler.postEvent(32, effects[j << 1], effects[(j << 1) + 1]);
                  break;
                default:
                  EventHandler.postEvent(32, effects[j << 1], effects[(j << 1) + 1]);
                  break;
              }
            }

            EventHandler.postEvent(29, i, 0);
          }
        }

      }
    } catch (Exception e) {
      System.out.println("check goods ex= " + e + debug);
    }
  }

  /**
   * Returns the first wave row of waveTable for the current sceneId whose rectangle overlaps rect, or -1 if
   * none does.
   */
  public final byte findWaveIndex(int[] rect) {
    for(int i = 0; i < ResourceLoader.waveTable.length; ++i) {
      // Each row is laid out as sceneId, x, y, width, height.
      if(ResourceLoader.waveTable[i][0] == GameCanvas.sceneId && Sprite.rectsOverlap(rect, new int[]{ResourceLoader.waveTable[i][1], ResourceLoader.waveTable[i][2], ResourceLoader.waveTable[i][3], ResourceLoader.waveTable[i][4]})) {
        return (byte)i;
      }
    }

    return -1;
  }

  private void checkGene() {
    if(Sprite.game.subState == 0 || Sprite.game.subState == 4) {
      int debug = 0;

      try {
        byte waveIndex;
        // Fires only for a wave whose state is still -1.
        if((waveIndex = this.findWaveIndex(this.getBodyBox(true))) == -1 || GameDraw.waveStates[waveIndex] != -1) {
          return;
        }

        EventHandler.postEvent(6, waveIndex, 0);
        EventHandler.postEvent(21, 0, 0);
      } catch (Exception e) {
        System.out.println("checkGene error =  " + e + " debug = " + debug);
      }
    }
  }

  /**
   * Decides whether the current script entry, held in auxData, is finished. An exception returns
   * false, so the same entry is checked again on the next call.
   */
  public final boolean isAnimationEnd() {
    int debug = 0;
    // key codes matched against the scripted key entries 50, 52, 54 and 56
    byte[] keyCodes = new byte[]{-1, -3, -4, -2};

    try {
      debug = 10;
      switch(this.auxData[0]) {
        case 0:
          debug = 15;
          // Entries of code 0 with extra data end at once. Otherwise they end on the last frame,
          // through the final return true.
          if(this.auxData.length > 1) {
            return true;
          }

          if(this.auxData[0] < 0) {
            return true;
          }

          debug = 111;
          if(this.frameCounter >= this.spriteData.length - 1) {
            break;
          }

          return false;
        case 1:
        case 46:
          debug = 2;
          short targetX = this.auxData[1];
          if(this.worldX == targetX) {
            this.setState((byte)0);
            return true;
          }

          // Turns to face the target based on which side the previous position lies on.
          if(this.prevX < targetX && this.getFlag((byte)0) != 1) {
            this.setFlag((byte)0, (byte)1);
          } else if(this.prevX > targetX && this.getFlag((byte)0) != 0) {
            this.setFlag((byte)0, (byte)0);
          }

          this.speedX = this.applyDirection(this.speedX);
          if(this.actionState == 0) {
            this.setState((byte)1);
          }

          // A negative product means the previous x (prevX) and the next x lie on opposite sides
          // of the target. The player is then snapped onto it.
          if((this.pointX - targetX) * (this.prevX - targetX) < 0) {
            this.worldX = this.auxData[1];
            this.setState((byte)0);
            return true;
          }

          return false;
        case 2:
        case 100:
        case 107:
        case 109:
        case 120:
          debug = 13;
          // Waits for both the screen shake to settle and the flash time to run out.
          if(Sprite.game.stepShakeY() && this.flashTimer >= this.flashDuration) {
            return true;
          }

          return false;
        case 3:
        case 4:
        case 5:
        case 15:
          debug = 12;
          if(this.actionState == 0) {
            return true;
          }

          // Ends when the fighter is back in state 0, or, for entries that carry a duration, once
          // flashTimer exceeds it.
          if(this.auxData.length > 1 && this.flashTimer > this.flashDuration) {
            return true;
          }

          return false;
        case 11:
        case 35:
          debug = 7;
          if(this.auxData.length > 1) {
            pendingDelay = this.auxData[3];
          }

          pendingDamage += this.getGroup();
          this.speedY = pendingDamage;
          this.speedX = -this.applyDirection(pendingDelay);
          if(this.worldY >= 448 && pendingDamage > 0) {
            this.speedY = 0;
            this.speedX = 0;
            pendingDamage = 0;
            pendingDelay = 0;
            return true;
          }

          return false;
        case 47:
          // On the last frame the fighter becomes actorType 19 and boss 0 is switched off.
          if(this.frameCounter >= this.spriteData.length - 1) {
            this.actorType = 19;
            this.setState((byte)0);
            Sprite.game.bosses[0].active = false;
            Sprite.game.bosses[0].enabled = false;
            return true;
          }

          return false;
        case 56:
          // Keeps running only while worldX is left of auxData[1] and worldY is below auxData[2].
          if(this.worldX < this.auxData[1] && this.worldY > this.auxData[2]) {
            return false;
          }

          this.setState((byte)0);
          return true;
        case 101:
          debug = 15;
          if(this.flashTimer >= this.flashDuration) {
            return true;
          }

          return false;
        case 104:
          debug = 5;
          if(this.flashTimer >= this.flashDuration) {
            return true;
          }

          return false;
        case 105:
          debug = 4;
          if(GameDraw.fadeLevel <= 0) {
            return true;
          }

          return false;
        case 106:
          debug = 6;
          // A product of 0 or less means the camera reached or passed the target between the two
          // frames. Example: prevCameraX 90, cameraX 104 and target 100 give -40, so the camera
          // snaps to 100. Either axis finishing clears both targets.
          if(this.targetX > 0 && (Sprite.game.prevCameraX - this.targetX) * (Sprite.game.cameraX - this.targetX) <= 0) {
            Sprite.game.cameraX = this.targetX;
            this.targetX = -1;
            this.targetY = -1;
            return true;
          }

          if(this.targetY > 0 && (Sprite.game.prevCameraY - this.targetY) * (Sprite.game.cameraY - this.targetY) <= 0) {
            Sprite.game.cameraY = this.targetY;
            this.targetX = -1;
            this.targetY = -1;
            return true;
          }

          return false;
        case 108:
          debug = 3;
          // Codes 50, 52, 54 and 56 map through %50/2 to keyCodes indices 0-3. Any other code must
          // match rawKeyCode exactly.
          if(keyPromptStep[1] != 50 && keyPromptStep[1] != 52 && keyPromptStep[1] != 54 && keyPromptStep[1] != 56 || GameCanvas.rawKeyCode != keyCodes[keyPromptStep[1] % 50 / 2]) {
            if(keyPromptStep[1] == GameCanvas.rawKeyCode) {
              GameCanvas.rawKeyCode = 0;
              keyPromptStep = null;
              return true;
            }

            return false;
          }

          GameCanvas.rawKeyCode = 0;
          keyPromptStep = null;
          return true;
        case 110:
          // Code 110 never finishes here.
          return false;
        case 111:
          debug = 16;
          switch(this.demoMode) {
            case 0:
              GameCanvas.scriptRunning = this.flashDuration != 0;
              return true;
            case 1:
              this.actorType = (byte)this.flashDuration;
              Projectile.spawn(this.flags == 0?this.worldX + 26:this.worldX, this.worldY + 3, 1, 16, 0, 0, 0, 6);
              this.setState((byte)49);
              return true;
            case 2:
              ((Boss)Sprite.game.sceneActors[1]).visible = true;
              return true;
            default:
              return true;
          }
        case 115:
          debug = 14;
          // Walks at auxData[2] until worldX reaches auxData[1].
          if(this.worldX >= this.auxData[1]) {
            this.speedX = 0;
            return true;
          }

          this.speedX = this.auxData[2];
          return false;
        default:
          debug = 16;
          if(this.auxData[0] < 0) {
            return true;
          }

          debug = 111;
          if(this.frameCounter >= this.spriteData.length - 1) {
            debug = 21;
            return true;
          }

          return false;
      }
    } catch (Exception e) {
      System.out.println("demoActionFinish error = " + e + "debug= " + debug);
      return false;
    }

    return true;
  }

  /**
   * Step-numbered side effects for the scripts of actions 0, 2 and 18. Steps not listed do
   * nothing.
   */
  public final void onScriptStep(int step) {
    switch(this.action) {
      case 0:
        switch(step) {
          case 13:
            GameCanvas.scriptRunning = false;
            return;
          case 16:
            Sprite.game.npcs[0].flags = 1;
            break;
          default:
            break;
        }
        return;
      case 2:
        if(step == 8) {
          Sprite.game.sceneActors[0].flags = 0;
        }
        break;
      case 18:
        // The shake is started only once per fighter, and applyShake runs on every step 10.
        if(step == 10) {
          if(!this.tutorialShown) {
            Sprite.game.setShake(0, 0, 10, 10);
            this.tutorialShown = true;
          }

          Sprite.game.applyShake();
        }

        // Starts script 19 on npc 1 only while it has no action (-1).
        if(step == 12 && Sprite.game.npcs[1].action == -1) {
          Sprite.game.npcs[1].action = 19;
          Sprite.game.npcs[1].actionIndex = -1;
          Sprite.game.npcs[1].nextScriptStep();
        }

        if(step == 14) {
          this.visible = true;
        }

        if(step == 23) {
          Sprite.game.npcs[1].active = false;
        }

        if(step == 29 && this.visible) {
          this.visible = false;
        }

        // Reappears with a projectile and as actorType 0, only if step 29 hid the fighter.
        if(step == 32 && !this.visible) {
          Projectile.spawn(Sprite.game.player.worldX - 23, 304, 1, 13, 0, 50, 0, 35);
          this.actorType = 0;
          this.visible = true;
        }

        if(step == 62) {
          Sprite.game.npcs[1].worldX = 3111;
          Sprite.game.npcs[1].worldY = 256;
          Sprite.game.npcs[1].flags = 0;
          Sprite.game.npcs[1].active = true;
        }

        if(step == 66) {
          GameCanvas.scriptRunning = false;
        }

        if(step == 74) {
          if(this.visible) {
            Projectile.spawn(Sprite.game.player.worldX, Sprite.game.player.worldY, 1, 13, 0, 50, 0, 34);
            this.visible = false;
          }

          if(Sprite.game.candles[28].active) {
            Sprite.game.candles[28].active = false;
            return;
          }
        }
        break;
      default:
        break;
    }
  }

  private void releaseGrab() {
    this.grabbed.listener = null;
    this.grabbed = null;
  }

  private boolean hasGrab() {
    if(this.grabbed != null)
      return true;
    else
      return false;
  }

  private void grab(Enemy platform) {
    this.grabbed = platform;
    platform.listener = this;
  }

  /**
   * Returns the attack for a kind. Example: in state 13 with property 3 at 12, property 18 at 0
   * and hitBonus 15, it is 12 + 5 + 50 + 0 + 15 = 82. An exception returns 0.
   */
  public final int setCombo(int kind) {
    try {
      int attack;
      switch(kind) {
        case 0:
          switch(this.actionState) {
            case 13:
              return this.properties[3].value + attackRanges[0] + 50 + this.properties[18].value + this.hitBonus;
            case 54:
              return this.properties[3].value + attackRanges[0] + 30 + this.properties[18].value + this.hitBonus;
            default:
              // The default attack adds spinStep but not hitBonus.
              if(petIndex == 0) {
                return this.properties[3].value + attackRanges[0] + 30 + Sprite.game.expLevels[petIndex] * 5 + this.spinStep;
              }

              return this.properties[3].value + attackRanges[0] + 30 + this.spinStep;
          }
        case 1:
        case 2:
          // Kinds 1 and 2 add moveTable[0][1] and a flat 40.
          return this.properties[3].value + attackRanges[kind] + moveTable[0][1] + 40;
        default:
          attack = this.properties[3].value + attackRanges[kind] + moveTable[0][1];
          break;
      }

      return attack;
    } catch (Exception e) {
      System.out.println("    getAttack er = " + e);
      return 0;
    }
  }

  /**
   * A slot counts as owned when its moveTable value is above 0.
   */
  public static final boolean hasSlot(int slot) {
    if(getSlotValue(slot) > 0) {
      return true;
    }

    return false;
  }

  /**
   * The same value lowers the slot's cooldown target in tickCooldowns. Slots outside 0 to 4 give
   * 0.
   */
  public static final byte getSlotValue(int slot) {
    switch(slot) {
      case 0:
        return moveTable[0][0];
      case 1:
        return moveTable[2][3];
      case 2:
        return moveTable[2][2];
      case 3:
        return moveTable[1][1];
      case 4:
        return moveTable[1][0];
      default:
        return 0;
    }
  }
}
