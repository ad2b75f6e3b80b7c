/*
 * Tests ScrollPhysics touch handling and easing. frame sets the pointer y and either the pressed
 * or the released flag, then calls handleInput. The returned ScrollResult tells whether a drag is
 * running, which cell index was snapped to and whether a release selected it. The pointer x stays
 * at 50 in every frame.
 */
package app.game2;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ScrollPhysicsTest {
    private ScrollPhysics scroll;

    @Before
    public void setUp() {
        Fixture.reset();
        scroll = new ScrollPhysics();
        scroll.configure(10, 40, 0, 30, 100, 300, true, 1);
        MainCanvas.pointerX = 50;
    }

    private ScrollResult frame(final int y, final boolean release) {
        MainCanvas.pointerY = y;
        MainCanvas.pressed = !release;
        MainCanvas.released = release;
        return scroll.handleInput();
    }

    @Test
    public void aTapSelectsTheCellUnderTheFinger() {
        assertTrue(frame(70, false).dragging);
        final ScrollResult result = frame(70, true);
        // With this configuration, y 70 falls on cell 1. A release that selects also clears
        // MainCanvas.released.
        assertEquals(1, result.snapIndex);
        assertTrue(result.released);
        assertFalse(MainCanvas.released);
    }

    @Test
    public void aDragOf20PxFlingsAndThePressThatStopsItSelectsNothing() {
        // A 25 px drag up from 70 to 45 leaves posY at 25, and its release selects nothing. One
        // physics step carries posY on to 35. A press while it still moves selects nothing either.
        frame(70, false);
        frame(45, false);
        final ScrollResult result = frame(45, true);
        assertEquals(-1, result.snapIndex);
        assertFalse(result.released);
        assertEquals(25, scroll.posY);
        scroll.updatePhysics();
        assertEquals(35, scroll.posY);
        frame(70, false);
        assertEquals(-1, frame(70, true).snapIndex);
    }

    @Test
    public void holdingStillSelectsWhilePressedAndMovingDropsIt() {
        // Holding at y 110 for seven pressed frames selects cell 2 before any release. After
        // another hold, a 2 px move drops the selection to -1.
        frame(110, false);
        ScrollResult result = null;
        for (int i = 0; i < 6; i++) {
            result = frame(110, false);
        }
        assertEquals(2, result.snapIndex);
        assertTrue(frame(110, true).released);
        frame(110, false);
        for (int i = 0; i < 6; i++) {
            frame(110, false);
        }
        assertEquals(-1, frame(112, false).snapIndex);
    }

    @Test
    public void centringEasesWithinTheLimitsAndDrawShiftsTheView() {
        // centerOn(200) eases posY to 70 within 40 steps, while centerOn(1000) stops at the limit
        // of 100.
        scroll.centerOn(200);
        for (int i = 0; i < 40; i++) {
            scroll.updatePhysics();
        }
        assertEquals(70, scroll.posY);
        scroll.centerOn(1000);
        for (int i = 0; i < 40; i++) {
            scroll.updatePhysics();
        }
        assertEquals(100, scroll.posY);
        final GraphicsWrapper g = new GraphicsWrapper(100, 100);
        g.translate(5, 5);
        scroll.draw(g);
        // The earlier translate(5,5) does not add to the result: draw leaves the view at exactly
        // -posY.
        assertEquals(-100, g.getTranslateY());
        MathUtils.resetCamera(g);
        assertEquals(0, g.getTranslateY());
    }
}
