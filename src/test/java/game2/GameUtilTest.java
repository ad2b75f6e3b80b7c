/*
 * Pins GameUtil's integer math and formatting. Angles are in degrees, with sine and cosine scaled
 * by 1024, and the quadrant results show that atan2 takes the x component first. The other tests
 * cover splitting that keeps empty pieces, a countdown that shows its two largest units, integer
 * square root and distance, a rectangle test, a GMT+7 calendar and a bounded random roll.
 */
package game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameUtilTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void anglesFollowTheFixedPointTables() {
        for (int angle = 0; angle <= 90; angle++) {
            // Every value is within one unit of 1024 times the true sine across the first
            // quadrant, so the table is rounded fixed-point.
            assertEquals(1024 * Math.sin(Math.toRadians(angle)), GameUtil.sin(angle), 1.0);
        }
        assertEquals(512, GameUtil.cos(60));
        assertEquals(-1024, GameUtil.sin(270));
        assertEquals(-512, GameUtil.cos(240));
        assertEquals(45, GameUtil.atan2(100, 100));
        assertEquals(135, GameUtil.atan2(-100, 100));
        assertEquals(225, GameUtil.atan2(-100, -100));
        assertEquals(315, GameUtil.atan2(100, -100));
        assertEquals(90, GameUtil.atan2(0, 5));
        // With both components zero the result is 270 rather than 0.
        assertEquals(270, GameUtil.atan2(0, 0));
        // A single 360 is added or taken away, so 725 becomes 365 rather than 5, and -90 becomes
        // 270.
        assertEquals(365, GameUtil.normalizeAngle(725));
        assertEquals(270, GameUtil.normalizeAngle(-90));
    }

    @Test
    public void splitKeepsEmptyPieces() {
        assertArrayEquals(new String[] {"a", "", "b"}, GameUtil.split("a,,b", ",", 0));
        assertArrayEquals(new String[] {"abc"}, GameUtil.split("abc", ",", 0));
    }

    @Test
    public void aCountdownShowsItsTwoLargestUnits() {
        long now = System.currentTimeMillis();
        // Half a second more keeps the whole seconds while the call runs.
        assertEquals("1d01h", GameUtil.formatCountdown(now, 90061500));
        assertEquals("1h02m", GameUtil.formatCountdown(now, 3725500));
        assertEquals("2m05s", GameUtil.formatCountdown(now, 125500));
        assertEquals("07s", GameUtil.formatCountdown(now, 7500));
        // Starting 5 s ago with a 1 s length ended 4 s ago, which gives an empty string.
        assertEquals("", GameUtil.formatCountdown(now - 5000, 1000));
    }

    @Test
    public void measuresAndRegions() {
        assertEquals(10, GameUtil.isqrt(100));
        assertEquals(2, GameUtil.isqrt(8));
        // A negative input gives 0 instead of failing.
        assertEquals(0, GameUtil.isqrt(-4));
        assertEquals(5, GameUtil.distance(0, 0, 3, 4));
        assertEquals(7, GameUtil.absValue(-7));
        assertTrue(GameUtil.inRect(10, 10, 10, 10, 5, 5));
        assertFalse(GameUtil.inRect(15, 10, 10, 10, 5, 5));
        assertEquals(7 * 3600000, GameUtil.getGmt7Calendar().getTimeZone().getRawOffset());
        int roll = GameUtil.randomRange(3, 5);
        // The assertion requires the upper bound to be exclusive, so the roll is 3 or 4.
        assertTrue(roll >= 3 && roll < 5);
    }
}
