/*
 * Checks the title screens on one emulated phone shared by every test: the sound prompt, volume,
 * help pages, about, more games and the no-save screen. Each test first calls toMenu, which does
 * nothing when the screen is already 3. Each test then ends back on the menu, so the tests can run
 * in any order. Errors are checked once, after all of them.
 */
package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The title jobs: logo and sound prompt, main menu, volume, help, about, more games. */
public class MenuTest {
    /**
     * Static, so the MIDlet starts only once per class and each test continues from where the last
     * one left it.
     */
    static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        phone = new Phone();
    }

    @Test
    public void logoThenSoundPromptThenMenu() throws Exception {
        phone.toMenu();
        assertEquals(3, phone.screen());
        // Pressing 5 at the prompt in toMenu turns the sound on at full volume.
        assertEquals("sound on at the prompt", 100, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "musicVolume")).intValue());
        assertEquals("the title music plays", Boolean.TRUE, phone.get(phone.type("unnamed.GameCanvas"), "soundOn"));
    }

    @Test
    public void volumeStepsByAQuarterAndStopsAtTheEnds() throws Exception {
        phone.toMenu();
        phone.pick(3);
        assertTrue(phone.waitScreen(5, 3));
        // At 100 a step up is ignored, so the volume stays at the cap.
        phone.press(Phone.RIGHT);
        assertEquals(100, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "musicVolume")).intValue());
        // Five steps down go 100, 75, 50, 25, 0, 0; the fifth shows the volume holding at 0.
        for (int i = 0; i < 5; i++) {
            phone.press(Phone.LEFT);
        }
        assertEquals(0, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "musicVolume")).intValue());
        assertEquals("music stops at 0", Boolean.FALSE, phone.get(phone.type("unnamed.GameCanvas"), "soundOn"));
        phone.press(Phone.RIGHT);
        assertEquals(25, ((Number) phone.get(phone.type("unnamed.GameCanvas"), "musicVolume")).intValue());
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(phone.waitScreen(3, 3));
    }

    @Test
    public void helpPagesTurnAndWrap() throws Exception {
        phone.toMenu();
        phone.pick(5);
        assertTrue(phone.waitScreen(6, 3));
        // On the help screen, cursorRow holds the page index.
        assertEquals(0, phone.get("cursorRow"));
        phone.press(Phone.RIGHT);
        assertEquals(1, phone.get("cursorRow"));
        phone.press(Phone.LEFT);
        // From page 1, one step left reaches page 0, and the next wraps to index 4, the last page.
        phone.press(Phone.LEFT);
        assertEquals("page 1 goes back to the last", 4, phone.get("cursorRow"));
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(phone.waitScreen(3, 3));
    }

    @Test
    public void aboutAndMoreGamesGoBackToTheMenu() throws Exception {
        phone.toMenu();
        phone.pick(4);
        assertTrue(phone.waitScreen(7, 3));
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(phone.waitScreen(3, 3));
        phone.pick(2);
        assertTrue(phone.waitScreen(20, 3));
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(phone.waitScreen(3, 3));
    }

    @Test
    public void continueWithoutASaveSaysSoAndGoesBack() throws Exception {
        phone.toMenu();
        phone.pick(1);
        assertTrue("the no-save screen", phone.waitScreen(4, 3));
        phone.press(Phone.RIGHT_SOFT);
        assertTrue(phone.waitScreen(3, 3));
    }

    @AfterClass
    public static void noErrorsReported() {
        assertEquals("", Phone.errors());
    }
}
