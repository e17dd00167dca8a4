/*
 * Runs a small event bus and timer set for the game. Any code can call the static postEvent to
 * append a (type, arg1, arg2) triple to a 30-slot ring buffer. flushEvents drains that buffer in
 * order through handleEvent, which passes each type to a handler acting on the GameCanvas. After
 * draining, flushEvents advances a shared tick and lets five timer slots post event 14 when they
 * are due, so timer events are handled on the following flush. The queue, the timers and
 * reverseFlag are static and shared by every instance, and judgeEnemyGene drives the wave cycle
 * together with events 21 and 22.
 */
package unnamed;

public final class EventHandler {
   // Ring buffer of pending events: type, first argument, second argument
   private static short[][] eventQueue = new short[30][3];
   /**
    * queueHead is the next slot to handle and queueTail the next slot to fill, and they are equal
    * when nothing is pending. So at most 29 events fit between flushes, and a thirtieth post makes
    * the queue read as empty.
    */
   private static byte queueHead = 0;
   private static byte queueTail = 0;
   /**
    * timeTick is the clock that timers compare against; tickTimers adds timeStep to it once per
    * flush while timers are enabled.
    */
   private static int timeTick = 0;
   private static int maxEnemyAge = 35;
   private static int timeStep = 0;
   /**
    * Each timer row holds the remaining repeat count, the tick it was started or resumed at, and
    * its duration in ticks.
    */
   private static int[][] timers = new int[5][3];
   private static boolean[] timerActive = new boolean[5];
   private static boolean timersEnabled = false;
   public static int reverseFlag;
   public GameCanvas game;
   public int idleTicks = 0;
   public int waveTicks = 0;

   public EventHandler(GameCanvas canvas) {
      // reset touches only static state, so running it before game is assigned does not
      // dereference the canvas.
      this.reset();
      this.game = canvas;
   }

   /**
    * Restarts the clock at tick 0 with step 1 and arms timer 3 for 10 * 10 = 100 ticks with no
    * repeats. With one flush per tick, it fires on the 100th flush and stops. Its event 14 reaches
    * onCommand(3, ...) on the next flush, which resumes it from that tick, so event 14 for slot 3
    * recurs every 100 flushes.
    */
   public final void reset() {
      setTimersEnabled(true);
      setTimeScale(0, 1);
      startTimer((byte)3, 10, 0);
   }

   public final void flushEvents() {
      // The loop rereads queueTail on each pass, so events that a handler posts during the drain
      // are handled in this same flush.
      while(queueTail != queueHead) {
         handleEvent(eventQueue[queueHead][0], eventQueue[queueHead][1], eventQueue[queueHead][2]);
         queueHead = (byte)((queueHead + 1) % 30);
      }

      queueTail = queueHead = 0;
      // Timers are ticked and checked only after the drain, so any event 14 they post waits for
      // the next flushEvents.
      tickTimers();
      fireTimers();
   }

   /**
    * Values are stored as short, so arguments outside -32768 to 32767 wrap before handleEvent sees
    * them.
    */
   public static final void postEvent(int type, int arg1, int arg2) {
      eventQueue[queueTail][0] = (short)type;
      eventQueue[queueTail][1] = (short)arg1;
      eventQueue[queueTail][2] = (short)arg2;
      queueTail = (byte)((queueTail + 1) % 30);
   }

