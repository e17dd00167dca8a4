package unnamed;

import act_02.Twin;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {

    public static int quitTimer;
    public static int frameCounter;
    public int offsetX;
    private int[] rect = new int[4];
    public int viewWidth;
    public int viewHeight;
    private int cursorX;
    private int cursorY;
    public int tick;
    public short counter;
    public byte level;
    private byte mode;
    public byte[] stageData;
    public byte targetState = -1;
    public static byte state = -1;
    public byte prevState = -1;
    public byte boxCount;
    private boolean pendingExit = false;
    private boolean isNewGame = true;
    public boolean threadLoop = true;
    public boolean collectTask = false;
    public Actor player;
    public Fighter battle;
    public Actor2[] npcPool;
    public Resources resources;
    public Projectile[] projectiles = new Projectile[20];
    public Bullet[] smokeList = new Bullet[40];
    public Monster[] hitSparkList;
    public Enemy[] enemyList;
    public Enemy[] animPool;
    public SceneObject[] players;
    public Prize[] bossList = new Prize[20];
    public Prize[] heldPrizes;
    public boolean plateTriggered;
    public boolean atExit;
    public boolean onPlatform;
    public int slideDirection;
    public int hitCount;

    /**
     * 處理攻擊 Npc
     */
    public final void attackNpc(int[] hitbox, int damage) {
        int flag = 0;
        try {
            if (npcPool == null) {
                return;
            }
            for (int i = 0; i < npcPool.length; i++) {
                flag = 1;
                if (npcPool[i].state != 3
                        && npcPool[i].active) {
                    flag = 2;
                    if (Sprite.rectsOverlap(npcPool[i].getRect(true), hitbox)) {
                        flag = 3;
                        npcPool[i].onStep(damage);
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
        if (player.canInteract() && Sprite.rectsOverlap(player.getRect(true), hitbox)) {
            player.takeHit((byte) 26);
        }
    }

    /**
     * 設定遊戲模式
     */
    public final void setMode(byte mode, byte mode1) {
        setStateWithParam(mode1, mode1);
        resources.setState(mode);
        this.mode = mode;
    }

    /**
     * 檢查出口
     */
    public final void checkExits(int[] rect) {
        // Exits are tested only while boxCount is 0 or 4. Each box row must hold at least six
        // values: a rectangle in columns 0 to 3, then the target state and previous state in
        // columns 4 and 5.
        if ((boxCount == 0 || boxCount == 4) && Resources.boxes != null) {
            for (int i = 0; i < Resources.boxes.length; i++) {
                // Only the first four columns are copied, so the overlap test sees just the
                // rectangle and not the trailing state columns.
                int[] toCompare = new int[4];
                for (int j = 0; j < 4; j++) {
                    toCompare[j] = Resources.boxes[i][j];
                }
                if (Sprite.rectsOverlap(rect, toCompare)) {
                    // In state 0, overlapping an exit only marks atExit. The switch to state 18
                    // happens only once quitTimer has reached exactly 16.
                    if (state == 0) {
                        this.atExit = true;
                        if (quitTimer == 16) {
                            this.setState((byte) 18);
                            return;
                        }
                    } else {
                        switch (state) {
                            case 8:
                                if (StageController.state == 1) {
                                    StageController.eventPending = true;
                                    return;
                                }
                                // In state 8, a pending controller state of 1 only flags an event.
                                // Otherwise box columns 4 and 5 become the next targetState and
                                // prevState, and the player's target is cleared so no stale
                                // reference carries into the new state.
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
                                player.target = null;
                                return;
                            case 25:
                                // States 25, 27 and 29 gate the exit on StageController.retries
                                // reaching 1, 2 and 3 while the controller is in state 4. Until
                                // then only collectTask is raised and the state is left as it is.
                                if (StageController.retries < 1 && StageController.state == 4) {
                                    collectTask = true;
                                    return;
                                }
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
                                player.target = null;
                                return;
                            case 27:
                                if (StageController.retries < 2 && StageController.state == 4) {
                                    collectTask = true;
                                    return;
                                }
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
                                player.target = null;
                                return;
                            case 29:
                                if (StageController.retries < 3 && StageController.state == 4) {
                                    collectTask = true;
                                    return;
                                }
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
                                player.target = null;
                                return;
                            case 39:
                                // States 39 and 41 gate the exit the same way, but on
                                // StageController.stage reaching 1 and 2 while the controller is
                                // in state 6.
                                if (StageController.stage < 1
                                        && StageController.state == 6) {
                                    collectTask = true;
                                    return;
                                }
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
                                player.target = null;
                                return;
                            case 41:
                                if (StageController.stage < 2
                                        && StageController.state == 6) {
                                    collectTask = true;
                                    return;
                                }
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
                                player.target = null;
                                return;
                            case 42:
                                if (StageController.state == 6) {
                                    StageController.eventPending = true;
                                    return;
                                }
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
                                player.target = null;
                                return;
                            case 48:
                                if (StageController.state == 4) {
                                    StageController.eventPending = true;
                                    return;
                                }
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
                                player.target = null;
                                return;
                            // States 49 and 56 never change state here. Either they raise
                            // eventPending or they break out to the shared return, so the box's
                            // target columns are ignored for them.
                            case 49:
                                if (StageController.state == 4) {
                                    StageController.eventPending = true;
                                    return;
                                }
                                break;
                            case 56:
                                if (StageController.state == 3) {
                                    StageController.eventPending = true;
                                    return;
                                }
                                break;
                            default:
                                state = this.targetState = (byte) Resources.boxes[i][4];
                                this.prevState = (byte) Resources.boxes[i][5];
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
            if (hitSparkList != null) {
                for (int i = 0; i < hitSparkList.length; i++) {
                    // Only entries with state below 3 are updated; a state of 3 or higher is left
                    // untouched. An overlap always ends at state 2, since the step through 1 is
                    // overwritten at once, and no overlap resets the entry to 0.
                    if (hitSparkList[i].state < 3) {
                        if (Sprite.rectsOverlap(hitSparkList[i].getBounds(), mainhitbox)) {
                            hitSparkList[i].state = 1;
                            if (hitSparkList[i].state == 1) {
                                hitSparkList[i].state = 2;
                            }
                        } else {
                            hitSparkList[i].state = 0;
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
        if (this.players != null) {
            for (int i = 0; i < players.length; i++) {
                // A kind 2 object moves from state 1 to 2 only once. plateTriggered is set on that
                // transition and is never cleared here.
                if (players[i].isActive() && Sprite.rectsOverlap(players[i].getBorder(), rect)) {
                    switch (players[i].getKind()) {
                        case 2:
                            if (players[i].state == 1) {
                                players[i].state = 2;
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
        if (this.players != null) {
            for (int i = 0; i < players.length; i++) {
                if (this.players[i].isActive()) {
                    if (Sprite.rectsOverlap(this.players[i].getBorder(), rect)) {
                        switch (this.players[i].getKind()) {
                            case 2:
                                if (this.players[i].state == 1) {
                                    this.battle.triggerEvent(30);
                                }
                                break;
                            case 3:
                                if (Sprite.rectsOverlap(this.players[i].getHitBoxes(), rect)) {
                                    this.battle.triggerEvent(30);
                                }
                                break;
                            case 7:
                                // Kind 7 fires its event only when its frame index is non-zero and
                                // the player has lockState 0.
                                if (this.players[i].getFrameIndex() != 0 && this.player.lockState == 0) {
                                    this.battle.triggerEvent(this.players[i].typeId);
                                }
                                break;
                            case 8:
                                // Kinds 8 and 9 keep the first object they touched as the target,
                                // but they re-snap the player to the current object on every call.
                                if (this.player.target == null) {
                                    this.player.target = this.players[i];
                                }
                                this.player.snapTo(this.players[i].getPosX(), this.players[i].getPosY(),
                                        this.players[i].getWidth2(), this.players[i].getHeight2(),
                                        this.players[i].getFrameIndex());
                                break;
                            case 9:
                                if (this.player.target == null) {
                                    this.player.target = this.players[i];
                                }
                                this.player.snapTo(this.players[i].getPosX(), this.players[i].getPosY(),
                                        this.players[i].getWidth2(), this.players[i].getHeight2(),
                                        this.players[i].getFrameIndex());
                                break;
                            case 10:
                            case 13:
                                break;
                            case 12:
                                // Kind 12 uses the damage value as a sub-type. When no action is
                                // running, any value other than 12 or 14 fires the object's event.
                                // Value 12 is a platform to stand on, and value 14 switches to
                                // mode 0 with state 15.
                                if (this.battle.currentActionIndex == 0
                                        && this.players[i].getDamage() != 12
                                        && this.players[i].getDamage() != 14) {
                                    this.battle.triggerEvent(this.players[i].typeId);
                                    break;
                                }
                                if (!this.onPlatform
                                        && this.players[i].getDamage() == 12) {
                                    // 依角色對齊資料把站立高度貼到平台頂端
                                    byte infoAlign = Resources.alignInfoArr[this.player.infoID][1 + (this.player.state << 1)];
                                    // The standing height is the platform's top plus the alignment
                                    // byte, with 3 more in states 5 and 12. For example, a top of
                                    // 100 with an alignment of -20 in state 5 gives posY 83. State
                                    // 21 marks the player as on the platform without moving it.
                                    if (this.battle.state == 4) {
                                        this.battle.posY = this.battle.targetY = this.players[i].getPosY() + infoAlign;
                                    } else if (this.battle.state == 5
                                            || this.battle.state == 12) {
                                        this.battle.posY = this.battle.targetY = this.players[i].getPosY() + infoAlign + 3;
                                    }
                                    if (this.battle.state != 4 && this.battle.state != 5
                                            && this.battle.state != 12
                                            && this.battle.state != 21) {
                                        break;
                                    }
                                    this.onPlatform = true;
                                    break;
                                }
                                if (this.players[i].getDamage() == 14) {
                                    state = 0;
                                    this.setMode((byte) 0, (byte) 15);
                                }
                                break;
                            case 14:
                                if (this.player.slopeMode == 1) {
                                    if (this.player.target == null) {
                                        this.player.target = this.players[i];
                                    }
                                } else if (this.player.slopeMode == 0 && i > 0) {
                                    this.player.target = this.players[i - 1];
                                }
                                if (state == 0) {
                                    this.player.snapToRamp(this.players[i].getPosX(), this.players[i].getPosY(),
                                            this.players[i].getWidth2(), this.players[i].getHeight2(),
                                            this.players[i].getFrameIndex());
                                } else {
                                    this.player.followRamp(this.players[i].getPosX(), this.players[i].getPosY(),
                                            this.players[i].getWidth2(), this.players[i].getHeight2(),
                                            this.players[i].getFrameIndex());
                                }
                                if (this.player.lockState == 0) {
                                    this.battle.triggerEvent(this.players[i].typeId);
                                }
                                break;
                            case 15: {
                                this.player.target = this.players[i];
                                // 依斜面角度與面向決定滑行方向
                                if (this.players[i].getFrameIndex() >= 45) {
                                    if (this.battle.getCount((byte) 0) == 0) {
                                        this.slideDirection = 2;
                                    } else {
                                        this.slideDirection = 3;
                                    }
                                } else if (this.battle.getCount((byte) 0) == 1) {
                                    this.slideDirection = 0;
                                } else {
                                    this.slideDirection = 1;
                                }
                                byte align = Resources.alignInfoArr[this.player.infoID][1 + (this.player.state << 1)];
                                int move = 0;
                                // The Y position follows a 1:1 slope from the horizontal distance
                                // into the ramp. For example, in direction 0 with targetX 130,
                                // ramp X 100, ramp Y 200 and align -10, the result is 200 + 30 -
                                // 10 = 220. Directions 1 and 3 measure down from the ramp's bottom
                                // edge.
                                switch (this.slideDirection) {
                                    case 0:
                                        move = this.battle.targetX - this.players[i].getPosX();
                                        this.battle.pivotY = this.battle.targetY = this.players[i].getPosY() + move + align;
                                        break;
                                    case 1:
                                        move = this.players[i].getPosX() + this.players[i].getWidth2() - this.battle.targetX;
                                        this.battle.pivotY = this.battle.targetY = this.players[i].getPosY() + this.players[i].getHeight2() - move + align;
                                        break;
                                    case 2:
                                        move = this.players[i].getPosX() + this.players[i].getWidth2() - this.battle.targetX;
                                        this.battle.pivotY = this.battle.targetY = this.players[i].getPosY() + move + align;
                                        break;
                                    case 3:
                                        move = this.battle.targetX - this.players[i].getPosX();
                                        this.battle.pivotY = this.battle.targetY = this.players[i].getPosY() + this.players[i].getHeight2() - move + align;
                                        break;
                                    default:
                                        break;
                                }

                                // The slide starts only from states 4, 5, 12 or 1. The Y snap
                                // above still applies in any state.
                                if (this.battle.state != 4
                                        && this.battle.state != 5
                                        && this.battle.state != 12
                                        && this.battle.state != 1) {
                                    break;
                                }
                                this.battle.setState((byte) 48);
                                // Only direction 0 slides with positive speed; directions 1, 2 and
                                // 3 all get -8.
                                this.battle.speedX = (this.slideDirection == 0 ? 8 : -8);
                                this.onPlatform = true;
                                break;
                            }
                            case 17:
                                this.player.target = this.players[i];
                                // Kind 17 locks the player onto the object's X position and
                                // records its index in anchorIndex. This is skipped while
                                // BONUS_SKILL is set, and it happens only from states 4, 5 or 12.
                                if (!Fighter.BONUS_SKILL
                                        && (this.battle.state == 4
                                        || this.battle.state == 5
                                        || this.battle.state == 12)) {
                                    this.battle.posX = this.battle.targetX = this.players[i].getPosX();
                                    this.battle.anchorIndex = (byte) i;
                                    this.battle.setState((byte) 18);
                                    this.battle.speedX = 0;
                                    this.onPlatform = true;
                                }
                                break;
                            default:
                                if (this.player.lockState == 0) {
                                    this.battle.triggerEvent(this.players[i].typeId);
                                }
                                break;
                        }
                    } else if (this.player.target != null
                            && this.player.target == this.players[i]) {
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
            if (this.players != null) {
                flag = 1;
                for (int i = 0; i < players.length; i++) {
                    flag = 2;
                    if (this.players[i].isActive()) {
                        flag = 3;
                        if (Sprite.rectsOverlap(this.players[i].getBorder(), rect)) {
                            flag = 4;
                            boolean isHit = false;
                            if (this.players[i].getKind() == 10 || this.players[i].getKind() == 13) {
                                if (this.player.attackMode == 0) {
                                    hitCount++;
                                    if (this.players[i].getFrameIndex() != 2) {
                                        // The projectile spawns a quarter of the way down the
                                        // object's height, plus 6, and is skipped when the frame
                                        // index is 2.
                                        Projectile.spawn(this.players[i].getPosX() + 15,
                                                this.players[i].getPosY() + this.players[i].getHeight2() / 4 + 6,
                                                1, 18, 1, 0, 0, 12);
                                    }
                                    this.players[i].setTimer(20);
                                    // 每擊中三次累加一次連擊數
                                    if (hitCount == 3) {
                                        int count = this.players[i].getComboCount();
                                        count++;
                                        this.players[i].setCombo(count);
                                        hitCount = 0;
                                    }
                                    if (this.players[i].getComboCount() >= 4) {
                                        this.players[i].setCombo(4);
                                    }
                                    isHit = true;
                                } else if (this.players[i].getGroup() == 3) {
                                    // A group 3 object uses up one unit of tmpState[0], but only
                                    // if some held prize has state 7 in its third slot. At most
                                    // one unit is used per call.
                                    for (int j = 0; j < heldPrizes.length; j++) {
                                        if (heldPrizes[j].prizeState[2] == 7 && Prize.tmpState[0] > 0) {
                                            Prize.tmpState[0]--;
                                            isHit = true;
                                            this.players[i].triggerCount(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            flag = 6;
                            if (isHit) {
                                this.players[i].setNeedsUpdate(true);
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
            if (players != null && (Prize.tmpState[0] > 0 || Prize.tmpState[1] > 0
                    || Prize.tmpState[2] > 0)) {
                for (int i = 0; i < players.length; i++) {
                    if (players[i].isActive() && Sprite.rectsOverlap(players[i].getBorder(), hitbox)) {
                        for (int j = 0; j < heldPrizes.length; j++) {
                            if (heldPrizes[j].prizeState[2] == 7 && Prize.tmpState[0] > 0) {
                                Prize.tmpState[0]--;
                                this.players[i].triggerCount(true);
                                break;
                            }
                        }
                        players[i].setNeedsUpdate(true);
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
     * 尋找重疊的物件
     */
    public final Sprite findNpcAt(int[] rect, Sprite[] npcs) {
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                if (npcs[i] != null
                        && npcs[i].active
                        && Sprite.rectsOverlap(rect, npcs[i].getBorder())) {
                    return npcs[i];
                }
            }
            return null;
        }

        return null;
    }

    /**
     * 尋找指定類型的物件
     */
    public final Projectile findMonsterAt(int[] rect/*區域*/, int kind) {
        for (int i = 0; i < this.projectiles.length; i++) {
            if (this.projectiles[i] != null && this.projectiles[i].active
                    && this.projectiles[i].typeId == kind/*只找指定類型*/
                    && Sprite.rectsOverlap(rect, this.projectiles[i].getBorder())) {
                return this.projectiles[i];
            }
        }
        return null;
    }

    /**
     * 尋找門
     */
    public final Enemy findDoorAt(int[] rect) {
        if (this.animPool != null) {
            for (int i = 0; i < this.animPool.length; i++) {
                int[] rect2;
                if (this.animPool[i] != null
                        && (rect2 = this.animPool[i].getBorder()) != null
                        && this.animPool[i].active
                        && Sprite.intersects(rect2[0], rect2[1], rect2[2], rect2[3], rect)) {
                    return this.animPool[i];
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
            // bossList.
            if ((bit = (Prize) findFree(this.bossList)) != null && count != 1) {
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
                players[id].setNeedsUpdate(!players[id].needsUpdate());
                this.cursorX = players[id].getPosX();
                this.cursorY = players[id].getPosY() + players[id].getHeight2();
                this.rect = players[id].getBorder();
                return;
            case 1:
                // The closed flag is only ever cleared here and never set back.
                if (this.animPool[id].closed) {
                    this.animPool[id].closed = !this.animPool[id].closed;
                }
                this.cursorX = this.animPool[id].posX;
                this.cursorY = this.animPool[id].pivotY + this.animPool[id].height;
                this.rect = this.animPool[id].getBorder();
                return;
            case 2:
                enemyList[id].switchState = (byte) (enemyList[id].switchState == 0 ? 1 : 0);
                return;
            case 3:
            case 6:
            case 12:
            case 13:
                System.out.println("           autoId  = " + id);
                this.players[id].setTriggered(true);
                return;
            case 5:
                this.players[id].doLaunch(5);
                return;
            case 7:
                this.players[id].doLaunch(1);
                return;
            case 8:
                this.players[id].setTriggered(true);
                this.cursorX = this.players[id].getPosX();
                this.cursorY = this.players[id].getPosY() + this.players[id].getHeight2();
                this.rect = this.players[id].getBorder();
                return;
            case 9: {
                // The id packs a range in which both ends are inclusive. For example, 0x35 moves
                // entries 3 to 5, each down by 100 times its own index.
                int index2 = id >> 0x04; // 高4位為起始索引
                int index3 = id & 0x0F; // 低4位為結束索引
                for (int i = index2; i <= index3; i++) {
                    this.players[i].setPosY(this.players[i].getPosY() + i * 100);
                }
                return;
            }
            case 10:
                // This wraps the state back to the start of frameRange once it reaches the end.
                // Otherwise it advances by one step.
                if (this.animPool[id].state >= this.animPool[id].frameRange[1]) {
                    this.animPool[id].state = this.animPool[id].frameRange[0];
                    return;
                }
                this.animPool[id].state++;
                break;
            case 11:
                this.players[id].setTriggered(true);
                return;
            default:
                break;
        }
    }

    /**
     * 清除所有子彈
     */
    public final void clearBullets() {
        for (int i = 0; i < this.smokeList.length; i++) {
            this.smokeList[i].active = false;
        }
    }

    /**
     * Main game loop. Throttles to 50ms per frame using
     * System.currentTimeMillis() for elapsed-time correction.
     */
    public final void run() {
        try {
            while (!pendingExit) {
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
        // This is reached when pendingExit ends the loop or when sleep is interrupted.
        Twin.instance.destroyApp(true);
    }
}
