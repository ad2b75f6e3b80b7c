/*
 * Checks ItemTransferTask, which moves every item with a given ID from the bag to the chest
 * (withdraw false) or back (withdraw true). Each test resets Host, places items with Host.gem and
 * calls start2. It then blocks on Host.waitForMessage for the first message added after the count
 * taken before the call, so the transfer is treated as running on its own thread. The returned
 * text, the slot arrays and NetworkSender.requests show what moved and which requests went out.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ItemTransferTaskTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Takes the message count before starting, so waitForMessage returns this transfer's reply and
     * not an older message still in GameScreen.messages.
     */
    private static String move(final int itemId, final boolean withdraw) {
        int shown = GameScreen.messages.size();
        ItemTransferTask.start2(itemId, withdraw);
        return Host.waitForMessage(shown);
    }

    @Test
    public void movesEveryItemOfTheIdToTheChestAndBack() {
        Gem first = Host.gem(Host.bag(), 2, 20, 0, false);
        Gem second = Host.gem(Host.bag(), 5, 20, 0, false);
        Gem kept = Host.gem(Host.bag(), 3, 21, 0, false);
        assertEquals("Da cat 2 mon Vat 20", move(20, false));
        assertSame(first, Host.chest()[0]);
        assertSame(second, Host.chest()[1]);
        // Moved items go into the first free chest slots in bag order, so the item from bag slot 5
        // lands in chest slot 1 and its slot field follows it.
        assertEquals(1, second.slot);
        assertEquals(Arrays.asList(null, null, null, kept), Arrays.asList(Host.bag()).subList(0, 4));
        assertEquals("Da rut 2 mon Vat 20", move(20, true));
        assertSame(first, Host.bag()[0]);
        assertSame(second, Host.bag()[1]);
        // Deposits name the bag slots the items came from (2 and 5), while withdrawals name the
        // chest slots (0 and 1).
        assertEquals(Arrays.asList("depositToChest 2", "depositToChest 5", "withdrawFromChest 0", "withdrawFromChest 1"), NetworkSender.requests);
    }

    @Test
    public void refusesWhenNothingMatchesOrATransferRuns() {
        Host.gem(Host.bag(), 0, 20, 0, false);
        assertEquals("Khong con vat pham cung ID", move(99, false));
        int shown = GameScreen.messages.size();
        // The second start2 comes before the first transfer finishes, so its refusal is the first
        // new message and the completion message arrives after it, at shown + 1.
        ItemTransferTask.start2(20, false);
        ItemTransferTask.start2(20, false);
        assertEquals("Dang cat/rut vat pham, vui long cho", GameScreen.messages.elementAt(shown));
        assertEquals("Da cat 1 mon Vat 20", Host.waitForMessage(shown + 1));
    }

    @Test
    public void aFullDestinationStopsTheMoveUnlessTheItemStacks() {
        // Ten stackable items with IDs 30 to 39 fill every chest slot.
        for (int slot = 0; slot < 10; slot++) {
            Host.gem(Host.chest(), slot, 30 + slot, 0, true);
        }
        Host.gem(Host.bag(), 0, 20, 0, false);
        assertEquals("Ruang da day", move(20, false));
        // ID 31 matches the stackable item already in chest slot 1, so the 4 are added to it,
        // making 5, and the bag slot empties even though the chest has no free slot.
        Gem stack = Host.gem(Host.bag(), 1, 31, 0, true);
        stack.quantity = 4;
        assertEquals("Da cat 1 mon Vat 31", move(31, false));
        assertEquals(5, Host.chest()[1].quantity);
        assertNull(Host.bag()[1]);
        // A one-slot bag that already holds an item leaves no room to withdraw ID 32 from the
        // chest.
        GameState.getInstance().bagItems = new Gem[1];
        Host.gem(Host.bag(), 0, 20, 0, false);
        assertEquals("Hanh trang da day", move(32, true));
    }

    @Test
    public void aSilentServerStopsTheMove() {
        // This override only records a request and sends no reply, so the first deposit is never
        // answered and the move stops there; that is why only one request is logged although two
        // items match.
        NetworkSender.current = new NetworkSender() {
            public void depositToChest(final int slot) {
                record("unanswered");
            }
        };
        Host.gem(Host.bag(), 0, 20, 0, false);
        Host.gem(Host.bag(), 1, 20, 0, false);
        assertEquals("Cat/rut dung: may chu khong phan hoi", move(20, false));
        assertEquals(Arrays.asList("unanswered"), NetworkSender.requests);
    }
}
