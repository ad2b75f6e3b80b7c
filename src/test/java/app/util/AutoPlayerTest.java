/*
 * Tests AutoPlayer: on map 72 a run of 3 starts the timer once and does 4 engine ticks and 4
 * canvas polls, one more than asked, while on map 22 it only shows a prompt and does no work.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class AutoPlayerTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void atOkazaItStartsTheTimerAndRunsOneRoundMoreThanAsked() {
        GameState.mapId = 72;
        new AutoPlayer(3).run();
        assertEquals(1, GameScreen.timerStarts);
        assertEquals(4, GameEngine.ticks);
        assertEquals(4, GameCanvas.polls);
    }

    @Test
    public void elsewhereItOnlyAsksToStandInOkaza() {
        GameState.mapId = 22;
        new AutoPlayer(3).run();
        assertEquals("Đứng ở Okaza để auto", GameScreen.lastMessage);
        assertEquals(0, GameScreen.timerStarts + GameEngine.ticks);
    }
}
