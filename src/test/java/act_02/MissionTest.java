package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The first mission played to its end: taken at the board, the town left at its exit, the
 * world-map walk and the training screen, the mission's scenes crossed one after another (the
 * first one's foes beaten, to level 2, and the second one's door opened), the success panel
 * with the mission's time and its reward, and the way back to the town, where the next mission
 * opens; the failure screen; an escort; pickups that open exits; a boss; a stone struck; and the
 * last mission's end, the credits.
 */
public class MissionTest {
    Phone phone;

    int x(Object sprite) throws Exception {
        return ((Number) phone.get(sprite, "worldX")).intValue();
    }

    int playerX() throws Exception {
        return ((Number) phone.get(phone.get(phone.canvas, "player"), "worldX")).intValue();
    }

    /** Waits for a sub-state of play, with no scene change pending (an exit sets nextState). */
    boolean waitSub(int sub, double seconds) throws Exception {
        // Polls every 50 ms and checks once more after the deadline, so a state reached during the
        // last sleep still counts.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end && !inSub(sub)) {
            Thread.sleep(50);
        }
        return inSub(sub);
    }

    boolean inSub(int sub) throws Exception {
        // nextState of -1 means no scene change is pending. Without that check, sub-state 0 of a
        // scene being left would pass.
        return phone.screen() == 9 && phone.subState() == sub && phone.get("nextState") == -1;
    }

    int hp(Object actor) throws Exception {
        // Entry 0 of an actor's properties is its health.
        return ((Number) phone.get(((Object[]) phone.get(actor, "properties"))[0], "value")).intValue();
    }

    /** One step towards a target on the right, or a strike with 5 once it is near. */
    void walkUpAndStrike(Object target) throws Exception {
        // Farther than 30 px: hold RIGHT for 80 ms to close in. Otherwise the target counts as in
        // reach and FIRE strikes.
        if (x(target) - playerX() > 30) {
            phone.hold(Phone.RIGHT, 80);
        } else {
            phone.press(Phone.FIRE);
        }
    }

    /** Beats a foe with 5, walking up to it first. */
    void beat(Object foe) throws Exception {
        // Bounded at 60 steps, so a foe whose health never reaches 0 fails the assert below
        // instead of hanging the test.
        for (int i = 0; i < 60 && hp(foe) > 0; i++) {
            walkUpAndStrike(foe);
        }
        assertEquals("the foe falls", 14, ((Number) phone.get(foe, "actionState")).intValue());
    }

    /**
     * The first scene's three foes, beaten: the first drops a pickup that flies to the player and
     * heals; their souls, forty at five points each, reach the 200 points of level 2, and the
     * level-up notice (sub-state 23) shows while the level rises and the health fills its new cap.
     */
    void beatTheFoes() throws Exception {
        Object[] foes = (Object[]) phone.get(phone.canvas, "sceneActors");
        Class boss = phone.type("unnamed.Boss");
        Object player = phone.get(phone.canvas, "player");
        // All three of scene 3's minions still stand before the fight.
        assertEquals(3, ((Number) phone.get(boss, "minionsLeft")).intValue());
        phone.setProperty(0, 100); // harm taken, for the heal to show
        beat(foes[0]);
        // The pickup the first foe drops is in effects slot 0.
        Object prize = ((Object[]) phone.get(phone.canvas, "effects"))[0];
        // Health is read before the pickup arrives, so the heal shows as exactly +10.
        int hp = hp(player);
        assertEquals("and drops a pickup", Boolean.TRUE, phone.get(prize, "active"));
        // Up to 5 s (100 × 50 ms) for the pickup to reach the player and switch itself off.
        for (int i = 0; i < 100 && phone.get(prize, "active").equals(Boolean.TRUE); i++) {
            Thread.sleep(50);
        }
        assertEquals("which heals the player", hp + 10, hp(player));
        Thread.sleep(2000);
        beat(foes[1]);
        Thread.sleep(3000);
        beat(foes[2]);
        assertEquals(0, ((Number) phone.get(boss, "minionsLeft")).intValue());
        // Forty souls at 5 points each make 200, the points level 2 needs.
        assertTrue("the level-up notice", waitSub(23, 5));
        assertEquals(2, phone.property(7));
        // Level 2's health cap is 220, and the level-up fills health up to it.
        assertEquals(220, ((Number) phone.get(phone.meter(0), "cap")).intValue());
        assertEquals(220, hp(player));
        assertTrue("then play goes on", waitSub(0, 5));
    }

    /** Walks right until the scene is left, for at most eight seconds. */
    void walkToTheExit() throws Exception {
        // 80 holds of 100 ms make the eight seconds. The loop stops as soon as the screen or the
        // sub-state changes.
        for (int i = 0; i < 80 && phone.screen() == 9 && phone.subState() == 0; i++) {
            phone.hold(Phone.RIGHT, 100);
        }
    }

    /** Crosses the scenes from first to before end, each loaded and walked to its exit. */
    void crossScenes(int first, int end) throws Exception {
        // end is exclusive. For example, crossScenes(30, 36) walks scenes 30 to 35 and leaves
        // scene 36 to the caller.
        for (int scene = first; scene < end; scene++) {
            // Each scene gets up to 20 s to load and reach play (sub-state 0).
            assertTrue("scene " + scene + " loads", waitSub(0, 20));
            walkToTheExit();
        }
    }

    /**
     * The second scene's door stops the player. The switch before it, struck until it fires,
     * plays its cutscene (the letterbox of sub-states 8 and 9, whose wait comes while the bars
     * still open), and the door is opened.
     */
    void openTheDoor() throws Exception {
        // harmCuts slot 1 is scene 4's door.
        Object door = ((Object[]) phone.get(phone.canvas, "harmCuts"))[1];
        // Three seconds of RIGHT runs into the door. Being still under x 400 afterwards shows the
        // door held the player.
        phone.hold(Phone.RIGHT, 3000);
        assertTrue("the door stops the player", playerX() < 400);
        // Backs up to x 245 or less, before the door, within reach of the switch.
        for (int i = 0; i < 30 && playerX() > 245; i++) {
            phone.hold(Phone.LEFT, 100);
        }
        // A tap RIGHT turns the player to face right again after backing up.
        phone.press(Phone.RIGHT);
        boolean cutscene = false;
        // Strikes while in play until the cutscene is seen, then only waits for play to resume.
        // 200 rounds bound the loop.
        for (int i = 0; i < 200 && !(cutscene && phone.subState() == 0); i++) {
            // Latched, because sub-state 9 may last only a few polls.
            cutscene |= phone.subState() == 9;
            if (phone.subState() == 0 && !cutscene) {
                phone.press(Phone.FIRE);
            } else {
                Thread.sleep(50);
            }
        }
        assertTrue("the switch's cutscene", cutscene);
        assertEquals("ends, its bars closed", 0, phone.subState());
        assertEquals("opens the door", Boolean.TRUE, phone.get(door, "triggered"));
    }

    /**
     * A new game, a mission taken at the board, and the town left at its exit. For a later
     * mission the story is first moved on to it, as the missions before it played would leave it.
     */
    void leaveTheTown(int mission) throws Exception {
        phone = new Phone();
        phone.toBoard();
        Class stage = phone.type("unnamed.StageController");
        // Moves the story on to the given mission: holdCount is set to its number and its byte in
        // sequence is cleared.
        stage.getField("holdCount").setInt(null, mission);
        ((byte[]) stage.getField("sequence").get(null))[mission] = 0;
        // The board's cursor starts on mission 1, so mission n is n - 1 presses of DOWN.
        for (int i = 1; i < mission; i++) {
            phone.press(Phone.DOWN);
        }
        takeItAndLeave();
    }

    /** The mission the board shows taken, and the town left at its exit. */
    void takeItAndLeave() throws Exception {
        // FIRE takes the mission the board highlights.
        phone.press(Phone.FIRE);
        // Walks right, in up to 200 holds of 60 ms, to the town's exit at x 905. Whenever
        // sub-state 28 comes up, the right soft key closes it.
        for (int i = 0; i < 200 && playerX() < 905; i++) {
            phone.hold(Phone.RIGHT, 60);
            if (phone.subState() == 28) {
                phone.press(Phone.RIGHT_SOFT);
            }
        }
        // FIRE at the exit leaves the town.
        phone.press(Phone.FIRE);
        assertTrue("the world-map walk", waitSub(18, 10));
        assertTrue("then the training screen", waitSub(24, 10));
    }

    @Test
    public void firstMissionPlayedToItsEnd() throws Exception {
        leaveTheTown(1);
        // The left soft key leaves the training screen (sub-state 24) for the first scene.
        phone.press(Phone.LEFT_SOFT);
        Class stage = phone.type("unnamed.StageController");
        // Mission 1 runs through scenes 3 to 8. Leaving scene 8 brings up the success panel.
        for (int scene = 3; scene <= 8; scene++) {
            assertTrue("scene " + scene + " loads", waitSub(0, 20));
            assertEquals(scene, phone.get("sceneId"));
            if (scene == 3) {
                beatTheFoes();
            }
            if (scene == 4) {
                openTheDoor();
            }
            walkToTheExit();
        }
        assertTrue("the success panel", waitSub(15, 10));
        // The story's position before the panel is dismissed, so the step to the next mission can
        // be checked.
        int story = ((Number) phone.get(stage, "inputCode")).intValue();
        // playTime / 10 above 0 means at least 10 was counted.
        assertTrue("the panel shows the mission's time", ((Number) phone.get(stage, "playTime")).intValue() / 10 > 0);
        int coins = phone.property(6);
        int souls = phone.property(20);
        Thread.sleep(1500);
        phone.press(Phone.FIRE);
        // coinValues[0] is the first mission's reward, which the next line pins at 50.
        assertEquals("the reward the panel shows is added to the coins", coins + ((short[]) phone.get(phone.canvas, "coinValues"))[0], phone.property(6));
        assertEquals(coins + 50, phone.property(6));
        assertEquals("and to the souls", souls + 30, phone.property(20));
        // Up to 30 s for the way back to the town and its demo, which ends on the board (sub-state
        // 12).
        assertTrue("back in the town, where its demo opens the board", waitSub(12, 30));
        assertEquals(0, phone.get("sceneId"));
        assertEquals("the story moves on", story + 1, ((Number) phone.get(stage, "inputCode")).intValue());
        // The board's cursor now rests on mission 2.
        assertEquals("the second mission opens", 2, phone.get("missionCursor"));
        assertEquals("", Phone.errors());
    }

    /**
     * The fifth mission's last scene: after its opening script, the boss walks up to the player,
     * winds up and dashes through, hurting the player; beaten with 5 during its wind-up, it ends
     * the mission with the success panel.
     */
    @Test
    public void theBossEndsItsMission() throws Exception {
        leaveTheTown(5);
        phone.press(Phone.LEFT_SOFT);
        // Crosses scenes 30 to 35. Scene 36 is the boss's scene.
        crossScenes(30, 36);
        assertTrue("the opening script", waitSub(4, 20));
        assertEquals(36, phone.get("sceneId"));
        assertTrue(waitSub(0, 10));
        Object boss = ((Object[]) phone.get(phone.canvas, "sceneActors"))[0];
        // The lowest health seen, not the last, is what proves the dash hurt, whatever health does
        // afterwards.
        int hp = phone.property(0);
        int lowest = hp;
        // Strikes only while the boss is within 30 px on either side, since it dashes through the
        // player. Otherwise it waits. 400 rounds bound the fight.
        for (int i = 0; i < 400 && phone.subState() == 0; i++) {
            if (Math.abs(((Number) phone.get(boss, "worldX")).intValue() - playerX()) <= 30) {
                phone.press(Phone.FIRE);
            } else {
                Thread.sleep(50);
            }
            lowest = Math.min(lowest, phone.property(0));
        }
        assertTrue("its dash hurts the player", lowest < hp);
        assertEquals("the boss falls", 14, ((Number) phone.get(boss, "actionState")).intValue());
        assertTrue("the success panel", waitSub(15, 5));
        assertEquals("", Phone.errors());
    }

    /**
     * The last mission: in its last scene the candle it ends at, touched, brings the success
     * panel; 5 there rolls the ending credits (sub-state 1), one pixel a frame, and then the main
     * menu.
     */
    @Test
    public void theLastMissionEndsWithTheCredits() throws Exception {
        // Mission 12 is the last. Its scenes are 50 to 54.
        leaveTheTown(12);
        phone.press(Phone.LEFT_SOFT);
        crossScenes(50, 55);
        assertTrue("the success panel", waitSub(15, 5));
        assertEquals(54, phone.get("sceneId"));
        Thread.sleep(1500);
        phone.press(Phone.FIRE);
        assertTrue("the credits", waitSub(1, 5));
        // fadeY falls as the credits roll, so the distance rolled is the old value minus the new
        // one.
        int y = phone.get("fadeY");
        Thread.sleep(1000);
        int rolled = y - phone.get("fadeY");
        // At one pixel a frame, a second of rolling gives a count between 10 and 25. The window
        // allows for timing jitter.
        assertTrue("one pixel a frame, " + rolled + " in a second", rolled > 10 && rolled <= 25);
        // particlePos holds x, y pairs, so every even index is an x.
        short[] flakes = (short[]) phone.get(phone.type("unnamed.GameDraw"), "particlePos");
        for (int i = 0; i < flakes.length; i += 2) {
            assertTrue("flake " + i / 2 + " came in from the right, at x " + flakes[i], flakes[i] > 100);
        }
        assertTrue("then the main menu", phone.waitScreen(3, 30));
        assertEquals("", Phone.errors());
    }

    /**
     * The last life lost in the first scene's pit: the failure screen; its left soft key retries
     * at the scene's start with full health, its right soft key leads to the main menu.
     */
    @Test
    public void failureOffersRetryOrTheMenu() throws Exception {
        leaveTheTown(1);
        phone.press(Phone.LEFT_SOFT);
        assertTrue(waitSub(0, 20));
        Object player = phone.get(phone.canvas, "player");
        // The scene's start x, where a retry must put the player back.
        int start = playerX();
        // Walking left leads into the pit. The loop stops as soon as play leaves sub-state 0.
        for (int i = 0; i < 20 && phone.subState() == 0; i++) {
            phone.hold(Phone.LEFT, 100);
        }
        assertTrue("the failure screen", waitSub(2, 5));
        assertEquals(0, hp(player));
        Thread.sleep(1000);
        phone.press(Phone.LEFT_SOFT);
        assertTrue("retry", waitSub(0, 5));
        assertEquals(start, playerX());
        // The retry refills health to meter 0's cap.
        assertEquals(((Number) phone.get(phone.meter(0), "cap")).intValue(), hp(player));
        // The same pit again, this time to leave for the main menu.
        for (int i = 0; i < 20 && phone.subState() == 0; i++) {
            phone.hold(Phone.LEFT, 100);
        }
        assertTrue(waitSub(2, 5));
        Thread.sleep(1000);
        phone.press(Phone.RIGHT_SOFT);
        assertTrue("the main menu", phone.waitScreen(3, 10));
        assertEquals("", Phone.errors());
    }

    /**
     * On the training screen, 6 picks the first row's second slot and holding 5 pours souls into
     * it. In the mission, 0 dashes for a twentieth of the mana and starts its cooldown, during
     * which it costs nothing; the mana refills by three tenths of its cap at a time; 7 then
     * strikes once a third of the cap is there, and 9 once it is full, each starting its own
     * cooldown; 8 crouches and 2 stands up. The pet follows.
     */
    @Test
    public void trainingThenSkillsAndThePet() throws Exception {
        leaveTheTown(1);
        Object player = phone.get(phone.canvas, "player");
        // Ten souls to pour, so training must show 10 in the slot and leave 0.
        phone.setProperty(20, 10);
        // RIGHT moves the training cursor to the first row's second slot, expValues[1].
        phone.press(Phone.RIGHT);
        // Held for a second, long enough to pour all 10 souls.
        phone.hold(Phone.FIRE, 1000);
        assertEquals("training pours the souls into the slot", 10, ((int[]) phone.get(phone.canvas, "expValues"))[1]);
        assertEquals(0, phone.property(20));
        phone.press(Phone.LEFT_SOFT);
        assertTrue(waitSub(0, 20));
        // The mana cap and value on entering the scene.
        int cap = ((Number) phone.get(phone.meter(1), "cap")).intValue();
        int mp = phone.property(1);
        // '0' costs cap / 20. For example, a cap of 200 costs 10 mana.
        phone.press('0');
        // This is the live array, so later reads see the cooldowns as they run down.
        short[] cooldowns = (short[]) phone.get(phone.canvas, "cooldowns");
        assertEquals(mp - cap / 20, phone.property(1));
        // Cooldown slot 0 is above 60 right after the dash.
        assertTrue(cooldowns[0] > 60);
        phone.press('0');
        assertEquals("cooling down, it costs nothing", mp - cap / 20, phone.property(1));
        // Up to 30 s for the first refill, which adds cap / 10 * 3, clamped at the cap. For
        // example, a cap of 200 gains 60.
        for (int i = 0; i < 300 && phone.property(1) == mp - cap / 20; i++) {
            Thread.sleep(100);
        }
        assertEquals("the refill", Math.min(cap, mp - cap / 20 + cap / 10 * 3), phone.property(1));
        phone.press(Phone.UP);
        phone.press('7');
        assertTrue("7 struck", cooldowns[1] > 140);
        Thread.sleep(1000);
        // The mana is filled by hand, because 9 strikes only with a full bar.
        phone.setProperty(1, cap);
        phone.press('9');
        assertTrue("9, with the mana full", cooldowns[2] > 300);
        Thread.sleep(3000);
        phone.press(Phone.DOWN);
        assertEquals("8 crouches", 2, ((Number) phone.get(player, "actionState")).intValue());
        phone.press(Phone.UP);
        assertEquals("2 stands up", 0, ((Number) phone.get(player, "actionState")).intValue());
        Object pet = phone.get(phone.canvas, "pet");
        // The pet's x before a 1.5 s walk right. Afterwards it must have moved over 60 px yet
        // still be behind the player.
        int petX = ((Number) phone.get(pet, "worldX")).intValue();
        phone.hold(Phone.RIGHT, 1500);
        int x = ((Number) phone.get(pet, "worldX")).intValue();
        assertTrue("the pet follows the player", x > petX + 60 && x < playerX());
        assertEquals("", Phone.errors());
    }

    /** Integer arguments, with a pool among them, for a spawn method. */
    static Object[] args(int[] values, int poolAt, Object pool) {
        // The values go in order, with the pool inserted at index poolAt. A null pool adds no
        // slot, and poolAt -1 never matches. For example, 9 values with poolAt 7 make 10
        // arguments, and values[7] lands at index 8.
        Object[] args = new Object[values.length + (pool == null ? 0 : 1)];
        // k walks values and skips the pool's slot.
        for (int i = 0, k = 0; i < args.length; i++) {
            args[i] = i == poolAt ? pool : new Integer(values[k++]);
        }
        return args;
    }

    /**
     * A pooled shot starts afresh: the side weapon's bouncing shot (mode 4), the boss's speeding
     * bullet (mode 5) and the boss's bobbing effect (kind 10), each spawned where one was turned
     * off part way, by a hit or its lifetime.
     */
    @Test
    public void pooledShotsStartAfresh() throws Exception {
        leaveTheTown(1);
        phone.press(Phone.LEFT_SOFT);
        assertTrue(waitSub(0, 20));
        Object[] shots = (Object[]) phone.get(phone.canvas, "bullets");
        Object[] particles = (Object[]) phone.get(phone.canvas, "particles");
        Object[] effects = (Object[]) phone.get(phone.canvas, "projectiles");
        // The first projectile not in use. The spawn below is expected to land there.
        int free = 0;
        while (Boolean.TRUE.equals(phone.get(effects[free], "active"))) {
            free++;
        }
        // Leaves every pooled slot as if cut short part way: 10 shots with 2 bounces, 40 particles
        // with params[10] at 40, and 20 effects with bobIndex at 20.
        for (int i = 0; i < 40; i++) {
            shots[i % 10].getClass().getField("bounces").setByte(shots[i % 10], (byte) 2);
            ((short[]) phone.get(particles[i], "params"))[10] = 40;
            effects[i % 20].getClass().getField("bobIndex").setByte(effects[i % 20], (byte) 20);
        }
        Class bullet = phone.type("unnamed.Bullet");
        // spawnBulletWithVelocity takes ten arguments, with the shot pool at index 7.
        Class[] types = new Class[10];
        java.util.Arrays.fill(types, int.class);
        types[7] = shots.getClass();
        int x = playerX();
        Object shot = bullet.getMethod("spawnBulletWithVelocity", types).invoke(null, args(new int[] {0, 10, 20, x, 200, 2, 1, 4, 1}, 7, shots));
        assertEquals("the bouncing shot has its three bounces again", 0, ((Number) phone.get(shot, "bounces")).intValue());
        // spawnBullet takes its pool at index 8 instead.
        types[7] = int.class;
        types[8] = particles.getClass();
        Object speeding = bullet.getMethod("spawnBullet", types).invoke(null, args(new int[] {0, -1, 12, 20, x, 200, 1, 2, 5}, 8, particles));
        // params[10] was left at 40, so a value under 5 shows it was reset.
        assertTrue("the speed-up waits its five frames again", ((short[]) phone.get(speeding, "params"))[10] < 5);
        Class[] eight = new Class[8];
        java.util.Arrays.fill(eight, int.class);
        // Projectile.spawn takes eight ints and no pool.
        phone.type("unnamed.Projectile").getMethod("spawn", eight).invoke(null, args(new int[] {x, 200, 100, 12, 2, 30, 0, 10}, -1, null));
        assertTrue("the bob starts at the table's start", ((Number) phone.get(effects[free], "bobIndex")).intValue() < 20);
        assertEquals("", Phone.errors());
    }

    /**
     * The third mission's escort walks right while the player is near it. Run ahead, it is lost:
     * it goes back to the start and the mission fails. Retried and led to x 2800, it ends the
     * mission.
     */
    @Test
    public void theEscortLostFailsAndLedToItsGoalSucceeds() throws Exception {
        leaveTheTown(3);
        phone.press(Phone.LEFT_SOFT);
        assertTrue(waitSub(0, 20));
        assertEquals(56, phone.get("sceneId"));
        // npcs slot 0 is the escort.
        Object escort = ((Object[]) phone.get(phone.canvas, "npcs"))[0];
        // Two seconds of running right leaves the escort behind.
        phone.hold(Phone.RIGHT, 2000);
        assertTrue("lost, the mission fails", waitSub(2, 5));
        assertEquals("the escort is back at the start", 0, x(escort));
        Thread.sleep(1000);
        phone.press(Phone.LEFT_SOFT);
        assertTrue("retry", waitSub(0, 5));
        // Up to five minutes. The player steps right only while less than 60 px ahead of the
        // escort, so the escort keeps walking.
        long end = System.currentTimeMillis() + 300000;
        while (System.currentTimeMillis() < end && phone.subState() == 0) {
            if (playerX() - x(escort) < 60) {
                phone.hold(Phone.RIGHT, 60);
            } else {
                Thread.sleep(100);
            }
        }
        assertTrue("led to x 2800, the success panel", waitSub(15, 5));
        assertTrue(x(escort) >= 2800);
        assertEquals("", Phone.errors());
    }

    /**
     * The fourth mission: a pickup behind the start of scenes 25, 27 and 29 opens that scene's
     * exit, shut until then; the third ends the mission.
     */
    @Test
    public void pickupsOpenTheExitsAndTheThirdEndsTheMission() throws Exception {
        leaveTheTown(4);
        phone.press(Phone.LEFT_SOFT);
        Class stage = phone.type("unnamed.StageController");
        // Scenes 25, 27 and 29, each reached by crossing the one scene before it.
        for (int scene = 25; scene <= 29; scene += 2) {
            crossScenes(scene - 1, scene);
            assertTrue(waitSub(0, 20));
            assertEquals(scene, phone.get("sceneId"));
            if (scene == 25) {
                // Four seconds right against a shut exit. Still being in scene 25 proves the exit
                // is shut.
                phone.hold(Phone.RIGHT, 4000);
                assertEquals("the exit is shut before the pickup", 25, phone.get("sceneId"));
                assertEquals(Boolean.TRUE, phone.get(phone.canvas, "collectTask"));
            }
            // diceCount counts pickups taken. The player walks left until it rises, for at most 80
            // holds.
            int picked = stage.getField("diceCount").getInt(null);
            for (int i = 0; i < 80 && stage.getField("diceCount").getInt(null) == picked; i++) {
                phone.hold(Phone.LEFT, 100);
            }
            assertEquals("picked up", picked + 1, stage.getField("diceCount").getInt(null));
            // The third pickup ends the mission, so no exit is walked after it.
            if (scene < 29) {
                walkToTheExit();
            }
        }
        assertTrue("the third ends the mission", waitSub(15, 5));
        assertEquals("", Phone.errors());
    }

    /**
     * The ninth mission's last scene: its stone, struck, ends the mission; taken again, the
     * mission starts afresh.
     */
    @Test
    public void theStruckStoneEndsTheNinthMission() throws Exception {
        leaveTheTown(9);
        phone.press(Phone.LEFT_SOFT);
        // Crosses scenes 16 to 22. Scene 23 holds the stone.
        crossScenes(16, 23);
        assertTrue(waitSub(0, 20));
        assertEquals(23, phone.get("sceneId"));
        // candles slot 0 is the stone.
        Object stone = ((Object[]) phone.get(phone.canvas, "candles"))[0];
        for (int i = 0; i < 60 && phone.subState() == 0; i++) {
            walkUpAndStrike(stone);
        }
        assertEquals(Boolean.FALSE, phone.get(stone, "active"));
        assertTrue("the success panel", waitSub(15, 5));
        Thread.sleep(1500);
        phone.press(Phone.FIRE);
        assertTrue("back in the town", waitSub(12, 30));
        // The success moved the board on, so the cursor goes back up to mission 9.
        while (phone.get("missionCursor") > 9) {
            phone.press(Phone.UP);
        }
        takeItAndLeave();
        phone.press(Phone.LEFT_SOFT);
        assertTrue(waitSub(0, 20));
        // Two seconds still in play in scene 16 show the mission started over rather than jumping
        // to its end.
        Thread.sleep(2000);
        assertTrue("the mission goes on", inSub(0));
        assertEquals(16, phone.get("sceneId"));
        assertEquals("", Phone.errors());
    }
}
