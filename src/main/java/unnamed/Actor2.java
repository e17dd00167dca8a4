package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for placed map objects. Most hooks here are no-ops or fixed return values so callers can
 * treat every object alike; subclasses override the ones they use.
 */
public class Actor2 extends Sprite {

    public boolean triggered = false;
    public int combo = 0;
    public short slotIndex;
    public boolean needsUpdate;
    public int kind;
    /**
     * 延迟更新
     */
    public int timer = 20;
    /**
     * The trapData row the object was built from.
     */
    public short row;

    /**
     * Reads one row of ResourceLoader.trapData: x, y, action, kind, width, height, slot, bound
     * platform. Size comes straight from the row, not from the frame table.
     */
    public void loadFrame(int zoneIndex) {
        short[] data = ResourceLoader.trapData[zoneIndex];
        super.worldX = data[0];//x坐标
        super.worldY = data[1];//y坐标
        super.picId = 14;
        super.actionState = (byte) data[2];
        this.kind = (byte) data[3];
        super.frameWidth = data[4];//宽
        super.frameHeight = data[5];//高
        this.slotIndex = data[6];
        super.speedY = data[7];//绑定平台
        needsUpdate = false;//是否需要交互
        super.active = true;//是否激活
    }

    public void update() {
        this.advanceFrame();
    }

    public void draw(Graphics graphics) {
        super.draw(graphics);
    }

    public final boolean isAnimationEnd() {
        // True once frameCounter has passed the last frame of the current action, e.g. a 6-frame
        // action ends when frameCounter reaches 6.
        return super.frameCounter > ResourceLoader.actionFrames[super.picId][super.actionState].length - 1;
    }

    @Override
    public int[] getBorder() {
        return super.getBorder();
    }

    public final boolean isActive() {
        return super.active;
    }

    public boolean canInteract() {
        return false;
    }

    public final void setActive(boolean xActive) {
        super.active = xActive;
    }

    public int[] getHitBoxes() {
        return new int[0];
    }

    public void setNeedsUpdate(boolean xUpdate) {
        this.needsUpdate = xUpdate;
    }

    public int getKind() {
        return this.kind;
    }

    public final void setPosX(int x) {
        super.worldX = x;
    }

    public final void setPosY(int y) {
        super.worldY = y;
    }

    public final int getPosX() {
        return super.worldX;
    }

    public final int getPosY() {
        return super.worldY;
    }

    public final int getWidth() {
        return super.frameWidth;
    }

    public final int getHeight() {
        return super.frameHeight;
    }

    public int getFrameIndex() {
        return 0;
    }

    public int getGroup() {
        return 0;
    }

    public int getComboCount() {
        return 0;
    }

    public void setCombo(int xCombo) {
    }

    public boolean isTriggered() {
        return this.triggered;
    }

    public void setTriggered(boolean xTriggered) {
        this.triggered = xTriggered;
    }

    public void onStep(int xDir) {
    }

    public void setTimer(int xTimer) {
    }

    public void onToggle(boolean xResetCombo) {
    }

    public int getDamage() {
        return 0;
    }

    /**
     * An inactive object is rebuilt from its trapData row once it is out of view, so it stands
     * in place again when the player comes back.
     */
    public final void respawn() {
        if (!Sprite.rectsOverlap(this.getBorder(), game.getViewRect())) {
            this.loadFrame(this.row);
        }
    }

    public int[] getBounds() {
        return super.getBorder();
    }
}
