package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An interruption (the host hides the canvas) pauses; any key resumes where the game was. */
public class PauseTest {
    @Test
    public void interruptionPausesAndAKeyResumes() throws Exception {
        Phone phone = new Phone();
        phone.toMenu();
        phone.pick(5);
        assertTrue(phone.waitScreen(6, 3));
        phone.canvas.getClass().getMethod("hideNotify", new Class[0]).invoke(phone.canvas, new Object[0]);
        assertTrue(phone.waitScreen(16, 3));
        assertEquals("muted while paused", 0, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "musicVolume")).intValue());
        phone.press(Phone.FIRE);
        assertTrue("back on the help pages", phone.waitScreen(6, 3));
        assertEquals(100, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "musicVolume")).intValue());
        assertEquals("", Phone.errors());
    }
}
