/*
 * A switch object that is built from a trapData row and plays a trigger animation whose progress
 * is held back by a hit count. When the count or an external flag meets its mode's goal, it calls
 * game.triggerAction or queues a transition. Other code drives it through setNeedsUpdate, which
 * makes the next update swap the rest action for the trigger action, and through setCombo and
 * onToggle, which sets the flag read by modes 2 and 3. update runs every frame: it decays the
 * count, clamps the animation, checks the goal, and fires once the trigger animation ends.
 */
package unnamed;

/**
 * 机关触发类
 *
 */
public final class OrganSwitch extends Actor2 {

    private byte organType;
    private byte organFrom;
    public byte organTo;

    private byte restFrame;
    private byte triggerFrame;
    private byte actionCode;
    public byte mode = 0;
    /**
     * 状态量
     */
    public boolean flag = false;
    public boolean running = false;
    public byte transId = 0;

    /**
     * Row layout: x, y, type, subtype, target range start and end, rest action, trigger action,
     * action after firing, and transition id at index 10. Size comes from the frameSizes
     * width/height pair of the rest action.
     */
    public final void loadFrame(int zoneIndex) {
        short[] data = ResourceLoader.trapData[zoneIndex];
        super.picId = 6;
        super.worldX = data[0];//x坐标
        super.worldY = data[1];//y坐标
        this.organType = (byte) data[2];//机关类型
        this.kind = (byte) data[3];//次类型
        this.organFrom = (byte) data[4];//目标起点
        this.organTo = (byte) data[5];//目标终点
        super.actionState = data[6];
        this.restFrame = (byte) data[6];
        this.triggerFrame = (byte) data[7];
        this.actionCode = (byte) data[8];
        this.mode = 0;
        this.transId = (byte) data[10];
        // Width and height sit in pairs in frameSizes, so action 3 reads indices 6 and 7.
        super.frameWidth = ResourceLoader.frameSizes[super.picId][super.actionState << 1];
        super.frameHeight = ResourceLoader.frameSizes[super.picId][(super.actionState << 1) + 1];
        super.needsUpdate = false;//是否需要交互
        super.active = true;//是否激活
    }

