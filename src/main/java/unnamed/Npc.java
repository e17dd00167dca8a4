/*
 * A scripted non-player character: the constructor reads its npcData row and starts its first
 * script step, and update then cycles the animation, runs the script under certain game
 * sub-states, computes the next position with move and commits it through syncPos. nextScriptStep
 * loads each step from ResourceLoader.personTiles into auxData and starts it, and isAnimationEnd
 * decides from that step's type when it is done, so the two are used as a pair. In scene 0,
 * checkInteraction opens a dialog chosen by actorType when the interaction key is pressed near the
 * player, and drawTip shows a bobbing prompt or a name label. actorType 12 takes 5 damage per
 * bullet hit, with takeDamage moving it to the hit state and then to the death state that update
 * removes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An NPC placed from a row of ResourceLoader.npcData; it walks a scripted action list from
 * ResourceLoader.personTiles and, for actorType 12, takes bullet damage and shows an hp bar.
 */
public final class Npc
  extends Actor
{
  /**
   * Read by checkInteraction and drawTip to decide between the prompt, the name label and a
   * dialog.
   */
  public boolean playerNear = false;
  public short hp;
  public short maxHp;
  public short targetPos;
  /**
   * Half-width of the airborne shadow, kept between frames so the shadow grows and shrinks
   * gradually.
   */
  public int arcWidth;
  /**
   * Set by computeJumpHeight to twice the number of rise steps.
   */
  public int stepCount = 0;
  public int speed;
  
  public Npc(int index)
  {
    // Row layout: x, y, action state, picture, queued script, flags, actorType, group, hp; hp and
    // maxHp both start from column 8.
    short[] data = ResourceLoader.npcData[index];
    this.worldX = data[0];
    this.worldY = data[1];
    this.actionState = ((byte)data[2]);
    this.picId = data[3];
    this.action = ((byte)data[4]);
    this.flags = ((byte)data[5]);
    this.actorType = ((byte)data[6]);
    this.groupIndex = ((byte)data[7]);
    this.hp = (this.maxHp = data[8]);
    // Starting at -1 lets the nextScriptStep call below advance to step 0 of the queued script.
    this.actionIndex = -1;
    this.active = true;
    this.enabled = true;
    setState((byte)0);
    nextScriptStep();
  }
  
  public final void update()
  {
    if (!this.active) {
      return;
    }
    // When the animation runs off its end the counter wraps to 0 and the state rules below run;
    // frameIndex keeps its last value for that frame.
    if (this.frameCounter >= this.spriteData.length)
    {
      this.frameCounter = 0;
      switch (this.actionState)
      {
      case 4: 
        // State 4 is the death state set by takeDamage; the NPC is removed once its animation has
        // played through.
        this.active = false;
        break;
      case 2: 
      case 3: 
        // States 2 and 3 are one-shot animations; state 3 is the hit reaction set in takeDamage.
        setState((byte)0);
        break;
      case 0: 
        // Idle switches to state 1 when the player enters the range box from getRangeBox, and
        // only under these two game states.
        if ((GameCanvas.sceneId == 56) && (StageController.state == 3) && (isPlayerInRange())) {
          setState((byte)1);
        }
        break;
      case 1: 
        if ((GameCanvas.sceneId == 56) && (StageController.state == 3) && (!isPlayerInRange())) {
          setState((byte)0);
        }
        break;
      }
    }
    else
    {
      this.frameIndex = this.spriteData[this.frameCounter];
    }
    if ((this.game.subState == 4) || (this.game.subState == 16) || (GameCanvas.sceneId == 1)) {
      runScript();
    }
    // move computes pointX/pointY, and syncPos commits them only while screen is 9, so the NPC
    // stays still otherwise.
    move();
    syncPos();
    this.frameCounter += 1;
  }
  
  public final void setState(byte state)
  {
    switch (state)
    {
    // States not listed here (for example 9, 10 and 11) keep the current speedX and speedY, which
    // is why nextScriptStep zeroes them itself before setState(11).
    case 4: 
      this.speed = 2;
      // speedX and speedY act as per-frame x and y deltas; move adds them to the world
      // position.
      this.speedX = (-applyDirection(4));
      // For speed 2 and height 40 the rise loop sums 2, 4, 6, 8, 10, 12 to reach 42, so the
      // starting y delta is -12 and stepCount is 12.
      this.speedY = computeJumpHeight(this.speed, 40);
      break;
    case 5: 
      this.speedX = 0;
      // Falling step: y grows by 16 per frame until isAnimationEnd sees targetPos reached.
      this.speedY = 16;
      break;
    case 1: 
      if (this.actorType == 12)
      {
        // actorType 12 always steps +1 in x whatever the facing; other kinds use applyDirection(6).
        this.speedX = 1;
        this.speedY = 0;
      }
      else
      {
        this.speedX = applyDirection(6);
        this.speedY = 0;
      }
      break;
    case 8: 
    case 0: 
      this.speedY = 0;
      this.speedX = 0;
      break;
    case 3: 
      this.speedY = 0;
      this.speedX = 0;
      break;
    case 2: 
      this.speedY = 0;
      this.speedX = 0;
    }
    // Sets the flag for this state from the per-actorType byte table, so actorType must index
    // ResourceLoader.frameSets.
    changeFrame(state, ResourceLoader.frameSets[this.actorType]);
  }
  
  private void move()
  {
    // records how far the update got, for the error message
    int i = 0;
    try
    {
      this.pointX = this.worldX + this.speedX;
      this.pointY = this.worldY + this.speedY;
      // prevX and prevY keep the position from before this frame's move; isAnimationEnd compares
      // targets against them.
      this.prevX = this.worldX;
      this.prevY = this.worldY;
      i = 1;
      // Only actorType 12 checks for bullet hits.
      if (this.actorType == 12) {
        attackNearby();
      }
      // Only game state 0 runs the interaction check in checkInteraction.
      if (GameCanvas.sceneId != 0) {
        return;
      }
      checkInteraction();
    }
    catch (Exception e)
    {
      System.out.println("checkOthers ERROR=  " + e + "debug=  " + i);
    }
  }
  
  public final void checkInteraction()
  {
    // Dialogs open only while the player is in state 0 or 8.
    if ((this.game.player.actionState != 0) && (this.game.player.actionState != 8)) {
      return;
    }
    switch (this.actorType)
    {
    case 8: 
      // Each actorType opens a dialog counted back from the end of GameCanvas.textTable when the player is
      // close (playerNear) and pressedKey is 16; the offsets 1 to 6 require the table to hold at least
      // six entries.
      if ((this.playerNear) && (GameCanvas.pressedKey == 16))
      {
        // With a textTable of 20 entries, actorTypes 7, 8, 9, 10 and 6 open entries 19, 17, 16, 15
        // and 14.
        int i = GameCanvas.textTable.length - 3;
        this.game.setState((byte)3);
        this.game.startDialog(i);
        this.game.player.setState((byte)0);
        return;
      }
      break;
    case 7: 
      if ((this.playerNear) && (GameCanvas.pressedKey == 16))
      {
        int i = GameCanvas.textTable.length - 1;
        this.game.setState((byte)3);
        this.game.startDialog(i);
        this.game.player.setState((byte)0);
        return;
      }
      break;
    case 6: 
      if ((this.playerNear) && (GameCanvas.pressedKey == 16))
      {
        int i = GameCanvas.textTable.length - 6;
        this.game.setState((byte)3);
        this.game.startDialog(i);
        this.game.player.setState((byte)0);
        return;
      }
      break;
    case 9: 
      if ((this.playerNear) && (GameCanvas.pressedKey == 16))
      {
        int i = GameCanvas.textTable.length - 4;
        this.game.setState((byte)3);
        this.game.startDialog(i);
        this.game.player.setState((byte)0);
        return;
      }
      break;
    case 10: 
      if ((this.playerNear) && (GameCanvas.pressedKey == 16))
      {
        int i = GameCanvas.textTable.length - 5;
        this.game.setState((byte)3);
        this.game.startDialog(i);
        this.game.player.setState((byte)0);
        return;
      }
      break;
    case 11: 
      if ((this.playerNear) && (GameCanvas.pressedKey == 16))
      {
        // actorType 11 switches the game to state 29 rather than opening a dialog.
        this.game.setState((byte)29);
        this.game.player.setState((byte)0);
      }
      break;
    }
  }
  
  private void attackNearby()
  {
    // Bullet checks run only for picture 10 while hp remains, and the check is made twice per
    // frame; each hit costs 5 hp and deactivates the bullet, so hp 12 drops to 2 after two hits.
    if ((this.picId == 10) && (this.hp > 0))
    {
      Sprite hit;
      // The cast throws if the found particle is not a Bullet; move catches that and prints its
      // error.
      if (((hit = (Bullet)this.game.findSpriteAt(getBodyBox(true), this.game.particles)) != null) && (hit.active))
      {
        hurt(5);
        hit.active = false;
      }
      if (((hit = (Bullet)this.game.findSpriteAt(getBodyBox(true), this.game.particles)) != null) && (hit.active))
      {
        hurt(5);
        hit.active = false;
      }
    }
  }
  
  public final int[] getRangeBox()
  {
    // Covers 50 to the left and 200 to the right of worldX, and 800 above worldY; at (300, 500)
    // the box is (250, -300, 250, 800).
    return new int[] { this.worldX - 50, this.worldY - 800, 250, 800 };
  }
  
  private boolean isPlayerInRange()
  {
    if (Sprite.rectsOverlap(this.game.playerFighter.getBodyBox(true), getRangeBox()))
    {
      // While bounds are set (boundsLeft or boundsRight not -1) the player counts as out of range.
      if ((GameCanvas.boundsLeft != -1) || (GameCanvas.boundsRight != -1)) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  public final int[] getKind()
  {
    // actorTypes 6 and 10 return a copy of the body box; every other type widens it by 10 on each
    // side and extends it 10 down.
    if (this.actorType == 6)
    {
      int[] bounds = getBodyBox(false);
      return new int[] { bounds[0], bounds[1], bounds[2], bounds[3] };
    }
    if (this.actorType == 10)
    {
      int[] bounds = getBodyBox(false);
      return new int[] { bounds[0], bounds[1], bounds[2], bounds[3] };
    }
    int[] bounds = getBodyBox(false);
    return new int[] { bounds[0] - 10, bounds[1], bounds[2] + 20, bounds[3] + 10 };
  }
  
  public final boolean getDamage()
  {
    // At 200 or more apart in x the method returns true and leaves gameOver alone; from 150 to 199
    // it sets gameOver, and below 150 it clears it. At 170 apart, gameOver becomes true and false
    // is returned.
    if (Math.abs(this.worldX - this.game.player.worldX) >= 200) {
      return true;
    }
    if (Math.abs(this.worldX - this.game.player.worldX) >= 150) {
      this.game.gameOver = true;
    } else {
      this.game.gameOver = false;
    }
    return false;
  }
  
  public final void onScriptStep(int value) {}
  
  public final void loadFrame(int kind)
  {
    // Also copies the new actorType into game.nextAction.
    this.actorType = ((byte)kind);
    this.game.nextAction = this.actorType;
  }
  
  private void syncPos()
  {
    if (this.game.screen != 9) {
      return;
    }
    this.worldX = this.pointX;
    this.worldY = this.pointY;
  }
  
  public final int computeJumpHeight(int step, int height)
  {
    int i = 0;
    int k = 0;
    this.stepCount = 0;
    // Adds step, 2*step, 3*step and so on until the total reaches height; a height of 0 or less
    // returns 0 with stepCount 0.
    while (i < height)
    {
      i += (k += step);
      this.stepCount += 2;
    }
    return -k;
  }
  
  public final void setLayer(int speed)
  {
    // speed is the same field setState(4) overwrites with 2 before computing the jump.
    this.speed = speed;
  }
  
  public final int getGroup()
  {
    return this.speed;
  }
  
  /**
   * Returns true when the current script step in auxData is finished; auxData[0] selects the
   * step type.
   */
  public final boolean isAnimationEnd()
  {
    switch (this.auxData[0])
    {
    case 5: 
      if (GameCanvas.sceneId == 1)
      {
        // Under game state 1 the fall ends once the next y would reach targetPos; y then snaps to
        // auxData[1].
        if (this.prevY + this.speedY < this.targetPos) {
          break;
        }
        this.worldY = (this.pointY = this.auxData[1]);
        return true;
      }
      // Outside scene 1 the fall ends when the y before this frame reaches targetPos; until then y
      // is pinned 63 below harmCuts[0].getPosY(), so the NPC follows that object.
      if (this.prevY >= this.targetPos)
      {
        this.worldY = (this.pointY = this.auxData[1]);
        setState((byte)0);
        return true;
      }
      {
        int posY = this.game.harmCuts[0].getPosY() + 63;
        this.prevY = posY;
        this.pointY = posY;
        this.worldY = posY;
      }
      break;
    case 7: 
      // auxData[1] and auxData[2] are the target x and y, with -1 meaning that axis is ignored;
      // both -1 ends the step at once in state 8.
      int i = this.auxData[1];
      int j = this.auxData[2];
      if ((i == -1) && (j == -1))
      {
        setState((byte)8);
        return true;
      }
      if (i == -1)
      {
        // Steps 5 per frame toward playerFighter's y, ending within 5 of j.
        this.speedY = (this.prevY > this.game.playerFighter.prevY ? -5 : 5);
        if (Math.abs(this.prevY - j) <= 5)
        {
          setState((byte)8);
          return true;
        }
      }
      else
      {
        if (j == -1)
        {
          // x-only move: flag 0 is set to face the target, and the step ends within 5 pixels of
          // it.
          if ((this.prevX < i) && (getFlag((byte)0) != 1)) {
            setFlag((byte)0, (byte)1);
          } else if ((this.prevX > i) && (getFlag((byte)0) != 0)) {
            setFlag((byte)0, (byte)0);
          }
          this.speedX = applyDirection(5);
          if (Math.abs(this.prevX - i) <= 5)
          {
            setState((byte)8);
            return true;
          }
          break;
        }
        // Both axes: each moves 5 per frame, an axis stops once within 5 of its target, and the
        // step ends in state 8 only when both have stopped. Here flags is written directly, 0 for
        // right and 1 for left.
        this.speedY = (this.prevY > this.game.playerFighter.prevY ? -5 : 5);
        if (this.prevX <= i)
        {
          this.flags = 0;
          this.speedX = 5;
        }
        else
        {
          this.flags = 1;
          this.speedX = -5;
        }
        int k = 0;
        int m = 0;
        if (Math.abs(this.prevY - j) <= 5)
        {
          this.speedY = 0;
          k = 1;
        }
        if (Math.abs(this.prevX - i) <= 5)
        {
          this.speedX = 0;
          m = 1;
        }
        if ((k == 0) || (m == 0)) {
          break;
        }
        setState((byte)8);
        return true;
      }
      break;
    case 9: 
      if (GameCanvas.sceneId == 1)
      {
        // In scene 1 this is a hop: up 6 and back 3 per frame before frameCounter 9, then down 6,
        // ending on the last animation frame.
        if ((this.frameIndex == 9) && (this.frameCounter < 9))
        {
          this.speedY = -6;
          this.speedX = -3;
        }
        else if (this.frameCounter >= 9)
        {
          this.speedY = 6;
          this.speedX = -3;
        }
        if (this.frameCounter >= this.spriteData.length - 1) {
          return true;
        }
      }
      break;
    case 100: 
      // Step 100 waits until flashTimer passes the limit loaded from auxData[1].
      if (this.flashTimer > this.flashDuration) {
        return true;
      }
      break;
    case 10: 
      // Step type 10 never ends here.
      break;
    default: 
      // Negative step types are dialogs and end at once; other unlisted types end on the last
      // animation frame.
      if (this.auxData[0] < 0) {
        return true;
      }
      if (this.frameCounter >= this.spriteData.length - 1) {
        return true;
      }
      break;
    case 1: 
      // Case 1 walks to x auxData[1]; an exact hit ends the step.
      if (this.worldX == this.auxData[1])
      {
        setState((byte)0);
        return true;
      }
      // In scene 0 only an exact hit on the target x ends the walk.
      if (GameCanvas.sceneId != 0)
      {
        if ((this.prevX < this.auxData[1]) && (getFlag((byte)0) != 1)) {
          setFlag((byte)0, (byte)1);
        } else if ((this.prevX > this.auxData[1]) && (getFlag((byte)0) != 0)) {
          setFlag((byte)0, (byte)0);
        }
        this.speedX = applyDirection(this.speedX);
        if (this.actionState == 0) {
          setState((byte)1);
        }
        // The signed distances before and after the move differ in sign once the target is passed;
        // prevX 98, worldX 102 and target 100 give -2 * 2 < 0, so x snaps to 100.
        if ((this.prevX - this.auxData[1]) * (this.worldX - this.auxData[1]) < 0)
        {
          this.worldX = this.auxData[1];
          setState((byte)0);
          return true;
        }
      }
      break;
    }
    return false;
  }
  
  public final void nextScriptStep()
  {
    // -1 means no script; the NPC then stays in its current state.
    if (this.action == -1) {
      return;
    }
    try
    {
      this.actionIndex += 1;
      if (this.actionIndex >= ResourceLoader.personTiles[this.action].length)
      {
        // The list wraps: actionIndex -1 makes the next call start again at step 0. In scenes 0,
        // 1, 6 and 10, scripts 17, 19 and 24 are stopped instead, and script 23 also removes the
        // NPC.
        this.actionIndex = -1;
        switch (GameCanvas.sceneId)
        {
        case 0: 
        case 1: 
        case 6: 
        case 10: 
          switch (this.action)
          {
          case 23: 
            this.action = -1;
            this.active = false;
            break;
          case 17: 
          case 19: 
          case 24: 
            this.action = -1;
          }
        }
      }
      else
      {
        this.auxData = ResourceLoader.personTiles[this.action][this.actionIndex];
        switch (this.auxData[0])
        {
        case 6: 
          // Step 6 sets visibility from auxData[1], any value other than 0 meaning visible.
          this.visible = (this.auxData[1] != 0 ? true : false);
          break;
        case 100: 
          // Step 100 starts flashTimer at 1 and takes its limit from auxData[1]; isAnimationEnd
          // ends it once the timer passes that limit.
          this.flashTimer = 1;
          this.flashDuration = this.auxData[1];
          break;
        case 11: 
          this.speedX = (this.speedY = 0);
          setState((byte)11);
          break;
        case 5: 
          this.targetPos = this.auxData[1];
          this.speedX = 0;
          this.speedY = 16;
          setState((byte)5);
          break;
        case 10: 
          // setState(10) runs before the speeds are cleared and state 11 is applied, so the NPC
          // finishes this call in state 11.
          setState((byte)10);
          this.speedX = (this.speedY = 0);
          setState((byte)11);
          break;
        case 9: 
          setState((byte)9);
          break;
        case 101: 
          // Step 101 writes auxData[1] into flag 0, which the walk steps use for facing.
          setFlag((byte)0, (byte)this.auxData[1]);
          break;
        case 1: 
          setState((byte)1);
          break;
        default: 
          if (this.auxData[0] >= 0) {
            setState((byte)this.auxData[0]);
          } else {
            // A negative step type -n opens dialog n-1; auxData[1] is passed as the dialog
            // parameter.
            int dialog = Math.abs(this.auxData[0]) - 1;
            this.game.alignment = ((byte)this.auxData[1]);
            this.game.setState((byte)5);
            this.game.startDialog(dialog);
          }
          break;
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("nextDemoAction error = " + e);
    }
  }
  
  public final void draw(Graphics graphics)
  {
    // records how far drawing got, for the error message
    int i = 0;
    try
    {
      i = 1;
      if (this.visible)
      {
        i = 2;
        super.draw(graphics);
        i = 3;
        if (GameCanvas.sceneId == 11) {
          drawBubble(graphics);
        }
        drawTip(graphics);
      }
    }
    catch (Exception e)
    {
      System.out.println("draw npc error " + e + ",debug " + i);
    }
    // Shadows are drawn only in scene 0, and even while the NPC is invisible, because this part is
    // outside the visible check.
    if (GameCanvas.sceneId != 0) {
      return;
    }
    switch (this.actorType)
    {
    case 8: 
      // actorTypes 8, 9, 6 and 10 get a 30-wide shadow with their own offset, 11 gets none and any
      // other type a 20-wide one.
      drawShadow(graphics, 30, -10);
      break;
    case 9: 
      drawShadow(graphics, 30, 0);
      break;
    case 6: 
      drawShadow(graphics, 30, 10);
      break;
    case 10: 
      drawShadow(graphics, 30, 0);
      break;
    case 11: 
      break;
    default: 
      drawShadow(graphics, 20, 0);
    }
  }
  
  public final void drawShadow(Graphics graphics, int width, int offset)
  {
    GameDraw.setFullClip(graphics);
    graphics.setColor(0);
    // Negative worldY counts as airborne: while falling (speedY above 0) the half-width grows by 1
    // up to width/2, and otherwise it shrinks by 1 down to 10, so a 30-wide shadow ranges from 20
    // to 30 pixels across.
    if (this.worldY < 0)
    {
      if (this.speedY > 0)
      {
        this.arcWidth += 1;
        if (this.arcWidth > width >> 1) {
          this.arcWidth = (width >> 1);
        }
      }
      else
      {
        this.arcWidth -= 1;
        if (this.arcWidth < 10) {
          this.arcWidth = 10;
        }
      }
      graphics.fillArc(this.worldX - this.game.cameraX - this.arcWidth - offset, this.worldY - 3 - this.game.cameraY - offset, this.arcWidth * 2, 4, 0, 360);
    }
    else
    {
      // On the ground the shadow is a width-by-6 ellipse centred offset pixels left of worldX,
      // with its top 3 pixels above worldY.
      graphics.fillArc(this.worldX - width / 2 - this.game.cameraX - offset, this.worldY - 3 - this.game.cameraY, width, 6, 0, 360);
    }
  }
  
  public final void drawBubble(Graphics graphics)
  {
    // Only actorType 12 gets a bar, and draw calls this only in scene 11. The fill is hp/4 pixels
    // wide, so hp 200 draws 50 pixels.
    if (this.actorType == 12)
    {
      int i = this.hp / 4;
      GameDraw.setFullClip(graphics);
      GameDraw.drawRegionByMode(graphics, 0, 0, 126, 15, this.worldX - 63 - this.game.cameraX, this.worldY - 75 - this.game.cameraY, 0, this.game.attackImages[9]);
      GameDraw.drawRegionByMode(graphics, 0, 16, i, 3, this.worldX - 50 - this.game.cameraX, this.worldY - 69 - this.game.cameraY, 0, this.game.attackImages[9]);
      GameDraw.setFullClip(graphics);
    }
  }
  
  public final void drawTip(Graphics graphics)
  {
    try
    {
      if (GameCanvas.sceneId != 0) {
        return;
      }
      GameDraw.setFullClip(graphics);
      int[] bounds = getBodyBox(false);
      // Near the player, every actorType except 13 and 14 gets the 29-pixel prompt from
      // spriteSheet[65], animated by nextFrame(7, 7) and bobbing with nextFrame(6, 6); the
      // per-type x offsets place it over each figure.
      if ((this.playerNear) && (this.actorType != 13) && (this.actorType != 14))
      {
        switch (this.actorType)
        {
        case 6: 
          graphics.drawRegion(this.game.spriteSheet[65], GameDraw.nextFrame(7, 7) * 29, 0, 29, 29, 0, this.worldX - this.game.cameraX - bounds[2] / 2 + 0 - 10, this.worldY - this.game.cameraY - bounds[3] - 26 + GameDraw.nextFrame(6, 6), Graphics.TOP | Graphics.LEFT);
          break;
        case 7: 
          graphics.drawRegion(this.game.spriteSheet[65], GameDraw.nextFrame(7, 7) * 29, 0, 29, 29, 0, this.worldX - this.game.cameraX - bounds[2] / 2 + 8 + 0 - 8, this.worldY - this.game.cameraY - bounds[3] - 26 + GameDraw.nextFrame(6, 6), Graphics.TOP | Graphics.LEFT);
          break;
        case 8: 
          graphics.drawRegion(this.game.spriteSheet[65], GameDraw.nextFrame(7, 7) * 29, 0, 29, 29, 0, this.worldX - this.game.cameraX - bounds[2] / 2 - 4 + 0 + 38, this.worldY - this.game.cameraY - bounds[3] - 26 + GameDraw.nextFrame(6, 6), Graphics.TOP | Graphics.LEFT);
          break;
        case 9: 
          graphics.drawRegion(this.game.spriteSheet[65], GameDraw.nextFrame(7, 7) * 29, 0, 29, 29, 0, this.worldX - this.game.cameraX - bounds[2] / 2 + 24 + 0, this.worldY - this.game.cameraY - bounds[3] - 28 + GameDraw.nextFrame(6, 6), Graphics.TOP | Graphics.LEFT);
          break;
        case 10: 
          graphics.drawRegion(this.game.spriteSheet[65], GameDraw.nextFrame(7, 7) * 29, 0, 29, 29, 0, this.worldX - this.game.cameraX - bounds[2] / 2 + 0 - 4, this.worldY - this.game.cameraY - bounds[3] - 26 + GameDraw.nextFrame(6, 6), Graphics.TOP | Graphics.LEFT);
          break;
        case 11: 
          graphics.drawRegion(this.game.spriteSheet[65], GameDraw.nextFrame(7, 7) * 29, 0, 29, 29, 0, this.worldX - this.game.cameraX - bounds[2] / 2 + 1 + 0 + 24 + 14, this.worldY - this.game.cameraY - bounds[3] - 22 + GameDraw.nextFrame(6, 6), Graphics.TOP | Graphics.LEFT);
        }
      }
      if (this.playerNear) {
        return;
      }
      // i and m are the bob offsets for the labels: actorTypes 9 and 7 use i, and 8 and 11 use m.
      int i = GameDraw.nextFrame(6, 6);
      GameDraw.nextFrame(7, 15);
      GameDraw.nextFrame(8, 16);
      int m = GameDraw.nextFrame(9, 17);
      graphics.setColor(16711680);
      GameDraw.setFullClip(graphics);
      switch (this.actorType)
      {
      case 9: 
        GameCanvas.drawOutlinedString(graphics, "\u6b66\u5668\u5e08", this.worldX - this.game.cameraX - 22, this.worldY - this.game.cameraY - 80 + i, Graphics.TOP | Graphics.LEFT, 6293241, 16777215);
        break;
      case 8: 
        GameCanvas.drawOutlinedString(graphics, "\u9632\u5177\u5e08", this.worldX - this.game.cameraX - 12, this.worldY - this.game.cameraY - 80 + m, Graphics.TOP | Graphics.LEFT, 6293241, 16777215);
        break;
      case 7: 
        GameCanvas.drawOutlinedString(graphics, "\u6e38\u620f\u5e08", this.worldX - this.game.cameraX - 18, this.worldY - this.game.cameraY - 80 + i, Graphics.TOP | Graphics.LEFT, 6293241, 16777215);
        break;
      case 11: 
        GameCanvas.drawOutlinedString(graphics, "\u7406\u7597\u5e8a", this.worldX - this.game.cameraX, this.worldY - this.game.cameraY - 40 + m, Graphics.TOP | Graphics.LEFT, 6293241, 16777215);
      }
    }
    catch (Exception e)
    {
      System.out.println("drawNpcTip.................e" + e);
    }
  }
  
  public final void hurt(int damage)
  {
    takeDamage(damage);
  }
  
  private void takeDamage(int damage)
  {
    // Each hit moves the NPC to state 3, which stops it; once hp reaches 0 or below it moves to
    // state 4, which update removes after the animation.
    setState((byte)3);
    this.hp = ((short)(this.hp - damage));
    if (this.hp <= 0) {
      setState((byte)4);
    }
  }
}
