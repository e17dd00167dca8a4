/*
 * Plays one shared game through town movement and menus: jumping, rolling both ways, walking into
 * the town wall, changing the music volume in the in-game menu, and using the character menu.
 * Every test works on the one static phone and runs in name order, so each test starts where the
 * previous one left the game, which is normally back in play at sub-state 0. player reads the
 * canvas player's numeric fields, and a final check requires that no errors were recorded during
 * the run.
 */
package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Playing in the town: moving, jumping, rolling, the walls, the in-game and character menus. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    static Phone phone;

    /**
     * Runs once for the class. As TownTest's first test shows, toBoard leaves the game on the
     * mission board (sub-state 12), and FIRE there takes the first mission and returns to play.
     */
    @BeforeClass
    public static void toTown() throws Exception {
        phone = new Phone();
        phone.toBoard();
        phone.press(Phone.FIRE);
    }

    int player(String name) throws Exception {
        // The value is cast to Number so that a field of any numeric width can be read as an int.
        return ((Number) phone.get(phone.get(phone.canvas, "player"), name)).intValue();
    }

    @Test
    public void a_jumpRisesAndLandsOnTheFloor() throws Exception {
        int floor = player("worldY");
        // The canvas's keyPressed is invoked directly so that UP stays down until keyReleased
        // below. A smaller worldY is higher, so after 300 ms the player must be more than 40 px
        // above the floor.
        phone.canvas.getClass().getMethod("keyPressed", new Class[] {int.class}).invoke(phone.canvas, new Object[] {new Integer(Phone.UP)});
        Thread.sleep(300);
        assertTrue("rises", player("worldY") < floor - 40);
        phone.canvas.getClass().getMethod("keyReleased", new Class[] {int.class}).invoke(phone.canvas, new Object[] {new Integer(Phone.UP)});
        // One second after release is given for the fall, and the player must land exactly on the
        // starting worldY.
        Thread.sleep(1000);
        assertEquals("lands", floor, player("worldY"));
    }

    @Test
    public void b_rollCarriesTheWayItIsPressed() throws Exception {
        int x = player("worldX");
        phone.press('3');
        Thread.sleep(800);
        assertTrue("3 rolls right", player("worldX") > x + 40);
        // x is read again so that the left roll is measured from where the right roll stopped, not
        // from the start.
        x = player("worldX");
        phone.press('1');
        Thread.sleep(800);
        assertTrue("1 rolls left", player("worldX") < x - 40);
    }

    @Test
    public void c_theTownWallStopsThePlayer() throws Exception {
        // Left is held for three seconds, long enough to reach the wall from the earlier position.
        // The asserts then require that worldX stays at 16 or more and that worldY is still the
        // floor value of 288.
        phone.hold(Phone.LEFT, 3000);
        assertTrue("stopped by the wall at column 0", player("worldX") >= 16);
        assertEquals("on the floor", 288, player("worldY"));
    }

    @Test
    public void d_inGameMenuSetsTheVolume() throws Exception {
        phone.press(Phone.LEFT_SOFT);
        assertEquals("the in-game menu", 7, phone.subState());
        // DOWN then FIRE picks the menu's second row, where one LEFT lowers musicVolume by exactly
        // 25. The two RIGHT_SOFT presses back out of that row and then out of the menu.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        int volume = phone.get("musicVolume");
        phone.press(Phone.LEFT);
        assertEquals(volume - 25, phone.get("musicVolume"));
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("back to play", 0, phone.subState());
    }

    /** The character menu's first row is the stats page, drawn with no error. */
    @Test
    public void e_characterMenuOpensAndCloses() throws Exception {
        phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(300);
        assertEquals("the character menu", 10, phone.subState());
        phone.press(Phone.FIRE);
        Thread.sleep(500);
        assertEquals("the stats page", 0, phone.get("characterPage"));
        // An empty error log here means the stats page was drawn without error.
        assertEquals("", Phone.errors());
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(300);
        assertEquals(0, phone.subState());
    }

    /**
     * The character menu's third row: holding 5 on the skills page pours souls, two at a time,
     * into the first skill; on the items page, select drinks a mana potion, and 0 turns on the
     * auto-potion at half the cap, which then drinks one in play when the mana falls to it.
     */
    @Test
    public void f_characterMenuSpendsSoulsAndDrinksPotions() throws Exception {
        // This sets souls (property 20) to 10, mana potions (22) to 2 and mana (1) to 0, so each
        // later change can be measured from known values.
        phone.setProperty(20, 10);
        phone.setProperty(22, 2);
        phone.setProperty(1, 0);
        int cap = ((Number) phone.get(phone.meter(1), "cap")).intValue();
        phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(500);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals("skills and items", 2, phone.get("characterPage"));
        // Holding FIRE for a second pours all 10 souls, so none are left, and the first entry of
        // the scene's enhanceValues becomes 10.
        phone.hold(Phone.FIRE, 1000);
        assertEquals("the souls poured", 0, phone.property(20));
        assertEquals(10, ((int[]) phone.get(phone.get(phone.canvas, "gameScene"), "enhanceValues"))[0]);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals("a mana potion drunk", 1, phone.property(22));
        // Drinking from 0 mana must restore at least a third of the cap.
        assertTrue(phone.property(1) >= cap / 3);
        phone.press('0');
        assertEquals(1, phone.get("dropIndex"));
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, phone.subState());
        // Setting the mana to exactly half the cap triggers the auto-potion within 500 ms. For
        // example, with a cap of 90 the mana goes from 45 to at least 75, and the last potion is
        // spent.
        phone.setProperty(1, cap / 2);
        Thread.sleep(500);
        assertEquals("the auto-potion at half the mana", 0, phone.property(22));
        assertTrue(phone.property(1) >= cap / 2 + cap / 3);
    }

    @AfterClass
    public static void noErrorsReported() {
        // Runs after every test, so an error logged by any step fails the class.
        assertEquals("", Phone.errors());
    }
}
