/*
 * Tests ThreadGate's timed pauses and its party checks. The pause helper runs a blocking pause on
 * a worker thread, fires a wake call 50 ms later from the test thread, and returns whether the
 * pause reported an early wake, so each pairing shows which resume or reset releases which pause.
 * The party test fills BotConfig.partyNames and GameScreen.teamMembers to show that presence needs
 * only a matching name, while nearness also needs a player position close enough.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;

public class ThreadGateTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    /** Runs the pause on its own thread, runs the wake after 50 ms, and gives the pause's result. */
    private static boolean pause(final Callable<Boolean> pause, final Runnable wake) throws Exception {
        final FutureTask<Boolean> result = new FutureTask<Boolean>(pause);
        new Thread(result).start();
        AutoBotTask.sleepMillis(50L);
        wake.run();
        // get blocks until the pause returns, so a pause that is never woken still ends, at its
        // own timeout.
        return result.get().booleanValue();
    }

    @Test
    public void aPauseIsTrueWhenWokenEarlyAndFalseAtItsTimeout() throws Exception {
        assertTrue(pause(ThreadGate::pauseConnect, ThreadGate::resumeConnect));
        assertTrue(pause(() -> ThreadGate.pauseFor(2000L), ThreadGate::resumeTwentySeconds));
        assertTrue(pause(ThreadGate::pauseFiveSeconds, ThreadGate::resetAllGates));
        // Nothing wakes this call, so it runs its full 30 ms and reports false.
        assertFalse(ThreadGate.pauseFor(30L));
    }

    @Test
    public void aResumeWithoutItsPauseOrADisconnectWakesNothing() throws Exception {
        // resumeConnect does not release a plain timed pause, so this one runs its 300 ms and
        // gives false.
        assertFalse(pause(() -> ThreadGate.pauseFor(300L), ThreadGate::resumeConnect));
        assertFalse(pause(() -> ThreadGate.pauseFor(2000L), () -> {
            // With the disconnected flag set, the twenty-second resume does not wake the
            // two-second pause.
            NetLink.disconnected = true;
            ThreadGate.resumeTwentySeconds();
        }));
        // The flag set inside the wake lambda is false again after the pause returns, so the code
        // run by the pause or the resume resets it.
        assertFalse(NetLink.disconnected);
    }

    private static TeamMember member(final String name, final Player player) {
        final TeamMember member = new TeamMember();
        member.name = name;
        member.player = player;
        GameScreen.teamMembers.addElement(member);
        return member;
    }

    @Test
    public void thePartyIsPresentByNameAndNearByPosition() {
        BotConfig.partyNames.addElement("Minh");
        BotConfig.partyNames.addElement("Hoa");
        member("Minh", Player.self);
        assertFalse(ThreadGate.allPlayersPresent());
        final TeamMember hoa = member("Hoa", null);
        assertTrue(ThreadGate.allPlayersPresent());
        // A member with no player object counts as present but not as near.
        assertFalse(ThreadGate.allPlayersNear());
        hoa.player = new Player();
        hoa.player.x = 60;
        hoa.player.y = 80;
        // At (60, 80) the member counts as near; moving x to 70 puts it out of range.
        assertTrue(ThreadGate.allPlayersNear());
        hoa.player.x = 70;
        assertFalse(ThreadGate.allPlayersNear());
        // With no leader set the party waits return at once.
        final long start = System.currentTimeMillis();
        ThreadGate.waitForPlayers(60000L);
        ThreadGate.waitForPlayersReady();
        assertTrue(System.currentTimeMillis() - start < 1000L);
    }
}
