/*
 * Tests ItemMoveTask, which moves every stack with one item id between the player's bag and chest
 * and reports the outcome only through GameCanvas.lastMessage. Because that message is the only
 * sign the task has ended, the move helper clears it, starts the task and polls for up to 3 s.
 * Slot checks in the tests are therefore made after a move has reported.
 */
package app.game2;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ItemMoveTaskTest {
    private Player self;

    @Before
    public void setUp() {
        Fixture.reset();
        self = Fixture.player();
    }

    /** Starts a move and waits for the message it ends with. */
    private static String move(final int itemId, final boolean withdraw) {
        GameCanvas.lastMessage = null;
        ItemMoveTask.start(itemId, withdraw);
        assertTrue(Fixture.waitFor(() -> GameCanvas.lastMessage != null, 3000L));
        // A 50 ms pause after the message, before the slots are read.
        AutoBot.pause(50L);
        return GameCanvas.lastMessage;
    }

    @Test
    public void everyStackMovesToTheChestAndBack() {
        // The two 300 stacks in bag slots 2 and 5 fill chest slots 0 and 1 in bag order, then come
        // back to bag slots 0 and 1. The 301 stack in slot 3 is never moved.
        final InventorySlot first = Fixture.item(self.bag, 2, 300, 0);
        final InventorySlot second = Fixture.item(self.bag, 5, 300, 0);
        Fixture.item(self.bag, 3, 301, 0);
        assertEquals("Da cat 2 mon item300", move(300, false));
        assertSame(first, self.chest[0]);
        assertSame(second, self.chest[1]);
        assertNull(self.bag[2]);
        assertNull(self.bag[5]);
        assertEquals("Da rut 2 mon item300", move(300, true));
        assertSame(first, self.bag[0]);
        assertSame(second, self.bag[1]);
        assertNotNull(self.bag[3]);
    }

    @Test
    public void aSecondStartOrAMissingItemOnlyShowsAMessage() {
        Fixture.item(self.bag, 0, 300, 0);
        ItemMoveTask.start(300, false);
        // The second start arrives while the first move is running, so it only shows the busy
        // message. The first move still ends with one item stored, and a later start finds no 300
        // left in the bag.
        ItemMoveTask.start(300, false);
        assertEquals("Dang cat/rut vat pham, vui long cho", GameCanvas.lastMessage);
        assertTrue(Fixture.waitFor(() -> "Da cat 1 mon item300".equals(GameCanvas.lastMessage), 3000L));
        AutoBot.pause(50L);
        assertEquals("Khong con vat pham cung ID", move(300, false));
    }

    @Test
    public void aFullSideTakesOnlyAMatchingStack() {
        // A two-slot chest is filled with 301 and a 300 stack at level 2. A plain 300 from the bag
        // is refused as "Ruang da day". Once the bag item is stackable, level 2 and count 4, it
        // merges into the chest stack, which then counts 5.
        self.chest = new InventorySlot[2];
        Fixture.item(self.chest, 0, 301, 0);
        final InventorySlot stack = Fixture.item(self.chest, 1, 300, 2);
        final InventorySlot item = Fixture.item(self.bag, 0, 300, 0);
        assertEquals("Ruang da day", move(300, false));
        assertSame(item, self.bag[0]);
        item.info.stackable = true;
        item.level = 2;
        item.count = 4;
        assertEquals("Da cat 1 mon item300", move(300, false));
        assertEquals(5, stack.count);
        // With every bag slot holding 302, withdrawing 301 fails as "Hanh trang da day".
        for (int i = 0; i < self.bag.length; i++) {
            Fixture.item(self.bag, i, 302, 0);
        }
        assertEquals("Hanh trang da day", move(301, true));
    }

    @Test
    public void aSilentServerStopsTheMove() {
        // A silent server gets only the panel and stash requests before the move gives up with the
        // no-reply message.
        NetworkSender.silent = true;
        Fixture.item(self.bag, 0, 300, 0);
        assertEquals("Cat/rut dung: may chu khong phan hoi", move(300, false));
        assertEquals("[showPanel 4, requestStash 0]", NetworkSender.log.toString());
    }
}
