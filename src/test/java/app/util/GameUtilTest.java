/*
 * Tests GameUtil's table-based helpers after initTables: sine and cosine scaled so that 1.0 is
 * 1024, atan2 in whole degrees with (0, 0) giving 270, countdown text, string splitting, integer
 * distance and square root, and rectangle hit tests.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameUtilTest {
    @Before
    public void setUp() {
        GameUtil.initTables();
    }

    @Test
    public void fixedPointTrigonometryInDegrees() {
        assertEquals(512, GameUtil.sin(30));
        assertEquals(-1024, GameUtil.sin(-90));
        assertEquals(512, GameUtil.cos(60));
        assertEquals(-1024, GameUtil.cos(180));
        assertEquals(45, GameUtil.atan2(10, 10));
        assertEquals(135, GameUtil.atan2(-10, 10));
        assertEquals(315, GameUtil.atan2(10, -10));
        assertEquals(270, GameUtil.atan2(0, 0));
    }

    @Test
    public void countdownSplitDistanceAndRectangles() {
        final long now = System.currentTimeMillis();
        // 3 h 7 min plus 500 ms shows hours and minutes, 65500 ms shows minutes and seconds, and
        // 500 ms gives an empty string.
        assertEquals("3h07m", GameUtil.formatCountdown(now, (3 * 60 + 7) * 60000 + 500));
        assertEquals("1m05s", GameUtil.formatCountdown(now, 65500));
        assertEquals("", GameUtil.formatCountdown(now, 500));
        // Empty fields between two separators are kept as empty strings.
        assertArrayEquals(new String[] { "a", "", "b" }, GameUtil.splitString("a,,b", ",", 0));
        assertEquals(50, GameUtil.distance(0, 0, 30, 40));
        assertEquals(10, GameUtil.sqrt(100));
        assertEquals(1, GameUtil.sqrt(1));
        // sqrt rounds down, so 8 gives 2.
        assertEquals(2, GameUtil.sqrt(8));
        assertTrue(GameUtil.inRect(0, 0, 0, 0, 10, 10));
        // A point at 0 on the rectangle's corner is inside, while one at 10 on the far edge is
        // outside, so the range is half-open.
        assertFalse(GameUtil.inRect(10, 5, 0, 0, 10, 10));
    }
}