   /**
    * Unlisted types and the listed no-op types are dropped. Any exception from a handler, such as
    * an out-of-range index or a null array, is caught and printed with the type, so flushEvents
    * still drains the rest of the queue.
    */
   public final void handleEvent(int type, int arg1, int arg2) {
      try {
         switch(type) {
         case 3:
         case 7:
         case 8:
         case 12:
         case 13:
         case 28:
         case 34:
            break;
         case 4:
            this.toggleReverse();
            break;
         case 6:
            this.startWave(arg1);
            break;
         case 14:
            this.onCommand(arg1, arg2);
            break;
         case 15:
            this.logDebug();
            break;
         case 16:
            Fighter.frozen = true;
            this.game.isStarted = true;
            this.game.flagBytes[3] = 1;
            break;
         case 17:
            this.checkNoEnemy(arg1);
            break;
         case 18:
            this.startLevelUp();
            break;
         case 20:
            this.requestPhase25();
            break;
         case 21:
            this.updateEnemies();
            break;
         case 22:
            this.initEnemyLayer();
            break;
         case 23:
            this.activateEnemy(arg1);
            break;
         case 24:
            this.respawnEnemy(arg1);
            break;
         case 25:
            this.activateBomb(arg1);
            break;
         case 26:
            this.activateHarmCut(arg1);
            break;
         case 27:
            this.startBloodRefill(arg1, arg2);
            break;
         case 29:
            this.openPrize(arg1);
            break;
         case 30:
            this.setPhase(arg1);
            break;
         case 31:
            GameCanvas.score = 0;
            GameCanvas.highScore = 0;
            break;
         case 32:
            this.game.player.changeProperty(arg1, arg2);
            break;
         case 35:
            // Loads the NPC's frame from its own actorType and marks the player as near it; event
            // 36 clears that mark.
            this.game.npcs[arg1].loadFrame(this.game.npcs[arg1].actorType);
            this.game.npcs[arg1].playerNear = true;
            break;
         case 36:
            if(this.game.npcs != null) {
               this.game.npcs[arg1].playerNear = false;
            }
            break;
         case 37:
            switch(arg1) {
            case 0:
               // Spawns a kind-27 projectile 15 pixels above the player; from its first update
               // Projectile moves kind 27 onto the player's point.
               Projectile.spawn(this.game.player.worldX, this.game.player.worldY - 15, 1, 15, 7, 0, 0, 27);
               GameDraw.cloudActive = true;
               break;
            default:
               return;
            }
            break;
         case 38:
            // These are the same -1 bounds that judgeEnemyGene writes when a wave ends.
            GameCanvas.boundsLeft = -1;
            GameCanvas.boundsRight = -1;
            this.game.resetCamera();
            this.game.refreshInfo();
            break;
         default:
            return;
         }
      } catch (Exception e) {
         System.out.println("checkEvent error ex   " + e + ", " + type);
      }

   }

   private void setPhase(int phase) {
      this.game.currentFrame = 24;
   }

   private void openPrize(int index) {
      // The prize's prizeState[2] picks a prizeData row, and the row's last entry is the prize id,
      // since base + 2 is data.length - 1.
      short[] data = Prize.prizeData[this.game.prizes[index].prizeState[2]];
      int base = data.length - 3;
      short prizeId = data[base + 2];
      // Types other than 7, 8 and 9 add to prizeCount and drop the item 25 pixels below the
      // prize's bottom with action 3. Those three drop it 10 pixels below with action 10 and are
      // not counted. Both drops start at the prize's horizontal centre.
      if(this.game.prizes[index].prizeState[2] != 7 && this.game.prizes[index].prizeState[2] != 8 && this.game.prizes[index].prizeState[2] != 9) {
         this.game.prizeCount++;
         Projectile.spawn(this.game.prizes[index].worldX + this.game.prizes[index].frameWidth / 2, this.game.prizes[index].worldY + this.game.prizes[index].frameHeight + 25, 1, 11, 3, 0, 0, prizeId);
      } else {
         Projectile.spawn(this.game.prizes[index].worldX + this.game.prizes[index].frameWidth / 2, this.game.prizes[index].worldY + this.game.prizes[index].frameHeight + 10, 1, 11, 10, 0, 0, prizeId);
      }

      this.game.prizes[index].onHit();
   }

