/*
 * Drives AutoRefiner, which runs on TaskRunner as a background job that refines one target gem by
 * sending batches of bag gems to NetworkSender until the materials run out or the gem reaches
 * level 10. setUp gives a 40-slot bag with the target in slot 0, and materials fills the later
 * slots with level-1 gems. Each run is awaited until TaskRunner.current is null again and is
 * judged by its last GameScreen message, the recorded requests and the gem's level. Other tests
 * cover unfit targets, a second start, a server refusal, a stop while no answer comes, and a zone
 * change.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class AutoRefinerTest {
    private Gem target;

    @Before
    public void setUp() {
        Host.reset();
        Host.player();
        GameState.getInstance().bagItems = new Gem[40];
        this.target = Host.gem(Host.bag(), 0, 652, 1, false);
    }

    private void materials(final int count) {
        for (int slot = 1; slot <= count; slot++) {
            // slot % 3 cycles the ids through 654, 655 and 653 across consecutive slots.
            Host.gem(Host.bag(), slot, 653 + slot % 3, 1, false);
        }
    }

    private static String runToTheEnd() {
        assertTrue(Host.waitUntil(() -> TaskRunner.current == null));
        return GameScreen.lastMessage;
    }

    @Test
    public void refinesWithEveryLevelOneGemAtTheVillage() {
        materials(30);
        Host.gem(Host.bag(), 31, 653, 2, false);
        AutoRefiner.start(this.target);
        assertEquals("Hoan thanh Auto Luyen Ngoc", runToTheEnd());
        assertEquals(3, this.target.level);
        // The run started on map 0 and ends on map 22, having travelled there first, as the second
        // message records.
        assertEquals(22, GameState.mapId);
        assertEquals(Arrays.asList("Bat Auto Luyen Ngoc", "Dang di den Lang Tone", "Hoan thanh Auto Luyen Ngoc"), GameScreen.messages);
        // The 30 level-1 gems are spent as 24 in the level-1 batch and the remaining 6 in the
        // level-2 batch, which leaves the target at level 3.
        assertEquals(Arrays.asList("sendBatch refine mode 1 target 652 level 1, 24 gems", "sendBatch refine mode 1 target 652 level 2, 6 gems"), NetworkSender.requests);
        // The level-2 gem is left, and closing the dialog put the target back in its slot.
        assertEquals(2, Arrays.stream(Host.bag()).filter(g -> g != null).count());
        assertSame(this.target, Host.bag()[0]);
        assertNull(GameScreen.refineTarget);
    }

    @Test
    public void stopsAtLevelTenWithMaterialLeft() {
        GameState.mapId = 22;
        this.target.level = 9;
        materials(30);
        AutoRefiner.start(this.target);
        assertEquals("Hoan thanh Auto Luyen Ngoc", runToTheEnd());
        // From level 9 a single batch reaches level 10, and the run ends even though materials
        // remain.
        assertEquals(10, this.target.level);
        assertEquals(1, NetworkSender.requests.size());
    }

    @Test
    public void onlyLevelOneToNineGemsOfTheFourKindsQualify() {
        // Each candidate fails in its own way: an id outside the accepted kinds, level 10, level
        // 0, and a null gem before the loop.
        Gem other = Host.gem(Host.bag(), 1, 651, 1, false);
        Gem top = Host.gem(Host.bag(), 2, 655, 10, false);
        Gem none = Host.gem(Host.bag(), 3, 654, 0, false);
        for (Gem gem : new Gem[] {null, other, top, none}) {
            AutoRefiner.start(gem);
            assertEquals("Chon ngoc cap 1-9 de luyen", GameScreen.lastMessage);
        }
        // None of the refused starts leaves a job running.
        assertNull(TaskRunner.current);
    }

    @Test
    public void aSecondStartIsRefusedWhileRunning() {
        materials(1);
        AutoRefiner.start(this.target);
        AutoPlayer running = TaskRunner.current;
        // This start names a different gem, yet the running job stays the one from the first
        // start.
        AutoRefiner.start(Host.gem(Host.bag(), 5, 654, 1, false));
        assertEquals("Auto luyen ngoc dang chay", GameScreen.lastMessage);
        assertSame(running, TaskRunner.current);
        // Waiting for the first job to finish keeps it from running on into the next test.
        runToTheEnd();
    }

    @Test
    public void aRefusedRequestStopsTheRun() {
        GameState.mapId = 22;
        materials(30);
        // The replacement sender answers each batch at once with result 0, which ends the run with
        // the server-error message before the gem levels up.
        NetworkSender.current = new NetworkSender() {
            public void sendBatch(final byte mode, final Gem extra, final Gem target, final Gem[] materials) {
                record("refused");
                AutoRefiner.onResult((byte) 0);
            }
        };
        AutoRefiner.start(this.target);
        assertEquals("Auto Luyen Ngoc dung do loi may chu", runToTheEnd());
        assertEquals(Arrays.asList("refused"), NetworkSender.requests);
        assertEquals(1, this.target.level);
    }

    @Test
    public void aStopWhileTheServerIsSilentEndsTheRun() {
        GameState.mapId = 22;
        materials(3);
        // This sender records the batch but never calls onResult, so the job is left waiting for
        // an answer.
        NetworkSender.current = new NetworkSender() {
            public void sendBatch(final byte mode, final Gem extra, final Gem target, final Gem[] materials) {
                record("unanswered");
            }
        };
        AutoRefiner.start(this.target);
        assertTrue(Host.waitUntil(() -> NetworkSender.requests.size() == 1));
        // requestStop ends the waiting job with the same server-error message that a refusal
        // gives.
        AutoRefiner.requestStop();
        assertEquals("Auto Luyen Ngoc dung do loi may chu", runToTheEnd());
    }

    @Test
    public void advanceZoneEndsTheRunWithoutAMessage() {
        materials(3);
        AutoRefiner.start(this.target);
        // advanceZone clears the running job at once; the 400 ms sleep gives the worker time to
        // show anything more, and only the start message and no request appear.
        AutoRefiner.advanceZone();
        assertNull(TaskRunner.current);
        AutoPlayer.sleep(400);
        assertEquals(Arrays.asList("Bat Auto Luyen Ngoc"), GameScreen.messages);
        assertTrue(NetworkSender.requests.isEmpty());
    }
}
