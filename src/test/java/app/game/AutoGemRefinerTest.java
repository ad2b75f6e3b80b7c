package app.game;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AutoGemRefinerTest {
    private Gem target;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // 30 empty slots. gem() puts each gem in the slot its index names.
        Host.me.inventory = new Gem[30];
        // The gem being refined: item 652 at level 5 in slot 0.
        this.target = this.gem(652, 5, 0);
    }

    @After
    public void tearDown() {
        // cycleNextZone stops a refiner still running, and settle lets its thread finish before
        // the next test.
        AutoGemRefiner.cycleNextZone();
        Host.settle();
    }

    private Gem gem(final int itemId, final int level, final int slot) {
        return Host.me.inventory[slot] = new Gem(itemId, "Ngoc", level, slot);
    }

    @Test
    public void refinesWithTheLevelOneGemsAfterTravellingToTown() {
        this.gem(653, 1, 1);
        this.gem(655, 1, 2);
        // A level 2 gem is not used, and slot 3 is still filled afterwards.
        this.gem(653, 2, 3);
        // Starting on map 3 makes the refiner travel to map 22 first.
        GameState.mapId = 3;
        AutoGemRefiner.start(this.target);
        assertTrue(Host.awaitMessage("Hoan thanh Auto Luyen Ngoc"));
        // The two level 1 gems take the target from 5 to 6 in a single request.
        assertEquals(6, this.target.level);
        assertEquals("[sendRefine(1, Ngoc cap 5, 2 gems)]", Engine.requests.toString());
        assertTrue(Game.events.contains("changeMap 22"));
        assertNull(Lobby.current);
        assertNotNull(Host.me.inventory[3]);
    }

    @Test
    public void stopsAtLevelTenEvenWithGemsLeft() {
        this.target.level = 9;
        // Slots 1 to 25 hold level 1 gems, but one step from 9 to 10 ends the run, so slot 25
        // stays.
        for (int slot = 1; slot <= 25; ++slot) {
            this.gem(654, 1, slot);
        }
        AutoGemRefiner.start(this.target);
        assertTrue(Host.awaitMessage("Hoan thanh Auto Luyen Ngoc"));
        assertEquals(10, this.target.level);
        assertEquals(1, Engine.requests.size());
        assertNotNull(Host.me.inventory[25]);
    }

    @Test
    public void aRefusalOrASilentServerStopsTheRefiner() {
        this.gem(653, 1, 1);
        Engine.instance = new Engine() {
            public void sendRefine(final byte kind, final Gem extra, final Gem target, final Gem[] materials) {
                Engine.record("refused");
                // Answers 0 at once, and the refiner stops with the server error message.
                AutoGemRefiner.onResult((byte) 0);
            }
        };
        AutoGemRefiner.start(this.target);
        assertTrue(Host.awaitMessage("Auto Luyen Ngoc dung do loi may chu"));
        assertEquals(5, this.target.level);
        // Cleared so the next awaitMessage waits for the second stop, not the first.
        Game.lastMessage = null;
        this.gem(652, 3, 0);
        this.gem(653, 1, 1);
        Engine.instance = new Engine() {
            public void sendRefine(final byte kind, final Gem extra, final Gem target, final Gem[] materials) {
                Engine.record("unanswered");
            }
        };
        // Second run, on a fresh level 3 gem in slot 0.
        AutoGemRefiner.start(Host.me.inventory[0]);
        assertTrue(Host.await(() -> Engine.requests.contains("unanswered")));
        // abortWait ends the wait for an answer the server never sends.
        AutoGemRefiner.abortWait();
        assertTrue(Host.awaitMessage("Auto Luyen Ngoc dung do loi may chu"));
        assertNull(Lobby.current);
    }

    @Test
    public void refusesABadGemOrASecondRunAndCancelsSilently() {
        // null, a non-Ngoc item (651), level 10 and level 0 all get the same refusal.
        final Gem[] bad = {null, new Gem(651, "Da", 3, 1), new Gem(652, "Ngoc", 10, 1), new Gem(652, "Ngoc", 0, 1)};
        for (int i = 0; i < bad.length; ++i) {
            Game.lastMessage = null;
            AutoGemRefiner.start(bad[i]);
            assertEquals("Chon ngoc cap 1-9 de luyen", Game.lastMessage);
            assertNull(Lobby.current);
        }
        GameState.mapId = 3;
        AutoGemRefiner.start(this.target);
        // A second start while one runs is refused with a message.
        AutoGemRefiner.start(this.target);
        assertEquals("Auto luyen ngoc dang chay", Game.lastMessage);
        AutoGemRefiner.cycleNextZone();
        assertNull(Lobby.current);
        // After settling, the message is unchanged, so cancelling posts no message of its own.
        Host.settle();
        assertEquals("Auto luyen ngoc dang chay", Game.lastMessage);
    }
}
