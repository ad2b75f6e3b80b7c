/*
 * Tests LightningBolt.spawn, which filters the caller's point list around an origin and adds one
 * Effect to Effect.active. That effect draws a bolt for a few frames and then removes itself. The
 * frames helper advances Input.frameNumber and runs update then draw on each active effect, and
 * litPixels counts what was drawn.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class LightningBoltTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    /**
     * Counts pixels of the 240 x 320 image whose colour is not black, ignoring alpha.
     */
    private static int litPixels(final Graphics g) {
        int lit = 0;
        for (int x = 0; x < 240; ++x) {
            for (int y = 0; y < 320; ++y) {
                lit += (g.image.getRGB(x, y) & 0xFFFFFF) != 0 ? 1 : 0;
            }
        }
        return lit;
    }

    /** Runs n more frames of the host's effect loop, each drawn on a fresh image, and gives the last. */
    private static Graphics frames(final int n) {
        Graphics g = null;
        for (int i = 0; i < n; ++i) {
            Input.frameNumber++;
            g = new Graphics(240, 320);
            for (final Object effect : Effect.active.toArray()) {
                ((Effect) effect).update();
                ((Effect) effect).draw(g);
            }
        }
        return g;
    }

    @Test
    public void farPointsAreDroppedAndTheBoltFadesAfterFiveRebuilds() {
        final ItemList points = new ItemList();
        // Points at x 40, 140, 150 and 60 lie on the origin's row, plus one at (50, 150). Spawn
        // leaves only x 40 and 60 in the caller's own list.
        for (final int x : new int[] { 40, 140, 150, 60 }) {
            points.addElement(new Point(x, 100));
        }
        points.addElement(new Point(50, 150));
        LightningBolt.spawn(points, new Point(30, 100), 0xFF00FF);
        assertEquals(2, points.size());
        assertEquals(40, ((Point) points.elementAt(0)).x);
        assertEquals(60, ((Point) points.elementAt(1)).x);
        assertEquals(1, Effect.active.size());
        // After 3 frames the bolt lights pixels. It is still active after 8 frames and gone after
        // the 9th.
        assertTrue(litPixels(frames(3)) > 0);
        frames(5);
        assertEquals(1, Effect.active.size());
        frames(1);
        assertTrue(Effect.active.isEmpty());
    }

    @Test
    public void anEmptyListDrawsNothing() {
        // An empty point list still spawns an effect, but it lights no pixel.
        LightningBolt.spawn(new ItemList(), new Point(30, 100), 0xFF00FF);
        assertEquals(0, litPixels(frames(1)));
    }
}
