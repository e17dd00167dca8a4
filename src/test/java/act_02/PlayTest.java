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

    @BeforeClass
    public static void toTown() throws Exception {
        phone = new Phone();
        phone.toMenu();
        phone.pick(0);
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end && phone.subState() != 12) {
            Thread.sleep(50);
        }
        phone.press(Phone.FIRE);
    }

    int player(String name) throws Exception {
        return ((Number) phone.get(phone.get(phone.canvas, "player"), name)).intValue();
    }

    @Test
    public void a_jumpRisesAndLandsOnTheFloor() throws Exception {
        int floor = player("worldY");
        phone.canvas.getClass().getMethod("keyPressed", new Class[] {int.class}).invoke(phone.canvas, new Object[] {new Integer(Phone.UP)});
        Thread.sleep(300);
        assertTrue("rises", player("worldY") < floor - 40);
        phone.canvas.getClass().getMethod("keyReleased", new Class[] {int.class}).invoke(phone.canvas, new Object[] {new Integer(Phone.UP)});
        Thread.sleep(1000);
        assertEquals("lands", floor, player("worldY"));
    }

    @Test
    public void b_rollCarriesTheWayItIsPressed() throws Exception {
        int x = player("worldX");
        phone.press('3');
        Thread.sleep(800);
        assertTrue("3 rolls right", player("worldX") > x + 40);
        x = player("worldX");
        phone.press('1');
        Thread.sleep(800);
        assertTrue("1 rolls left", player("worldX") < x - 40);
    }

    @Test
    public void c_theTownWallStopsThePlayer() throws Exception {
        phone.hold(Phone.LEFT, 3000);
        assertTrue("stopped by the wall at column 0", player("worldX") >= 16);
        assertEquals("on the floor", 288, player("worldY"));
    }

    @Test
    public void d_inGameMenuSetsTheVolume() throws Exception {
        phone.press(Phone.LEFT_SOFT);
        assertEquals("the in-game menu", 7, phone.subState());
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        int volume = phone.get("musicVolume");
        phone.press(Phone.LEFT);
        assertEquals(volume - 25, phone.get("musicVolume"));
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("back to play", 0, phone.subState());
    }

    @Test
    public void e_characterMenuOpensAndCloses() throws Exception {
        phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(300);
        assertEquals("the character menu", 10, phone.subState());
        phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(300);
        assertEquals(0, phone.subState());
    }

    @AfterClass
    public static void noErrorsReported() {
        assertEquals("", Phone.errors());
    }
}
