/*
 * Checks AutoRunner's two outcomes, which depend on GameState.screenId. On screen 72 it applies
 * one command and then polls one round more than its constructor count, flushing the network
 * sender each round. On screen 71 it only posts a message and touches neither GameScreen nor
 * NetworkSender.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class AutoRunnerTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void atState72ItFlushesAndPollsOneRoundMoreThanAsked() {
        GameState.screenId = 72;
        new AutoRunner(2).run();
        // A count of 2 gives three polls and three flushes after the single applyCommand.
        assertEquals(Arrays.asList("applyCommand 30 0 0", "poll", "poll", "poll"), GameScreen.calls);
        assertEquals(Collections.nCopies(3, "flush"), NetworkSender.requests);
    }

    @Test
    public void elsewhereItOnlySaysWhereToStand() {
        GameState.screenId = 71;
        new AutoRunner(2).run();
        assertEquals(Arrays.asList("Đứng ở Okaza để auto"), GameScreen.messages);
        assertTrue(GameScreen.calls.isEmpty());
        assertTrue(NetworkSender.requests.isEmpty());
    }
}