   private void startWave(int wave) {
      // Wave rows use column 6 for the track, 9 for the screen state and 10 for the door height;
      // judgeEnemyGene reads columns 7 and 8 of the same row.
      GameCanvas.waveTrack = (byte)ResourceLoader.waveTable[wave][6];
      GameCanvas.screenState = (byte)ResourceLoader.waveTable[wave][9];
      GameCanvas.waveIndex = (byte)wave;
      GameDraw.waveStates[wave] = 0;
      // Bounds sit 30 pixels outside a 240-pixel-wide view: with cameraX 100 they become 70 and
      // 370.
      GameCanvas.boundsLeft = (short)(this.game.cameraX - 30);
      GameCanvas.boundsRight = (short)(this.game.cameraX + 240 + 30);
      GameCanvas.boundsDoorY = ResourceLoader.waveTable[wave][10];
      // Scene 1 gets no door posts and leaves dialogOpen unchanged. Elsewhere dialogOpen stays
      // true until judgeEnemyGene ends the wave, which is also when the kind-32 posts left by the
      // door posts deactivate.
      if(GameCanvas.sceneId != 1) {
         this.spawnDoorPosts(GameCanvas.boundsLeft, GameCanvas.boundsRight, GameCanvas.boundsDoorY);
         this.game.dialogOpen = true;
      }

   }

   private void spawnDoorPosts(int left, int right, int y) {
      // Posts sit 20 pixels inside each bound, so 90 and 350 in the example above; kind 31
      // replaces itself with a kind-32 post when its animation ends.
      int leftX = left + 20;
      int rightX = right - 20;
      int doorY = y;
      Projectile.spawn(leftX, doorY, 1, 20, 0, 0, 0, 31);
      Projectile.spawn(rightX, doorY, 1, 20, 0, 0, 0, 31);
   }

   private void startBloodRefill(int first, int second) {
      GameCanvas.bloodBase = (short)first;
      GameCanvas.bloodTarget = (short)second;
      GameCanvas.bloodProgress = 0;
   }

   private void logDebug() {
      System.out.println(" 111111111111111111111111111");
      this.game.setState((byte)2);
   }

   private void activateHarmCut(int index) {
      this.game.harmCuts[index].setActive(true);
   }

   private void activateEnemy(int index) {
      this.game.enemies[index].active = true;
   }

   private void activateBomb(int index) {
      this.game.bombs[index].active = true;
   }

   private void respawnEnemy(int index) {
      // phase is incremented on every call and tested before the increment, so from phase 0 the
      // 36th call replaces the enemy with a fresh Enemy(index, 0).
      if(this.game.enemies[index].phase++ >= maxEnemyAge) {
         this.game.enemies[index] = new Enemy(index, 0);
      }

   }

   private void requestPhase25() {
      this.game.setState((byte)25);
   }

   private void checkNoEnemy(int index) {
      // A zero in the scratch slot switches to state 4 and sets currentFrame to -1; any other
      // value changes nothing.
      if(GameDraw.scratch[index] == 0) {
         this.game.setState((byte)4);
         this.game.currentFrame = -1;
      }

   }

   private void startLevelUp() {
      this.game.setState((byte)23);
   }

   /**
    * Only command 3 acts, resuming timer 3 from the current tick; this keeps the slot-3 timer from
    * reset recurring.
    */
   public final void onCommand(int command, int value) {
      switch(command) {
      case 1:
      case 2:
         break;
      case 3:
         resumeTimer((byte)3);
      }

   }

   /**
    * delay is scaled by 10, so with step 1 a delay of 10 fires 100 ticks after the current
    * timeTick. A repeats of 0 fires once and stops. A negative count is never decremented, so that
    * timer fires on every flush once it is due.
    */
   public static final void startTimer(byte slot, int delay, int repeats) {
      timerActive[slot] = true;
      timers[slot][0] = repeats;
      timers[slot][1] = timeTick;
      timers[slot][2] = delay * 10;
   }

   public static final void stopTimer(byte slot) {
      timerActive[slot] = false;
   }

   /**
    * Restarts the wait from the current tick and keeps the duration and the remaining count.
    */
   public static final void resumeTimer(byte slot) {
      timerActive[slot] = true;
      timers[slot][1] = timeTick;
   }

   public static final void setTimeScale(int tick, int step) {
      timeStep = step;
      timeTick = tick;
   }

   public static final void setTimersEnabled(boolean enabled) {
      timersEnabled = enabled;
   }

   public static final void tickTimers() {
      if(timersEnabled) {
         timeTick += timeStep;
      }

   }

