package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** New game: the wipe, the intro, the loading screen, then the first scene with its demo. */
public class NewGameTest {
    @Test
    public void newGameLoadsTheFirstScene() throws Exception {
        Phone phone = new Phone();
        phone.toMenu();
        phone.pick(0);
        assertTrue("intro", phone.waitScreen(10, 5));
        assertTrue("loading", phone.waitScreen(15, 10));
        assertTrue("play", phone.waitScreen(9, 20));
        assertEquals("scene 1", 1, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "gameState")).intValue());
        Object player = phone.get(phone.canvas, "player");
        assertEquals("entry mode 1 pins x", 2280, ((Number) phone.get(player, "worldX")).intValue());
        Thread.sleep(500);
        assertEquals("the scene's demo runs", 4, phone.subState());
        assertEquals("with the player's script 18", 18, ((Number) phone.get(player, "action")).intValue());
        assertTrue(((Object[]) phone.get(phone.canvas, "items")).length > 0);
    }
}
