/*
 * Tests AutoGemRefiner, which runs as the background task held in BotConfig.currentTask. When
 * started on another map it goes to map 22, then sends refine requests until the chosen gem
 * reaches level 10 or the refine fails. Each test rebuilds the shared state with Host.reset and
 * Example.setUpGame, takes the first bag slot as the gem and puts the player on map 22. An ending
 * is detected by polling for its final screen message and then checking that the task slot is
 * empty.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class AutoGemRefinerTest {
    private static final String DONE = "Hoan thanh Auto Luyen Ngoc";
    private static final String FAILED = "Auto Luyen Ngoc dung do loi may chu";
    private InventoryItem gem;

    @Before
    public void setUp() {
        Host.reset();
        Example.setUpGame();
        gem = Player.self.bag[0];
        GameState.mapId = 22;
    }

    /**
     * Polls up to five seconds for the message, then requires the task to have cleared itself.
     */
    private static void awaitEnd(final String message) {
        assertTrue(Host.waitFor(() -> message.equals(GameScreen.lastMessage)));
        assertNull(BotConfig.currentTask);
    }

    @Test
    public void travelsToTownAndRefinesUntilLevelTen() {
        GameState.mapId = 5;
        AutoGemRefiner.start(gem);
        awaitEnd(DONE);
        assertEquals(22, GameState.mapId);
        // Two refine steps take the gem to 10: one targets level 8 with 24 gems, the next targets
        // level 9 with 2.
        assertTrue(Host.sent("refine 1: target level 8, 24 gems") && Host.sent("refine 1: target level 9, 2 gems"));
        assertEquals(10, gem.level);
        assertNull(GameScreen.refineSlots);
    }

    @Test
    public void runningOutOfLevelOneGemsEndsTheRefine() {
        // Emptying bag slots 3 to 26 leaves too few gems for the last step. The run still ends
        // with the done message but stops at level 9.
        for (int i = 3; i <= 26; i++) {
            Player.self.bag[i] = null;
        }
        AutoGemRefiner.start(gem);
        awaitEnd(DONE);
        assertEquals(9, gem.level);
    }

    @Test
    public void onlyGemsOfLevelOneToNineAreRefinedAndOneAtATime() {
        // A null item, an item of another id and two id-652 items outside the accepted levels all
        // get the same prompt and start no task.
        AutoGemRefiner.start(null);
        assertEquals("Chon ngoc cap 1-9 de luyen", GameScreen.lastMessage);
        for (final InventoryItem item : new InventoryItem[] { Example.item(656, "Ngoc", 5, 1, false),
                Example.item(652, "Ngoc", 0, 1, false), Example.item(652, "Ngoc", 10, 1, false) }) {
            GameScreen.lastMessage = null;
            AutoGemRefiner.start(item);
            assertEquals("Chon ngoc cap 1-9 de luyen", GameScreen.lastMessage);
        }
        assertNull(BotConfig.currentTask);
        AutoGemRefiner.start(gem);
        final AutoBotTask running = BotConfig.currentTask;
        // A second start while one is running only reports that it is running and keeps the same
        // task object.
        AutoGemRefiner.start(gem);
        assertEquals("Auto luyen ngoc dang chay", GameScreen.lastMessage);
        assertSame(running, BotConfig.currentTask);
        // advanceMapRotation also clears the current task, which Host.reset relies on.
        AutoGemRefiner.advanceMapRotation();
        assertNull(BotConfig.currentTask);
    }

    @Test
    public void aRefusalOrNoReplyStopsTheRefine() {
        // A refused refine ends with the failure message and leaves the gem at level 8.
        NetworkSender.refuseRefine = true;
        AutoGemRefiner.start(gem);
        awaitEnd(FAILED);
        assertEquals(8, gem.level);
        Host.reset();
        Example.setUpGame();
        GameState.mapId = 22;
        gem = Player.self.bag[0];
        NetworkSender.silent = true;
        AutoGemRefiner.start(gem);
        // The first request must be out before the cancel, so the cancel lands on the wait for a
        // reply.
        assertTrue(Host.waitFor(() -> Host.sent("refine 1: target level 8, 24 gems")));
        // The host's reply timeout.
        AutoGemRefiner.cancelWait();
        awaitEnd(FAILED);
    }

    @Test
    public void anotherItemInTheGemsSlotStopsTheRefine() {
        // The test keeps its own reference to the gem and puts another item in slot 0, so the
        // refiner finds something else in the gem's slot and fails.
        Player.self.bag[0] = Example.item(1, "Go", 0, 1, false);
        AutoGemRefiner.start(gem);
        awaitEnd(FAILED);
        assertEquals(8, gem.level);
    }
}
