/*
 * Tests ScrollPhysics, which turns pointer frames into scrolling and row selection for the region
 * set in setUp. The frame helper sets the pointer position and either the down or the released
 * flag, then runs onPointerUpdate; advance steps the easing one frame at a time. With this setup
 * the view scrolls from 0 to at most 100.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ScrollPhysicsTest {
    private final ScrollPhysics scroll = new ScrollPhysics();

    @Before
    public void setUp() {
        Host.reset();
        scroll.configure(10, 40, 0, 0, 100, 300, true, 1);
    }

    private ScrollResult frame(final int x, final int y, final boolean down) {
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
        GameCanvas.pointerDown = down;
        GameCanvas.pointerReleased = !down;
        return scroll.onPointerUpdate();
    }

    private void advance(final int frames) {
        for (int i = 0; i < frames; i++) {
            scroll.advance();
        }
    }

    @Test
    public void aTapSelectsTheRowButADragScrollsAndFlings() {
        assertTrue(frame(50, 90, true).touching);
        final ScrollResult tap = frame(50, 90, false);
        assertTrue(tap.snapped);
        // A release at the press point counts as a tap and selects row 2.
        assertEquals(2, tap.snapIndex);
        frame(50, 250, true);
        frame(50, 225, true);
        frame(50, 200, true);
        // Dragging up 50 px, from y 250 to 200, scrolls by 50 and selects nothing.
        final ScrollResult drag = frame(50, 200, false);
        assertFalse(drag.snapped);
        assertEquals(-1, drag.snapIndex);
        assertEquals(50, scroll.posY);
        // After the release the fling carries on to 100, the limit here.
        advance(30);
        assertEquals(100, scroll.posY);
    }

    @Test
    public void aLongHoldSelectsOnReleaseAndATouchOutsideIsIgnored() {
        // Seven frames held in one place, then a release, still select row 3.
        for (int i = 0; i < 7; i++) {
            frame(50, 130, true);
        }
        final ScrollResult hold = frame(50, 130, false);
        assertTrue(hold.snapped);
        assertEquals(3, hold.snapIndex);
        // A touch at x 150 is outside the region and is ignored.
        assertFalse(frame(150, 90, true).touching);
        assertFalse(frame(150, 90, false).snapped);
    }

    @Test
    public void aGridScrollsNoFurtherThanItsLastRow() {
        // Two items per row with a shorter height; centring on offset 360 still stops at 100.
        scroll.configure(10, 40, 0, 0, 100, 100, true, 2);
        scroll.centerOn(9 * 40);
        advance(30);
        assertEquals(100, scroll.posY);
    }

    @Test
    public void theRegionClipIsInScreenCoordinatesWhateverTheLastTranslation() {
        final Graphics g = new Graphics(240, 320);
        g.translate(0, -50);
        // After the -50 translation, a clip that followed it would cover screen y -30 to 70 and
        // leave y 100 unpainted. The white pixel at (15, 100) shows the clip sits at screen y 20
        // to 120.
        scroll.clipToRegion(g, 10, 20, 100, 100);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        assertEquals(0xFFFFFF, g.image.getRGB(15, 100) & 0xFFFFFF);
    }

    @Test
    public void centringEasesTheViewWithinItsRange() {
        // Centring on offset 160 settles at 30 within 30 frames, while 360 asks for more than the
        // range allows and stops at 100.
        scroll.centerOn(4 * 40);
        advance(30);
        assertEquals(30, scroll.posY);
        scroll.centerOn(9 * 40);
        advance(30);
        assertEquals(100, scroll.posY);
    }
}
