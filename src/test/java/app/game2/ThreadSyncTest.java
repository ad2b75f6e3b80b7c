/*
 * Tests ThreadSync's wait and release pairs and its party checks. releaseLater fires a release
 * from a new thread after 100 ms, so the test thread is already waiting when it arrives. A release
 * made before the wait is not kept, so the wait then runs its full timeout.
 */
package app.game2;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ThreadSyncTest {
    @Before
    public void setUp() {
        Fixture.reset();
    }

    private static void releaseLater(final Runnable release) {
        new Thread(new Runnable() {
            public void run() {
                AutoBot.pause(100L);
                release.run();
            }
        }).start();
    }

    @Test
    public void aReleaseWakesTheWaitInTime() {
        final long start = System.currentTimeMillis();
        releaseLater(ThreadSync::releaseHandshake);
        assertTrue(ThreadSync.waitHandshake());
        assertTrue(System.currentTimeMillis() - start < 1000L);
        releaseLater(ThreadSync::releaseReply);
        // A negative timeout still waits and returns true once released.
        assertTrue(ThreadSync.waitTimeout(-1L));
    }

    @Test
    public void aReleaseBeforeTheWaitIsLostSoTheWaitTimesOut() {
        ThreadSync.releaseHandshake();
        final long start = System.currentTimeMillis();
        assertFalse(ThreadSync.waitHandshake());
        assertTrue(System.currentTimeMillis() - start >= 2000L);
    }

    @Test
    public void aCancelledSessionFailsTheReplyWaitOnce() {
        Session.cancelled = true;
        releaseLater(ThreadSync::releaseReply);
        // With the session cancelled, the reply wait fails even though it is released, and it
        // clears the flag.
        assertFalse(ThreadSync.waitReply());
        assertFalse(Session.cancelled);
        // The releasing thread clears the flag after its notify, so it is let finish first.
        AutoBot.pause(50L);
        releaseLater(ThreadSync::releaseReply);
        assertTrue(ThreadSync.waitTimeout(1000L));
    }

    @Test
    public void thePartyChecksFollowTheTeamList() {
        final Player self = Fixture.player();
        final TeamMember member = new TeamMember();
        member.name = "A";
        GameCanvas.teamMembers.addElement(member);
        BotConfig.requiredNames.addElement("A");
        // Presence needs only a team member named like each required name. Nearness also needs
        // that member's player, which is near at 180,100 and no longer near once self moves to x
        // 0.
        assertTrue(ThreadSync.allPlayersPresent());
        assertFalse(ThreadSync.allPlayersNear());
        member.player = new Player();
        member.player.x = 180;
        member.player.y = 100;
        assertTrue(ThreadSync.allPlayersNear());
        self.x = 0;
        assertFalse(ThreadSync.allPlayersNear());
        // With a config set and the required member present, both waits return in under 500 ms.
        BotConfig.config = new Object();
        final long start = System.currentTimeMillis();
        ThreadSync.waitForPartner();
        ThreadSync.waitForAllPlayers();
        assertTrue(System.currentTimeMillis() - start < 500L);
        // A required name with no team member makes presence fail.
        BotConfig.requiredNames.addElement("B");
        assertFalse(ThreadSync.allPlayersPresent());
    }
}
