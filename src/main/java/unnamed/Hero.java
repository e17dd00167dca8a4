/*
 * Sets up an Actor2 with picture 14 from a trapData row and keeps it active. update moves a kind-2
 * actor from action 2 to action 3 once the inherited animation check reports the end. getHitBoxes
 * gives a fixed 45 by 36 box, shifted down by a per-frame offset.
 */
package unnamed;

public final class Hero extends Actor2 {
   private int[] hitBox = new int[]{0, 8, 45, 36};
   // Vertical hit box offset for each frame
   public int[] yOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 80, 170, 170, 170, 170, 170, 170, 170, 170, 170, 170, 80, 80};

   public final void loadFrame(int index) {
      // The row layout is x, y, action, kind; width and height come from frameSizes at action*2
      // and action*2+1.
      short[] data = ResourceLoader.trapData[index];
      this.picId = 14;
      this.worldX = data[0];
      this.worldY = data[1];
      this.actionState = (byte)data[2];
      this.kind = (byte)data[3];
      this.frameWidth = ResourceLoader.frameSizes[this.picId][this.actionState << 1];
      this.frameHeight = ResourceLoader.frameSizes[this.picId][(this.actionState << 1) + 1];
      this.needsUpdate = false;
      this.active = true;
   }

   public final void update() {
      super.update();
      switch(this.kind) {
      case 2:
         if(this.actionState == 2 && this.isAnimationEnd()) {
            this.actionState = 3;
         }
         break;
      default:
         return;
      }

   }

   public final int getFrameIndex() {
      return this.actionState;
   }

   public final int getGroup() {
      return 0;
   }

   public final boolean isTriggered() {
      return this.triggered;
   }

   public final int[] getHitBoxes() {
      // yOffsets is indexed by frameCounter, so frame counters past 37 throw. For example, worldX
      // 100, worldY 50 and frameCounter 26 give {100, 228, 45, 36}.
      return new int[]{this.hitBox[0] + this.worldX, this.hitBox[1] + this.yOffsets[this.frameCounter] + this.worldY, this.hitBox[2], this.hitBox[3]};
   }

   public final int getComboCount() {
      return this.combo;
   }

   public final boolean canInteract() {
      return this.needsUpdate;
   }

   public final int getKind() {
      return this.kind;
   }

   public final void setTriggered(boolean triggered) {
      this.triggered = triggered;
   }

   public final void setCombo(int combo) {
      this.combo = combo;
   }

   public final void setNeedsUpdate(boolean needsUpdate) {
      this.needsUpdate = needsUpdate;
   }

   public final void setTimer(int timer) {
      this.timer = timer;
   }

   public final int[] getBounds() {
      return this.getBorder();
   }
}
