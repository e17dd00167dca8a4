/*
 * Runs pooled sprites whose kind selects their behaviour. spawn takes a free slot from
 * game.projectiles and resets it. Each update advances the frame, counts down the life and lands
 * the projectile on platforms. It then applies kind-specific steps that can follow the player,
 * post event 22, chain into another spawn or change the game state. The point coordinates are the
 * moving position and are copied into worldX and worldY on every update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile extends Sprite {
    private int blinkCount;
    private short lifeTimer;
    private boolean dying = false;
    public byte kind;
    public static final byte[] bobOffsets = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3};
    public short moveTick = 0;
    public byte bobIndex;

    public Projectile() {
        this.active = false;
    }

    public static final void spawn(int x, int y, int life, int pic, int action, int flags, int mode, int kind) {
        Projectile shot;
        // When every pooled slot is busy the spawn is dropped without notice, so callers get no
        // projectile.
        if((shot = (Projectile)game.findFree(game.projectiles)) == null) {
            return;
        } else {
            shot.worldX = x;
            shot.worldY = y;
            // point is set too because updateLife copies it into world on every update.
            shot.pointX = shot.worldX;
            shot.pointY = shot.worldY;
            shot.picId = pic;
            shot.lifeTimer = (short)life;
            shot.active = true;
            shot.frameCounter = 0;
            shot.moveTick = 0;
            shot.bobIndex = 0;
            shot.actionState = (byte)action;
            shot.kind = (byte)kind;
            shot.drawMode = (byte)mode;
        }
    }

    public final int[] getBorder() {
        // Picture 2 collides with the whole view rectangle and kind 33 uses the per-frame widths
        // of getFrameHitBox; everything else uses the frame-table box.
        switch(this.picId) {
            case 2:
                return game.getViewRect();
            default:
                switch(this.kind) {
                    case 33:
                        return this.getFrameHitBox();
                    default:
                        return super.getBorder();
                }
        }
    }

    public final void update() {
        // updateLife runs before updateMotion, so kinds that set world directly, namely 0, 2 and
        // 27, override that update's copy from point.
        this.advanceFrame();
        this.updateLife();
        this.updateMotion();
    }

    private void updateMotion() {
        if(this.kind == 2 || this.kind == 27) {
            this.worldX = game.player.pointX;
            this.worldY = game.player.pointY;
        } else if(this.kind == 0) {
            this.worldX = game.player.pointX;
            this.worldY = game.player.pointY;
        } else if(this.kind == 17) {
            // The event is posted on the update where frameCounter is exactly 5, which starts the
            // boss plans in EventHandler.initEnemyLayer.
            if(this.frameCounter == 5) {
                EventHandler.postEvent(22, 0, 0);
            }
        } else if(this.kind == 18) {
            if(this.frameCounter == 5) {
                EventHandler.postEvent(22, 0, 0);
            }
        } else if(this.kind == 9) {
            if(this.frameCounter > ResourceLoader.actionFrames[this.picId][this.actionState].length - 1) {
                spawn(this.worldX, this.worldY + 40, 1, 12, 0, 0, 0, 8);
            }
        } else if(this.kind == 19) {
            if(this.frameCounter == 5) {
                EventHandler.postEvent(22, 0, 0);
            }
        } else if(this.kind == 32) {
            if(!game.dialogOpen && this.active) {
                this.active = false;
            }
        } else if(this.kind == 31) {
            // Door posts from EventHandler.spawnDoorPosts take this path. With life 1 they
            // deactivate in updateLife on the update their animation ends. The kind-32 post
            // spawned here in their place ignores life and stays until dialogOpen goes false.
            if(this.frameCounter > ResourceLoader.actionFrames[this.picId][this.actionState].length - 1) {
                spawn(this.worldX, this.worldY, 10, 20, 1, 0, 0, 32);
            }
        } else if(this.kind == 10) {
            // bobOffsets holds 20 steps of 3 followed by 20 of -3. So kind 10 slides 60 pixels
            // left and back over 40 updates, ending where it began, and kind 14 mirrors this to
            // the right.
            this.pointX -= bobOffsets[this.bobIndex];
            if(this.bobIndex == bobOffsets.length - 1) {
                this.active = false;
                this.bobIndex = 0;
            } else {
                this.advanceBob();
            }
        } else if(this.kind == 14) {
            this.pointX += bobOffsets[this.bobIndex];
            if(this.bobIndex == bobOffsets.length - 1) {
                this.active = false;
                this.bobIndex = 0;
            } else {
                this.advanceBob();
            }
        } else if(this.kind == 34) {
            if(this.frameCounter > ResourceLoader.actionFrames[this.picId][this.actionState].length - 1) {
                game.player.visible = false;
                game.player.active = false;
                if(GameCanvas.sceneId == 1) {
                    // In scene 1 the kind-7 projectile is spawned at candle 28 with no check.
                    // Elsewhere it is spawned only while candle 7 is active, and candle 7 is then
                    // deactivated so this happens once.
                    spawn(game.candles[28].worldX + 5, this.worldY + 1, 10, 13, 3, 0, 0, 7);
                } else if(game.candles[7].active) {
                    spawn(game.candles[7].worldX + 5, this.worldY + 1, 10, 13, 3, 0, 0, 7);
                    game.candles[7].active = false;
                }
            }
        } else if(this.kind == 7) {
            this.moveTick++;
            // From the 22nd update on, the projectile rises 15 pixels per update. At update 45 the
            // boss is shown: scene 1 switches to scene 2 through setMode, and other scenes go to
            // state 18.
            if(this.moveTick >= 22) {
                this.pointY -= 15;
            }

            if(this.moveTick == 45) {
                game.bossShow = true;
                if(GameCanvas.sceneId == 1) {
                    GameCanvas.sceneId = 2;
                    game.setMode((byte)0, (byte)15);
                } else {
                    game.setState((byte)18);
                }
            }
        }

    }

    // Advances the bobbing offset index up to the last entry
    public final void advanceBob() {
        if(this.bobIndex < bobOffsets.length - 1) {
            ++this.bobIndex;
        }
    }

    public final int[] getFrameHitBox() {
        // widths is indexed by frameCounter: 12 pixels for frames 0 and 1, 120 for frames 2 to 7
        // and 60 for frames 8 to 10, and counters above 10 throw. x is worldX with no frame
        // offset.
        short[] widths = new short[]{12, 12, 120, 120, 120, 120, 120, 120, 60, 60, 60};
        return new int[]{this.worldX, this.worldY + ResourceLoader.frameOffsets[this.picId][(this.actionState << 1) + 1], Math.abs(widths[this.frameCounter]), ResourceLoader.frameSizes[this.picId][(this.actionState << 1) + 1]};
    }

    private void updateLife() {
        if(!this.dying) {
            // lifeTimer drops once per update that finds frameCounter past the action's last
            // frame. When draw runs in between, updateFrame wraps the counter to 0, so life then
            // counts completed animation passes. Picture 5 and kind 32 are never deactivated here.
            if(this.lifeTimer >= 0 && this.frameCounter > ResourceLoader.actionFrames[this.picId][this.actionState].length - 1) {
                --this.lifeTimer;
                if(this.lifeTimer <= 0 && this.picId != 5 && this.kind != 32) {
                    this.active = false;
                    if(this.picId == 13) {
                    }
                }
            }
        } else {
            --this.lifeTimer;
            if(this.lifeTimer <= 0) {
                if(this.blinkCount <= 0) {
                    this.blinkCount = 0;
                    this.active = false;
                    this.dying = false;
                } else {
                    --this.blinkCount;
                }
            } else if(this.blinkCount < 9) {
                ++this.blinkCount;
            } else {
                this.blinkCount = 9;
            }
        }

        // Standing on a platform snaps pointY to the surface and stops vertical speed; otherwise
        // the platform slot and ground flag are cleared.
        if(this.findPlatformBelow() == 0) {
            this.pointY = this.platformY;
            this.speedY = 0;
        } else {
            this.platformSlot = -1;
            this.onGround = false;
        }

        this.worldX = this.pointX;
        this.worldY = this.pointY;
    }

    public final void draw(Graphics g) {
        if(!this.dying) {
            super.draw(g);
        }

    }
}
