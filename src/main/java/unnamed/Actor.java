/*
 * Base class for scripted, animated actors built on Sprite. It keeps a table of Meter properties,
 * picks frame sequences from ResourceLoader tables, and draws each frame as a set of sheet tiles
 * placed at the world position minus the shared camera. Each tick, runScript drives the subclass
 * hooks isAnimationEnd, nextScriptStep and onScriptStep, and may shift game's camera. Body and
 * attack rectangles come from ResourceLoader tables indexed by picId or groupIndex and
 * actionState, and bit 0 of flags picks the facing (1 adds the table offsets, 0 mirrors them).
 * Tile helpers turn edge points into tile coordinates through game.toTileX/toTileY and sweep
 * columns or rows to snap pointX/pointY, the pending position, against map tiles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses supply update, nextScriptStep, onScriptStep, isAnimationEnd and setState; the rest of
 * the behaviour here is final or shared.
 */
public abstract class Actor extends Sprite {

    /**
     * flashTimer only counts in runScript while nonzero and resets together with flashDuration;
     * action == -1 makes runScript do nothing at all; actionIndex is handed to onScriptStep every
     * tick, and setAction2 resets it to -1.
     */
    public short flashTimer, flashDuration, action, actionIndex;
    /**
     * hasTarget only tests this reference for null.
     */
    public Actor2 target;
    /**
     * Set by attach, which also points the Enemy's listener back at this actor; detach clears both
     * sides.
     */
    public Enemy attachment = null;
    public short[] auxData;
    /**
     * targetX and targetY both at -1 means "no camera shift"; runScript() returns early on that
     * pair before it moves the camera.
     */
    public short targetX = -1;
    public short targetY = -1;
    /**
     * Added to game.cameraX/cameraY on every runScript tick that passes the targetX/targetY check,
     * so the camera keeps moving by this amount per tick.
     */
    public short cameraShiftX;
    public short cameraShiftY;
    /**
     * Holds two bits: getFlag reads bit 0 for even ids and bit 1 for odd ids, and setFlag rewrites
     * one bit while keeping the other.
     */
    public byte flags;
    /**
     * Chooses which table mapStateCode applies; only groups 0 and 1 map anything.
     */
    public byte stateGroup;
    public byte actorType;
    public boolean enabled;
    /**
     * Set when the actor's attack lands; Fighter.advanceFrame holds the frame for two ticks and
     * clears it.
     */
    public boolean attackDisabled;
    public boolean yellowFlg;
    public boolean sp1Started;
    /**
     * Index into game.harmCuts; isTouchingTarget tests only the entry at this index.
     */
    public byte harmCutIndex = 0;
    /**
     * Checked by getAttackBorder only; getGroupAttackBox ignores it.
     */
    public boolean noAttackBox = false;
    /**
     * Any nonzero value makes canInteract return false.
     */
    public byte slot;
    /**
     * One Meter per propertyDefaults row; the slots must be filled before resetProperties() runs, since
     * resetProperties() calls init on each element and does no null check.
     */
    public Meter[] properties = new Meter[propertyDefaults.length];
    public int counter;
    // default property rows, passed to Meter.init in resetProperties()
    public static final short[][] propertyDefaults = new short[][] {
            { 0, 200, 200 },
            { 1, 0, 100 },
            { 2, 1, 11 },
            { 3, 4, 50 },
            { 4, 4, 100 },
            { 5, 0, 9999 },
            { 6, 0, 9999 },
            { 7, 1, 100 },
            { 8, 0, 4 },
            { 9, 0, 0 },
            { 10, 0, 0 },
            { 11, 0, 0 },
            { 12, 0, 0 },
            { 13, 0, 0 },
            { 14, 0, 0 },
            { 15, 0, 0 },
            { 16, 2, 0 },
            { 17, 0, 0 },
            { 18, 0, 0 },
            { 19, 5, 20 },
            { 20, 0, 9999 },
            { 21, 2, 9999 },
            { 22, 2, 9999 },
            { 23, 2, 9999 },
            { 24, 2, 9999 }
    };
    public int lockState;
    /**
     * The last sheet that paintSprite drew from, kept so the error message can print it.
     */
    public int sheetIndex;
    /**
     * A four-entry scratch rectangle that paintSprite refills for each tile; entry 2 is used as
     * the width when the tile is mirrored.
     */
    public short[] layout;
    /**
     * paintSprite writes screen x, screen y and flags into entries 0, 1 and 3 for each tile, so
     * after a draw it holds the last tile; entries 2 and 4 are not written here.
     */
    public int[][] lastPosition;
    /**
     * 53 entries: 29 zeros, then values rising to 160 and falling back in mirror order; speedTable
     * has the same length and layout, so one index lines up both tables.
     */
    public static short[] heightTable = new short[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            20, 30, 40, 50, 60, 85, 85, 120, 120, 140, 140, 160,
            160, 140, 140, 120, 120, 85, 85, 60, 50, 40, 30, 20 };
    public static byte[] speedTable = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            4, 4, 6, 6, 7, 12, 12, 16, 16, 20, 20, 24,
            24, 20, 20, 16, 16, 12, 12, 7, 6, 6, 4, 4 };
    /**
     * computeJumpHeight sets this to twice the number of steps it ran.
     */
    public int arcIndex;
    public int layer;

    /**
     * Allocates the per-actor layout buffer and a single five-entry lastPosition row, and starts
     * the actor enabled at frame counter 0.
     */
    public Actor() {
        byte[] anim = { 54, 69, 66, 85, 78, 101, 90, 117, 78, 101, 66, 85, 54, 69 };
        layout = new short[4];
        lastPosition = new int[1][5];
        arcIndex = 0;
        frameCounter = 0;
        enabled = true;
        yellowFlg = true;
        sp1Started = true;
    }

    /**
     * Meter j is initialised from row j, so the property order matches propertyDefaults.
     */
    public final void resetProperties() {
        for (int j = 0; j < propertyDefaults.length; j++) {
            properties[j].init(propertyDefaults[j][0], propertyDefaults[j][1],
                    propertyDefaults[j][2]);
        }
    }

    /**
     * Both branches accept the same three codes, -1, -2 and 0, so any actor gets true for those
     * tiles and false for every other tile.
     */
    public static final boolean canPass(int tile, Sprite actor) {
        if (actor instanceof Boss) {
            if (tile == -1 || tile == -2 || tile == 0) {
                return true;
            }
        } else if (tile == -1 || tile == -2 || tile == 0) {
            return true;
        }
        return false;
    }

    /**
     * Ids 0 and 2 go through addClamped and report any result at or below 0 as -1, for example 0
     * becomes -1. Id 1 returns applyDelta's result as is. For other ids the loop looks for a meter
     * from index 3 whose base equals propertyId; on a match it applies the delta to
     * properties[propertyId], and with no match it returns -1. An exception, such as an id past
     * the array, prints and returns 0, so callers can also see 0 on failure.
     */
    public final int changeProperty(int propertyId, int delta) {
        try {
            int result = 0;
            switch (propertyId) {
                case 0:
                    result = properties[propertyId].addClamped(delta);
                    return result <= 0 ? -1 : result;

                case 1:
                    result = properties[propertyId].applyDelta(delta);
                    return result;

                case 2:
                    result = properties[propertyId].addClamped(delta);
                    return result <= 0 ? -1 : result;

                default:
                    for (int i = 3; i < propertyDefaults.length; i++) {
                        if (properties[i].base == propertyId) {
                            result = properties[propertyId].applyDelta(delta);

                            return result;
                        }
                    }
                    break;
            }
            return -1;
        } catch (final Exception e) {
            System.out.println("changeProperty =  " + e);

            return 0;
        }
    }

    /**
     * A bad id or an empty slot prints and yields 0 instead of throwing.
     */
    public final int getProValue(int id) {
        try {
            return properties[id].value;
        } catch (final Exception e) {
            System.out.println("getProValue error ex = " + e);

            return 0;
        }
    }

    /**
     * Unlike getProValue there is no guard here, so a bad id throws.
     */
    public final int getProMax(int id) {
        return properties[id].cap;
    }

    /**
     * The cast wraps values outside the short range, for example 40000 is stored as -25536.
     */
    public final void setProValue(int id, int val) {
        properties[id].value = (short) val;
    }

    /**
     * Only the cap changes; value is left as is, so it can end up above a lowered cap.
     */
    public final void addProBonus(int id, int v) {
        properties[id].cap += v;
    }

    /**
     * list maps an action to a sequence row, and -1 means that row id itself is used. For example,
     * list[5] == 7 loads row 7 and list[5] == -1 loads row 5. actionState is set before the
     * lookup, so if the lookup throws, the new actionState stays paired with the old spriteData,
     * and the debug marker in the message shows which step failed.
     */
    public final void changeFrame(int id, byte[] list) {
        int row = 0, debug = 0;
        try {
            actionState = (byte) id;
            debug = 1;
            row = list[id];
            if (row == -1) {
                row = id;
            }
            debug = 20;
            spriteData = ResourceLoader.actorFrameSequences[picId][row];
            frameCounter = 0;
            debug = 3;
            frameIndex = spriteData[frameCounter];
        } catch (final Exception ex) {
            System.out.println(" changeFrame = " + ex + " type ==== " + actorType
                    + "   , debug = " + debug + " ac = " + id + " trueActionList= "
                    + row + " pic = " + picId + "  ,  frameIndex  = " + frameIndex);
        }
    }

    /**
     * Returns false in action states 11, 13, 14, 22, 54 and 55, and whenever slot is nonzero.
     */
    public final boolean canInteract() {
        if (actionState == 14 || actionState == 22 || actionState == 13 || actionState == 54
                || actionState == 55 || actionState == 11 || slot != 0) {
            return false;
        }
        return true;
    }

    /**
     * Each tile is four shorts: signed sheet, signed 1-based slot, dx and dy. For picId 0 only
     * actor types 0, 1, 18 and 19 get a tile list; any other type leaves slotTemp null, the loop
     * throws, and the catch prints, so nothing is drawn. Other picIds read drawActorTilesA.
     */
    public void paintSprite(Graphics g) {
        int d = 0;
        try {
            short[] slotTemp = null;
            d = 1;
            if (picId == 0) {
                switch (actorType) {
                    case 0:
                    case 1:
                        d = 111;
                        // falls through
                    case 18:
                    case 19:
                        slotTemp = ResourceLoader.drawActorTilesB[picId][frameIndex];
                        break;
                    default:
                        break;
                }
            } else {
                d = 2;
                slotTemp = ResourceLoader.drawActorTilesA[picId][frameIndex];
            }
            d = 3;
            int l = game.cameraX;
            int p1 = game.cameraY;
            int x = 0;
            int y = 0;
            d = 4;
            // Tiles are read in groups of four, and any leftover entries at the end are ignored.
            for (int i = 0; i < slotTemp.length / 4; i++) {
                d = 5;
                final int ji = i * 4;
                // The slot is stored 1-based and its sign only feeds the transform; for example -3
                // gives slot 2, whose rectangle is read from entries 8 to 11.
                final int slotIndex = Math.abs(slotTemp[ji + 1]) - 1;
                for (int k = 0; k < 4; k++) {
                    if (picId == 0) {
                        layout[k] = ResourceLoader.otherSlots[picId][slotIndex * 4 + k];
                    } else {
                        layout[k] = ResourceLoader.otherRows[picId][slotIndex * 4 + k];
                    }
                }
                d = 6;
                // Facing 1 adds dx; facing 0 mirrors the tile around worldX. For example, worldX
                // 100, dx 10, width 20 and camera 0 give x 110 for facing 1 and 70 for facing 0.
                x = getFlag((byte) 0) == 1 ? worldX + slotTemp[ji + 2] - l
                        : worldX - slotTemp[ji + 2] - layout[2] - l;
                y = worldY + slotTemp[ji + 3] - p1;
                // The signs of the sheet and slot entries pick the drawing transform; sheetIndex
                // then drops the sign to pick the image.
                final byte trans = Sprite.quadrant(slotTemp[ji], slotTemp[ji + 1]);
                sheetIndex = Math.abs(slotTemp[ji]);
                d = 7;
                final Image img = findActImage(sheetIndex);
                d = 8;
                // Called once per tile, right before that tile is drawn.
                beforeDraw();
                d = 9;
                if (getFlag((byte) 0) == 1) {
                    GameDraw.drawFrameRect(g, layout, x, y, trans,
                            img);
                } else {
                    GameDraw.drawMappedFlipX(g, layout, x, y, trans,
                            img);
                }
                lastPosition[0][0] = x;
                lastPosition[0][1] = y;
                lastPosition[0][3] = flags;
                d = 10;
            }
        } catch (final Exception e) {
            System.out.println("paint error ex " + e + ", debug  " + d
                    + "     ,  pic  = " + picId + "     ,  frameIndex =  "
                    + frameIndex + "    ,    imageIndex = " + sheetIndex);
        }
    }

    /**
     * Returns null after printing when the image at that index is not loaded; the scene id is
     * printed 1-based.
     */
    public final Image findActImage(int index) {
        Image i = null;
        if ((i = game.actImages[index]) != null) {
            return i;
        }

        System.out.println("findImage error = ex = " + index + " SP = " + (GameCanvas.sceneId + 1));
        return null;
    }

    public abstract void update();

    public void draw(Graphics g) {
        paintSprite(g);
    }

    public abstract void nextScriptStep();

    public abstract void onScriptStep(int id);

    public abstract boolean isAnimationEnd();

    public abstract void setState(byte state);

    public final int[] getBorder() {
        return null;
    }

    /**
     * Per-tick driver. It fires nextScriptStep() at the end of an animation, steps the animation,
     * ends a flash after flashDuration ticks, and then shifts the camera. The old camera position
     * is saved first so it can be restored.
     */
    public final void runScript() {
        int index = 0;

        try {
            index = 1;
            // An action of -1 also skips the flash countdown and the camera shift.
            if (action == -1) {
                return;
            }
            // The end check runs before onScriptStep, so nextScriptStep fires on the same tick the
            // animation finishes.
            final boolean animationEnded = isAnimationEnd();
            index = 2;
            if (animationEnded) {
                index = 3;
                nextScriptStep();
            }
            index = 4;
            onScriptStep(actionIndex);
            index = 5;
            // The post-increment compares the old value. With flashDuration 3 and flashTimer 1,
            // the checks see 1, 2, 3 and then 4, so the flash clears on the fourth tick.
            if (flashTimer != 0 && flashTimer++ > flashDuration) {
                flashTimer = 0;
                flashDuration = 0;
            }
            if (targetX == -1 && targetY == -1) {
                return;
            }
            game.prevCameraX = game.cameraX;
            game.prevCameraY = game.cameraY;
            // The shift is added on top of the current camera every tick, not set once.
            game.cameraX += cameraShiftX;
            game.cameraY += cameraShiftY;
        } catch (final Exception e) {

            System.out.println(" updateDemo = " + e + " bug = " + index);
        }
    }

    /**
     * Fills an ellipse under the actor's feet in screen space: 74 by 10 starting 37 left of worldX
     * for actor type 18, and 26 by 6 starting 15 left for all other types. The clip is reset to
     * the same 240 by 320 rectangle before and after drawing.
     */
    public final void paintShadow(Graphics g) {
        if (actorType != 18) {
            g.setClip(0, 0, 240, 320);
            g.setColor(3881787);
            g.fillArc(worldX - game.cameraX - 15, worldY - game.cameraY - 6, 26, 6, 0, 360);
            g.setClip(0, 0, 240, 320);
            return;
        }
        g.setClip(0, 0, 240, 320);
        g.setColor(3881787);
        g.fillArc(worldX - game.cameraX - 37, worldY - game.cameraY - 6, 74, 10, 0, 360);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Group 0 maps 0 to 0 and 5 to 5, and group 1 maps 0 to 0; every other pair, and every other
     * group, gives -1.
     */
    public final byte mapStateCode(byte newState) {
        final byte value = -1;
        switch (stateGroup) {
            case 0:
                switch (newState) {
                    case 0:
                        return 0;
                    case 5:
                        return 5;
                    default:
                        break;
                }
                break;
            case 1:
                switch (newState) {
                    case 0:
                        return 0;
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Moves only the world position; pointX and pointY are not touched.
     */
    public final void moveBy(int dX, int dY) {
        worldX += dX;
        worldY += dY;
    }

    /**
     * Passing true measures the pending pointX/pointY and false the current worldX/worldY.
     * bodySizes holds width and height at 2*state and 2*state+1, and bodyOffsets holds the x
     * offset at 2*state. The given y is the bottom, so the top is y minus the height. For example,
     * x 100, y 200, offset 4, width 20 and height 30 give {104,170,20,30} for facing 1 and
     * {76,170,20,30} for facing 0. Returns null after printing on any exception.
     */
    public int[] getBodyBox(boolean useProjectilePos) {
        try {
            final int x = useProjectilePos ? pointX : worldX;
            final int y = useProjectilePos ? pointY : worldY;
            final int f = getFlag((byte) 0) == 1
                    ? ResourceLoader.bodyOffsets[picId][actionState << 1]
                    : -(ResourceLoader.bodySizes[picId][actionState << 1]
                            + ResourceLoader.bodyOffsets[picId][actionState << 1]);
            return new int[] { x + f + 0, y - ResourceLoader.bodySizes[picId][(actionState << 1) + 1] - 0,
                    ResourceLoader.bodySizes[picId][actionState << 1],
                    ResourceLoader.bodySizes[picId][(actionState << 1) + 1] };

        } catch (final Exception e) {
            System.out.println("getborder  ex" + e + "    pic  = " + picId + "    ,   actionState = "
                    + actionState);
        }
        return null;
    }

    /**
     * f is body width plus offset. In the code, playerTopY is used as an x edge and playerBottomY
     * as a y line. With edgeTileX 1: a worldY within 1 of the line and pointX left of the edge
     * pulls x back by f and sets state 3; a worldY more than 3 below the line with prevX at or
     * left of the edge snaps to edge - f; otherwise, a pointY past the line is set to line + 1 and
     * states 3 and 15 go to 0.
     */
    public final void collideHorizontal(int playerTopY, int playerBottomY, int playerHeight,
            int rectIndex, int edgeTileX) {
        // f = actor dimension
        final int f = ResourceLoader.bodySizes[picId][actionState << 1]
                + ResourceLoader.bodyOffsets[picId][actionState << 1];
        if (edgeTileX == 1) {
            if (worldY - 2 < playerBottomY && worldY + 2 > playerBottomY) {
                if (pointX < playerTopY) {
                    pointX = (worldX = (pointX - f));
                    setState((byte) 3);
                }
            } else if (worldY - 3 > playerBottomY) {
                if (prevX <= playerTopY) {
                    pointX = (worldX = (playerTopY - f));
                    speedX = 0;
                }
            } else if (pointY > playerBottomY) {
                pointY = (worldY = (playerBottomY + 1));
                speedY = 0;
                if (actionState == 3 || actionState == 15) {
                    setState((byte) 0);
                }
            }
        } else {
            // Moving down while at or above the line places the actor one unit below it and sets
            // state 0; after that, a worldY two or more past the line with horizontal speed pushes
            // x out to the side where prevX was.
            if (speedY > 0 && worldY <= playerBottomY) {
                pointY = (worldY = (playerBottomY + 1));
                setState((byte) 0);
            }
            if (worldY >= playerBottomY + 2 && speedX != 0) {
                if (prevX > playerTopY) {
                    pointX = (worldX = (playerTopY + playerHeight + f));
                    speedX = 0;
                } else {
                    pointX = (worldX = (playerTopY - f));
                    speedX = 0;
                }
            }
        }
    }

    /**
     * State 1 pushes the actor sideways when prevY is past playerRightX - playerTopY/2: to the
     * right of playerLeftX by width + f if prevX was right of it, or to the left if prevX was left
     * of it, and not at all if prevX equals playerLeftX. States 3 and 15 land the actor. For
     * example, playerRightX 200 and playerTopY 40 give a threshold of 180 and a landing y of 161.
     */
    public final void handleLanding(int playerLeftX, int playerRightX, int playerWidth,
            int playerTopY, int playerBottomY) {
        // f = actor dimension
        final int f = ResourceLoader.bodySizes[picId][actionState << 1]
                + ResourceLoader.bodyOffsets[picId][actionState << 1];
        switch (actionState) {
            case 1:
                if (prevX > playerLeftX && prevY > playerRightX - playerTopY / 2) {
                    pointX = (worldX = ((playerLeftX + playerWidth + f)));
                    speedX = 0;
                    break;
                }
                if (prevX < playerLeftX && prevY > playerRightX - playerTopY / 2) {
                    pointX = (worldX = ((playerLeftX - f - playerWidth)));
                    speedX = 0;
                    break;
                }
                break;
            case 3:
            case 15:
                pointY = (worldY = ((playerRightX - playerTopY) + 1));
                speedY = 0;
                setState((byte) 0);
                break;
        }
    }

    /**
     * Same as handleLanding except that states 4 and 11 also land and the landing y is one unit
     * lower; with the same example numbers it is 165 instead of 161.
     */
    public final void handleLandingExtended(int playerLeftX, int playerRightX, int playerWidth,
            int playerTopY, int playerBottomY) {
        // f = actor dimension
        final int f = ResourceLoader.bodySizes[picId][actionState << 1]
                + ResourceLoader.bodyOffsets[picId][actionState << 1];
        switch (actionState) {
            case 1:
                if (prevX > playerLeftX && prevY > playerRightX - playerTopY / 2) {
                    pointX = (worldX = ((playerLeftX + playerWidth + f)));
                    speedX = 0;
                    break;
                }
                if (prevX < playerLeftX && prevY > playerRightX - playerTopY / 2) {
                    pointX = (worldX = ((playerLeftX - f - playerWidth)));
                    speedX = 0;
                    break;
                }
                break;
            case 3:
            case 4:
            case 11:
            case 15:
                pointY = (worldY = ((playerRightX - playerTopY) + 5));
                speedY = 0;
                setState((byte) 0);
                break;
        }
    }

    /**
     * Returns the active hitbox {x1, y1, w, h} for the current action and frame, or null when the
     * tables are absent, noAttackBox is set, or the frame has no box (-1).
     */
    public final int[] getAttackBorder(int id) {
        // attackIndex maps actionState to an attack slot, attackFrames maps the slot and
        // frameCounter to a box index or -1, and attackBoxes holds {dx, dy, w, h}.
        int temp = 0;
        int[] slotHitbox;
        try {
            if (ResourceLoader.attackIndex == null) {
                return null;
            }
            if (noAttackBox) {
                return null;
            }
            temp = 1;
            final byte actionSlot = ResourceLoader.attackIndex[id][actionState]; // action ID
            temp = 2;
            // frameCounter indexes the frame row directly; a counter past the end of the row
            // throws, and the catch returns null.
            if (actionSlot == -1 || ResourceLoader.attackFrames[id][actionSlot][frameCounter] == -1) {
                temp = 10;
                return null;
            }
            temp = 3;
            slotHitbox = new int[4]; // x1, y1, w, h
            final byte box = ResourceLoader.attackFrames[id][actionSlot][frameCounter]; // hitbox slot
            temp = 4;
            slotHitbox[0] = worldX + ResourceLoader.attackBoxes[id][box][0]; // x1
            temp = 5;
            slotHitbox[1] = worldY + ResourceLoader.attackBoxes[id][box][1]; // y1
            temp = 6;
            slotHitbox[2] = ResourceLoader.attackBoxes[id][box][2]; // w
            slotHitbox[3] = ResourceLoader.attackBoxes[id][box][3]; // h
            // Mirroring reflects the box around worldX; for example, worldX 100, dx 10 and w 30
            // give x1 110 unmirrored and 60 mirrored.
            if (getFlag((byte) 0) == 0) { // mirror x1 when flag bit 0 is clear
                temp = 7;
                slotHitbox[0] = (worldX - ResourceLoader.attackBoxes[id][box][0] - slotHitbox[2]); // x1
            }
        } catch (final Exception e) {
            System.out.println(
                    "getActorAttackBorder error  =  " + e + ",type = " + id + "     ,     debug   = "
                            + temp + "     actionState  = " + actionState);
            return null;
        }
        temp = 8;

        return slotHitbox;
    }

    /**
     * Uses the same lookup chain as getAttackBorder but is keyed by groupIndex, skips the
     * noAttackBox check and has no try, so bad indexes throw to the caller. temp holds the slot
     * first and then the box index.
     */
    public final int[] getGroupAttackBox() {
        byte temp;
        if (ResourceLoader.attackIndex == null
                || (temp = ResourceLoader.attackIndex[groupIndex][actionState]) == -1
                || ResourceLoader.attackFrames[groupIndex][temp][frameCounter] == -1) {
            return null;
        }
        final int[] slotHitbox = new int[4];
        temp = ResourceLoader.attackFrames[groupIndex][temp][frameCounter];
        slotHitbox[0] = worldX + ResourceLoader.attackBoxes[groupIndex][temp][0]; // x1
        slotHitbox[1] = worldY + ResourceLoader.attackBoxes[groupIndex][temp][1]; // y1
        slotHitbox[2] = ResourceLoader.attackBoxes[groupIndex][temp][2]; // w
        slotHitbox[3] = ResourceLoader.attackBoxes[groupIndex][temp][3]; // h
        // flipped?
        if (getFlag((byte) 0) == 0) {
            slotHitbox[0] = (worldX - ResourceLoader.attackBoxes[groupIndex][temp][0] - slotHitbox[2]); // x1
        }

        return slotHitbox;
    }

    /**
     * Returns {tileX, tileY}. Scene 100 measures the current body box and every other scene the
     * pending one. Corners 1 and 3 subtract 1 so the bottom row lies inside the box, while the
     * right corners use x + w, one past the box. Cases 4 to 7 are measured from pointX/pointY: 16
     * above the head, the feet, the head, and 16 above the feet. Any other e gives the tile of
     * (0,0).
     */
    public final int[] getEdgePoint(int e) {
        int xx = 0, yy = 0;
        final int[] area = GameCanvas.sceneId == 100 ? getBodyBox(false) : getBodyBox(true);

        switch (e) {
            case 0: // top-left
                xx = area[0];
                yy = area[1];
                break;
            case 1: // bottom-left
                xx = area[0];
                yy = area[1] + area[3] - 1;
                break;
            case 2: // top-right
                xx = area[0] + area[2];
                yy = area[1];
                break;
            case 3: // bottom-right
                xx = area[0] + area[2];
                yy = area[1] + area[3] - 1;
                break;
            case 4:
                xx = pointX;
                yy = pointY - ResourceLoader.bodySizes[picId][(actionState << 1) + 1] - 16;
                break;
            case 5:
                xx = pointX;
                yy = pointY;
                break;
            case 6:
                xx = pointX;
                yy = pointY - ResourceLoader.bodySizes[picId][(actionState << 1) + 1];
                break;
            case 7:
                xx = pointX;
                yy = pointY - 16;
                break;
        }
        final int[] result = { game.toTileX(xx), game.toTileY(yy) };
        return result;
    }

    /**
     * junction receives speedY from tryMove: when it is 0 or more, tiles 5 and -5 block as well as
     * 2 and -2; when it is negative, only 2 and -2 block.
     */
    public static final boolean isBlockingTile(int tile, int junction) {
        if (junction >= 0) {
            if (tile == -2 || tile == 2 || tile == 5 || tile == -5) {
                return true;
            }
        } else if (tile == -2 || tile == 2) {
            return true;
        }
        return false;
    }

    /**
     * axis 0 sweeps the tile columns between the current and pending x, in the direction of
     * speedX, and snaps pointX to the first passable column edge. axis 1 does the same
     * vertically, using speedY >= 0 to mean falling.
     */
    public final boolean tryMove(int axis) {
        if (axis == 0) {
            // The horizontal sweep is skipped entirely while onGround is set.
            if (onGround) {
                return false;
            }
            // f = actor dimension
            final int f = ResourceLoader.bodySizes[picId][actionState << 1]
                    + ResourceLoader.bodyOffsets[picId][actionState << 1];
            if (speedX > 0) {
                final int topRow = getEdgePoint(2)[1]; // top-right
                final int bottomRow = getEdgePoint(3)[1]; // bottom-right
                final int lastColumn = game.toTileX(pointX + f);
                // Walks from the column of the current right edge to the column of the pending one
                // and checks rows top to bottom; the first tile for which canPass is true puts the
                // right edge on that column's left boundary. For example, column 7 and f 20 give
                // pointX 92.
                for (int index = game.toTileX(worldX + f); index <= lastColumn; index++) {
                    for (int k = topRow; k <= bottomRow; k++) {
                        final int tile = game.getTile(index, k);
                        if (canPass(tile, this)) {
                            pointX = index * 16 - f;
                            return true;
                        }
                    }
                }
                return false;
            } else if (speedX < 0) {
                final int topRow = getEdgePoint(0)[1]; // top-left
                final int bottomRow = getEdgePoint(1)[1]; // bottom-left
                final int lastColumn = game.toTileX(pointX - f);
                // The mirror of the rightward sweep; the left edge lands on the column's right
                // boundary. For example, column 3 and f 20 give pointX 84. A speedX of 0 falls
                // through to false.
                for (int index = game.toTileX(worldX - f); index >= lastColumn; index--) {
                    for (int k = topRow; k <= bottomRow; k++) {
                        final int tile = game.getTile(index, k);
                        if (canPass(tile, this)) {
                            pointX = (index + 1) * 16 + f;
                            return true;
                        }
                    }
                }
                return false;
            }
        } else if (axis == 1) {
            // A speedY of 0 counts as falling. The scan runs down the foot column from the row of
            // worldY to one row below the pending feet.
            if (speedY >= 0) {
                final int[] foot = getEdgePoint(5);
                int footRow = foot[1] + 1;
                int bodyRow = game.toTileY(worldY);
                final int index = foot[0];
                if (speedY >= 20) {
                    footRow = foot[1] + 1;
                }
                for (int k = bodyRow; k <= footRow; k++) {
                    final int tile = game.getTile(index, k);
                    if (isBlockingTile(tile, speedY)) {
                        // A Fighter only lands while Fighter.hitCounter is 0, and then also
                        // records groundY; otherwise the sweep reports no landing.
                        if (this instanceof Fighter) {
                            if (Fighter.hitCounter == 0) {
                                pointY = k * 16;
                                Fighter.groundY = pointY;

                                return true;
                            }
                            return false;
                        }
                        // Puts the feet on the top edge of the blocking row; for example, row 12
                        // gives pointY 192.
                        pointY = k * 16;
                        return true;
                    }
                }
                return false;
            } else {
                // Rising: the scan goes from one row below the current head row up to the pending
                // head row. On a hit the head is placed just under that tile; for example, row 5
                // and height 30 give pointY 126.
                final int[] head = getEdgePoint(6);
                final byte height = ResourceLoader.bodySizes[picId][(actionState << 1) + 1];
                final int headRow = head[1];
                int bodyTopRow = game.toTileY(worldY - height);
                final int index = head[0];
                for (int k = ++bodyTopRow; k >= headRow; k--) {
                    final int tile = game.getTile(index, k);
                    if (isBlockingTile(tile, speedY)) {
                        pointY = (k + 1) * 16 + ResourceLoader.bodySizes[picId][actionState * 2 + 1];
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public final void attach(Enemy boss) {
        attachment = boss;
        boss.listener = this;
    }

    /**
     * Requires a current attachment; with none, this throws NullPointerException.
     */
    public final void detach() {
        attachment.listener = null;
        attachment = null;
    }

    public final boolean isAttached() {
        if (attachment != null) {
            return true;
        }
        return false;
    }

    /**
     * Only the low bit of id matters, so id 2 reads the same bit as id 0.
     */
    public final byte getFlag(byte id) {
        byte ret;
        if ((id & 1) == 0) {
            ret = (byte) (flags & 1);
        } else {
            ret = (byte) (flags >>> 1 & 1);
        }
        return ret;
    }

    /**
     * v is meant to be 0 or 1, since a larger value spills into the other bit; for example,
     * setFlag(0, 2) sets bit 1. When this actor is game.player, the camera offset is mirrored
     * after every call, even if the bit did not change.
     */
    public final void setFlag(byte id, byte v) {
        if ((id & 1) == 0) {
            flags &= 2;
            flags |= v;
        } else {
            flags &= 1;
            flags |= v << 1;
        }

        if (equals(game.player)) {
            game.mirrorCameraOffset();
        }
    }

    /**
     * f is body width plus offset. The check looks at the column of the leading edge from
     * getEdgePoint, row by row; on the first tile for which canPass is true, it snaps pointX to
     * that column boundary and returns true.
     */
    public final boolean isBlockedAhead() {
        final int f = ResourceLoader.bodySizes[picId][actionState << 1]
                + ResourceLoader.bodyOffsets[picId][actionState << 1];
        if (actorType == 18) {
            int topRow = getEdgePoint(2)[1]; // top-right
            final int bottomRow = getEdgePoint(3)[1]; // bottom-right
            final int column = getEdgePoint(2)[0];

            // For type 18 each row that misses sets cameraLocked false and a hit sets it true, so
            // the flag ends true only if some row hit. Moving left is checked for type 18 whatever
            // the facing.
            if (speedX > 0 && getFlag((byte) 0) == 1) {
                for (int j = topRow; j <= bottomRow; j++) {
                    final int tile = game.getTile(column, j);
                    if (canPass(tile, this)) {
                        pointX = column * 16 - f;
                        GameCanvas.cameraLocked = true;
                        return true;
                    } else {
                        GameCanvas.cameraLocked = false;
                    }
                }
            }
            if (speedX < 0) {
                topRow = getEdgePoint(0)[1]; // top-left
                final int leftBottomRow = getEdgePoint(1)[1]; // bottom-left
                final int leftColumn = getEdgePoint(0)[0];

                for (int k = topRow; k <= leftBottomRow; k++) {
                    final int tile = game.getTile(leftColumn, k);
                    if (canPass(tile, this)) {
                        pointX = (leftColumn + 1) * 16 + f;
                        return true;
                    }
                }
                return false;
            }
        } else {
            int topRow = getEdgePoint(2)[1]; // top-right
            final int bottomRow = getEdgePoint(3)[1]; // bottom-right
            final int column = getEdgePoint(2)[0];

            // Other actor types are checked only when the facing matches the direction of motion.
            if (speedX > 0 && getFlag((byte) 0) == 1) {
                for (int j = topRow; j <= bottomRow; j++) {
                    final int tile = game.getTile(column, j);
                    if (canPass(tile, this)) {
                        pointX = column * 16 - f;
                        return true;
                    }
                }
            }
            if (speedX < 0 && getFlag((byte) 0) == 0) {
                topRow = getEdgePoint(0)[1]; // top-left
                final int leftBottomRow = getEdgePoint(1)[1]; // bottom-left
                final int leftColumn = getEdgePoint(0)[0];

                for (int k = topRow; k <= leftBottomRow; k++) {
                    final int tile = game.getTile(leftColumn, k);
                    if (canPass(tile, this)) {
                        pointX = (leftColumn + 1) * 16 + f;
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The sign follows the facing; for example, -5 becomes 5 for facing 1 and -5 for facing 0.
     * Integer.MIN_VALUE stays negative through Math.abs.
     */
    public final int applyDirection(int v) {
        v = Math.abs(v);
        if (getFlag((byte) 0) == 1) {
            return v;
        }
        return -v;
    }

    /**
     * Each step adds initialVelocity to the step size and the step size to the distance, until the
     * distance reaches maxHeight. For example, initialVelocity 2 and maxHeight 10 go 2, 6, 12,
     * which returns -6 with arcIndex 6. A maxHeight of 0 or less returns 0; with a positive
     * maxHeight the loop ends only if initialVelocity is positive.
     */
    public int computeJumpHeight(int initialVelocity, int maxHeight) {
        int delta = 0, gravity = 0;
        arcIndex = 0;
        while (delta < maxHeight) {
            gravity = (gravity + initialVelocity);
            delta = (delta + gravity);
            arcIndex += 2;
        }

        return -gravity;
    }

    public void setLayer(int index) {
        layer = index;
    }

    /**
     * Returns the value stored by setLayer.
     */
    public int getGroup() {
        return layer;
    }

    /**
     * The byte cast wraps values above 127, for example 200 becomes -56. nextScriptStep runs at
     * once instead of waiting for the end of the animation in runScript.
     */
    public final void setAction2(int a) {
        actionIndex = -1;
        action = (byte) a;
        nextScriptStep();
    }

    public final boolean hasTarget() {
        if (target != null) {
            return true;
        }
        return false;
    }

    /**
     * Only harm entries whose damage is 12 or 17 and whose index equals harmCutIndex are tested. e
     * selects the left, right, top or bottom edge comparison.
     */
    public final boolean isTouchingTarget(byte e) {
        // w and h are the body width and height for the current actionState, compared against the
        // previous position.
        final byte w = ResourceLoader.bodySizes[picId][actionState << 1];
        final byte h = ResourceLoader.bodySizes[picId][(actionState << 1) + 1];
        // With no harm list the result is false. Because i must equal harmCutIndex, at most one
        // entry is tested.
        if (game.harmCuts != null) {
            for (int i = 0; i < game.harmCuts.length; i++) {
                if (game.harmCuts[i].getDamage() != 12 && game.harmCuts[i].getDamage() != 17) {
                    continue;
                }
                if (i == harmCutIndex) {
                    // Case 0 tests the left edge against the entry's x, case 1 the right edge
                    // against x + width, case 2 the top against y - height, and case 3 against y.
                    // For example, in case 1, prevX 100, w 20, x 50 and width 60 give 120 > 110,
                    // which is true.
                    switch (e) {
                        case 0:
                            if (prevX - w <= game.harmCuts[i].getPosX()) {
                                return true;
                            }
                            break;
                        case 1:
                            if (prevX + w > game.harmCuts[i].getPosX()
                                    + game.harmCuts[i].getWidth()) {
                                return true;
                            }
                            break;
                        case 2:
                            if (prevY - h <= game.harmCuts[i].getPosY()
                                    - game.harmCuts[i].getHeight()) {
                                return true;
                            }
                            break;
                        case 3:
                            if (prevY - h >= game.harmCuts[i].getPosY()) {
                                return true;
                            }
                            break;
                    }
                }
            }
        }
        return false;
    }
}
