package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * New game: the wipe, the intro, the loading screen, the first scene's demo (the placeholder
 * scene ends in a drop, which leads to the town), then the town's demo, which opens the mission
 * board on the first mission.
 */
public class NewGameTest {
    @Test
    public void newGameLeadsThroughTheFirstSceneToTheTown() throws Exception {
        Phone phone = new Phone();
        phone.toMenu();
        // Row 0 of the main menu is a new game.
        phone.pick(0);
        assertTrue("intro", phone.waitScreen(10, 5));
        assertTrue("loading", phone.waitScreen(15, 10));
        assertTrue("the loading screen has lines of its tip to draw", ((String[]) phone.get(phone.canvas, "loadTips")).length > 0);
        assertTrue("play", phone.waitScreen(9, 20));
        Class canvas = phone.type("unnamed.GameCanvas");
        assertEquals("scene 1", 1, phone.get("sceneId"));
        Object player = phone.get(phone.canvas, "player");
        assertEquals("entry mode 1 pins x", 2280, ((Number) phone.get(player, "worldX")).intValue());
        long end = System.currentTimeMillis() + 30000;
        // Health is re-read only while still in scene 1, so the value kept is the last one scene 1
        // had, which the town must keep.
        int health = phone.property(0);
        // Up to 30 s for the town (scene 0) to be in play with the board open (sub-state 12).
        while (System.currentTimeMillis() < end && !(phone.get("sceneId") == 0 && phone.screen() == 9 && phone.subState() == 12)) {
            if (phone.get("sceneId") == 1) {
                health = phone.property(0);
            }
            Thread.sleep(50);
        }
        assertEquals("the drop leads to the town", 0, phone.get("sceneId"));
        assertEquals("the town's demo ends on the mission board", 12, phone.subState());
        assertEquals("the first mission is open", 1, phone.get("missionCursor"));
        assertEquals("the town keeps the health the first scene left", health, phone.property(0));
        assertTrue(health > 0);
        // Meter 6 is the coins.
        assertEquals("the town's script paid 300 coins", 300, ((Number) phone.get(((Object[]) phone.get(phone.get(phone.canvas, "player"), "properties"))[6], "value")).intValue());
        assertEquals("", Phone.errors());
    }
}
