/*
 * Tests MathUtil's helpers: fixed-point trigonometry scaled so that 1.0 is 1024 and taking
 * degrees, angles from a dx/dy pair, normalising angles, integer square roots and distances,
 * string splitting, countdown text, point-in-rectangle checks, resource lookup, a calendar fixed
 * at UTC+7, and resetting a canvas to the 240×320 screen.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MathUtilTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void trigonometryFollowsTheTables() {
        // sin 30° = 0.5, and 0.5 × 1024 = 512.
        assertEquals(512, MathUtil.sin(30));
        assertEquals(-512, MathUtil.sin(210));
        assertEquals(-512, MathUtil.cos(120));
        assertEquals(1024, MathUtil.cos(360));
        assertEquals(45, MathUtil.angle(10, 10));
        assertEquals(135, MathUtil.angle(-10, 10));
        assertEquals(225, MathUtil.angle(-10, -10));
        assertEquals(315, MathUtil.angle(10, -10));
        // A zero vector gives 270 rather than failing.
        assertEquals(270, MathUtil.angle(0, 0));
        assertEquals(10, MathUtil.normalizeAngle(370));
        assertEquals(350, MathUtil.normalizeAngle(-10));
        assertEquals(380, MathUtil.normalizeAngle(740));
    }

    @Test
    public void arithmeticAndTextHelpers() {
        assertEquals(5, MathUtil.distance(0, 0, 3, 4));
        assertEquals(10, MathUtil.sqrt(100));
        // A negative input gives 0.
        assertEquals(0, MathUtil.sqrt(-4));
        assertEquals(7, MathUtil.abs(-7));
        // A trailing separator keeps an empty last field.
        assertArrayEquals(new String[] {"a", "b", ""}, MathUtil.splitString("a,b,", ",", 0));
        final long now = System.currentTimeMillis();
        // 3725500 ms is 1 h 2 min 5.5 s. Over an hour only hours and minutes show; under a minute
        // only zero-padded seconds show. The extra half second absorbs time spent between the call
        // and reading the clock.
        assertEquals("1h02m", MathUtil.formatCountdown(now, 3725500));
        assertEquals("1m05s", MathUtil.formatCountdown(now, 65500));
        assertEquals("05s", MathUtil.formatCountdown(now, 5500));
        // The start was 10 s ago and the duration is only 5 s, so the countdown is over and the
        // text is empty.
        assertEquals("", MathUtil.formatCountdown(now - 10000L, 5000));
        assertTrue(MathUtil.inRect(0, 0, 0, 0, 10, 10));
        // x = 10 with a width of 10 is outside, so the right edge is exclusive.
        assertFalse(MathUtil.inRect(10, 5, 0, 0, 10, 10));
        assertNull(MathUtil.openResource("/none"));
        // The offset is 7 × 3600000 ms, that is 7 hours.
        assertEquals(7 * 3600000, MathUtil.gmtCalendar().getTimeZone().getRawOffset());
    }

    @Test
    public void recenterUndoesTheTranslationAndClipsToTheScreen() {
        final Canvas canvas = new Canvas(300, 400);
        canvas.translate(12, 30);
        // recenter drops the 12,30 translation, putting the origin back at 0.
        MathUtil.recenter(canvas);
        assertEquals(0, canvas.getX());
        canvas.setColor(0xFFFFFF);
        canvas.fillRect(0, 0, 300, 400);
        // Filling 300×400 paints only up to (239,319), so the clip is the 240×320 screen.
        assertEquals(0xFFFFFF, canvas.image.getRGB(239, 319) & 0xFFFFFF);
        assertEquals(0, canvas.image.getRGB(240, 10) & 0xFFFFFF);
        assertEquals(0, canvas.image.getRGB(10, 320) & 0xFFFFFF);
    }
}
