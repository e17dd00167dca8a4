/*
 * Base class for the game's sprites. Each sprite has a picture id and an action. ResourceLoader
 * tables indexed by picture, action and frame give the frame sequence, the parts to draw and the
 * box at columns action*2 and action*2+1. advanceFrame only counts up, while updateFrame, run at
 * the start of draw, wraps the counter and resolves the frame index. pointX and pointY are what
 * findPlatformBelow tests and corrects, and the static game field must be set through setup before
 * draw or findImage runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite {
    public int imageIndex;
    public boolean onGround;
    public short[] spriteData;
    public short frameIndex;
    public short actionState;
    public short frameCounter;
    public short frameWidth;
    public short frameHeight;
    public int picId;
    public int worldX;
    public int worldY;
    public int pointX;
    public int pointY;
    public int prevX;
    public int platformY;
    public boolean active;
    public boolean visible = true;
    public int screenX = 0;
    public byte platformSlot;
    public int screenY = 0;
    public int groupIndex;
    public byte drawMode = 0;
    public int prevY;
    public static GameCanvas game;
    public int speedX;
    public static ResourceLoader resources;
    public int speedY;

    public static final void setup(GameCanvas canvas, GameDraw draw, ResourceLoader loader) {
        game = canvas;
        resources = loader;
    }

    /**
     * Edges are exclusive, so boxes that only touch do not overlap: x 0 with width 10 against a
     * rect at x 10 fails x + width > rect[0]. A null rect, as getBorder returns on failure, never
     * overlaps.
     */
    public static final boolean intersects(int x, int y, int width, int height, int[] rect) {
        if(rect == null) {
            return false;
        } else {
            return x < rect[0] + rect[2] && x + width > rect[0] && y < rect[1] + rect[3] && y + height > rect[1];
        }
    }

    /**
     * Uses the same exclusive test for two {x, y, width, height} arrays; a null on either side
     * gives false.
     */
    public static final boolean rectsOverlap(int[] first, int[] second) {
        if(first != null && second != null) {
            return first[0] < second[0] + second[2] && first[0] + first[2] > second[0] && first[1] < second[1] + second[3] && first[1] + first[3] > second[1];
        }
        return false;
    }

    public static final boolean boxesOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return rectsOverlap(new int[]{x1, y1, w1, h1}, new int[]{x2, y2, w2, h2});
    }

    public abstract void update();

    /**
     * Hook run for each part after screenX and screenY are computed and before that part is drawn,
     * so an override sees, and can change, the part's screen position.
     */
    public void beforeDraw() {
    }

    public int[] getBorder() {
        try {
            // For example, action 3 reads offsets and sizes from columns 6 and 7. Any lookup
            // failure is printed and the method returns null.
            return new int[]{this.worldX + ResourceLoader.frameOffsets[this.picId][this.actionState << 1], this.worldY + ResourceLoader.frameOffsets[this.picId][(this.actionState << 1) + 1], ResourceLoader.frameSizes[this.picId][this.actionState << 1], ResourceLoader.frameSizes[this.picId][(this.actionState << 1) + 1]};
        } catch (Exception e) {
            System.out.println("getBorder : " + e + "   pic " + this.picId + " actionState" + this.actionState + "  IO.OBJ_FRAME_SIZE" + ResourceLoader.frameSizes[this.picId].length);
            return null;
        }
    }

    public void advanceFrame() {
        ++this.frameCounter;
    }

    // Maps the signs of the two values to a code from 0 to 3
    public static final byte quadrant(int first, int second) {
        // In draw the two values are a part's image id and window index, so their signs select the
        // flip: image -4 with window 7 gives 2.
        return (byte)(first >= 0 && second >= 0?0:(first >= 0 && second < 0?1:(first < 0 && second >= 0?2:3)));
    }

    public void draw(Graphics g) {
        int debugStep = 0;

        try {
            debugStep = 1;
            // updateFrame must run first, so a counter advanced past the action's end wraps to 0
            // before frameIndex is used.
            this.updateFrame();
            debugStep = 4;
            short[] parts;
            // Pictures 15 and 16 read drawTilesP; 9, 13, 17, 18 and 20 read drawTilesQ; all others
            // read frameParts.
            if(this.picId >= 15 && this.picId < 17) {
                parts = ResourceLoader.drawTilesP[this.picId][this.frameIndex];
            } else if((this.picId < 17 || this.picId > 18) && this.picId != 13 && this.picId != 20 && this.picId != 9) {
                debugStep = 5;
                parts = ResourceLoader.frameParts[this.picId][this.frameIndex];
            } else {
                parts = ResourceLoader.drawTilesQ[this.picId][this.frameIndex];
            }

            debugStep = 6;
            // Each part is four shorts: a signed image id, a signed 1-based window index, an x
            // offset and a y offset. The signs only carry the flip.
            for(int part = 0; part < parts.length / 4; ++part) {
                int base = part * 4;
                debugStep = 7;
                short[] tile = ResourceLoader.frameWindows[this.picId][Math.abs(parts[base + 1]) - 1];
                byte flip = quadrant(parts[base], parts[base + 1]);
                int imageId = Math.abs(parts[base]);
                debugStep = 8;
                this.imageIndex = parts[base];
                debugStep = 9;
                Image image = this.findImage(imageId);
                switch(this.drawMode) {
                case 0:
                    // Mode 0 applies the offsets unflipped and clips against getSubData when a
                    // subclass supplies one.
                    this.screenX = this.worldX + parts[base + 2] - game.cameraX;
                    this.screenY = this.worldY + parts[base + 3] - game.cameraY;
                    this.beforeDraw();
                    if(this.getSubData() == null) {
                        GameDraw.drawFrameRect(g, tile, this.screenX, this.screenY, flip, image);
                    } else {
                        GameDraw.drawFrameRectClipped(g, tile, this.screenX, this.screenY, flip, image, this.getSubData());
                    }
                    break;
                case 1:
                    // Mode 1 mirrors the part around worldX: with worldX 100, offset 10, window
                    // width 20 and the camera at 0, the part covers 70 to 90 instead of 110 to
                    // 130. Mode 2 mirrors around worldY in the same way, using the window height.
                    this.screenX = this.worldX - parts[base + 2] - tile[2] - game.cameraX;
                    this.screenY = this.worldY + parts[base + 3] - game.cameraY;
                    this.beforeDraw();
                    GameDraw.drawMappedFlipX(g, tile, this.screenX, this.screenY, flip, image);
                    break;
                case 2:
                    this.screenX = this.worldX + parts[base + 2] - game.cameraX;
                    this.screenY = this.worldY - parts[base + 3] - tile[3] - game.cameraY;
                    this.beforeDraw();
                    GameDraw.drawMappedFlipY(g, tile, this.screenX, this.screenY, flip, image);
                }
            }

            debugStep = 10;
            // The debug outline resets the clip to the full 240 by 320 screen and draws
            // getBorder's box in screen coordinates.
            if(GameCanvas.debugView) {
                g.setClip(0, 0, 240, 320);
                g.setColor(16711680);
                int[] border = this.getBorder();
                g.drawRect(border[0] - game.cameraX, border[1] - game.cameraY, border[2], border[3]);
            }

        } catch (Exception e) {
            // debugStep shows how far draw got before the failure; the error is printed and the
            // remaining parts are not drawn.
            System.out.println("draw err0r " + e + "pic = " + this.picId + ",frameIndex " + this.frameIndex + ".testImageIndex " + this.imageIndex + "action " + this.actionState + ",debug " + debugStep);
        }
    }

    public short[] getSubData() {
        return null;
    }

    public final Image findImage(int id) {
        // Ids 99 and 101 map to actImages[4] and backgroundImage, and other ids index spriteSheet.
        // A missing image is printed and null is returned.
        Image image;
        switch(id) {
        case 99:
            image = game.actImages[4];
            break;
        case 101:
            image = game.backgroundImage;
            break;
        default:
            image = game.spriteSheet[id];
        }

        if(image != null) {
            return image;
        } else {
            System.out.println("findImage error = ex = " + id + " SP = " + GameCanvas.sceneId);
            return null;
        }
    }

    public final void setAction(int action) {
        // Restarts the action at its first frame; frameIndex is set now so it is valid before the
        // next draw.
        this.frameCounter = 0;
        this.frameIndex = ResourceLoader.actionFrames[this.picId][action][this.frameCounter];
        this.actionState = (byte)action;
    }

    public void updateFrame() {
        if(this.frameCounter > ResourceLoader.actionFrames[this.picId][this.actionState].length - 1) {
            this.frameCounter = 0;
        }

        this.frameIndex = ResourceLoader.actionFrames[this.picId][this.actionState][this.frameCounter];
    }

    // Returns 0 when the point stands on a platform, -1 otherwise
    public final int findPlatformBelow() {
        // Without a platform table nothing is ever landed on.
        if(ResourceLoader.platformData == null) {
            return -1;
        } else {
            int found = -1;
            this.platformY = 0;

            for(int index = 0; index < ResourceLoader.platformData.length; ++index) {
                short rectX = ResourceLoader.platformData[index][0];
                short rectY = ResourceLoader.platformData[index][1];
                short rectW = ResourceLoader.platformData[index][2];
                short rectH = ResourceLoader.platformData[index][3];
                short slopeDir = ResourceLoader.platformData[index][4];
                short rowIndex = ResourceLoader.platformData[index][5];
                int rise = 0;
                // The first rectangle that contains the point, edges included, decides the result
                // and ends the search.
                if(this.pointX >= rectX && this.pointX <= rectX + rectW && this.pointY >= rectY && this.pointY <= rectY + rectH) {
                    // A square rectangle is a 45-degree slope whose rise equals the x distance.
                    // Other shapes look up their rise per column from slopeRises.
                    if(rectW == rectH) {
                        rise = this.pointX - rectX;
                    } else {
                        int column = this.pointX - rectX <= 0?0:this.pointX - rectX;
                        rise = ResourceLoader.slopeRises[rowIndex][column];
                    }

                    // slopeDir 0 rises to the right from the bottom edge and slopeDir 1 falls from
                    // the top edge. Example: a 40 by 40 rectangle at (100, 200) with slopeDir 0
                    // and pointX 110 gives rise 10 and platformY 230. Falling with pointY 226 then
                    // lands, because 226 >= 225.
                    this.platformY = slopeDir == 0?rectY + rectH - rise:rectY + rise;
                    int landed = 0;
                    // Landing allows 5 pixels above the surface, and 8 more while moving sideways
                    // without falling.
                    if(this.speedY > 0) {
                        if(this.pointY >= this.platformY - 5) {
                            landed = 1;
                        }
                    } else if(this.speedX != 0) {
                        if(this.pointY >= this.platformY - 5 - 8) {
                            landed = 1;
                        }
                    } else if(this.pointY >= this.platformY - 5) {
                        landed = 1;
                    }

                    if(landed != 0) {
                        found = index;
                        this.platformSlot = (byte)index;
                        this.onGround = true;
                    }
                    break;
                }

                // For platforms checked before a containing one, a grounded sprite that is not
                // rising and has passed the end of its own platform gets pointY set to that end's
                // height. That is the top edge on the high side and the bottom edge on the low
                // side.
                if(this.speedY >= 0 && this.onGround && this.platformSlot == index) {
                    if(this.pointX > rectX + rectW) {
                        if(slopeDir == 1) {
                            this.pointY = rectY + rectH;
                        } else {
                            this.pointY = rectY;
                        }
                    } else if(this.pointX < rectX) {
                        if(slopeDir == 1) {
                            this.pointY = rectY;
                        } else {
                            this.pointY = rectY + rectH;
                        }
                    }
                }
            }

            if(found != -1) {
                return 0;
            }

            return -1;
        }
    }
}
