/*
 * Walks the town's services in play order with one shared phone: the mission board, then the
 * lottery, the armourer's forge and shop, the weaponsmith's forge, the healing bed, the save
 * point, and returning to the title. Tests run in name order, so c (weaponsmith) runs before d
 * even though it appears later, and h expects the weapon level forged in c. walkTo steps the
 * player towards an x coordinate, and talkTo builds on it to get past an NPC's dialog into that
 * NPC's service. Coins and other player values are set through setProperty before each purchase,
 * so each cost can be checked exactly.
 */
package act_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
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
        // Unlike PlayTest, this leaves the game on the mission board (sub-state 12) so that test a
        // can take the mission itself.
        phone = new Phone();
        phone.toBoard();
    }

    Object npc(int k) throws Exception {
        // The tests index this array as 1 for the game master, 2 for the armourer, 3 for the
        // weaponsmith and 4 for the healer.
        return ((Object[]) phone.get(phone.canvas, "npcs"))[k];
    }

    /** Walks until the player's x is within 6 px of x. */
    void walkTo(int x) throws Exception {
        // There are at most 100 steps of 60 ms each. If x is never reached, the method returns
        // silently and the caller's next assertion fails instead.
        for (int i = 0; i < 100; i++) {
            int px = ((Number) phone.get(phone.get(phone.canvas, "player"), "worldX")).intValue();
            if (Math.abs(px - x) <= 6) {
                return;
            }
            phone.hold(px < x ? Phone.RIGHT : Phone.LEFT, 60);
        }
    }

    /** Walks to an NPC and talks to it until its dialog has closed. */
    void talkTo(int k) throws Exception {
        walkTo(((Number) phone.get(npc(k), "worldX")).intValue());
        assertTrue("near NPC " + k, Boolean.TRUE.equals(phone.get(npc(k), "playerNear")));
        // The first FIRE opens the dialog (sub-state 3). The second FIRE, after a pause, advances
        // it, and the following second lets it close into the NPC's own service screen.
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
        // Taking the mission sets the static state of StageController to 1.
        assertEquals(1, ((Number) phone.get(phone.type("unnamed.StageController"), "state")).intValue());
        assertEquals("back to play", 0, phone.subState());
        // From play, STAR opens the current mission's pages (sub-state 30).
        phone.press(Phone.STAR);
        assertEquals("the mission's pages", 30, phone.subState());
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, phone.subState());
    }

    @Test
    public void b_gameMasterSpinsTheLotteryForATicket() throws Exception {
        // Property 16 holds the lottery tickets, and a spin costs one.
        int tickets = phone.property(16);
        talkTo(1);
        assertEquals("the lottery", 14, phone.subState());
        Object lottery = phone.get(phone.canvas, "itemSelectScreen");
        phone.press(Phone.FIRE);
        assertEquals("a ticket is spent", tickets - 1, phone.property(16));
        assertEquals("spinning", 1, ((Number) phone.get(lottery, "state")).intValue());
        phone.press(Phone.FIRE);
        // the draw came out as 14: the eighth prize, the skill attack
        lottery.getClass().getField("selectedItem").setByte(lottery, (byte) 14);
        // Property 18 is the skill attack, which this prize raises by 2.
        int skill = phone.property(18);
        // The test polls for up to 20 s while the lottery is still spinning (state 1). After that,
        // the prize panel (state 2) must be showing.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && ((Number) phone.get(lottery, "state")).intValue() == 1) {
            Thread.sleep(50);
        }
        assertEquals("the prize panel", 2, ((Number) phone.get(lottery, "state")).intValue());
        assertEquals("the prize shown is granted", skill + 2, phone.property(18));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, phone.subState());
    }

    @Test
    public void d_armourerForgesArmourForCoins() throws Exception {
        talkTo(2);
        Class fighter = phone.type("unnamed.Fighter");
        // weaponLevels and armorLevels are read from the Fighter class itself, not from an
        // instance.
        int level = ((byte[]) phone.get(fighter, "armorLevels"))[0];
        phone.setProperty(6, 500);
        int coins = phone.property(6);
        // In the armourer's choice, UP then FIRE picks the forge (sub-state 21). Holding FIRE for
        // 4 s fills the bar, raising the level by one for 150 coins.
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertEquals("the armour forge", 21, phone.subState());
        phone.hold(Phone.FIRE, 4000);
        assertEquals(level + 1, ((byte[]) phone.get(fighter, "armorLevels"))[0]);
        assertEquals("paid for it", coins - 150, phone.property(6));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, phone.subState());
    }

    @Test
    public void e_armourerSellsPotionsForCoins() throws Exception {
        talkTo(2);
        assertEquals("the armourer's choice", 26, phone.subState());
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals("the shop", 27, phone.subState());
        // 400 coins is exactly 50 + 50 + 150 + 150, so after the four buys no coins are left for
        // the extra purchase below.
        phone.setProperty(6, 400);
        int[] prices = {50, 50, 150, 150};
        for (int k = 0; k < 4; k++) {
            int coins = phone.property(6);
            // Properties 21 to 24 count the four potions owned. Each LEFT_SOFT buys the
            // highlighted potion, and DOWN moves to the next one.
            int owned = phone.property(21 + k);
            phone.press(Phone.LEFT_SOFT);
            assertEquals("potion " + k + " costs its price", coins - prices[k], phone.property(6));
            assertEquals(owned + 1, phone.property(21 + k));
            phone.press(Phone.DOWN);
        }
        int left = phone.property(6);
        phone.press(Phone.LEFT_SOFT);
        assertEquals("no coins are taken when short", left, phone.property(6));
        assertEquals(Boolean.TRUE, phone.get(phone.canvas, "noMoneyShown"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, phone.subState());
    }

    @Test
    public void c_weaponsmithForgesALevelForCoins() throws Exception {
        Class fighter = phone.type("unnamed.Fighter");
        int level = ((byte[]) phone.get(fighter, "weaponLevels"))[0];
        // Coins are set before talkTo because the forge opens straight from the dialog (sub-state
        // 20).
        phone.setProperty(6, 500);
        int coins = phone.property(6);
        talkTo(3);
        assertEquals("the forge", 20, phone.subState());
        phone.hold(Phone.FIRE, 4000);
        assertEquals("a full bar raises the level", level + 1, ((byte[]) phone.get(fighter, "weaponLevels"))[0]);
        assertEquals("paid for it", coins - 100, phone.property(6));
        // FIRE after a completed forge resets the static upgradeState of GameScene to 0 for
        // another round.
        phone.press(Phone.FIRE);
        assertEquals("the bar starts again", 0, ((Number) phone.get(phone.type("unnamed.GameScene"), "upgradeState")).intValue());
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, phone.subState());
    }

    @Test
    public void f_healingBedRefillsHealthAndMana() throws Exception {
        Object[] meters = (Object[]) phone.get(phone.get(phone.canvas, "player"), "properties");
        // Health is set to 10 and mana to 0, so the refill can be seen to reach both caps.
        phone.setProperty(0, 10);
        phone.setProperty(1, 0);
        walkTo(((Number) phone.get(npc(4), "worldX")).intValue());
        // The healer is reached with walkTo alone because FIRE near it opens the bed's prompt (29)
        // directly, with no dialog.
        phone.press(Phone.FIRE);
        assertEquals("the healer's prompt", 29, phone.subState());
        phone.press(Phone.LEFT_SOFT);
        assertEquals(0, phone.subState());
        assertEquals("health full", ((Number) phone.get(meters[0], "cap")).intValue(), phone.property(0));
        assertEquals("mana full", ((Number) phone.get(meters[1], "cap")).intValue(), phone.property(1));
    }

    @Test
    public void g_savePointAsksOnceAndSaves() throws Exception {
        // Reaching x 700 raises the save prompt (28) on arrival, and LEFT_SOFT accepts it and
        // saves.
        walkTo(700);
        assertEquals("the save prompt", 28, phone.subState());
        phone.press(Phone.LEFT_SOFT);
        assertEquals(0, phone.subState());
        Thread.sleep(500);
        assertEquals("the prompt does not come back while the player stands there", 0, phone.subState());
        Object loader = phone.get(phone.canvas, "resources");
        // Loading the save point into a fresh Fighter shows what was written. Its worldX must lie
        // within 20 px of the save point, which rules out the spawn point.
        Object copy = phone.type("unnamed.Fighter").newInstance();
        assertTrue(((Boolean) loader.getClass().getMethod("loadSavePointInfo", new Class[] {phone.type("unnamed.Actor")}).invoke(loader, new Object[] {copy})).booleanValue());
        int saved = ((Number) phone.get(copy, "worldX")).intValue();
        assertTrue("the saved point is the save point's, not the spawn", saved >= 680 && saved <= 720);
    }

    @Test
    public void h_backToTitleThenContinueRestoresTheSave() throws Exception {
        int coins = phone.property(6);
        // The row opened by three DOWN presses asks to go back to the title (33), and LEFT_SOFT
        // confirms. pick(1) then continues the save through the loading screen (15) to play (9).
        phone.pressUntil(Phone.LEFT_SOFT, 7);
        assertEquals("the in-game menu", 7, phone.subState());
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        assertEquals("back to the title?", 33, phone.subState());
        phone.press(Phone.LEFT_SOFT);
        assertTrue("the title", phone.waitScreen(3, 5));
        phone.pick(1);
        assertTrue("loading the saved scene", phone.waitScreen(15, 5));
        assertTrue(phone.waitScreen(9, 20));
        assertEquals("the saved scene", 0, phone.get("sceneId"));
        assertEquals("the saved coins", coins, phone.property(6));
        // The expected level of 2 comes from the forging done in test c.
        assertEquals("the forged level", 2, ((byte[]) phone.get(phone.type("unnamed.Fighter"), "weaponLevels"))[0]);
    }

    @Test
    public void i_newGameOverASaveAsksFirst() throws Exception {
        // The game is already in play after h, so a single LEFT_SOFT opens the menu, and the same
        // path leads back to the title.
        phone.press(Phone.LEFT_SOFT);
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        phone.press(Phone.LEFT_SOFT);
        assertTrue(phone.waitScreen(3, 5));
        // With a save present, picking the new game only raises a warning and stays on the title
        // (screen 3), and RIGHT_SOFT cancels it.
        phone.pick(0);
        assertEquals("the overwrite warning", Boolean.TRUE, phone.get(phone.canvas, "confirmPending"));
        assertEquals(3, phone.screen());
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("cancelled", Boolean.FALSE, phone.get(phone.canvas, "confirmPending"));
        assertEquals(3, phone.screen());
        // The test keeps a reference to the array, so the final assertion passes only if the new
        // game clears this same array in place.
        int[] itemExp = (int[]) phone.get(phone.canvas, "itemExp");
        itemExp[0] = 50; // the old game's progress towards an item level
        phone.pick(0);
        phone.press(Phone.LEFT_SOFT);
        assertEquals("the new game starts with no item experience", 0, itemExp[0]);
    }

    @AfterClass
    public static void noErrorsReported() {
        // Runs after every test, so an error logged by any step fails the class.
        assertEquals("", Phone.errors());
    }
}
