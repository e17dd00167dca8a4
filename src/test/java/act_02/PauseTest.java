package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * An interruption pauses; any key resumes where the game was. A phone often sends one
 * interruption as two calls (the canvas hidden, then the MIDlet paused).
 */
public class PauseTest {
    @Test
    public void interruptionPausesAndAKeyResumes() throws Exception {
        Phone phone = new Phone();
        phone.toMenu();
        phone.pick(5);
        assertTrue(phone.waitScreen(6, 3));
        // The canvas is hidden first. That alone must bring up the pause screen (16).
        phone.canvas.getClass().getMethod("hideNotify", new Class[0]).invoke(phone.canvas, new Object[0]);
        assertTrue(phone.waitScreen(16, 3));
        Object twin = phone.type("act_02.Twin").getField("instance").get(null);
        // Then the MIDlet is paused, as the second call of the same interruption. It must keep the
        // pause, not change it.
        twin.getClass().getMethod("pauseApp", new Class[0]).invoke(twin, new Object[0]);
        assertEquals("still paused", 16, phone.screen());
        assertEquals("muted while paused", 0, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "musicVolume")).intValue());
        // Any key resumes. FIRE is the one used here.
        phone.press(Phone.FIRE);
        assertTrue("back on the help pages", phone.waitScreen(6, 3));
        assertEquals("the volume the player had", 100, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "musicVolume")).intValue());
        assertEquals("", Phone.errors());
    }
}
