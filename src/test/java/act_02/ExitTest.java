/*
 * Drives the exit prompt on an emulated phone: row 6 of the main menu opens screen 8, the right
 * soft key cancels back to the menu, and the left soft key confirms through screen 21. It then
 * checks that the canvas raised its exit flag, the emulator's current MIDlet is no longer the Twin
 * instance, and nothing reported an error.
 */
package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Exit: the prompt can be cancelled; confirmed, it ends the game loop and the MIDlet. */
public class ExitTest {
    @Test
    public void exitAsksThenEnds() throws Exception {
        Phone phone = new Phone();
        phone.toMenu();
        phone.pick(6);
        assertTrue(phone.waitScreen(8, 3));
        phone.press(Phone.RIGHT_SOFT);
        assertTrue("cancel goes back", phone.waitScreen(3, 3));
        phone.pick(6);
        assertTrue(phone.waitScreen(8, 3));
        phone.press(Phone.LEFT_SOFT);
        assertTrue(phone.waitScreen(21, 3));
        phone.press(Phone.RIGHT_SOFT);
        // The half-second pause lets the game loop act on the key before its flag and the current
        // MIDlet are read.
        Thread.sleep(500);
        assertEquals(Boolean.TRUE, phone.get(phone.canvas, "exitRequested"));
        Object twin = phone.get(phone.type("act_02.Twin"), "instance");
        assertTrue("the MIDlet is destroyed", org.microemu.MIDletBridge.getCurrentMIDlet() != twin);
        assertEquals("", Phone.errors());
    }
}
