package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class AutoRunnerTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void runsOneRoundMoreThanAskedAtState72() {
        MapController.screenState = 72;
        // Asked for 3 rounds at state 72, it sends 4 step requests.
        new AutoRunner(3).run();
        assertEquals("[step(), step(), step(), step()]", Engine.requests.toString());
        assertEquals("setSpeed 30", Game.events.firstElement());
        // Every event after the leading setSpeed is one per step: 4.
        assertEquals(4, Game.events.size() - 1);
    }

    @Test
    public void refusesAnyOtherState() {
        // Any state other than 72 is refused with a message and no request.
        MapController.screenState = 71;
        new AutoRunner(3).run();
        assertEquals("Đứng ở Okaza để auto", Game.lastMessage);
        assertTrue(Engine.requests.isEmpty());
    }
}
