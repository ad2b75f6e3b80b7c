/*
 * Tests ScrollController, which turns the pointer state in Input into scrolling, flinging and row
 * picks. Each processInput call reads one input sample and returns a ScrollResult, and each
 * updateAnimation call advances easing by one frame, so frames(n) stands for n rendered frames.
 * setUp configures a vertical, single-column list, and some tests reconfigure it as a grid or a
 * horizontal list.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ScrollControllerTest {
    private final ScrollController scroll = new ScrollController();

    @Before
    public void setUp() {
        Host.reset();
        // 20 rows of 30 px in a 200 px view at the origin.
        this.scroll.configure(20, 30, 0, 0, 100, 200, true, 1);
    }

    /**
     * x 50 keeps the pointer inside the 100 px wide view, and repeated calls with new y values
     * make a drag.
     */
    private ScrollResult down(final int y) {
        Input.pointerX = 50;
        Input.pointerY = y;
        Input.pointerDown = true;
        return this.scroll.processInput();
    }

    private ScrollResult release() {
        Input.pointerDown = false;
        Input.pointerReleased = true;
        return this.scroll.processInput();
    }

    private void frames(final int count) {
        for (int i = 0; i < count; i++) {
            this.scroll.updateAnimation();
        }
    }

    @Test
    public void aTapPicksTheRowUnderThePointerAfterCentringEases() {
        down(65);
        ScrollResult tap = release();
        // The release is taken, so no other handler sees it.
        assertFalse(Input.pointerReleased);
        // With no scroll, y 65 falls in row 65 / 30 = 2.
        assertEquals(2, tap.targetIndex);
        assertTrue(tap.snapped);
        this.scroll.centerOn(10);
        frames(30);
        // Row 10 is centred at 10 * 30 + 15 = 315, minus half the 200 px view, which gives 215.
        assertEquals(215, this.scroll.displayY);
        down(65);
        // After centring, y 65 maps to (215 + 65) / 30 = 9.
        assertEquals(9, release().targetIndex);
        // In a grid of four 40 px columns the row and column both count.
        this.scroll.reset();
        this.scroll.configure(40, 40, 0, 0, 160, 200, true, 4);
        Input.pointerX = 90;
        Input.pointerY = 130;
        Input.pointerDown = true;
        this.scroll.processInput();
        // y 130 is row 130 / 40 = 3 and x 90 is column 90 / 40 = 2, so the index is 3 * 4 + 2 =
        // 14.
        assertEquals(14, release().targetIndex);
    }

    @Test
    public void aTapWhilePulledPastAnEndEasesBackToThatEnd() {
        down(50);
        down(60);
        assertEquals(-10, this.scroll.displayY);
        assertEquals(2, release().targetIndex);
        frames(30);
        assertEquals(0, this.scroll.displayY);
        // The same on a horizontal list pulled past its right end.
        this.scroll.configure(20, 30, 0, 0, 200, 100, false, 1);
        this.scroll.centerOn(19);
        frames(30);
        Input.pointerY = 50;
        Input.pointerX = 60;
        Input.pointerDown = true;
        this.scroll.processInput();
        Input.pointerX = 50;
        this.scroll.processInput();
        // Twenty 30 px columns make 600 px in a 200 px view, so scrolling stops at 400: centring
        // column 19 clamps there, and dragging 10 px left pulls 10 px past the end.
        assertEquals(410, this.scroll.displayX);
        release();
        frames(30);
        assertEquals(400, this.scroll.displayX);
    }

    @Test
    public void aGridScrollsByRowsSoTwoRowsInAViewSpringBack() {
        this.scroll.configure(8, 40, 0, 0, 160, 200, true, 4);
        down(150);
        down(60);
        release();
        // Eight items in four columns make two 40 px rows, which is 80 px and fits inside the 200
        // px view, so a drag has nothing to scroll and the list returns to 0.
        frames(60);
        assertEquals(0, this.scroll.displayY);
    }

    @Test
    public void aPressOutsideTheViewIsIgnored() {
        // y 250 is below the 200 px view.
        assertFalse(down(250).dragging);
        ScrollResult result = release();
        assertFalse(result.dragging);
        assertFalse(result.snapped);
    }

    @Test
    public void aFastDragScrollsAndFlingsInsteadOfPicking() {
        down(150);
        down(120);
        assertTrue(down(90).dragging);
        ScrollResult result = release();
        assertEquals(-1, result.targetIndex);
        assertFalse(result.snapped);
        // Two 30 px moves put displayY at 60 on release, and the fling then continues from there.
        assertEquals(60, this.scroll.displayY);
        // The fling goes on by 10, 9, 8 ... px until under one.
        frames(60);
        assertEquals(141, this.scroll.displayY);
    }

    @Test
    public void holdingStillPicksARowUntilThePointerMoves() {
        // The first sample starts the hold; after five more at the same spot the next one picks
        // row 95 / 30 = 3. Moving 5 px clears the pick, and the release then does not snap.
        down(95);
        for (int i = 0; i < 5; i++) {
            assertEquals(-1, down(95).targetIndex);
        }
        assertEquals(3, down(95).targetIndex);
        assertEquals(-1, down(100).targetIndex);
        assertFalse(release().snapped);
    }
}
