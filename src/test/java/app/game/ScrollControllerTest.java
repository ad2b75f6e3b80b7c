/*
 * Tests touch scrolling in ScrollController. configure takes item count, item size, view position
 * and size, direction and items per row. Each hold() is one frame with the finger down, release()
 * ends the touch and returns whether it was a tap and which item it hit, and step() advances
 * easing and fling by one frame.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ScrollControllerTest {
    private final ScrollController scroller = new ScrollController();

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Rows of 40 in a 300 high view at the top of the screen.
        this.scroller.configure(30, 40, 0, 0, 240, 300, true, 1);
    }

    // One frame with the finger down at y.
    private void hold(final int y) {
        Display.touched = true;
        Display.released = false;
        Display.touchY = y;
        this.scroller.updateScroll();
    }

    private ScrollResult release() {
        Display.touched = false;
        Display.released = true;
        return this.scroller.updateScroll();
    }

    private void steps(final int frames) {
        for (int i = 0; i < frames; ++i) {
            this.scroller.step();
        }
    }

    @Test
    public void aTapSelectsTheRowUnderTheFinger() {
        // Rows are 40 high, so y 90 falls in row 90 / 40 = 2.
        this.hold(90);
        final ScrollResult result = this.release();
        assertTrue(result.tapped);
        assertEquals(2, result.selectedIndex);
        // Display.released is consumed by the controller.
        assertFalse(Display.released);
    }

    @Test
    public void aDragSelectsNothingAndFlingsOn() {
        // Five frames from y 200 up to 140 drag the content 60 pixels, which counts as a drag and
        // not a tap.
        for (int y = 200; y >= 140; y -= 15) {
            this.hold(y);
        }
        assertEquals(60, this.scroller.viewY);
        final ScrollResult result = this.release();
        assertFalse(result.tapped);
        assertEquals(-1, result.selectedIndex);
        this.steps(40);
        // After release the fling keeps moving the view, from 60 to 141 over 40 steps.
        assertEquals(141, this.scroller.viewY);
    }

    @Test
    public void aLongPressSelectsButAPressOutsideOrOneThatStopsAFlingDoesNot() {
        // A finger held still for seven frames is still a tap, on row 130 / 40 = 3.
        for (int i = 0; i < 7; ++i) {
            this.hold(130);
        }
        ScrollResult result = this.release();
        assertTrue(result.tapped);
        assertEquals(3, result.selectedIndex);
        // y 310 is below the 300-high view, so releasing there is not a tap.
        this.hold(310);
        assertFalse(this.release().tapped);
        for (int y = 200; y >= 140; y -= 15) {
            this.hold(y);
        }
        this.release();
        this.steps(2);
        // The press lands two steps into a fling. It only stops the fling and selects nothing.
        this.hold(90);
        result = this.release();
        assertFalse(result.tapped);
        assertEquals(-1, result.selectedIndex);
    }

    @Test
    public void aTapAtAnOvershotEdgeEasesBackIntoRange() {
        // Dragging 10 pixels down at the top overshoots to -10. The release still counts as a tap,
        // and stepping eases back to 0.
        this.hold(100);
        this.hold(110);
        assertEquals(-10, this.scroller.viewY);
        assertTrue(this.release().tapped);
        this.steps(40);
        assertEquals(0, this.scroller.viewY);
    }

    @Test
    public void aHorizontalTapAtAnOvershotEdgeEasesBackIntoRange() {
        // A horizontal strip of 10 items, each 40 wide, in a 200-wide view.
        this.scroller.configure(10, 40, 0, 0, 200, 40, false, 1);
        Display.touchX = 100;
        this.hold(20);
        Display.touchX = 110;
        this.hold(20);
        assertEquals(-10, this.scroller.viewX);
        assertTrue(this.release().tapped);
        this.steps(40);
        assertEquals(0, this.scroller.viewX);
    }

    @Test
    public void aGridScrollsOnlyOverItsRows() {
        // 40 items in rows of 4 are 10 rows of 40, 200 more than the view.
        this.scroller.configure(40, 40, 0, 0, 160, 200, true, 4);
        // 10 rows of 40 give 400 of content in a 200 view, so any target clamps to the maximum of
        // 200.
        this.scroller.centerOn(9000);
        this.steps(60);
        assertEquals(200, this.scroller.viewY);
    }

    @Test
    public void centringEasesTheViewAndClippingShiftsByIt() {
        this.scroller.configure(10, 40, 0, 0, 240, 300, true, 1);
        this.scroller.centerOn(200);
        this.steps(1);
        // Centering eases in: the first step moves 17, and the view settles at 70.
        assertEquals(17, this.scroller.viewY);
        this.steps(40);
        assertEquals(70, this.scroller.viewY);
        final Canvas canvas = new Canvas(240, 320);
        canvas.translate(5, 5);
        this.scroller.clipToView(canvas);
        // The earlier translation of 5 is not kept. The canvas y becomes the view's top, 0, minus
        // viewY 70.
        assertEquals(-70, canvas.getY());
        this.scroller.reset();
        assertEquals(0, this.scroller.viewY);
    }
}
