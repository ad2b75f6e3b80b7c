/*
 * Tests a background task that moves every inventory gem with one definition id into the warehouse
 * or back, reporting its outcome in Game.lastMessage. setUp puts id 100 in slots 3 and 5 and id
 * 101 in slot 6. The transfer helper starts a run and waits for a message that is not the
 * in-progress text. It then settles the host before the next step. Engine.instance and Game.hud
 * are swapped for stubs to make deposits slow, silent, or the chest unopenable.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ItemTransferTaskTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.me.inventory[3] = new Gem(100, "Binh Mau", 1, 3);
        Host.me.inventory[5] = new Gem(100, "Binh Mau", 1, 5);
        Host.me.inventory[6] = new Gem(101, "Binh Mana", 1, 6);
    }

    // Runs one transfer to its last message.
    private static void transfer(final int itemId, final boolean withdraw, final String message) {
        // Cleared first so the wait cannot match the message left by an earlier run.
        Game.lastMessage = null;
        ItemTransferTask.start(itemId, withdraw);
        // The in-progress message starts with "Dang cat" (see the busy check below), so the wait
        // skips it and stops at the final result.
        assertTrue(Host.await(() -> Game.lastMessage != null && !Game.lastMessage.startsWith("Dang cat")));
        assertEquals(message, Game.lastMessage);
        Host.settle();
    }

    private static Gem[] fullChest(final int itemId, final boolean stackable) {
        final Gem[] chest = new Gem[2];
        for (int i = 0; i < chest.length; ++i) {
            chest[i] = new Gem(itemId, "Da", 1, i);
            // stackable decides whether a full chest can still merge an incoming gem of the same
            // id.
            chest[i].definition.stackable = stackable;
        }
        // Two slots, both taken, fill the warehouse completely.
        return Host.me.warehouse = chest;
    }

    @Test
    public void movesEveryItemOfTheIdToTheChestAndBack() {
        transfer(100, false, "Da cat 2 mon Binh Mau");
        // Deposits are requested per inventory slot, here 3 then 5, and leave the id-101 gem
        // behind.
        assertEquals("[requestDeposit(3), requestDeposit(5)]", Engine.requests.toString());
        assertNull(Host.me.inventory[3]);
        assertNull(Host.me.inventory[5]);
        assertEquals(100, Host.me.warehouse[0].definition.id);
        assertEquals(100, Host.me.warehouse[1].definition.id);
        transfer(100, true, "Da rut 2 mon Binh Mau");
        // Withdrawn gems fill the inventory from slot 0, while the id-101 gem stays in slot 6.
        assertEquals(100, Host.me.inventory[0].definition.id);
        assertNull(Host.me.warehouse[1]);
        assertEquals(101, Host.me.inventory[6].definition.id);
    }

    @Test
    public void refusesAMissingItemOrASecondRun() {
        transfer(999, false, "Khong con vat pham cung ID");
        // No gem has id 999, so the task fails before sending any request.
        assertTrue(Engine.requests.isEmpty());
        // A 100 ms pause in each deposit keeps the first run alive while the second start is
        // attempted.
        Engine.instance = new Engine() {
            public void requestDeposit(final int slot) {
                AutoPlayer.sleepMillis(100L);
                super.requestDeposit(slot);
            }
        };
        ItemTransferTask.start(100, false);
        ItemTransferTask.start(100, false);
        // The second start is refused with the busy message while the first run still finishes
        // with its normal result.
        assertEquals("Dang cat/rut vat pham, vui long cho", Game.lastMessage);
        assertTrue(Host.awaitMessage("Da cat 2 mon Binh Mau"));
        Host.settle();
    }

    @Test
    public void aFullDestinationStopsTheMoveUnlessAStackCanTakeIt() {
        fullChest(100, false);
        // Non-stackable gems cannot join a full chest, so no deposit is sent.
        transfer(100, false, "Ruang da day");
        assertTrue(Engine.requests.isEmpty());
        fullChest(100, true);
        // With both sides stackable, both gems merge into chest slot 0: its quantity of 1 becomes
        // 3.
        Host.me.inventory[3].definition.stackable = true;
        Host.me.inventory[5].definition.stackable = true;
        transfer(100, false, "Da cat 2 mon Binh Mau");
        assertEquals(3, Host.me.warehouse[0].quantity);
        // A one-slot inventory already holding id 101 has no room, so withdrawing fails.
        Host.me.inventory = new Gem[1];
        Host.me.inventory[0] = new Gem(101, "Binh Mana", 1, 0);
        transfer(100, true, "Hanh trang da day");
    }

    @Test
    public void aSilentServerOrAChestThatNeverOpensEndsTheMove() {
        // This engine never performs the deposit, so the server seems silent, the run stops, and
        // slot 3 keeps its gem.
        Engine.instance = new Engine() {
            public void requestDeposit(final int slot) {
            }
        };
        transfer(100, false, "Cat/rut dung: may chu khong phan hoi");
        assertNotNull(Host.me.inventory[3]);
        // With no warehouse and a HUD whose openPanel does nothing, the chest never opens.
        Host.me.warehouse = null;
        Game.hud = new Game.Hud() {
            public void openPanel(final int id) {
            }
        };
        transfer(100, false, "Khong mo duoc ruong de cat/rut");
    }
}
