package unnamed;

import act_02.Twin;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
    // код нажатой клавиши
    public static int pressedKey;
    public static int heldKeys;
    public static int currentKeyCode;
    public static byte keyBase;
    public int cursorX;
    public int animFrame2;
    public int frameIdxX;
    public int cameraX2;
    public int drawCount;
    public int cameraX3;
    public int cursorIndex;
    public int cursorRow;
    public int cursorCol;
    public short lastKeyCode = -1;
    public short hoverIndex = -1;
    public static short markX = -1;
    public static short markY = -1;
    public static short markZ = -1;
    public short cellCols;
    public byte alignment;
    public String currentText = null;
    // сохранённый экран, восстанавливается в resumeMusic()
    private byte savedSubScreen = 0;
    private byte savedScreen = 0;
    public static byte baseTile;
    public static byte gameTimer;
    public static byte sceneIndex;
    public byte[] flagBytes = new byte[4];
    public byte currentFrame = -1;
    public static byte gameState = -1;
    // состояние экрана
    public byte subScreen;
    public byte screen;
    public byte dialogIndex;
    private boolean exitRequested = false;
    public boolean soundOn = false;
    public boolean hasSaveData = false;
    public Actor[] actors3;
    public Actor player;
    public Battle battle;
    public Body[] items;
    public GameState soundPlayer;
    public GameData audio;
    public DebugMenu effectPanel;
    public Enemy[] candles;
    public ItemSelectScreen hud;
    public KeyState achievements;
    public Image[] uiImages = new Image[2];
    public Image[] digitImages = new Image[10];
    public Image[] buttonImages = new Image[12];
    public Image[] backgrounds = new Image[4];
    public Image[] menuImages = new Image[7];
    public byte[] expLevels = new byte[3];
    public int[] expValues = new int[3];
    public byte[] itemLevels = new byte[3];
    public int[] itemExp = new int[3];
    public static boolean needLoad;
    public boolean redrawPending = true;
    public int savedVolume;
    // флаг запроса паузы
    private boolean pausePending = false;
    public boolean confirmPending;
    public boolean savePromptActive = true;
    public int selectedMenuItem = 0;
    public int shopCursor = 0;
    public boolean noMoneyShown = false;
    public int[] prices;
    public int frameIdxY;
    public static int musicVolume;
    public static int musicLevel;
    public boolean gameStarted;
    public int bounceIndex;
    public static byte[] stageFlags;
    public int bounceOffset;
    public int pageCount;

    // срабатывает, когда нажата цифра keyBase
    public final void handleDigitKey(int pressed) {
        // keyBase + 48 turns the stored digit into its character code, so keyBase 3 matches
        // pressed value 51 ('3'). Only that one digit resets the state and moves the battle to
        // position 52.
        if (keyBase + 48 == pressed) {
            setState((byte) 0);
            battle.setPosX((byte) 52);
        }
    }

    /** Снимает запрос паузы. */
    public final void resetStopRequest() {
        this.pausePending = false;
    }

    // обработка нажатой клавиши в зависимости от текущего экрана
    private void dispatchKeyAction() {
        switch (screen) {
            case 2:
                switch (pressedKey) {
                    // Keys 1 and 2 toggle dialogIndex between 0 and 1 and wrap at both ends. Any
                    // value outside that range is first clamped back into it.
                    case 1:
                        if (dialogIndex <= 0) {
                            dialogIndex = 1;
                            break;
                        } else {
                            dialogIndex--;
                            break;
                        }
                    case 2:
                        if (dialogIndex >= 1) {
                            dialogIndex = 0;
                            break;
                        } else {
                            dialogIndex++;
                            break;
                        }
                    case 16:
                    case 4096:
                        // Enabling sound sets both scales to their maximum: volume 100 and level
                        // 80. Disabling sets both to 0 and clears the playing flag.
                        musicVolume = 100;
                        musicLevel = 80;
                        audio.setVolume(musicVolume);
                        GameData.musicPlaying = true;
                        GameData.playMidi();
                        setStateWithParam((byte) 19, (byte) 19);
                        break;
                    case 8192:
                        musicLevel = 0;
                        musicVolume = 0;
                        GameData.musicPlaying = false;
                        setStateWithParam((byte) 19, (byte) 19);
                        break;
                }
                break;
            case 3:
                // The first nonzero key on the title screen only starts the menu and is then
                // swallowed by zeroing pressedKey, so it cannot also pick a menu row.
                if (!gameStarted && pressedKey != 0) {
                    gameStarted = true;
                    pressedKey = 0;
                }
                if (gameStarted) {
                    // While the overwrite prompt is open, every key returns before the row switch.
                    // Select (16 or 4096) starts a new game, soft key 8192 only closes the prompt,
                    // and any other key is ignored.
                    if (confirmPending) {
                        switch (pressedKey) {
                            case 16:
                            case 4096:
                                needLoad = true;
                                hasSaveData = false;
                                createGameData();
                                resetGameData();
                                setStateWithParam((byte) 18, (byte) 10);
                                return;
                            case 8192:
                                confirmPending = false;
                                break;
                        }
                        return;
                    }
                    switch (pressedKey) {
                        case 4:
                        case 8:
                            adjustCursor(0, 6, pressedKey);
                            bounceIndex = 0;
                            break;
                        case 16:
                        case 4096:
                            switch (cursorRow) {
                                case 0:
                                    // When readSceneId() reports existing save data, starting a
                                    // new game first asks for confirmation. Otherwise it goes
                                    // straight to the same reset sequence as the confirmed path.
                                    if (audio.readSceneId()) {
                                        confirmPending = true;
                                        break;
                                    }
                                    hasSaveData = false;
                                    needLoad = true;
                                    createGameData();
                                    resetGameData();
                                    setStateWithParam((byte) 18, (byte) 10);
                                    break;
                                case 1:
                                    if (audio.readSceneId()) {
                                        // On load, digitImages are dropped and System.gc() is
                                        // asked to run before the saved game is opened, which
                                        // frees image memory first.
                                        releaseTileImages();
                                        hasSaveData = true;
                                    }
                                    setStateWithParam((byte) 18, (byte) 4);
                                    break;
                                case 2:
                                    setStateWithParam((byte) 18, (byte) 20);
                                    break;
                                case 3:
                                    setStateWithParam((byte) 18, (byte) 5);
                                    cursorCol = soundOn ? 0 : 1;
                                    break;
                                case 4:
                                    setStateWithParam((byte) 18, (byte) 7);
                                    break;
                                case 5:
                                    setStateWithParam((byte) 18, (byte) 6);
                                    cursorRow = 0;
                                    break;
                                case 6:
                                    setStateWithParam((byte) 18, (byte) 8);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 4:
                switch (pressedKey) {
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        break;
                }
                break;
            case 5:
                switch (pressedKey) {
                    case 4:
                        // Each step moves volume by 25 and level by 20, so four steps cover 0–100
                        // and 0–80 together. When volume reaches 0, both are clamped to 0 and
                        // music stops if it was on.
                        musicVolume -= 25;
                        musicLevel -= 20;
                        if (musicVolume <= 0) {
                            musicVolume = 0;
                            musicLevel = 0;
                            if (soundOn) {
                                audio.stopMusic(true);
                            }
                        }
                        audio.setVolume(musicVolume);
                        break;
                    case 8:
                        if (!soundOn) {
                            audio.playMusic();
                        }
                        // Raising the volume starts playback first when sound is off. Volume and
                        // level are clamped separately at 100 and 80.
                        musicVolume += 25;
                        musicLevel += 20;
                        if (musicVolume >= 100) {
                            musicVolume = 100;
                        }
                        if (musicLevel >= 80) {
                            musicLevel = 80;
                        }
                        audio.setVolume(musicVolume);
                        break;
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        audio.loadImageSet(5, false);
                        break;
                }
                break;
            case 6:
            case 7:
                switch (pressedKey) {
                    case 4:
                    case 8:
                        // The list on screen 6 has rows 0–4, while screen 7 has only rows 0–1.
                        if (screen != 7) {
                            adjustCursor(0, 4, pressedKey);
                            break;
                        } else {
                            adjustCursor(0, 1, pressedKey);
                            break;
                        }
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        audio.loadImageSet(6, false);
                        break;
                }
                break;
            case 8:
                switch (pressedKey) {
                    case 4096:
                        setStateWithParam((byte) 18, (byte) 21);
                        break;
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        break;
                }
                break;
            case 9:
                switch (subScreen) {
                    case 0:
                        // Exceptions thrown by map or battle key handling are printed and
                        // swallowed, so one bad step does not kill the input loop.
                        try {
                            handleMapKey(pressedKey);
                            // In player state 18, a key counts as a step, handled by onStep. In
                            // any other state it goes to the general battle key handler.
                            if (player.stateId == 18) {
                                battle.onStep(pressedKey);
                            } else {
                                battle.handleKey(pressedKey);
                            }
                            // The map branch returns early only when gameState is 0. That skips
                            // the keyReleased(0) at the end, so the key stays set for the next
                            // pass.
                            if (gameState != 0) {
                                break;
                            }
                            return;
                        } catch (Exception e1) {
                            System.out.println(new StringBuffer().append("     1389  er = ").append(e1).toString());
                            break;
                        }
                    case 1:
                        handleBackKey(pressedKey);
                        break;
                    case 2:
                        handleConfirmKey(pressedKey);
                        break;
                    case 3:
                    case 5:
                    case 19:
                        updateDialog(pressedKey);
                        break;
                    case 7:
                        handleGameMenuInput(pressedKey);
                        break;
                    case 10:
                        handleKey(pressedKey);
                        break;
                    case 11:
                        if (pressedKey == 8192) {
                            setState((byte) 0);
                            audio.loadImageSetAlt(7, false);
                        }
                        break;
                    case 12:
                        moveItemCursor(pressedKey);
                        break;
                    case 13:
                        handleDialogKey(pressedKey);
                        break;
                    case 14:
                        hud.handleKey(pressedKey);
                        break;
                    case 15:
                        // клавиша принимается только после 11-го кадра
                        if (frameIdxY >= 11 && (pressedKey == 4096 || pressedKey == 16)) {
                            // The sequence counter advances and difficulty is reapplied only when
                            // the current state equals holdCount. State 12 leaves through
                            // setState(1) and skips the setMode call.
                            if (GameState.state == GameState.holdCount) {
                                GameState.inputCode++;
                                applyDifficulty();
                            }
                            gameState = 0;
                            if (GameState.state == 1) {
                                soundPlayer.phase = 0;
                            } else if (GameState.state == 4) {
                                GameState.retries = 0;
                            } else if (GameState.state == 6) {
                                GameState.stage = 0;
                            } else if (GameState.state == 12) {
                                setState((byte) 1);
                                return;
                            }
                            setMode((byte) 0, (byte) 15);
                        }
                        break;
                    case 20:
                        achievements.handleArmorKey(pressedKey);
                        break;
                    case 21:
                        achievements.handleWeaponKey(pressedKey);
                        break;
                    case 22:
                        handleMapKey(pressedKey);
                        battle.handleKey(pressedKey);
                        // Here the raw key code is passed instead of the mapped pressedKey,
                        // because handleDigitKey compares against a character code.
                        handleDigitKey(currentKeyCode);
                        break;
                    case 24:
                        handlePurchaseKey(pressedKey);
                        break;
                    case 26:
                        handleSelectKey(pressedKey);
                        break;
                    case 27:
                        handleShopKey(pressedKey);
                        break;
                    case 28:
                        handleOptionKey(pressedKey);
                        break;
                    case 29:
                        handleResetKey(pressedKey);
                        break;
                    case 30:
                        // Paging uses keys 1 and 2 over pages 0 to pageCount-1. Soft key 8192
                        // closes the page view.
                        if (pressedKey == 1 || pressedKey == 2) {
                            adjustCursor(0, pageCount - 1, pressedKey);
                        }
                        if (pressedKey == 8192) {
                            setState((byte) 0);
                            audio.loadImageSetAlt(30, false);
                        }
                        break;
                    case 31:
                        effectPanel.handleKey(pressedKey);
                        break;
                    case 33:
                        handleMenuKey(pressedKey);
                        break;
                }
                break;
            case 16:
                resumeMusic();
                break;
            case 20:
                switch (pressedKey) {
                    case 4096:
                        try {
                            ((MIDlet) Twin.instance).platformRequest("http://games.example/gamecms/go/jpgd");
                            ((MIDlet) Twin.instance).notifyDestroyed();
                            break;
                        } catch (Exception e1) {
                            System.out.println(new StringBuffer().append("MENU_MANY_GAME-input-e").append(e1).toString());
                            break;
                        }
                    case 8192:
                        setStateWithParam((byte) 18, (byte) 3);
                        break;
                }
                break;
            case 21:
                switch (pressedKey) {
                    case 4096:
                        try {
                            ((MIDlet) Twin.instance).platformRequest("http://games.example/gamecms/go/jpgd");
                            ((MIDlet) Twin.instance).notifyDestroyed();
                            if (soundOn) {
                                audio.stopMusic(true);
                            }
                            break;
                        } catch (Exception e1) {
                            System.out.println(new StringBuffer().append("MENU_MANY_GAME-input-e").append(e1).toString());
                            break;
                        }
                    case 8192:
                        // Soft key 8192 on this screen only sets exitRequested and stops music.
                        // The request flag is read elsewhere.
                        exitRequested = true;
                        if (soundOn) {
                            audio.stopMusic(true);
                        }
                        break;
                }
                break;
        }
        // Every branch that falls out of the switch ends by clearing the key through
        // keyReleased(0), so one press is handled only once. Branches that return early, such as
        // the confirm prompt on screen 3 and the normal map step with gameState 0, skip this call.
        keyReleased(0);
    }

    public final void handleOptionKey(int pressed) {
        switch (pressed) {
            // Key 4096 saves the person and point info and then falls through into 8192, so both
            // keys close the prompt and clear savePromptActive. Only 4096 saves.
            case 4096:
                audio.savePersonInfo(battle);
                audio.savePointInfor(battle);
            case 8192:
                setState((byte) 0);
                savePromptActive = false;
                break;
        }
    }

    public final void resetGameData() {
        Battle.slotIndex = 0;
        Battle.shieldType = 0;
        GameState.state = 0;
        GameState.holdCount = 0;
        GameState.inputCode = 0;
        // The loop starts at 1, so sequence[0] keeps its value and every later entry is reset to
        // -1.
        for (int i = 1; i < GameState.sequence.length; i++) {
            GameState.sequence[i] = -1;
        }
        for (int i = 0; i < stageFlags.length; i++) {
            stageFlags[i] = 0;
        }
        for (int i = 0; i < Battle.huoAccumulator.length; i++) {
            Battle.huoAccumulator[i] = 0;
        }
        for (int i = 0; i < KeyState.unlockedFlags.length; i++) {
            KeyState.unlockedFlags[i] = false;
        }
        // A fresh 8-slot array replaces slotStates instead of being cleared in place. Slot 0
        // starts at 2 and the rest at 0.
        byte[] stateBytes = new byte[8];
        stateBytes[0] = 2;
        KeyState.slotStates = stateBytes;
        for (int i = 0; i < Painter.importBuffer.length; i++) {
            Painter.importBuffer[i] = 0;
        }
        for (int i = 0; i < KeyState.levelCounters.length; i++) {
            KeyState.levelCounters[i] = 0;
        }
        // itemExp is not cleared here, while expLevels, expValues and itemLevels are.
        for (int i = 0; i < expLevels.length; i++) {
            expLevels[i] = 0;
        }
        for (int i = 0; i < expValues.length; i++) {
            expValues[i] = 0;
        }
        for (int i = 0; i < itemLevels.length; i++) {
            itemLevels[i] = 0;
        }
    }

    public final void clearStageFlags() {
        for (int i = 0; i < Painter.cameraY.length; i++) {
            Painter.cameraY[i] = -1;
        }
    }

    public final void setFrameForState(int code) {
        // Every call sets flagBytes[3] to 1 and fadeLevel to 255 before applying the per-code
        // frame choice.
        flagBytes[3] = 1;
        Painter.fadeLevel = 255;
        switch (code) {
            case 0:
                // In case 0 the frame comes from the delays table, indexed by the current
                // inputCode. Codes 6 and 0 also change the state of items[0].
                currentFrame = GameState.delays[GameState.inputCode];
                redrawPending = true;
                if (GameState.inputCode == 6) {
                    items[0].active = false;
                } else if (GameState.inputCode == 0) {
                    items[0].bossState = 0;
                }
                break;
            case 1:
                battle.active = false;
                items[0].queuedAction = 17;
                items[0].actionIndex = -1;
                items[0].applyQueuedAction();
                currentFrame = Painter.indexMap[code];
                break;
            case 9:
                items[0].setState((byte) 10);
                currentFrame = Painter.indexMap[code];
                break;
            case 15:
                if (GameState.state == 2) {
                    currentFrame = 2;
                    candles[2].visible = true;
                    candles[2].active = true;
                } else {
                    currentFrame = 11;
                    candles[2].visible = false;
                    candles[2].active = false;
                }
                if (GameState.state != 8) {
                    actors3[0].visible = false;
                    actors3[1].visible = false;
                    actors3[0].active = false;
                    actors3[1].active = false;
                }
                break;
            case 36:
                // Codes 36 and 55 change the frame only when GameState.state matches (5 and 12).
                // In any other state currentFrame keeps its previous value.
                if (GameState.state == 5) {
                    candles[4].active = false;
                    currentFrame = Painter.indexMap[code];
                }
                break;
            case 55:
                if (GameState.state == 12) {
                    candles[2].active = false;
                    candles[3].active = false;
                    currentFrame = Painter.indexMap[code];
                }
                break;
            case 56:
                items[0].setState((byte) 1);
                break;
            default:
                currentFrame = Painter.indexMap[code];
                break;
        }
    }

    private void releaseTileImages() {
        for (int i = 0; i < digitImages.length; i++) {
            digitImages[i] = null;
        }
        System.gc();
    }

    private void resumeMusic() {
        // Any nonzero key leaves this screen. The saved volume is restored, and the screen and
        // subScreen values stored earlier come back.
        if (pressedKey != 0) {
            musicVolume = savedVolume;
            System.out.println(new StringBuffer("beginMusic:").append(soundOn).toString());
            if (soundOn) {
                audio.loadMusic();
                audio.playMusic();
                audio.setVolume(musicVolume);
            }
            audio.setVolume(musicVolume);
            subScreen = savedSubScreen;
            screen = savedScreen;
        }
    }

    private void handleBackKey(int key) {
        if (key == 8192) {
            startNewGame();
        }

    }

    private void handleConfirmKey(int key) {
        switch (key) {
            case 4096:
                battle.updateStage();
                setState((byte) 0);
                break;
            case 8192:
                startNewGame();
                break;
        }

    }

    public final void handleSelectKey(int pressed) {
        switch (pressed) {
            case 1:
                selectedMenuItem = 0;
                break;
            case 2:
                selectedMenuItem = 1;
                break;
            case 16:
            case 4096:
                switch (selectedMenuItem) {
                    case 0:
                        setState((byte) 21);
                        break;
                    case 1:
                        setState((byte) 27);
                }
                break;
            case 8192:
                setState((byte) 0);
        }

    }

    private void resetCounters() {
        GameState.lives = 0;
        GameState.coins = 0;
        GameState.level = 0;
    }

    public final void handlePurchaseKey(int pressed) {
        switch (pressed) {
            case 1:
            case 2:
                // The call passes the field pressedKey, not the parameter, although both come from
                // the same dispatch.
                adjustCursor(0, 1, pressedKey);
                break;
            case 4096:
            case 8192:
                resetCounters();
                gameState = achievements.stateTable[GameState.state][0];
                setMode((byte) 0, (byte) 15);
                break;
        }

        // While key 16 is held, each call moves 2 points from property 20 into the selected
        // experience slot, as long as at least 2 points remain. Column 0 also requires expLevels
        // at that index to be below 2, and column 1 requires itemLevels below 2.
        if (isKeyDown(16)) {
            if (cursorCol == 0) {
                if (player.properties[20].value - 2 >= 0 && expLevels[Battle.itemIndex] < 2) {
                    expValues[Battle.itemIndex] += 2;
                    player.properties[20].addValue(-2);
                }
            } else if (player.properties[20].value - 2 >= 0 && itemLevels[Battle.slotIndex] < 2) {
                itemExp[Battle.slotIndex] += 2;
                player.properties[20].addValue(-2);
            }
        }

        switch (cursorCol) {
            case 0:
                switch (pressed) {
                    case 4:
                        // itemIndex and slotIndex are clamped to the range 0–2 to match the
                        // three-entry experience arrays.
                        Battle.itemIndex = Battle.itemIndex <= 0 ? (byte) 0 : --Battle.itemIndex;
                        break;
                    case 8:
                        Battle.itemIndex = Battle.itemIndex >= 2 ? (byte) 2 : ++Battle.itemIndex;
                }
                break;
            case 1:
                switch (pressed) {
                    case 4:
                        Battle.slotIndex = Battle.slotIndex <= 0 ? (byte) 0 : --Battle.slotIndex;
                        break;
                    case 8:
                        Battle.slotIndex = Battle.slotIndex >= 2 ? (byte) 2 : ++Battle.slotIndex;
                }
        }

    }

    public final void handleResetKey(int pressed) {
        switch (pressed) {
            case 4096:
                // Both properties 0 and 1 are refilled to the maximum of property 0. Case 4096
                // then falls through to close the screen, so 8192 closes it without refilling.
                player.changeProperty(0, player.getProMax(0));
                player.changeProperty(1, player.getProMax(0));
            case 8192:
                setState((byte) 0);
        }

    }

    public final void handleShopKey(int pressed) {
        switch (pressed) {
            case 1:
                shopCursor--;
                // shopCursor wraps around over four entries, 0–3. Any move clears the no-money
                // notice.
                if (shopCursor < 0) {
                    shopCursor = 3;
                }

                noMoneyShown = false;
                break;
            case 2:
                shopCursor++;
                if (shopCursor > 3) {
                    shopCursor = 0;
                }

                noMoneyShown = false;
                break;
            case 4096:
                switch (shopCursor) {
                    case 0:
                        // A purchase requires property 6 to be positive and at least the matching
                        // price. The price is then subtracted and the owned count in properties
                        // 21–24 goes up by one. Otherwise the no-money notice is shown.
                        if (player.properties[6].value > 0 && player.properties[6].value >= prices[0]) {
                            player.properties[6].addValue(-prices[0]);
                            player.properties[21].value++;
                        } else {
                            noMoneyShown = true;
                        }
                        break;
                    case 1:
                        if (player.properties[6].value > 0 && player.properties[6].value >= prices[1]) {
                            player.properties[6].addValue(-prices[1]);
                            player.properties[22].value++;
                        } else {
                            noMoneyShown = true;
                        }
                        break;
                    case 2:
                        if (player.properties[6].value > 0 && player.properties[6].value >= prices[2]) {
                            player.properties[6].addValue(-prices[2]);
                            player.properties[23].value++;
                        } else {
                            noMoneyShown = true;
                        }
                        break;
                    case 3:
                        if (player.properties[6].value > 0 && player.properties[6].value >= prices[3]) {
                            player.properties[6].addValue(-prices[3]);
                            player.properties[24].value++;
                        } else {
                            noMoneyShown = true;
                        }
                }
                break;
            case 8192:
                setState((byte) 0);
        }

    }

    public final void paintTitle(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        drawTitleScreen(graphics);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(5979231);
        graphics.fillRect(65, 107, 110, 90);
        // Buttons are drawn in mirrored pairs around x = 120, the centre of the 240-pixel screen.
        // The left copy ends at 120 and the right copy starts there, each using a different
        // transform mode.
        Painter.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 60 + 60 - buttonImages[0].getWidth(), 0, 0, buttonImages[0]);
        Painter.drawRegionByMode(graphics, 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), 60 + 60, 0, 1, buttonImages[0]);
        // buttonImages[3] is a strip of six equal rows, and this draws the third row (index 2).
        Painter.drawRegionByMode(graphics, 0, buttonImages[3].getHeight() / 6 * 2, buttonImages[3].getWidth(), buttonImages[3].getHeight() / 6, (240 - buttonImages[3].getWidth()) / 2, 12, 0, buttonImages[3]);
        Painter.drawRegionByMode(graphics, 0, 0, 60, buttonImages[1].getHeight(), 60, 100, 0, buttonImages[1]);
        Painter.drawRegionByMode(graphics, 0, 0, 60, buttonImages[1].getHeight(), 60 + 60, 104, 3, buttonImages[1]);
        graphics.setClip(0, 0, 240, 320);
        // bounceOffset moves the top and bottom ornaments in opposite directions. updateBob()
        // advances it after each frame.
        graphics.drawImage(buttonImages[6], 60 + 60, 83 - bounceOffset, 17);
        Painter.drawRegionByMode(graphics, 0, 0, buttonImages[6].getWidth(), buttonImages[6].getHeight(), (240 - buttonImages[6].getWidth()) / 2, 198 + bounceOffset, 2, buttonImages[6]);
        Painter.drawRegionByMode(graphics, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 60 + 60 - menuImages[1].getWidth(), 128 + selectedMenuItem * 30, 1, menuImages[1]);
        Painter.drawRegionByMode(graphics, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 60 + 60, 128 + selectedMenuItem * 30, 0, menuImages[1]);

        for(int i = 0; i < 2; ++i) {
            // menuImages[0] holds four equal rows. Rows 2 and 3 are the unselected labels, and
            // rows 0 and 1 are drawn over them for the highlighted item, 30 pixels apart starting
            // at y = 132.
            Painter.drawRegionByMode(graphics, 0, (i + 2) * (menuImages[0].getHeight() / 4), menuImages[0].getWidth(), menuImages[0].getHeight() / 4, (240 - menuImages[0].getWidth()) / 2, 132 + i * 30, 0, menuImages[0]);
        }

        Painter.drawRegionByMode(graphics, 0, selectedMenuItem * (menuImages[0].getHeight() / 4), menuImages[0].getWidth(), menuImages[0].getHeight() / 4, (240 - menuImages[0].getWidth()) / 2, 132 + selectedMenuItem * 30, 0, menuImages[0]);
        updateBob();
    }

    public final void paintConfirmDialog(Graphics graphics) {
        Painter.setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(20, 120, 200, 60);
        Painter.drawRegionByMode(graphics, 37, 0, 205, 50, 16, 114, 3, uiImages[1]);
        Painter.drawRegionByMode(graphics, 37, 0, 205, 50, 20, 136, 0, uiImages[1]);
        Painter.drawRegionByMode(graphics, 0, 0, 3, 42, 19, 139, 0, uiImages[1]);
        Painter.drawRegionByMode(graphics, 0, 0, 3, 42, 219, 118, 0, uiImages[1]);
        graphics.setClip(0, 0, 240, 320);
        drawOutlinedString(graphics, "\u662f\u5426\u56de\u8840\u56de\u9b54?", 120, 126, 17, 15201545, 16189213);
        drawOutlinedString(graphics, "\u662f", 70, 156, 17, 15201545, 16189213);
        drawOutlinedString(graphics, "\u5426", 170, 156, 17, 15201545, 16189213);
    }
}
