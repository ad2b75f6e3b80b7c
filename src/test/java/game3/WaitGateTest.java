/*
 * Tests WaitGate, a set of wait and notify pairs sharing one lock, where each notify wakes only
 * its own wait, plus party checks against BotConfig.requiredNames. The waiting helper starts a
 * wait on its own thread and gives it 100 ms to block. notifiedBeforeItWaits holds the gate's
 * private lock so that one notify fires before the waiter can begin waiting.
 */
package game3;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class WaitGateTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    private static FutureTask<Boolean> waiting(final Callable<Boolean> wait) throws InterruptedException {
        final FutureTask<Boolean> task = new FutureTask<Boolean>(wait);
        new Thread(task).start();
        // 100 ms lets the new thread reach its wait before the test notifies.
        Thread.sleep(100);
        return task;
    }

    @Test
    public void onlyTheMatchingNotifyWakesAWaitEarly() throws Exception {
        final long start = System.currentTimeMillis();
        final FutureTask<Boolean> response = waiting(WaitGate::waitForResponse);
        WaitGate.notifyServer();
        Thread.sleep(100);
        assertFalse("a notify without its flag does nothing", response.isDone());
        WaitGate.notifyResponse();
        assertTrue(response.get());
        // Finishing under a second shows the wait ended on its notify and not on a timeout.
        assertTrue(System.currentTimeMillis() - start < 1000);
        // A negative timeout waits without a limit and is released by the players notify.
        final FutureTask<Boolean> forever = waiting(() -> WaitGate.waitTimeout(-1));
        WaitGate.notifyPlayers();
        assertTrue(forever.get());
    }

    /** Notifies while the gates' lock keeps a waiter from its wait, then again once it waits. */
    private static FutureTask<Boolean> notifiedBeforeItWaits(final Callable<Boolean> wait, final Runnable notify) throws Exception {
        // Holding the private lock keeps the waiter BLOCKED on entry, so the first notify fires
        // before its wait. The second notify fires once the waiter is WAITING.
        final java.lang.reflect.Field field = WaitGate.class.getDeclaredField("lock");
        field.setAccessible(true);
        final FutureTask<Boolean> task = new FutureTask<Boolean>(wait);
        final Thread waiter = new Thread(task);
        synchronized (field.get(null)) {
            waiter.start();
            Fixture.await(() -> waiter.getState() == Thread.State.BLOCKED, 2000);
            notify.run();
        }
        Fixture.await(() -> waiter.getState() == Thread.State.WAITING, 2000);
        notify.run();
        return task;
    }

    @Test
    public void aNotifyBeforeTheUntimedWaitsLeavesTheNextOneWorking() throws Exception {
        // Each wait must still end within 2 s, so the early notify did not break the next wait.
        assertTrue(notifiedBeforeItWaits(() -> { WaitGate.waitIndefinitely(); return true; }, WaitGate::notifyIndefinitely)
                .get(2, TimeUnit.SECONDS));
        assertTrue(notifiedBeforeItWaits(() -> WaitGate.waitTimeout(-1), WaitGate::notifyPlayers).get(2, TimeUnit.SECONDS));
    }

    @Test
    public void waitsRunOutOrGetCancelled() throws Exception {
        // With no notify, the brief wait and a 50 ms wait both end false.
        assertFalse(WaitGate.waitBrief());
        assertFalse(WaitGate.waitTimeout(50));
        final FutureTask<Boolean> cancelled = waiting(() -> WaitGate.waitTimeout(5000));
        // The cancel flag set before the notify makes the wait return false.
        Timeout.cancelled = true;
        WaitGate.notifyPlayers();
        assertFalse(cancelled.get());
        assertFalse("the cancel is used up", Timeout.cancelled);
        final FutureTask<Boolean> reset = waiting(WaitGate::waitForServer);
        // resetAllWaits releases the server wait, which then returns true.
        WaitGate.resetAllWaits();
        assertTrue(reset.get());
    }

    @Test
    public void thePartyChecksLookAtTheRequiredNames() {
        assertTrue("no names: all there", WaitGate.areAllPlayersJoined() && WaitGate.areOpponentsNearby());
        final GameSession me = GameSession.local;
        final GameSession amy = new GameSession();
        amy.x = 150;
        BotConfig.requiredNames.addElement("amy");
        assertFalse(WaitGate.areAllPlayersJoined());
        Engine.teamMembers.addElement(new PartyMember(1, "amy", amy));
        assertTrue(WaitGate.areAllPlayersJoined());
        // With amy at x 150, a gap of 90 counts as nearby and a gap of 110 does not.
        me.x = 60;
        assertTrue(WaitGate.areOpponentsNearby());
        me.x = 40;
        assertFalse(WaitGate.areOpponentsNearby());
        final long start = System.currentTimeMillis();
        WaitGate.waitUntilNearby(60000);
        BotConfig.roster = new Object();
        WaitGate.waitUntilAllJoined();
        WaitGate.waitForEntries();
        assertTrue("without a roster, or all there, no wait", System.currentTimeMillis() - start < 500);
    }
}
