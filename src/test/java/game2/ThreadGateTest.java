/*
 * Tests ThreadGate's wait and notify signals and its party checks. Host.wakeUntil keeps calling a
 * notify method from another thread until its condition holds, so the waiter is woken whenever it
 * actually begins to wait. The tests set answered after each wait returns, which stops that
 * notifier. The last test fills BotConfig.requiredNames and GameScreen.teamMembers to check
 * presence and nearness.
 */
package game2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ThreadGateTest {
    /**
     * Volatile because the notifier thread polls it while the test thread sets it.
     */
    private volatile boolean answered;

    @Before
    public void setUp() {
        Host.reset();
    }

    private static TeamMember member(final String name, final Player player) {
        TeamMember member = new TeamMember();
        member.name = name;
        member.player = player;
        GameScreen.teamMembers.addElement(member);
        return member;
    }

    @Test
    public void aGateWokenEarlyAnswersTrue() {
        Host.wakeUntil(ThreadGate::notifySignalI, () -> this.answered);
        long start = System.currentTimeMillis();
        assertTrue(ThreadGate.waitTwoSeconds());
        this.answered = true;
        // Returning within a second shows that the notify, not the two-second limit, ended the
        // wait.
        assertTrue(System.currentTimeMillis() - start < 1000);
        this.answered = false;
        Host.wakeUntil(ThreadGate::notifySignalE, () -> this.answered);
        assertTrue(ThreadGate.waitSignalE());
        this.answered = true;
    }

    @Test
    public void aGateThatTimesOutOrWhoseSessionAbortedAnswersFalse() {
        // A notify with no waiter is lost.
        ThreadGate.notifySignalO();
        assertFalse(ThreadGate.waitFor(50));
        Session.aborted = true;
        // An aborted session makes the wait return false and also clears the flag.
        assertFalse(ThreadGate.waitFor(1000));
        assertFalse(Session.aborted);
        Host.wakeUntil(ThreadGate::notifySignalO, () -> this.answered);
        // -1 waits with no time limit until it is notified.
        assertTrue(ThreadGate.waitFor(-1));
        this.answered = true;
    }

    /** Notifies while the waiter has announced itself but is held off the lock, then keeps notifying. */
    private static boolean wokenAfterANotifyWhileEntering(final Runnable wait, final Runnable notify) throws Exception {
        // Holding the gate's private lock keeps the new waiter BLOCKED on entry, so the first
        // notify fires before the waiter owns the lock.
        java.lang.reflect.Field lock = ThreadGate.class.getDeclaredField("lock");
        lock.setAccessible(true);
        Thread waiter = new Thread(wait);
        waiter.setDaemon(true);
        synchronized (lock.get(null)) {
            waiter.start();
            while (waiter.getState() != Thread.State.BLOCKED) {
                Thread.yield();
            }
            notify.run();
        }
        Host.wakeUntil(notify, () -> !waiter.isAlive());
        waiter.join(2000);
        return !waiter.isAlive();
    }

    @Test
    public void aNotifyWhileTheWaiterIsEnteringIsNotLost() throws Exception {
        assertTrue(wokenAfterANotifyWhileEntering(ThreadGate::waitSignalJ, ThreadGate::notifySignalJ));
        assertTrue(wokenAfterANotifyWhileEntering(() -> ThreadGate.waitFor(-1), ThreadGate::notifySignalO));
    }

    @Test
    public void thePartyIsPresentWhenNamedAndConnectedWhenNear() {
        Player me = Host.player();
        BotConfig.requiredNames.addElement("Lan");
        BotConfig.requiredNames.addElement("Mai");
        Player lan = Host.other("Lan", me.x + 60, me.y + 60, 0);
        member("Lan", lan);
        // Only one of the two required names is a team member so far.
        assertFalse(ThreadGate.allPlayersPresent());
        TeamMember mai = member("Mai", null);
        // Presence needs only the name in teamMembers; a member with a null player still counts.
        assertTrue(ThreadGate.allPlayersPresent());
        assertFalse(ThreadGate.allPlayersConnected());
        mai.player = Host.other("Mai", me.x, me.y + 100, 0);
        assertTrue(ThreadGate.allPlayersConnected());
        // Moving one member 30 px further along x makes the party no longer connected.
        lan.x += 30;
        assertFalse(ThreadGate.allPlayersConnected());
    }
}
