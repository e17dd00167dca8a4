/*
 * A level object whose behaviour is chosen by kind: the constructor reads its row from one of four
 * ResourceLoader tables (kind 3, 6, 4 or 2), and update then runs that kind's rule once per frame.
 * Kind 4 is a two-step trigger: setTarget moves actionState 0 to 1, and when the state-1 animation
 * ends it moves to 2 and fires harmCuts entries. Kind 3 reacts to the player's body or attack box
 * according to its actionState, setting Fighter ability flags, StageController counters or player
 * properties. Kind 6 switches the game to state 28 on contact while menuActive is set, and kind 2
 * uses its table size as its border.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster
  extends Sprite
{
  /**
   * For kind 4, taken from column 2 of the row and passed to queueDemo as the trigger type.
   */
  public byte triggerType;
  /**
   * Exclusive upper harmCuts index for kind 4; with firstIndex 2 and triggerRange 5 the loop in
   * update visits 2, 3 and 4.
   */
  private byte triggerRange;
  private byte firstIndex;
  /**
   * -1 makes the kind-4 trigger call setTriggered directly; any other value routes each hit
   * through queueDemo.
   */
  private byte keyId = -1;
  /**
   * Only the kind-3 state-22 rule changes this, adding 1 each time that animation finishes.
   */
  public byte count = -1;
  public boolean[] used;
  public short radius;
  public byte kind;
  /**
   * Sprite that started the kind-4 trigger; while actionState is 2 it is dropped once it stops
   * overlapping this object's border.
   */
  public Sprite target;
  
  public Monster(int index, int type)
  {
    byte[] values = { 30, 40, 60, 50, 90, 10 };
    byte[] extras = new byte[6];extras[3] = 2;extras[4] = 2;extras[5] = 2;
    this.kind = ((byte)type);
    short[] data = null;
    switch (this.kind)
    {
    case 3: 
      try
      {
        // Candle rows hold x, y and the starting actionState in columns 0 to 2; the frame size
        // comes from frameSizes[4] at columns 2*state and 2*state+1, so state 3 uses columns 6 and
        // 7.
        data = ResourceLoader.candleData[index];
        this.picId = 4;
        this.actionState = ((byte)data[2]);
        this.worldX = data[0];
        this.worldY = data[1];
        this.frameWidth = ResourceLoader.frameSizes[this.picId][(this.actionState << 1)];
        this.frameHeight = ResourceLoader.frameSizes[this.picId][((this.actionState << 1) + 1)];
        this.speedX = 4;
        this.visible = true;
      }
      catch (Exception e)
      {
        System.out.println("candle  error " + e);
      }
      break;
    case 6: 
      data = ResourceLoader.frontLayerData[index];
      // used has 8 slots, so an index above 7 throws here, and this branch has no catch.
      this.used = new boolean[8];
      this.picId = 9;
      this.actionState = 0;
      this.frameWidth = ResourceLoader.frameSizes[this.picId][(this.actionState << 1)];
      this.frameHeight = ResourceLoader.frameSizes[this.picId][((this.actionState << 1) + 1)];
      this.used[index] = false;
      break;
    }
    if (this.kind == 4)
    {
      // Back-layer rows hold x, y, trigger type, first index, range end and key in columns 0 to 5;
      // frameWidth and frameHeight are left unset for this kind.
      data = ResourceLoader.backLayerData[index];
      this.triggerType = ((byte)data[2]);
      this.firstIndex = ((byte)data[3]);
      this.triggerRange = ((byte)data[4]);
      this.keyId = ((byte)data[5]);
      this.actionState = 0;
      this.picId = 24;
    }
    if (this.kind == 2)
    {
      // Door rows give the size in columns 2 and 3 and the radius in column 4.
      data = ResourceLoader.doorData[index];
      this.frameWidth = data[2];
      this.frameHeight = data[3];
      this.radius = data[4];
    }
    // data stays null only for kinds without a branch, or when the candle lookup fails before
    // assigning it; those objects keep their existing position.
    if (data != null)
    {
      this.worldX = data[0];
      this.worldY = data[1];
    }
    this.active = true;
  }
  
  public final int[] getBorder()
  {
    // Kind 2 reports its raw table box; every other kind uses the inherited border.
    switch (this.kind)
    {
    case 2: 
      return new int[] { this.worldX, this.worldY, this.frameWidth, this.frameHeight };
    }
    return super.getBorder();
  }
  
  public final void draw(Graphics graphics)
  {
    super.draw(graphics);
    drawEffect(graphics);
  }
  
  public final void update()
  {
    advanceFrame();
    try
    {
      if ((this.kind == 6) && (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(false))) && (this.game.menuActive)) {
        this.game.setState((byte)28);
      }
      if (this.kind == 4)
      {
        if ((this.target != null) && (this.actionState == 2))
        {
          boolean isFighter;
          if (((isFighter = this.target instanceof Fighter)) && (!Sprite.rectsOverlap(getBorder(), ((Fighter)this.target).getBodyBox(false)))) {
            clearTarget();
          } else if ((!isFighter) && (!Sprite.rectsOverlap(getBorder(), this.target.getBorder()))) {
            clearTarget();
          }
        }
        // Fires once the state-1 animation has passed its last frame; setAction(2) moves the state
        // on so the harmCuts loop runs only once per activation.
        if ((this.frameCounter > ResourceLoader.actionFrames[this.picId][this.actionState].length - 1) && (this.actionState == 1))
        {
          setAction(2);
          int j = this.firstIndex;
          for (; j < this.triggerRange; j++) {
            // Only entries whose getKind is 8 are affected; others in the range are skipped.
            if (this.game.harmCuts[j].getKind() == 8) {
              if (this.keyId == -1) {
                this.game.harmCuts[j].setTriggered(true);
              } else {
                this.game.queueDemo(this.keyId, this.triggerType, j);
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("     137 er = " + e);
    }
    if (this.kind == 3) {
      switch (this.actionState)
      {
      case 5: 
        // Each frame the player overlaps this object, player properties 0 and 1 are set to 1.
        if (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true)))
        {
          this.game.player.setProValue(0, 1);
          this.game.player.setProValue(1, 1);
        }
        break;
      case 27: 
        // Pickup that counts only in stage state 10; it grants the dash ability and, in scene 49,
        // also marks the goal reached.
        if (StageController.state == 10)
        {
          if (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true)))
          {
            this.active = false;
            Fighter.hasDash = true;
            if (GameCanvas.sceneId == 49) {
              StageController.goalReached = true;
            }
          }
        }
        break;
      case 28: 
        if (StageController.state == 11)
        {
          if (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true))) {
            StageController.goalReached = true;
          }
        }
        else {
          return;
        }
        break;
      case 29: 
        if (StageController.state == 12)
        {
          if (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true)))
          {
            // Activates candles[3] and advances this object to state 30, so the rule fires once.
            this.game.candles[3].active = true;
            this.actionState = ((byte)(this.actionState + 1));
            StageController.goalReached = true;
          }
        }
        else {
          return;
        }
        break;
      case 21: 
        // States 21, 22 and 23 form a chain: an attack hit moves 21 to 22, the finished state-22
        // animation moves to 23, and state 23 pauses the game on every frame.
        if (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getAttackBorder(0))) {
          this.actionState = ((byte)(this.actionState + 1));
        }
        break;
      case 9: 
        if (StageController.state == 9)
        {
          getBorder();
          this.game.playerFighter.getBodyBox(true);
          // In stage state 9 an attack hit removes the object; in scene 23 each hit also counts
          // toward stonesStruck.
          if (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getAttackBorder(0)))
          {
            if (GameCanvas.sceneId == 23) {
              StageController.stonesStruck += 1;
            }
            this.active = false;
            return;
          }
        }
        break;
      case 32: 
        // pressedKey 16 is the same key value the NPCs test for interaction.
        if ((Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true))) && (GameCanvas.pressedKey == 16))
        {
          // redrawNeeded is cleared right after, so the projectile spawns only on the first
          // interaction, and drawEffect stops drawing the prompt from then on.
          if (this.game.redrawNeeded) {
            Projectile.spawn(this.game.player.worldX, this.game.player.worldY, 1, 13, 0, 50, 0, 34);
          }
          this.game.redrawNeeded = false;
          this.game.player.actorType = 0;
          this.game.player.setState((byte)0);
          return;
        }
        break;
      case 22: 
        if (this.frameCounter >= ResourceLoader.actionFrames[this.picId][this.actionState].length - 1)
        {
          this.actionState = ((byte)(this.actionState + 1));
          this.count = ((byte)(this.count + 1));
          return;
        }
        break;
      case 23: 
        this.game.paused = true;
        return;
      case 24: 
        // States 24 and 25 are one-time pickups that deactivate the object, spawn the same effect
        // at the player's next position and set an ability flag plus a StageController counter.
        if (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true)))
        {
          this.active = false;
          Projectile.spawn(this.game.player.worldX + this.game.player.speedX, this.game.player.worldY + this.game.player.speedY, 1, 11, 3, 0, 0, 1);
          StageController.diceCount += 1;
          Fighter.hasJump = true;
          return;
        }
        break;
      case 25: 
        if (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true)))
        {
          this.active = false;
          Projectile.spawn(this.game.player.worldX + this.game.player.speedX, this.game.player.worldY + this.game.player.speedY, 1, 11, 3, 0, 0, 1);
          Fighter.hasBoost = true;
          StageController.machineCount += 1;
          return;
        }
        break;
      default: 
        // States 33 and 34 test the body box with false and state 35 with true; each adds 1 to
        // player property 21, 22 or 16 and removes the object.
        if ((this.actionState == 33) && (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(false))))
        {
          this.active = false;
          this.game.player.properties[21].value += 1;
          Projectile.spawn(this.game.player.worldX + this.game.player.speedX, this.game.player.worldY + this.game.player.speedY, 1, 11, 3, 0, 0, 1);
          System.out.println("   ga.perObj.pro[PRO_DRUGGERY_BLOOD].proBaseValue  = " + this.game.player.properties[21].value);
        }
        else if ((this.actionState == 34) && (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(false))))
        {
          this.active = false;
          this.game.player.properties[22].value += 1;
          Projectile.spawn(this.game.player.worldX + this.game.player.speedX, this.game.player.worldY + this.game.player.speedY, 1, 11, 3, 0, 0, 1);
          System.out.println("   ga.perObj.pro[PRO_DRUGGERY_DEMON].proBaseValue  = " + this.game.player.properties[22].value);
        }
        else if ((this.actionState == 35) && (Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true))))
        {
          Fighter.hasShield = true;
          this.active = false;
          Projectile.spawn(this.game.player.worldX + this.game.player.speedX, this.game.player.worldY + this.game.player.speedY, 1, 11, 3, 0, 0, 1);
          this.game.player.properties[16].value += 1;
        }
        break;
      }
    }
  }
  
  public final int[] getBounds()
  {
    // Widens the inherited border by 80 on each side, 20 above and 60 below; a border of (100, 50,
    // 20, 30) becomes (20, 30, 180, 110).
    return new int[] { super.getBorder()[0] - 80, super.getBorder()[1] - 20, super.getBorder()[2] + 160, super.getBorder()[3] + 80 };
  }
  
  public final void drawEffect(Graphics graphics)
  {
    try
    {
      // Only kind 3 in scene 0 draws anything extra, and only state 32 has an effect.
      if ((GameCanvas.sceneId != 0) || (this.kind != 3)) {
        return;
      }
      switch (this.actionState)
      {
      case 32: 
        if ((Sprite.rectsOverlap(getBorder(), this.game.playerFighter.getBodyBox(true))) && (this.game.redrawNeeded))
        {
          // Resets the clip to the full 240 by 320 area, then draws a 29-pixel frame from
          // spriteSheet[65] above the player; nextFrame(7, 7) picks the column and nextFrame(6, 6)
          // adds a vertical bob.
          graphics.setClip(0, 0, 240, 320);
          graphics.drawRegion(this.game.spriteSheet[65], GameDraw.nextFrame(7, 7) * 29, 0, 29, 29, 0, this.game.player.worldX - this.game.cameraX - 18, this.game.player.worldY - this.game.cameraY - 90 + GameDraw.nextFrame(6, 6), Graphics.TOP | Graphics.LEFT);
        }
        break;
      }
    }
    catch (Exception e)
    {
      System.out.println("drawCandle...........e" + e);
    }
  }
  
  public final void setTarget(Sprite target)
  {
    this.target = target;
    // Only state 0 moves on to 1, so a new target during state 1 or 2 replaces the sprite without
    // restarting the trigger.
    if (this.actionState == 0) {
      this.actionState = 1;
    }
  }
  
  public final void clearTarget()
  {
    // Leaves actionState unchanged, so the object stays in state 2 after losing its target.
    this.target = null;
  }
}
