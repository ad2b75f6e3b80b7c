/*
 * Tests static wait and release signals shared between threads. A wait returns true when a release
 * arrives within its timeout and false when it times out. A release with no waiter is not
 * remembered. A pending Cancel.cancelled fails one wait and is then cleared. releaseFrame and
 * resetAll wake every waiter, and resetAll also clears paused. later() runs an action on a new
 * thread after a delay. The team checks read Lobby.teamNames and Game.teammates.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SignalsTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    // Runs the action on another thread after the delay.
    private static Thread later(final long delay, final Runnable action) {
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                AutoPlayer.sleepMillis(delay);
                action.run();
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void aReleaseEndsTheWaitEarly() {
        // The release arrives after 100 ms, well inside the 2 s wait.
        later(100L, Signals::releaseDuration);
        final long start = System.currentTimeMillis();
        assertTrue(Signals.waitDuration2s());
        assertTrue(System.currentTimeMillis() - start < 1000L);
    }

    @Test
    public void aReleaseWithNoWaiterIsLostAndTheWaitTimesOut() {
        // Released before anyone waits, so the later wait runs the full 2000 ms and returns false.
        Signals.releaseDuration();
        final long start = System.currentTimeMillis();
        assertFalse(Signals.waitDuration2s());
        assertTrue(System.currentTimeMillis() - start >= 2000L);
    }

    @Test
    public void aPendingCancelFailsTheWaitOnce() throws Exception {
        // The cancel flag makes the next wait return false even though a release follows.
        Cancel.cancelled = true;
        final Thread release = later(50L, Signals::releaseTwenty);
        assertFalse(Signals.waitMillis(1000L));
        // The release clears its flag after the notify: let it finish before the next wait.
        release.join();
        assertFalse(Cancel.cancelled);
        later(50L, Signals::releaseTwenty);
        assertTrue(Signals.waitMillis(1000L));
    }

    @Test
    public void anyReleaseOrAResetWakesEveryWaiter() throws Exception {
        // Both threads wait on different signals, yet the single releaseFrame below ends both.
        final Thread forever = later(0L, Signals::waitForever);
        final Thread frame = later(0L, Signals::waitFrame);
        AutoPlayer.sleepMillis(100L);
        Signals.releaseFrame();
        frame.join(1000L);
        forever.join(1000L);
        assertFalse(frame.isAlive() || forever.isAlive());
        final Thread second = later(0L, Signals::waitForever);
        AutoPlayer.sleepMillis(100L);
        // resetAll must also clear paused, as the last assert checks.
        Signals.paused = true;
        Signals.resetAll();
        second.join(1000L);
        assertFalse(second.isAlive());
        assertFalse(Signals.paused);
    }

    @Test
    public void theTeamIsPresentWhenNamedAndReadyWhenNear() {
        Lobby.teamNames.addElement("Lan");
        // A listed name with no matching teammate entry is not present.
        assertFalse(Signals.allPlayersPresent());
        final TeamMember lan = new TeamMember(2, "Lan", null);
        Game.teammates.addElement(lan);
        assertTrue(Signals.allPlayersPresent());
        // A teammate with no player object is present but not ready.
        assertFalse(Signals.allPlayersReady());
        lan.player = new Inventory(2, "Lan", 300, 100, 50);
        assertFalse(Signals.allPlayersReady());
        // At x 300 the teammate is not ready. Moving it to x 150 is enough to count as near in
        // this setup.
        lan.player.x = 150;
        assertTrue(Signals.allPlayersReady());
        Lobby.teamSession = new Object();
        final long start = System.currentTimeMillis();
        // With everyone ready and a team session set, all three waits return at once rather than
        // blocking, even with the 60 s limit.
        Signals.waitForPlayers(60000L);
        Signals.waitForOpponent();
        Signals.waitForPresence();
        assertTrue(System.currentTimeMillis() - start < 1000L);
    }
}