    public final void update() {
//#if Debug
        int code = 0;
//#endif
        try {

            this.timer--;
            // Every 20 updates the count drops by one in mode 0 until the switch has latched
            // triggered, and it never goes below 0, so hits must come faster than the decay.
            if (this.timer <= 0) {
                if (this.mode == 0 && !this.triggered) {
                    this.combo--;
                }
                this.combo = this.combo <= 0 ? 0 : this.combo;
                this.timer = 20;
            }
            super.update();
            if (super.actionState == this.triggerFrame) {
                if (this.mode == 0) {
                    // In mode 0 the trigger animation can advance only 4 frames per hit: with
                    // combo 2 it holds at frame 8.
                    if (super.frameCounter >= this.combo * 4) {
                        super.frameCounter = (short) (this.combo * 4);
                    }
                } else if (this.mode == 2) {
                } else if (this.mode == 1) {
                    // In mode 1, once frame 20 is reached with a count of 4, the count becomes 5
                    // and the counter is set one frame before 5 times the count, here 24.
                    if (super.frameCounter >= this.combo * 5) {
                        this.combo = this.combo == 4 ? ++this.combo : this.combo;
                        super.frameCounter = (short) (5 * this.combo - 1);
                    }
                }
            }
//#if Debug
            code = 1;
//#endif

            /*
             * 机关判断逻辑
             */
            if ((this.mode == 0 && this.combo == 4)
                    || (this.mode == 2 && this.flag)
                    || (this.mode == 1 && this.combo == 5)
                    || (this.mode == 3 && this.flag)
                    ) {
                // Scene 10 in mode 1 also sets the static Enemy.turnaround flag.
                if (GameCanvas.sceneId == 10 && this.mode == 1) {

                    Enemy.turnaround = true;
                }
                // Only mode 0 latches triggered, which also stops the decay above.
                if (this.mode == 0 && this.combo == 4) {
                    this.triggered = true;
                }
                running = true;
            }
            /*
             * 动画触发逻辑
             */
            if (super.actionState == triggerFrame && running && isAnimationEnd()) {
//#if Debug
                code = 2;
//#endif
                setAction(actionCode);
//#if Debug
                code = 8;
//#endif
                if (organType == 5 || organType == 1 || organType == 8 || organType == 11 || organType == 12) {
                    // Firing waits for the trigger animation to run past its last frame; types 5,
                    // 1, 8, 11 and 12 with a target range then fire once per target.
                    if (organFrom != organTo) {
                        // The loop bound uses i while organFrom advances, so a range from 2 to 4
                        // calls triggerAction with 2, 3 and 4 and leaves organFrom at 5; a later
                        // firing then makes no calls because 5 is past 4.
                        for (int i = organFrom; i < organTo + 1; i++) {
                            triggerOrgan();
                            organFrom++;
                        }
                    } else {
                        // A single target with a transition id queues it through queueDemo and
                        // hides every candle whose action is 2; with id -1 the target fires at
                        // once.
                        if (transId != -1) {
                            game.queueDemo(transId, organType, organFrom);
                            System.out.println("  open trans  by cartoon.... ");
                            if (game.candles != null) {
                                for (int i = 0; i < game.candles.length; i++) {
                                    if (game.candles[i].actionState == 2) {
                                        game.candles[i].active = false;
                                        game.candles[i].visible = false;
                                    }
                                }
                            }
                        } else {
                            System.out.println("  open trans .... ");
                            triggerOrgan();
                        }

                    }
                } else if (organType == 6 || organType == 7 || organType == 3) {
                    triggerOrgan();
                } else if (organType == 9) {
                    // Type 9 packs the start into the high four bits and the end into the low
                    // four, so 3 and 5 send 0x35 (53).
                    organFrom = (byte) (organFrom << 4 | this.organTo);
                    triggerOrgan();
                } else if (organType == 10) {
                    // Type 10 goes back to the rest action and zeroes the count, so it can be hit
                    // and fired again.
                    setAction(restFrame);
                    triggerOrgan();
                    this.combo = 0;
                }

//#if Debug
                code = 9;
//#endif
                running = false;
            }
            /*
             * 动画状态
             */
//#if Debug
            code = 3;
//#endif

            if (super.needsUpdate && super.actionState == this.restFrame) {
//#if Debug
                code = 6;
//#endif
                super.actionState = this.triggerFrame;
            }
            // Cleared every update, so a caller must set needsUpdate again on the frame it wants
            // the switch to react.
            super.needsUpdate = false;
        } catch (Exception e) {
//#if Debug
            System.out.println("OrganSwitch  update ex = " + e + "  bug = " + code);
//#endif
        }
    }

    public final void triggerOrgan() {
        super.game.triggerAction(organType, organFrom);
    }

    public final int getFrameIndex() {
        return actionState;
    }

    public final int getGroup() {
        return 0;
    }

    public final boolean isTriggered() {
        return this.triggered;
    }

    public final int getComboCount() {
        return this.combo;
    }

    public final boolean canInteract() {
        // Reports the pending interaction request, which update clears at the end of each frame.
        return this.needsUpdate;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setTriggered(boolean xTriggered) {
        this.triggered = xTriggered;
    }

    public final void setCombo(int x) {
        this.combo = x;
    }

    public final void setNeedsUpdate(boolean xUpdate) {
        this.needsUpdate = xUpdate;
    }

    public final void setTimer(int xTimer) {
        this.timer = xTimer;
    }

    public final void onToggle(boolean xResetCombo) {
        // Sets the flag that modes 2 and 3 treat as their firing condition.
        this.flag = xResetCombo;
    }

    public final int[] getBounds() {
        return getBorder();
    }
}
