/*
 * Tests ItemMover, which moves every stack with a given item id between GameSession.local.bagItems
 * and chestItems on a background thread and ends with one closing message in Engine.messages. Each
 * test starts with a 4-slot bag and a 3-slot chest and fills them with Fixture entries. The checks
 * read the logged requests, the arrays and the final message.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ItemMoverTest {
    /**
     * Kept as fields because the tests compare these same arrays after the mover has changed their
     * slots.
     */
    private BuffEntry[] bag, chest;

    @Before
    public void setUp() {
        Fixture.reset();
        this.bag = GameSession.local.bagItems = new BuffEntry[4];
        this.chest = GameSession.local.chestItems = new BuffEntry[3];
    }

    /** Starts a move and waits for the mover's closing message. */
    private String move(final int itemId, final boolean withdraw) throws InterruptedException {
        // The message count is taken before the start, so the wait ends on the mover's new message
        // and not on an older one. The helper then sleeps 20 ms before reading it.
        final int before = Engine.messages.size();
        ItemMover.start5(itemId, withdraw);
        Fixture.await(() -> Engine.messages.size() > before, 5000);
        Thread.sleep(20);
        return Fixture.lastMessage();
    }

    @Test
    public void movesEveryStackOneByOne() throws InterruptedException {
        // Two stacks of item 100 sit at bag slots 1 and 3, next to one stack of item 101. A
        // deposit opens panel 4 once, sends slots 1 and 3 in order into the first free chest
        // slots, and leaves item 101 in place.
        final BuffEntry first = Fixture.entry(this.bag, 1, 100, 0);
        final BuffEntry second = Fixture.entry(this.bag, 3, 100, 0);
        final BuffEntry other = Fixture.entry(this.bag, 2, 101, 0);
        assertEquals("Da cat 2 mon Item 100", move(100, false));
        assertTrue(Engine.isChestOpen());
        assertArrayEquals(new Object[] { "open panel 4", "deposit 1", "deposit 3" }, Network.log.toArray());
        assertArrayEquals(new BuffEntry[] { first, second, null }, this.chest);
        assertArrayEquals(new BuffEntry[] { null, null, other, null }, this.bag);
        // Withdrawing puts both stacks back into bag slots 0 and 1, the first free ones. A third
        // move then finds no item with that id.
        assertEquals("Da rut 2 mon Item 100", move(100, true));
        assertSame(first, this.bag[0]);
        assertSame(second, this.bag[1]);
        assertEquals("Khong con vat pham cung ID", move(100, true));
    }

    @Test
    public void aFullDestinationStopsUnlessAStackMatches() throws InterruptedException {
        // With all three chest slots taken a deposit fails. Filling the bag with one entry then
        // makes a withdraw fail too.
        for (int i = 0; i < 3; ++i) {
            Fixture.entry(this.chest, i, 200 + i, 0);
        }
        Fixture.entry(this.bag, 0, 100, 0);
        assertEquals("Ruang da day", move(100, false));
        this.bag[1] = this.bag[2] = this.bag[3] = this.bag[0];
        assertEquals("Hanh trang da day", move(201, true));
        // A stackable stack of the same item in the chest takes the deposit even with no free
        // slot, raising its quantity to 2.
        final BuffEntry stack = Fixture.entry(this.chest, 2, 100, 0);
        stack.template.stackable = this.bag[0].template.stackable = true;
        this.bag[1] = this.bag[2] = this.bag[3] = null;
        assertEquals("Da cat 1 mon Item 100", move(100, false));
        assertEquals(2, stack.quantity);
    }

    @Test
    public void aSilentServerStopsTheMoveAndASecondStartWaits() throws InterruptedException {
        Fixture.entry(this.bag, 0, 100, 0);
        // With the server silent the first move stays busy, so the second start gets the wait
        // message. The first move then ends with the no-response message within 4 seconds.
        Network.silent = true;
        ItemMover.start5(100, false);
        ItemMover.start5(100, false);
        assertEquals("Dang cat/rut vat pham, vui long cho", Fixture.lastMessage());
        Fixture.await(() -> Engine.messages.size() > 1, 4000);
        assertEquals("Cat/rut dung: may chu khong phan hoi", Fixture.lastMessage());
    }

    @Test
    public void noChestNoMove() throws InterruptedException {
        Fixture.entry(this.bag, 0, 100, 0);
        // With no chest array the move fails with its message and no deposit request is sent.
        GameSession.local.chestItems = null;
        assertEquals("Khong mo duoc ruong de cat/rut", move(100, false));
        assertFalse(Network.log.contains("deposit 0"));
    }
}
