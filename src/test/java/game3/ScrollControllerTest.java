/*
 * Tests ScrollController, which follows pointer drags along one axis and turns a still release or
 * a hold into a snap to an item index. It flings after a swipe and eases drawX or drawY toward a
 * target clamped to the content. setUp configures a vertical controller. frame feeds one pointer
 * frame, reporting a release only when a held pointer comes up, and settle runs 40 animation
 * steps.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ScrollControllerTest {
    private ScrollController scroll;

    @Before
    public void setUp() {
        Fixture.reset();
        this.scroll = new ScrollController();
        this.scroll.configure(20, 30, 0, 0, 100, 120, true, 1);
    }

    private void settle() {
        for (int i = 0; i < 40; ++i) {
            this.scroll.animate();
        }
    }

    private ScrollResult frame(final boolean down, final int y) {
        return frame(down, 50, y);
    }

    private ScrollResult frame(final boolean down, final int x, final int y) {
        Input.pointerX = x;
        Input.pointerY = y;
        // Computed from the previous down state before that state is overwritten, so a release
        // shows on one frame only.
        Input.pointerReleased = Input.pointerDown && !down;
        Input.pointerDown = down;
        return this.scroll.update();
    }

    @Test
    public void centerOnEasesToTheClampedTarget() {
        this.scroll.centerOn(300);
        this.scroll.animate();
        // The first step covers about a quarter of the way to 255, giving 63, and 40 steps reach
        // 255. Far targets clamp to 480 and to 0.
        assertEquals(63, this.scroll.drawY);
        settle();
        assertEquals(255, this.scroll.drawY);
        this.scroll.centerOn(9000);
        settle();
        assertEquals(480, this.scroll.drawY);
        this.scroll.centerOn(0);
        settle();
        assertEquals(0, this.scroll.drawY);
        final Graphics g = new Graphics(10, 10);
        this.scroll.centerOn(100);
        settle();
        this.scroll.paint(g);
        // Centred on 100 the view sits at 55, and paint translates by its negative.
        assertEquals(-55, g.getTranslateY());
    }

    @Test
    public void aStillReleaseIsATapAndAHoldSelectsToo() {
        final ScrollResult press = frame(true, 40);
        assertTrue(press.dragging);
        assertEquals(-1, press.snapIndex);
        final ScrollResult tap = frame(false, 40);
        assertTrue(tap.snapped);
        assertFalse(tap.dragging);
        // A release at the same y as the press is a tap and snaps to item 1.
        assertEquals(1, tap.snapIndex);
        frame(true, 70);
        for (int i = 0; i < 6; ++i) {
            frame(true, 70);
        }
        // Several frames held at y 70 and a release 5 pixels away still select, here item 2.
        final ScrollResult hold = frame(false, 75);
        assertTrue(hold.snapped);
        assertEquals(2, hold.snapIndex);
    }

    @Test
    public void aSwipeFlingsAndThePressThatStopsItIsNoTap() {
        // Moving 50 pixels over three frames is a swipe, so there is no snap, and drawY reads 50
        // after one animation step.
        frame(true, 100);
        frame(true, 80);
        frame(true, 60);
        final ScrollResult swipe = frame(false, 50);
        assertFalse(swipe.snapped);
        this.scroll.animate();
        assertEquals("the drag and a first fling step", 50, this.scroll.drawY);
        frame(true, 50);
        // The press that stops a running fling is not treated as a tap when released.
        final ScrollResult stop = frame(false, 50);
        assertFalse(stop.snapped);
        assertEquals(-1, stop.snapIndex);
    }

    @Test
    public void aDragPastTheTopGoesHalfSpeedAndEasesBack() {
        frame(true, 10);
        frame(true, 50);
        frame(true, 90);
        // Two 40-pixel drags past the top leave drawY at -60 rather than -80.
        assertEquals(-60, this.scroll.drawY);
        assertFalse(frame(false, 90).snapped);
        settle();
        assertEquals(0, this.scroll.drawY);
    }

    @Test
    public void aTapWhileEasingBackFromTheTopStopsInRange() {
        frame(true, 10);
        frame(true, 90);
        frame(false, 90);
        this.scroll.animate();
        assertTrue(this.scroll.drawY < 0);
        frame(true, 40);
        // A tap during the ease-back still snaps to item 1, and the view settles at 0 instead of
        // staying past the edge.
        assertEquals(1, frame(false, 40).snapIndex);
        settle();
        assertEquals(0, this.scroll.drawY);
    }

    @Test
    public void aTapWhileEasingBackFromTheLeftStopsInRange() {
        // The same case horizontally: the flag is false and the roles of the two sizes are
        // swapped.
        this.scroll.configure(20, 30, 0, 0, 120, 100, false, 1);
        frame(true, 10, 50);
        frame(true, 90, 50);
        frame(false, 90, 50);
        this.scroll.animate();
        assertTrue(this.scroll.drawX < 0);
        frame(true, 40, 50);
        assertEquals(1, frame(false, 40, 50).snapIndex);
        settle();
        assertEquals(0, this.scroll.drawX);
    }
}
