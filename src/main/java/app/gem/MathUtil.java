/*
 * Static helpers for integer trigonometry in whole degrees, random numbers, string splitting, time
 * formatting, resource loading and screen clipping. Trigonometric values come from lookup tables
 * scaled by 1024. The sine table is fixed, while initTables builds the cosine and tangent tables
 * from it, so initTables must run before cos or atan2 is called. sin and cos fold a normalized
 * angle into the first quadrant and restore the sign, and atan2 inverts the tangent table by
 * linear search. Every random helper draws from one shared Random.
 */
package app.gem;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class MathUtil {
   // sine of 0..90 degrees, scaled by 1024
   private static short[] sinTable = new short[]{
      (short)0,
      (short)18,
      (short)36,
      (short)54,
      (short)71,
      (short)89,
      (short)107,
      (short)125,
      (short)143,
      (short)160,
      (short)178,
      (short)195,
      (short)213,
      (short)230,
      (short)248,
      (short)265,
      (short)282,
      (short)299,
      (short)316,
      (short)333,
      (short)350,
      (short)367,
      (short)384,
      (short)400,
      (short)416,
      (short)433,
      (short)449,
      (short)465,
      (short)481,
      (short)496,
      (short)512,
      (short)527,
      (short)543,
      (short)558,
      (short)573,
      (short)587,
      (short)602,
      (short)616,
      (short)630,
      (short)644,
      (short)658,
      (short)672,
      (short)685,
      (short)698,
      (short)711,
      (short)724,
      (short)737,
      (short)749,
      (short)761,
      (short)773,
      (short)784,
      (short)796,
      (short)807,
      (short)818,
      (short)828,
      (short)839,
      (short)849,
      (short)859,
      (short)868,
      (short)878,
      (short)887,
      (short)896,
      (short)904,
      (short)912,
      (short)920,
      (short)928,
      (short)935,
      (short)943,
      (short)949,
      (short)956,
      (short)962,
      (short)968,
      (short)974,
      (short)979,
      (short)984,
      (short)989,
      (short)994,
      (short)998,
      (short)1002,
      (short)1005,
      (short)1008,
      (short)1011,
      (short)1014,
      (short)1016,
      (short)1018,
      (short)1020,
      (short)1022,
      (short)1023,
      (short)1023,
      (short)1024,
      (short)1024
   };
   private static short[] cosTable;
   /**
    * Tangent of 0..90 degrees scaled by 1024; index 90 holds Integer.MAX_VALUE, so the search in
    * atan2 always stops there.
    */
   private static int[] tanTable;
   private static Random random = new Random();

   public static void initTables() {
      cosTable = new short[91];
      tanTable = new int[91];

      for (int i = 0; i <= 90; i++) {
         // Cosine is the sine of the complementary angle, so index 90 reads sinTable[0] = 0.
         cosTable[i] = sinTable[90 - i];
         if (cosTable[i] == 0) {
            tanTable[i] = Integer.MAX_VALUE;
         } else {
            // Shifting the sine left by 10 before dividing keeps the 1024 scale, e.g. 45 degrees
            // gives (724 << 10) / 724 = 1024.
            tanTable[i] = (sinTable[i] << 10) / cosTable[i];
         }
      }
   }

   /**
    * Returns sine scaled by 1024, e.g. 210 degrees falls in the third quadrant and gives
    * -sinTable[30] = -512.
    */
   public static final int sin(int angle) {
      if ((angle = normalizeAngle(angle)) >= 0 && angle < 90) {
         return sinTable[angle];
      } else if (angle >= 90 && angle < 180) {
         return sinTable[180 - angle];
      } else {
         return angle >= 180 && angle < 270 ? -sinTable[angle - 180] : -sinTable[360 - angle];
      }
   }

   /**
    * Uses the same quadrant folding as sin with cosine signs, e.g. 120 degrees gives -cosTable[60]
    * = -sinTable[30] = -512.
    */
   public static final int cos(int angle) {
      if ((angle = normalizeAngle(angle)) >= 0 && angle < 90) {
         return cosTable[angle];
      } else if (angle >= 90 && angle < 180) {
         return -cosTable[180 - angle];
      } else {
         return angle >= 180 && angle < 270 ? -cosTable[angle - 180] : cosTable[360 - angle];
      }
   }

   /**
    * Returns degrees measured from the positive x axis towards positive y. dx = 0 gives 90 for
    * positive dy and 270 otherwise, including dy = 0. For example, dx = -10 and dy = 10 give a
    * ratio of 1024, the search stops at 45, and the second-quadrant rule turns that into 135.
    */
   public static final int atan2(int dx, int dy) {
      if (dx == 0) {
         return dy > 0 ? 90 : 270;
      } else {
         // The ratio is |dy / dx| scaled by 1024 to match tanTable.
         int ratio = Math.abs((dy << 10) / dx);

         // first angle whose tangent reaches the ratio
         int angle;
         for (angle = 0; angle <= 90; angle++) {
            if (tanTable[angle] >= ratio) {
               break;
            }
         }

         if (angle > 90) {
            angle = 0;
         }

         // The first-quadrant angle is mapped by the signs of dx and dy: mirrored from 180 for the
         // second quadrant, shifted by 180 for the third and mirrored from 360 for the fourth.
         if (dy >= 0 && dx < 0) {
            angle = 180 - angle;
         }

         if (dy < 0 && dx < 0) {
            angle += 180;
         }

         if (dy < 0 && dx >= 0) {
            angle = 360 - angle;
         }

         return angle;
      }
   }

   /**
    * Adds or subtracts 360 at most once, so the result lies in 0..359 only for inputs from -360 to
    * 719.
    */
   public static final int normalizeAngle(int angle) {
      if (angle >= 360) {
         angle -= 360;
      }

      if (angle < 0) {
         angle += 360;
      }

      return angle;
   }

   /**
    * min is inclusive and max exclusive; max must exceed min, since Random.nextInt rejects a bound
    * of zero or less.
    */
   public static int randomRange(int min, int max) {
      return min + random.nextInt(max - min);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      // Euclidean distance truncated to an int, e.g. (0,0) to (3,4) gives 5.
      return (int)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
   }

   public static int randomInt(int bound) {
      return random.nextInt(bound);
   }

   public static int abs(int value) {
      return value > 0 ? value : -value;
   }

   /**
    * Drops any translation and clips to the whole screen, so later drawing uses screen
    * coordinates.
    */
   public static void centerView(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * Recurses on the text after each separator with index + 1. The call that finds no separator
    * allocates an array sized for all parts, and each level writes its own part on the way back.
    * Starting at index 0, "a,b," split on "," gives "a", "b" and a trailing empty string.
    */
   public static String[] split(String text, String separator, int index) {
      String[] parts;
      int end;
      if ((end = text.indexOf(separator)) >= 0) {
         parts = split(text.substring(end + separator.length()), separator, index + 1);
      } else {
         parts = new String[index + 1];
         end = text.length();
      }

      parts[index] = text.substring(0, end);
      return parts;
   }

   // time left until startTime + duration, e.g. "2d05h", "3h07m" or "09s"
   public static String formatTimeLeft(long startTime, int duration) {
      // duration is added to a millisecond timestamp, so it is in milliseconds; only the two
      // largest units are computed and shown.
      long totalSeconds = (startTime + duration - System.currentTimeMillis()) / 1000L;
      long seconds = 0L;
      long hours = 0L;
      long minutes = 0L;
      long days = 0L;
      String result = "";
      // Returns an empty string once the time has run out.
      if (totalSeconds <= 0L) {
         return result;
      } else {
         // For 93784 seconds left (1 day, 2 h, 3 min, 4 s), days = 1 and hours = 2, and the days
         // branch below gives "1d02h"; minutes and seconds stay 0 on this path.
         if (totalSeconds >= 86400L) {
            days = totalSeconds / 86400L;
            hours = totalSeconds % 86400L / 3600L;
         } else if (totalSeconds >= 3600L) {
            hours = totalSeconds / 3600L;
            minutes = totalSeconds % 3600L / 60L;
         } else if (totalSeconds >= 60L) {
            minutes = totalSeconds / 60L;
            seconds = totalSeconds % 60L;
         } else {
            seconds = totalSeconds;
         }

         if (days > 0L) {
            if (days >= 10L) {
               result = hours < 1L ? days + "d" : (hours < 10L ? days + "d0" + hours + "h" : days + "d" + hours + "h");
            } else {
               if (days >= 10L) {
                  return result;
               }

               result = hours < 1L ? days + "d" : (hours < 10L ? days + "d0" + hours + "h" : days + "d" + hours + "h");
            }
         } else if (hours > 0L) {
            if (hours >= 10L) {
               result = minutes < 1L ? hours + "h" : (minutes < 10L ? hours + "h0" + minutes + "m" : hours + "h" + minutes + "m");
            } else {
               if (hours >= 10L) {
                  return result;
               }

               result = minutes < 1L ? hours + "h" : (minutes < 10L ? hours + "h0" + minutes + "m" : hours + "h" + minutes + "m");
            }
         } else if (minutes > 0L) {
            if (minutes >= 10L) {
               result = seconds >= 10L ? minutes + "m" + seconds + "s" : minutes + "m0" + seconds + "s";
            } else {
               if (minutes >= 10L) {
                  return result;
               }

               if (seconds >= 10L) {
                  result = minutes + "m" + seconds + "s";
               } else {
                  if (seconds >= 10L) {
                     return result;
                  }

                  result = minutes + "m0" + seconds + "s";
               }
            }
         } else {
            // Under a minute only the seconds are shown, padded to two digits.
            result = seconds < 10L ? "0" + seconds + "s" : seconds + "s";
         }

         return result;
      }
   }

   public static DataInputStream openResource(String path) {
      DataInputStream stream = null;
      InputStream resource;
      // Resolves the path through String's class, so lookup follows Class.getResourceAsStream
      // rules. A missing resource yields null, which callers must check.
      if ((resource = "".getClass().getResourceAsStream(path)) != null) {
         stream = new DataInputStream(resource);
      }

      return stream;
   }

   public static boolean inRect(int x, int y, int rectX, int rectY, int width, int height) {
      // Bounds are half-open: the right and bottom edges lie outside.
      return x >= rectX && x < rectX + width && y >= rectY && y < rectY + height;
   }

   // integer square root by Newton's method
   public static int sqrt(int value) {
      // Each step computes (guess + value / guess) / 2 and stops once the guess no longer falls,
      // e.g. 100 gives 50, 26, 14, 10, 10.
      if (value <= 0) {
         return 0;
      } else {
         int guess = (value + 1) / 2;

         while (true) {
            int next = (guess + value / guess) / 2;
            if (next >= guess) {
               return guess;
            }

            guess = next;
         }
      }
   }

   public static Calendar getCalendar() {
      // Uses a fixed GMT+7 zone whatever the device's own zone is.
      return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
   }
}