   public static final void fireTimers() {
      if(timersEnabled) {
         for(byte slot = 0; slot < 5; ++slot) {
            // The start tick is not moved when a timer fires, so a timer with repeats left fires
            // again on each following flush until its count reaches 0. The event carries the count
            // as it was before the decrement.
            if(timerActive[slot] && timeTick >= timers[slot][1] + timers[slot][2]) {
               postEvent(14, slot, timers[slot][0]);
               if(timers[slot][0] > 0) {
                  --timers[slot][0];
               }

               if(timers[slot][0] == 0) {
                  stopTimer(slot);
               }
            }
         }

      }
   }

   public final void judgeEnemyGene() {
      try {
         // waveCount is the number of bosses started by initEnemyLayer; while it is 0 or less,
         // this call only clears it.
         if(this.game.waveCount > 0) {
            // Waves are only counted down once no pooled boss is left (countActiveBosses counts
            // them into activeBossCount). Every 21 idle calls, waveTicks goes up by one until it reaches the
            // wave's limit in column 7.
            if(this.game.activeBossCount <= 0) {
               // When waveTicks reaches column 7 of the wave row, the wave ends. The counters
               // clear, the wave's state becomes 2 (startWave set it to 0), the camera bounds are
               // released and dialogOpen clears. If column 8 is not -1, a demo is queued with
               // columns 8, 9 and 10.
               if(this.waveTicks >= ResourceLoader.waveTable[GameCanvas.waveIndex][7]) {
                  this.waveTicks = 0;
                  this.game.waveCount = 0;
                  GameDraw.waveStates[GameCanvas.waveIndex] = 2;
                  GameCanvas.boundsRight = -1;
                  GameCanvas.boundsLeft = -1;
                  this.game.dialogOpen = false;
                  this.game.loaded = true;
                  this.game.cameraSmooth = 0;
                  if(GameCanvas.sceneId == 7 && GameCanvas.waveIndex == 5) {
                     this.game.triggerAction(1, 8);
                  }

                  if(GameCanvas.sceneId == 9 && StageController.state == 7) {
                     StageController.goalReached = true;
                  }

                  if(ResourceLoader.waveTable[GameCanvas.waveIndex][8] != -1) {
                     this.game.queueDemo(ResourceLoader.waveTable[GameCanvas.waveIndex][8], ResourceLoader.waveTable[GameCanvas.waveIndex][9], ResourceLoader.waveTable[GameCanvas.waveIndex][10]);
                  }
               } else if(this.idleTicks++ >= 20) {
                  ++this.waveTicks;
                  this.idleTicks = 0;
                  // Zeroing waveCount makes later calls take the else branch until event 22,
                  // posted by a kind 17, 18 or 19 projectile, restarts counting through
                  // initEnemyLayer. Meanwhile event 21 re-places the bosses along the track.
                  this.game.waveCount = 0;
                  postEvent(21, 0, 0);
               }
            }
         } else {
            this.game.waveCount = 0;
         }

      } catch (Exception e) {
         System.out.println("judgeGeneEnemy  errro =  " + e);
      }
   }

   public final void updateEnemies() {
      // Track rows map one to one onto boss slots, so bosses needs at least track.length entries;
      // when this runs through event 21, an out-of-range slot is caught by handleEvent.
      short[][] track = ResourceLoader.trackGrid[GameCanvas.waveTrack];

      for(int index = 0; index < track.length; ++index) {
         if(this.game.bosses[index] != null) {
            this.game.bosses[index].placeAndShow(track, index);
         }
      }

   }

   private void initEnemyLayer() {
      // Without a track grid the boss array itself becomes null. Otherwise each present boss
      // starts its plan and adds one to waveCount, the count that judgeEnemyGene waits on.
      if(ResourceLoader.trackGrid != null) {
         short[][] track = ResourceLoader.trackGrid[GameCanvas.waveTrack];

         for(int index = 0; index < track.length; ++index) {
            if(this.game.bosses[index] != null) {
               this.game.bosses[index].startPlan(track, index);
               ++this.game.waveCount;
            }
         }
      } else {
         this.game.bosses = null;
      }

   }

   private void toggleReverse() {
      // At reverseFlag's default of 0 the negation leaves it 0; it only flips the sign of a
      // nonzero value.
      reverseFlag = -reverseFlag;
   }
}
