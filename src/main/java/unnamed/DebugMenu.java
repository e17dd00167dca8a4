/*
 * Copies scene, mission and player stats from the GameCanvas into local fields, lets key codes
 * step through and edit them, then writes them back. loadState must run before drawMenu and
 * handleKey, because those two only see the copied values. Nothing reaches the game until the
 * apply codes in handleKey store the fields and change the mode. The cancel codes call setState
 * and drop the edits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DebugMenu {

    public GameCanvas game;
    public int targetScene;
    public int selectedRow;
    /**
     * Working copies of game values, filled by loadState and written back by handleKey; defense is
     * carried through unchanged because no menu row edits it.
     */
    public int hp, attack, defense, level, missionId, sideWeapon, petIndex;
    /**
     * Row order must match the value lines in drawMenu and the row cases in handleKey; row 4 edits
     * missionId, row 5 sideWeapon, row 6 petIndex.
     */
    public String[] labels = new String[]{"目标场景号:", "主角等级:", "主角攻击力:", "主角血值:", "任   务   号:", "副武器:", "当前宠物:"};
    /**
     * Indexed by petIndex, which handleKey keeps cycling within 0..2 to match these three entries.
     */
    public String[] petNames = new String[]{"小黄儿", "小毒物", "小肚肚"};

    public DebugMenu(GameCanvas game) {
        this.game = game;
    }

    /**
     * Resets the cursor to the first row and snapshots the game state; property slots 0, 1, 7 and
     * 3 are read as hp, defense, level and attack, the same slots handleKey writes back.
     */
    public final void loadState() {
        selectedRow = 0;
        targetScene = GameCanvas.sceneId;
        missionId = game.stageController.state;
        hp = game.player.properties[0].value;
        defense = game.player.properties[1].value;
        level = game.player.properties[7].value;
        attack = game.player.properties[3].value;
        sideWeapon = game.playerFighter.currentSlot;
        petIndex = game.playerFighter.petIndex;
    }

    public final void drawMenu(Graphics graphics) {
        graphics.setColor(0x000000);
        GameDraw.setFullClip(graphics);
        // Clears the whole 240x320 screen to black, so nothing from the game frame shows through
        // the menu.
        graphics.fillRect(0, 0, 240, 320);
        GameDraw.setFullClip(graphics);
        GameCanvas.drawOutlinedString(graphics, "<--GM调试功能界面-->", 120, 5, Graphics.TOP | Graphics.HCENTER, 0xF50A1A, 0xFFFFFF);
        graphics.setColor(0xF9F619);
        graphics.drawString("确定", 2, 300, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("返回游戏", 172, 300, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < labels.length; i++) {
            // Labels are right-aligned at x 90 on a 26-pixel row pitch from y 40; the values use
            // the same y values, and the arrows sit 8 pixels lower so they line up with the text.
            graphics.drawString(labels[i], 90, 40 + i * 26, Graphics.TOP | Graphics.RIGHT);
        }
        graphics.setColor(0xff0000);
        graphics.drawString(targetScene + "", 130, 40, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(level + "", 130, 66, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(attack + "", 130, 92, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(hp + "", 130, 118, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(missionId + "", 130, 144, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(sideWeapon + "", 130, 170, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(petNames[this.petIndex], 130, 196, Graphics.TOP | Graphics.LEFT);
        // Two arrows bracket the selected row's value: dir 2 at x 120 has its tip on the left, and
        // dir 3 at x 180 is its mirror; for row 3 both sit at y 48 + 78 = 126.
        drawArrow(graphics, 120, 48 + selectedRow * 26, 2, 0xF8F040);
        drawArrow(graphics, 180, 48 + selectedRow * 26, 3, 0xF8F040);

    }

    /**
     * 画一个小三角箭头, dir 取 0-3 选择朝向, solidColor:填充颜色
     */
    public static final void drawArrow(Graphics g, int x, int y, int dir, int solidColor) {
        // Each arrow is four lines that grow by 2 pixels per step, ending in a 7-pixel base 3
        // pixels from the tip; the clip is reset to the full screen first so the arrow is not cut
        // off.
        g.setClip(0, 0, 240, 320);
        g.setColor(solidColor);
        switch (dir) {
            case 0: {
                for (int h = 0; h < 4; h++) {
                    g.drawLine(x - h, y + h, x + h, y + h);
                }
            }
            break;
            case 1: {
                for (int h = 0; h < 4; h++) {
                    g.drawLine(x - h, y - h, x + h, y - h);
                }
            }
            break;
            case 2: {
                g.setColor(solidColor);
                for (int w = 0; w < 4; w++) {
                    g.drawLine(x + w, y - w, x + w, y + w);
                }
            }
            break;
            case 3: {
                g.setColor(solidColor);
                for (int w = 0; w < 4; w++) {
                    g.drawLine(x - w, y - w, x - w, y + w);
                }
            }
            break;
        }
    }

    public final void handleKey(int key) {
        switch (key) {
            case 1: {
                // Code 1 moves the cursor up and code 2 moves it down, both wrapping over
                // labels.length, so code 1 on row 0 lands on row 6.
                selectedRow = selectedRow <= 0 ? labels.length - 1 : selectedRow - 1;
                break;
            }
            case 2: {
                selectedRow = selectedRow >= labels.length - 1 ? 0 : selectedRow + 1;
                break;
            }
            // Code 8 raises the selected row's value and code 4 lowers it.
            case 8: {
                switch (selectedRow) {
                    case 0: {
                        // Scene and level stop at 100 going up but wrap from 0 to 100 going down.
                        targetScene = targetScene >= 100 ? 100 : targetScene + 1;
                        break;
                    }
                    case 1: {
                        level = level >= 100 ? 100 : level + 1;
                        break;
                    }
                    case 2: {
                        // Attack and hp move in steps of 100 within 0..10000; a step that would
                        // leave the range is dropped, not clamped, so 9950 stays 9950.
                        if (attack + 100 <= 10000) {
                            attack += 100;
                        }
                        break;
                    }
                    case 3: {
                        if (hp + 100 <= 10000) {
                            hp += 100;
                        }
                        break;
                    }
                    case 4: {
                        // Mission id wraps over the indices of stageController.sequence.
                        this.missionId = missionId >= game.stageController.sequence.length - 1 ? 0 : missionId + 1;
                        break;
                    }
                    case 5: {
                        // Side weapon and pet both cycle through 0, 1 and 2 in either direction.
                        this.sideWeapon = sideWeapon >= 2 ? 0 : sideWeapon + 1;
                        break;
                    }
                    case 6: {
                        this.petIndex = petIndex >= 2 ? 0 : this.petIndex + 1;
                        break;
                    }
                }
                break;

            }
            case 4: {
                switch (selectedRow) {
                    case 0: {
                        targetScene = targetScene <= 0 ? 100 : targetScene - 1;
                        break;
                    }
                    case 1: {
                        level = level <= 0 ? 100 : level - 1;
                        break;
                    }
                    case 2: {
                        if (attack - 100 >= 0) {
                            attack -= 100;
                        }
                        break;
                    }
                    case 3: {
                        if (hp - 100 >= 0) {
                            hp -= 100;
                        }
                        break;
                    }
                    case 4: {
                        this.missionId = this.missionId <= 0 ? game.stageController.sequence.length - 1 : this.missionId - 1;
                        break;
                    }
                    case 5: {
                        this.sideWeapon = sideWeapon <= 0 ? 2 : sideWeapon - 1;
                        break;
                    }
                    case 6: {
                        this.petIndex = this.petIndex <= 0 ? 2 : this.petIndex - 1;
                        break;
                    }
                }
                break;
            }
            case 16:
            case 4096: {
                // Codes 16 and 4096 apply every edited value, narrowing each to the game's short
                // and byte fields, and then change the mode.
                game.stageController.state = this.missionId;
                game.player.properties[0].value = (short) this.hp;
                game.player.properties[1].value = (short) defense;
                game.player.properties[7].value = (short) level;
                game.player.properties[3].value = (short) attack;
                game.playerFighter.currentSlot = (byte) sideWeapon;
                game.playerFighter.petIndex = (byte) petIndex;
                GameCanvas.sceneId = (byte) targetScene;
                game.setMode((byte) 0, (byte) 15);
                break;
            }
            case 1024:
            case 8192: {
                // Codes 1024 and 8192 leave without writing anything back.
                game.setState((byte) 0);
                break;
            }
        }
    }
}
