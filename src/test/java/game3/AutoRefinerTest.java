/*
 * Tests AutoRefiner, which starts a BotController runner published in Lobby.active and feeds
 * level-one gems from the bag into a target gem through refine requests. runToEnd starts it and
 * polls for up to 5 s until Lobby.active is null, which marks the runner as finished. Afterwards
 * the tests inspect the gem level, bag slots, Network.log, Config.currentScreen and
 * Engine.messages. Setting Network.silent holds back server replies so a test can answer or
 * interrupt by hand.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class AutoRefinerTest {
    private BuffEntry[] bag;

    @Before
    public void setUp() {
        Fixture.reset();
        Fixture.player();
        this.bag = GameSession.local.bagItems = new BuffEntry[8];
    }

    private void runToEnd(final BuffEntry gem) throws InterruptedException {
        AutoRefiner.start(gem);
        Fixture.await(() -> Lobby.active == null, 5000);
        assertNull("the runner stopped", Lobby.active);
    }

    @Test
    public void feedsEveryLevelOneGemAndFinishes() throws InterruptedException {
        // The target has ID 652 at level 3, five ID-653 gems are at level 1, and one ID-654 gem at
        // level 2 must be left alone.
        final BuffEntry gem = Fixture.entry(this.bag, 0, 652, 3);
        for (int i = 1; i <= 5; ++i) {
            Fixture.entry(this.bag, i, 653, 1);
        }
        final BuffEntry kept = Fixture.entry(this.bag, 6, 654, 2);
        runToEnd(gem);
        // All five level-one gems are consumed in a single refine request, and the target ends one
        // level higher.
        assertEquals(4, gem.level);
        assertSame("closing the panel puts the gem back", gem, this.bag[0]);
        // The runner travels to screen 22 and sends "talk 46" before refining.
        assertEquals(22, Config.currentScreen);
        assertTrue(Network.log.contains("talk 46"));
        assertEquals(1, Network.log.stream().filter(r -> ((String) r).startsWith("refine")).count());
        assertEquals("Bat Auto Luyen Ngoc", Engine.messages.firstElement());
        assertTrue(Engine.messages.contains("Dang di den Lang Tone"));
        assertEquals("Hoan thanh Auto Luyen Ngoc", Fixture.lastMessage());
        assertSame(kept, this.bag[6]);
        for (int i = 1; i <= 5; ++i) {
            assertNull(this.bag[i]);
        }
    }

    @Test
    public void stopsAtLevelTen() throws InterruptedException {
        final BuffEntry gem = Fixture.entry(this.bag, 0, 655, 9);
        Fixture.entry(this.bag, 1, 652, 1);
        final BuffEntry left = Fixture.entry(this.bag, 2, 653, 1);
        // One gem slot allows a single gem per request; going from level 9 to 10 ends the run, so
        // slot 1 is fed and slot 2 stays.
        Engine.gemSlots = new BuffEntry[1];
        runToEnd(gem);
        assertEquals(10, gem.level);
        assertSame("one slot, one gem fed", left, this.bag[2]);
        assertEquals("Hoan thanh Auto Luyen Ngoc", Fixture.lastMessage());
    }

    /** Starts with a silent server, waits for the request, then lets the given step answer. */
    private void stopsOnServerError(final Runnable answer) throws InterruptedException {
        // Resets its own state because it runs twice within one test.
        Fixture.reset();
        Fixture.player();
        this.bag = GameSession.local.bagItems = new BuffEntry[8];
        final BuffEntry gem = Fixture.entry(this.bag, 0, 652, 3);
        Fixture.entry(this.bag, 1, 653, 1);
        Network.silent = true;
        AutoRefiner.start(gem);
        // Waits until the last logged request is the refine, so the answer arrives while the
        // runner is blocked on it.
        Fixture.await(() -> !Network.log.isEmpty() && ((String) Network.log.lastElement()).startsWith("refine"), 3000);
        answer.run();
        Fixture.await(() -> Lobby.active == null, 2000);
        assertNull(Lobby.active);
        assertEquals(3, gem.level);
        assertEquals("Auto Luyen Ngoc dung do loi may chu", Fixture.lastMessage());
    }

    @Test
    public void aRefusalOrAnInterruptStopsIt() throws InterruptedException {
        // A reply of 0 and an interrupted wait both end the run with the server-error message and
        // no level change.
        stopsOnServerError(() -> AutoRefiner.onServerReply((byte) 0));
        stopsOnServerError(AutoRefiner::interruptWait);
    }

    @Test
    public void aMovedTargetStopsItBeforeAnyRequest() throws InterruptedException {
        final BuffEntry gem = Fixture.entry(this.bag, 0, 652, 3);
        // The gem's index no longer matches its bag slot 0, so the runner stops before sending any
        // refine.
        gem.index = 1;
        Fixture.entry(this.bag, 1, 653, 1);
        runToEnd(gem);
        assertFalse(Network.log.stream().anyMatch(r -> ((String) r).startsWith("refine")));
        assertEquals("Auto Luyen Ngoc dung do loi may chu", Fixture.lastMessage());
    }

    @Test
    public void startChecksAndStop() throws InterruptedException {
        final BuffEntry gem = Fixture.entry(this.bag, 0, 652, 3);
        // Level 10 and ID 651 are both refused with the same prompt.
        AutoRefiner.start(Fixture.entry(this.bag, 1, 652, 10));
        assertEquals("Chon ngoc cap 1-9 de luyen", Fixture.lastMessage());
        AutoRefiner.start(Fixture.entry(this.bag, 2, 651, 3));
        assertEquals("Chon ngoc cap 1-9 de luyen", Fixture.lastMessage());
        AutoRefiner.start(gem);
        final BotController runner = Lobby.active;
        // A second start while a runner is active only reports that it is running.
        AutoRefiner.start(gem);
        assertEquals("Auto luyen ngoc dang chay", Fixture.lastMessage());
        // advanceZone stops the runner and posts no message.
        AutoRefiner.advanceZone();
        assertNull(Lobby.active);
        assertEquals("the stop says nothing", "Auto luyen ngoc dang chay", Fixture.lastMessage());
        AutoRefiner.start(gem);
        // Starting again after the stop creates a new runner.
        assertNotSame(runner, Lobby.active);
        assertEquals("Bat Auto Luyen Ngoc", Fixture.lastMessage());
        // Stops the runner so it does not outlive the test.
        AutoRefiner.advanceZone();
    }
}
