package app.gem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest extends GemTestBase {
   @Test
   public void trigonometryInWholeDegrees() {
      assertEquals(-512, MathUtil.sin(210));
      assertEquals(1024, MathUtil.sin(90));
      assertEquals(-1024, MathUtil.cos(180));
      assertEquals(512, MathUtil.cos(300));
      assertEquals(-1024, MathUtil.sin(-90));
      int[][] angles = {{1, 1, 45}, {-1, 1, 135}, {-1, -1, 225}, {1, -1, 315}, {5, 0, 0}, {-5, 0, 180}, {0, 3, 90}, {0, 0, 270}};
      for (int[] a : angles) {
         assertEquals(a[2], MathUtil.atan2(a[0], a[1]));
      }
      assertEquals(40, MathUtil.normalizeAngle(400));
   }

   @Test
   public void rootsDistancesAndAreas() {
      assertEquals(10, MathUtil.sqrt(100));
      assertEquals(0, MathUtil.sqrt(-4));
      assertEquals(5, MathUtil.distance(0, 0, 3, 4));
      assertEquals(3, MathUtil.abs(-3));
      assertTrue(MathUtil.inRect(0, 9, 0, 0, 10, 10));
      assertFalse(MathUtil.inRect(10, 5, 0, 0, 10, 10));
      assertEquals(3, MathUtil.randomRange(3, 4));
      try {
         MathUtil.randomRange(5, 5);
         throw new AssertionError("an empty range is refused");
      } catch (IllegalArgumentException expected) {
      }
   }

   @Test
   public void rootsOfSmallValues() {
      assertEquals(1, MathUtil.sqrt(1));
      assertEquals(1, MathUtil.sqrt(3));
      assertEquals(2, MathUtil.sqrt(8));
   }

   @Test
   public void textAndTimeHelpers() {
      assertArrayEquals(new String[] {"a", "b", ""}, MathUtil.split("a,b,", ",", 0));
      assertArrayEquals(new String[] {"abc"}, MathUtil.split("abc", ",", 0));
      long now = System.currentTimeMillis();
      assertEquals("2d05h", MathUtil.formatTimeLeft(now, (2 * 86400 + 5 * 3600 + 30) * 1000));
      assertEquals("12d", MathUtil.formatTimeLeft(now, (12 * 86400 + 30) * 1000));
      assertEquals("3h07m", MathUtil.formatTimeLeft(now, (3 * 3600 + 7 * 60 + 30) * 1000));
      assertEquals("5m07s", MathUtil.formatTimeLeft(now, 307500));
      assertEquals("09s", MathUtil.formatTimeLeft(now, 9500));
      assertEquals("", MathUtil.formatTimeLeft(now - 2000, 1000));
      assertEquals(7 * 3600000, MathUtil.getCalendar().getTimeZone().getRawOffset());
   }
}
