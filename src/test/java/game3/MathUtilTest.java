/*
 * Tests MathUtil's helpers: fixed-point sine and cosine where 1024 stands for 1, degree angles
 * from atan2, integer square root and distance, string splitting, a rectangle test, countdown text
 * and clip reset.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MathUtilTest {

    @BeforeClass
    public static void setUp() {
        Fixture.reset();
    }

    @Test
    public void theDocumentedValuesHold() {
        // sin 30 is 0.5 times 1024, which is 512, and sin 270 is -1, which is -1024.
        assertEquals(512, MathUtil.sin(30));
        assertEquals(-1024, MathUtil.sin(270));
        assertEquals(-512, MathUtil.cos(120));
        assertEquals(315, MathUtil.atan2Degrees(10, -10));
        assertEquals(90, MathUtil.atan2Degrees(0, 5));
        // Both components zero still give an angle, 270, rather than an error.
        assertEquals(270, MathUtil.atan2Degrees(0, 0));
        assertEquals(10, MathUtil.isqrt(100));
        // A negative input gives 0.
        assertEquals(0, MathUtil.isqrt(-4));
        assertEquals(5, MathUtil.distance(0, 0, 3, 4));
        // A trailing separator yields a trailing empty string.
        assertArrayEquals(new String[] { "a", "b", "" }, MathUtil.splitString("a,b,", ",", 0));
        // The corner point counts as inside, while a point 5 along the first axis of a size-5
        // rectangle does not, so the far edge is excluded.
        assertTrue(MathUtil.inRect(0, 0, 0, 0, 5, 5));
        assertFalse(MathUtil.inRect(5, 0, 0, 0, 5, 5));
    }

    @Test
    public void countdownShowsTwoUnitsUntilItIsOver() {
        final long now = System.currentTimeMillis();
        // 90061500 ms is 1 day, 1 hour, 1 minute and 1.5 s. Only the two largest units show, each
        // zero-padded to two digits, so 605500 ms gives 10m05s.
        assertEquals("1d01h", MathUtil.formatCountdown(now, 90061500));
        assertEquals("10m05s", MathUtil.formatCountdown(now, 605500));
        assertEquals("09s", MathUtil.formatCountdown(now, 9500));
        // A 1 s countdown that started 5 s ago is over and gives an empty string.
        assertEquals("", MathUtil.formatCountdown(now - 5000, 1000));
    }

    @Test
    public void resetClipDropsTheTranslation() {
        final Graphics g = new Graphics(10, 10);
        g.translate(-3, 4);
        MathUtil.resetClip(g);
        assertEquals(0, g.getTranslateX());
        assertEquals(0, g.getTranslateY());
    }
}
