/*
 * Tests the automated gem-refining run. start() checks the chosen slot, moves to game state 22
 * when not already there, opens screen 46 and sends one refine request feeding other gems, ending
 * with a success or a server-error message. NetworkSender.log records each outgoing request as
 * text, and TaskScheduler.running holds the active bot until the run ends.
 */
package app.game2;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class AutoGemRefinerTest {
    private InventorySlot[] bag;

    @Before
    public void setUp() {
        Fixture.reset();
        bag = Fixture.player().bag;
    }

    /** Waits for the message the run ends with. */
    private static boolean ended() {
        // Both final messages count, but the run has only ended once TaskScheduler.running is also
        // cleared, within 3 s.
        return Fixture.waitFor(() -> "Hoan thanh Auto Luyen Ngoc".equals(GameCanvas.lastMessage)
                || "Auto Luyen Ngoc dung do loi may chu".equals(GameCanvas.lastMessage), 3000L) && TaskScheduler.running == null;
    }

    @Test
    public void aLevel3GemFedTwoGemsEndsAtLevel4() {
        final InventorySlot target = Fixture.item(bag, 0, 652, 3);
        Fixture.item(bag, 3, 653, 1);
        Fixture.item(bag, 5, 655, 1);
        Fixture.item(bag, 6, 654, 2);
        // Material is two level-1 gems (653 in slot 3, 655 in slot 5) and one level-2 gem (654 in
        // slot 6).
        AutoGemRefiner.start(target);
        assertTrue(ended());
        assertEquals(4, target.level);
        assertEquals("Hoan thanh Auto Luyen Ngoc", GameCanvas.lastMessage);
        assertEquals(22, GameState.state);
        // Travel comes first because the state starts at 0. The two level-1 gems are used up,
        // while the level-2 gem in slot 6 stays.
        assertEquals("[travel 22, openScreen 46, sendRefine 1 item652 cap 3 x1 with 2 gems]", NetworkSender.log.toString());
        assertNull(bag[3]);
        assertNull(bag[5]);
        assertNotNull(bag[6]);
    }

    @Test
    public void aGemReachingLevel10StopsTheRunWithMaterialLeft() {
        // Already in state 22, so the log below has no travel step.
        GameState.state = 22;
        bag = Player.self().bag = new InventorySlot[27];
        final InventorySlot target = Fixture.item(bag, 0, 655, 9);
        for (int i = 1; i < bag.length; i++) {
            Fixture.item(bag, i, 652, 1);
        }
        AutoGemRefiner.start(target);
        assertTrue(ended());
        assertEquals(10, target.level);
        assertEquals("Hoan thanh Auto Luyen Ngoc", GameCanvas.lastMessage);
        // 24 of the 26 level-1 gems are fed and the gem reaches level 10, so slot 26 still holds
        // material when the run stops.
        assertEquals("[openScreen 46, sendRefine 1 item655 cap 9 x1 with 24 gems]", NetworkSender.log.toString());
        assertNotNull(bag[26]);
    }

    @Test
    public void onlyGemsOfLevels1To9StartAndOnlyOnce() {
        // Id 300 is rejected, just like levels 0 and 10 below, and no bot is started.
        AutoGemRefiner.start(Fixture.item(bag, 0, 300, 3));
        assertEquals("Chon ngoc cap 1-9 de luyen", GameCanvas.lastMessage);
        GameCanvas.lastMessage = null;
        AutoGemRefiner.start(Fixture.item(bag, 0, 652, 0));
        assertEquals("Chon ngoc cap 1-9 de luyen", GameCanvas.lastMessage);
        GameCanvas.lastMessage = null;
        AutoGemRefiner.start(Fixture.item(bag, 0, 652, 10));
        assertEquals("Chon ngoc cap 1-9 de luyen", GameCanvas.lastMessage);
        assertNull(TaskScheduler.running);
        final InventorySlot target = Fixture.item(bag, 0, 652, 2);
        AutoGemRefiner.start(target);
        final AutoBot running = TaskScheduler.running;
        // A second start while one runs only shows the busy message and keeps the same bot.
        AutoGemRefiner.start(target);
        assertEquals("Auto luyen ngoc dang chay", GameCanvas.lastMessage);
        assertSame(running, TaskScheduler.running);
        // advanceCycle clears the running bot.
        AutoGemRefiner.advanceCycle();
        assertNull(TaskScheduler.running);
    }

    @Test
    public void aRefusalOrAnAbortedWaitStopsTheRun() {
        // With the network silent no reply ever arrives, so the run stalls after its two requests
        // (openScreen and sendRefine) until the test answers or aborts.
        NetworkSender.silent = true;
        GameState.state = 22;
        final InventorySlot target = Fixture.item(bag, 0, 652, 3);
        for (int round = 0; round < 2; round++) {
            Fixture.item(bag, 1, 652, 1);
            NetworkSender.log.removeAllElements();
            AutoGemRefiner.start(target);
            assertTrue(Fixture.waitFor(() -> NetworkSender.log.size() == 2, 2000L));
            AutoBot.pause(100L);
            assertNotNull(TaskScheduler.running);
            if (round == 0) {
                // A reply of 0 is a refusal. It ends the run with the server-error message and
                // leaves the level at 3, as an aborted wait does.
                AutoGemRefiner.onServerReply((byte) 0);
            } else {
                AutoGemRefiner.abortWait();
            }
            assertTrue(ended());
            assertEquals("Auto Luyen Ngoc dung do loi may chu", GameCanvas.lastMessage);
            assertEquals(3, target.level);
        }
    }
}
