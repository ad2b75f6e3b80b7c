/*
 * Fixed-point helpers for a game: sine, cosine and arctangent over whole degrees built from one
 * 0–90 degree sine table, plus random numbers, distances, rectangle tests, string splitting,
 * countdown text and a time-zone lookup. sin reads only sinTable, but cos and atan2 read the
 * cosine and tangent tables that initTables derives from it, so initTables has to run before
 * either is called.
 */
package app.util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * Fixed-point trigonometry (values scaled by 1024, angles in degrees),
 * random numbers and small string, geometry and time helpers.
 *
 * {@link #initTables()} must be called once before {@link #cos(int)} or
 * {@link #atan2(int, int)} is used.
 */
public final class GameUtil {

   /**
    * One entry per whole degree from 0 to 90 inclusive; sin and cos fold every quadrant onto these
    * 91 entries.
    */
   private static short[] sinTable = new short[] { 0,  18,  36,  54,  71,  89, 107, 125, 143, 160,
            178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
            350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
            512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
            658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
            784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
            887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
            962, 968, 974, 979, 984, 989, 994, 998,1002,1005,
           1008,1011,1014,1016,1018,1020,1022,1023,1023,1024,
           1024 };
   private static short[] cosTable;
   private static int[]   tanTable;
   private static Random   random = new Random();

   /** Initialise cosTable and tanTable. Must be called once before first use. */
   public static void initTables() {
      cosTable = new short[91];
      tanTable = new int[91];
      for (int i = 0; i <= 90; i++) {
         cosTable[i] = sinTable[90 - i];
         if (cosTable[i] == 0) {
            // Where the cosine entry is zero, at 90, the tangent is set to Integer.MAX_VALUE, so
            // the scan in atan2 always ends by 90 degrees.
            tanTable[i] = 2147483647;
         } else {
            // Shifting by 10 keeps the quotient on the same 1024 scale; at 45 the sine and cosine
            // entries are equal, so the tangent is exactly 1024.
            tanTable[i] = (sinTable[i] << 10) / cosTable[i];
         }
      }
   }

   public static final int sin(int angle) {
      // Quadrants fold onto the table by symmetry; for example 150 reads entry 30, and 200 returns
      // the negated entry 20.
      if ((angle = normalizeAngle(angle)) >= 0 && angle < 90)
         return sinTable[angle];
      if (angle >= 90 && angle < 180)
         return sinTable[180 - angle];
      if (angle >= 180 && angle < 270)
         return -sinTable[angle - 180];
      return -sinTable[360 - angle];
   }

   public static final int cos(int angle) {
      if ((angle = normalizeAngle(angle)) >= 0 && angle < 90)
         return cosTable[angle];
      if (angle >= 90 && angle < 180)
         return -cosTable[180 - angle];
      if (angle >= 180 && angle < 270)
         return -cosTable[angle - 180];
      return cosTable[360 - angle];
   }

   public static final int atan2(int x, int y) {
      // Handled first to avoid dividing by zero; with y of zero as well this returns 270.
      if (x == 0)
         return (y > 0) ? 90 : 270;
      // The ratio y/x on the 1024 scale with the sign dropped; the quadrant is restored below from
      // the signs of x and y.
      int absTan = Math.abs((y << 10) / x);
      int angle  = 0;
      // Takes the first degree whose tangent reaches the ratio, so a ratio between two entries
      // rounds up to the higher degree.
      for (int i = 0; i <= 90; i++) {
         if (tanTable[i] >= absTan) { angle = i; break; }
      }
      // With |x| equal to |y| the scan gives 45, and these sign tests turn it into 135, 225 or
      // 315; the modulo keeps a zero angle at 0 rather than 360.
      if (y >= 0 && x < 0)
         angle = 180 - angle;
      if (y < 0 && x < 0)
         angle += 180;
      if (y < 0 && x >= 0)
         return (360 - angle) % 360;
      return angle;
   }

   /**
    * Adds or subtracts 360 at most once, so the result falls in 0–359 only for inputs from -360 to
    * 719.
    */
   public static final int normalizeAngle(int angle) {
      if (angle >= 360) angle -= 360;
      if (angle < 0)    angle += 360;
      return angle;
   }

   public static int randomInRange(int min, int max) {
      // Result lies in min to max - 1; Random.nextInt needs a positive bound, so max must exceed
      // min.
      return min + random.nextInt(max - min);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
   }

   public static int randomInt(int bound) {
      return random.nextInt(bound);
   }

   public static int abs(int value) {
      return value > 0 ? value : -value;
   }

   /** Clear the translation and set the clip to the whole screen. */
   public static void resetViewport(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * Each call puts the text before the first delimiter into slot count and recurses on the rest
    * with count + 1; the last call, finding no delimiter, allocates count + 1 slots. Starting at
    * 0, "a,b,c" split on "," gives three entries.
    */
   public static String[] splitString(String s, String delim, int count) {
      String[] substrings;
      int idx = s.indexOf(delim);
      if (idx >= 0) {
         substrings = splitString(s.substring(idx + delim.length()), delim, count + 1);
      } else {
         substrings = new String[count + 1];
         idx = s.length();
      }
      substrings[count] = s.substring(0, idx);
      return substrings;
   }

   /**
    * Format the time left until {@code startTimeMs + deadlineMs}, e.g.
    * "2d05h", "3h07m", "4m09s" or "07s"; empty once it has passed.
    */
   public static String formatCountdown(long startTimeMs, int deadlineMs) {
      String result = "";
      long remainingMs = (startTimeMs + deadlineMs) - System.currentTimeMillis();
      // Anything under one whole second left yields the empty string.
      if (remainingMs / 1000L <= 0L) return "";
      remainingMs /= 1000L;
      long hours = 0L; long days = 0L;
      long mins  = remainingMs / 60L;
      long secs  = remainingMs;
      // Only the two largest units are shown; for example 3725 seconds gives hours 1 and minutes
      // 2, printed as "1h02m".
      if (remainingMs >= 86400L) {
         days = remainingMs / 86400L;
         hours = remainingMs % 86400L / 3600L;
      } else if (remainingMs >= 3600L) {
         hours = remainingMs / 3600L;
         mins  = remainingMs % 3600L / 60L;
      } else if (remainingMs >= 60L) {
         secs  = remainingMs % 60L;
      } else {
         secs  = remainingMs;
      }
      if (days > 0) {
         if (days >= 10) {
            result = hours < 1 ? (days + "d")
                    : hours < 10 ? (days + "d0" + hours + "h")
                    : (days + "d" + hours + "h");
         } else if (days < 10) {
            result = hours < 1 ? (days + "d")
                    : hours < 10 ? (days + "d0" + hours + "h")
                    : (days + "d" + hours + "h");
         }
      } else if (hours > 0) {
         if (hours >= 10) {
            result = mins < 1 ? (hours + "h")
                    : mins < 10 ? (hours + "h0" + mins + "m")
                    : (hours + "h" + mins + "m");
         } else if (hours < 10) {
            result = mins < 1 ? (hours + "h")
                    : mins < 10 ? (hours + "h0" + mins + "m")
                    : (hours + "h" + mins + "m");
         }
      } else if (mins > 0) {
         if (mins >= 10) {
            if (secs >= 10) {
               result = mins + "m" + secs + "s";
            } else if (secs < 10) {
               result = mins + "m0" + secs + "s";
            }
         } else if (mins < 10) {
            if (secs >= 10) {
               result = mins + "m" + secs + "s";
            } else if (secs < 10) {
               result = mins + "m0" + secs + "s";
            }
         }
      } else {
         result = secs < 10 ? ("0" + secs + "s") : (secs + "s");
      }
      return result;
   }

   /** Open a resource as a data stream, or return null if it is missing. */
   public static DataInputStream openResourceStream(String resource) {
      DataInputStream dis = null;
      // The lookup goes through String's class, so a name without a leading slash resolves
      // relative to the java.lang package.
      InputStream is = "".getClass().getResourceAsStream(resource);
      if (is != null) dis = new DataInputStream(is);
      return dis;
   }

   /** Is point (tx, ty) inside rectangle (rx, ry, rw, rh)? */
   public static boolean inRect(int tx, int ty, int rx, int ry, int rw, int rh) {
      boolean inside = false;
      // Left and top edges are inside, right and bottom edges are not: a 10 by 10 rectangle at 0,0
      // holds 9,9 but not 10,0.
      if (tx >= rx && tx < rx + rw && ty >= ry && ty < ry + rh)
         inside = true;
      return inside;
   }

   /** Integer square-root (Newton's method). */
   public static int sqrt(int n) {
      if (n <= 0) return 0;
      // Stops when the next guess is no smaller, and returns the floor of the root. For 100 the
      // guesses are 50, 26, 14, 10, and 10 is returned; 1 gives 1 and 8 gives 2.
      int x = (n + 1) / 2;
      while (true) {
         int y = (x + n / x) / 2;
         if (y >= x) return x;
         x = y;
      }
   }

   /** Calendar for the current time in GMT+7. */
   public static Calendar getGmt7Calendar() {
      return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
   }
}
