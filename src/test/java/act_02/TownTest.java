package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The town's services, in the order a player meets them: the mission board that the town's
 * demo opens, then each service NPC (the placeholder town places them at x 200 to 600), reached
 * on foot and opened by talking to them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest {
    static Phone phone;

    @BeforeClass
    public static void toTown() throws Exception {
        phone = new Phone();
        phone.toMenu();
        phone.pick(0);
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end && !(phone.get("gameState") == 0 && phone.screen() == 9 && phone.subState() == 12)) {
            Thread.sleep(50);
        }
    }

    Object npc(int k) throws Exception {
        return ((Object[]) phone.get(phone.canvas, "items"))[k];
    }

    int property(int id) throws Exception {
        return ((Number) phone.get(((Object[]) phone.get(phone.get(phone.canvas, "player"), "properties"))[id], "value")).intValue();
    }

    /** Walks to an NPC and talks to it until its dialog has closed. */
    void talkTo(int k) throws Exception {
        int x = ((Number) phone.get(npc(k), "worldX")).intValue();
        for (int i = 0; i < 80 && !Boolean.TRUE.equals(phone.get(npc(k), "active2")); i++) {
            int px = ((Number) phone.get(phone.get(phone.canvas, "player"), "worldX")).intValue();
            phone.hold(px < x ? Phone.RIGHT : Phone.LEFT, 60);
        }
        assertTrue("near NPC " + k, Boolean.TRUE.equals(phone.get(npc(k), "active2")));
        phone.press(Phone.FIRE);
        assertEquals("its dialog", 3, phone.subState());
        Thread.sleep(600);
        phone.press(Phone.FIRE);
        Thread.sleep(1000);
    }

    @Test
    public void a_missionBoardTakesTheFirstMission() throws Exception {
        assertEquals(12, phone.subState());
        phone.press(Phone.FIRE);
        assertEquals(1, ((Number) phone.get(phone.type("unnamed.StageController"), "state")).intValue());
        assertEquals("back to play", 0, phone.subState());
    }

    @Test
    public void b_gameMasterSpinsTheLotteryForATicket() throws Exception {
        int tickets = property(16);
        talkTo(1);
        assertEquals("the lottery", 14, phone.subState());
        Object hud = phone.get(phone.canvas, "hud");
        phone.press(Phone.FIRE);
        assertEquals("a ticket is spent", tickets - 1, property(16));
        assertEquals("spinning", 1, ((Number) phone.get(hud, "state")).intValue());
        phone.press(Phone.FIRE);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && ((Number) phone.get(hud, "state")).intValue() == 1) {
            Thread.sleep(50);
        }
        assertEquals("the prize panel", 2, ((Number) phone.get(hud, "state")).intValue());
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, phone.subState());
    }
}
