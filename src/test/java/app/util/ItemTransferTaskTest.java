/*
 * Tests ItemTransferTask, which moves every stack of one item id between the bag and the warehouse
 * on its own thread and reports the outcome as a screen message. The start helper retries until a
 * start is no longer refused as busy, so each move begins only after the previous thread has
 * ended, and awaitMessage polls for the final message.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ItemTransferTaskTest {
    private Player self;

    @Before
    public void setUp() {
        Host.reset();
        Example.setUpGame();
        self = Player.self;
    }

    /** Starts a move once the last one's thread has ended. */
    private static void start(final int itemId, final boolean withdraw) {
        assertTrue(Host.waitFor(() -> {
            // The message is cleared before each attempt so the busy check reads only this start's
            // reply.
            GameScreen.lastMessage = null;
            ItemTransferTask.start(itemId, withdraw);
            return !"Dang cat/rut vat pham, vui long cho".equals(GameScreen.lastMessage);
        }));
    }

    private static void awaitMessage(final String message) {
        assertTrue(message, Host.waitFor(() -> message.equals(GameScreen.lastMessage)));
    }

    @Test
    public void movesEveryStackToTheChestAndBack() {
        start(11, false);
        // Three stacks of item 11 leave the bag, emptying slots 27 and 29, and end as 17 in
        // warehouse slot 0. The withdrawal returns them as one stack of 17 in slot 27, with its
        // slot field updated.
        awaitMessage("Da cat 3 mon Binh mau");
        assertEquals(17, self.warehouse[0].amount);
        assertNull(self.bag[27]);
        assertNull(self.bag[29]);
        start(11, true);
        awaitMessage("Da rut 1 mon Binh mau");
        assertNull(self.warehouse[0]);
        assertEquals(17, self.bag[27].amount);
        assertEquals(27, self.bag[27].slot);
    }

    @Test
    public void aSecondStartNothingToMoveOrAFullDestinationIsRefused() {
        start(653, false);
        // A start while the gem move is still running is refused with the busy message.
        ItemTransferTask.start(11, false);
        assertEquals("Dang cat/rut vat pham, vui long cho", GameScreen.lastMessage);
        // 26 single gems fill the chest's 19 free slots.
        awaitMessage("Ruang da day");
        assertEquals(20, Player.findKeyIndex(653));
        // No item 77 is left to withdraw.
        start(77, true);
        awaitMessage("Khong con vat pham cung ID");
        // Every empty bag slot is filled, so withdrawing gem 653 fails because the bag is full.
        for (int i = 0; i < self.bag.length; i++) {
            if (self.bag[i] == null) {
                Example.put(self.bag, i, Example.item(1, "Go", 0, 1, false));
            }
        }
        start(653, true);
        awaitMessage("Hanh trang da day");
    }

    @Test
    public void aSilentServerStopsTheMove() {
        // With no server reply the move stops, leaving bag slot 27 at 5.
        NetworkSender.silent = true;
        start(11, false);
        awaitMessage("Cat/rut dung: may chu khong phan hoi");
        assertEquals(5, self.bag[27].amount);
        // Without a warehouse the chest cannot be opened.
        self.warehouse = null;
        start(11, false);
        awaitMessage("Khong mo duoc ruong de cat/rut");
    }
}
