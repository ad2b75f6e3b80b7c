/*
 * Provides integer helpers for a game: degree-based sine, cosine and vector angle read from lookup
 * tables scaled by 1024. It also covers random numbers, distances, an integer square root,
 * rectangle hit tests, string splitting, countdown formatting, resource loading and a fixed-zone
 * calendar. initTables derives the cosine and tangent tables from the sine table, so it must run
 * before cos or angle are used. Apart from sqrt calling abs, the helpers do not depend on each
 * other.
 */
package app.game;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class MathUtil {
  // Sine of 0..90 degrees, scaled by 1024.
  private static short[] sinTable =
      new short[] {
        0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
        350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616,
        630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839,
        849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979,
        984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
        1024
      };

  /**
   * Filled by initTables and null until it runs.
   */
  private static short[] cosTable;
  /**
   * Tangent of each degree scaled by 1024, computed as sin shifted left by 10 and divided by cos.
   */
  private static int[] tanTable;
  private static Random random = new Random();

  /**
   * cosTable[i] is sinTable[90 - i]. At 90 degrees the cosine entry is 0, so the tangent is stored
   * as Integer.MAX_VALUE instead of dividing by zero. Example: at 45 both entries are 724, giving
   * 724 * 1024 / 724 = 1024.
   */
  public static void initTables() {
    MathUtil.cosTable = new short[91];
    MathUtil.tanTable = new int[91];
    for (int i = 0; i <= 90; ++i) {
      MathUtil.cosTable[i] = MathUtil.sinTable[90 - i];
      if (MathUtil.cosTable[i] == 0) {
        MathUtil.tanTable[i] = Integer.MAX_VALUE;
      } else {
        MathUtil.tanTable[i] = (MathUtil.sinTable[i] << 10) / MathUtil.cosTable[i];
      }
    }
  }

  /**
   * Folds the angle into the first quadrant by symmetry and negates the result in the lower half.
   * Example: sin(150) reads entry 30 and returns 512, while sin(300) reads entry 60 and returns
   * -868.
   */
  public static final int sin(final int angle) {
    final int normalized = normalizeAngle(angle);
    if (normalized >= 0 && normalized < 90) {
      return MathUtil.sinTable[normalized];
    }
    if (normalized >= 90 && normalized < 180) {
      return MathUtil.sinTable[180 - normalized];
    }
    if (normalized >= 180 && normalized < 270) {
      return -MathUtil.sinTable[normalized - 180];
    }
    return -MathUtil.sinTable[360 - normalized];
  }

  /**
   * Uses the same folding with cosine signs, which are negative in the second and third quadrants.
   * Example: cos(120) is -cosTable[60], which is -512.
   */
  public static final int cos(final int angle) {
    final int normalized = normalizeAngle(angle);
    if (normalized >= 0 && normalized < 90) {
      return MathUtil.cosTable[normalized];
    }
    if (normalized >= 90 && normalized < 180) {
      return -MathUtil.cosTable[180 - normalized];
    }
    if (normalized >= 180 && normalized < 270) {
      return -MathUtil.cosTable[normalized - 180];
    }
    return MathUtil.cosTable[360 - normalized];
  }

  // Angle in degrees of the vector (dx, dy), looked up in the tangent table.
  public static final int angle(final int dx, final int dy) {
    if (dx == 0) {
      if (dy > 0) {
        return 90;
      }
      return 270;
    } else {
      // |dy/dx| scaled by 1024; the loop takes the first degree whose tangent is at least this
      // value. tanTable[90] is Integer.MAX_VALUE, so the search always stops by 90. Example: dx =
      // 10 and dy = 10 give 1024, first reached at 45.
      final int ratio = Math.abs((dy << 10) / dx);
      int i = 0;
      int result = 0;
      while (i <= 90) {
        if (MathUtil.tanTable[i] >= ratio) {
          result = i;
          break;
        }
        ++i;
      }
      // Maps the first-quadrant angle into the quadrant of the vector. Example: dx = -10 and dy =
      // 10 give 180 - 45 = 135.
      if (dy >= 0 && dx < 0) {
        result = 180 - result;
      }
      if (dy < 0 && dx < 0) {
        result += 180;
      }
      if (dy < 0 && dx >= 0) {
        result = 360 - result;
      }
      return result;
    }
  }

  /**
   * Adds or subtracts 360 at most once, so only inputs from -360 to 719 come back in 0..359.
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
   * Returns a value from min inclusive to max exclusive. Random.nextInt throws if max is not
   * greater than min.
   */
  public static int randomRange(final int min, final int max) {
    return min + random.nextInt(max - min);
  }

  /**
   * Euclidean distance, truncated toward zero.
   */
  public static int distance(final int x1, final int y1, final int x2, final int y2) {
    final int dx = x1 - x2;
    final int dy = y1 - y2;
    return (int) Math.sqrt(dx * dx + dy * dy);
  }

  public static int randomInt(final int bound) {
    return random.nextInt(bound);
  }

  /**
   * Zero and negative values go through the negation branch.
   */
  public static int abs(final int value) {
    if (value > 0) {
      return value;
    }
    return -value;
  }

  /**
   * Undoes the offset reported by getX/getY, then clips to the full screen size from Display.
   */
  public static void recenter(final Canvas g) {
    g.translate(-g.getX(), -g.getY());
    g.clipRect(0, 0, Display.screenWidth, Display.screenHeight);
  }

  /**
   * Splits recursively, and callers pass index 0, the slot the current piece takes. The deepest
   * call finds no separator and allocates an array sized to the number of pieces, and each level
   * fills its piece on the way back. Example: "a,b,c" split on "," recurses twice, allocates 3
   * slots and returns {"a", "b", "c"}.
   */
  public static String[] splitString(final String s, final String str, int index) {
    int indexOf = s.indexOf(str);
    String[] splitString;
    if (indexOf >= 0) {
      splitString = splitString(s.substring(indexOf + str.length()), str, index + 1);
    } else {
      splitString = new String[index + 1];
      indexOf = s.length();
    }
    splitString[index] = s.substring(0, indexOf);
    return splitString;
  }

  /**
   * start and duration are in milliseconds. The remaining time is shown in whole seconds and is
   * empty once it reaches zero. Only the two largest units appear, and the smaller one is padded
   * to two digits: 90061 s gives "1d01h", 3725 s gives "1h02m", 125 s gives "2m05s" and 7 s gives
   * "07s".
   */
  public static String formatCountdown(final long start, final int duration) {
    final long remaining = (start + duration - System.currentTimeMillis()) / 1000L;
    if (remaining <= 0L) {
      return "";
    }
    long rest = remaining;
    long days = 0L;
    long hours = 0L;
    long minutes = 0L;
    // When days are present, minutes are never computed; when hours are present, the seconds left
    // over are not shown.
    if (rest >= 86400L) {
      days = rest / 86400L;
      rest %= 86400L;
      hours = rest / 3600L;
    } else if (rest >= 3600L) {
      hours = rest / 3600L;
      rest %= 3600L;
      minutes = rest / 60L;
    } else if (rest >= 60L) {
      minutes = rest / 60L;
      rest %= 60L;
    }
    final long seconds = rest;
    String result = "";
    String text = "";
    if (days > 0L) {
      if (days >= 10L) {
        if (hours < 1L) {
          text = new StringBuffer().append(days).append("d").toString();
        } else if (hours < 10L) {
          text = new StringBuffer().append(days).append("d0").append(hours).append("h").toString();
        } else {
          text = new StringBuffer().append(days).append("d").append(hours).append("h").toString();
        }
        result = text;
      } else if (days < 10L) {
        if (hours < 1L) {
          text = new StringBuffer().append(days).append("d").toString();
        } else if (hours < 10L) {
          text = new StringBuffer().append(days).append("d0").append(hours).append("h").toString();
        } else {
          text = new StringBuffer().append(days).append("d").append(hours).append("h").toString();
        }
        result = text;
      }
    } else if (hours > 0L) {
      if (hours >= 10L) {
        if (minutes < 1L) {
          text = new StringBuffer().append(hours).append("h").toString();
        } else if (minutes < 10L) {
          text = new StringBuffer().append(hours).append("h0").append(minutes).append("m").toString();
        } else {
          text = new StringBuffer().append(hours).append("h").append(minutes).append("m").toString();
        }
        result = text;
      } else if (hours < 10L) {
        if (minutes < 1L) {
          text = new StringBuffer().append(hours).append("h").toString();
        } else if (minutes < 10L) {
          text = new StringBuffer().append(hours).append("h0").append(minutes).append("m").toString();
        } else {
          text = new StringBuffer().append(hours).append("h").append(minutes).append("m").toString();
        }
        result = text;
      }
    } else if (minutes > 0L) {
      if (minutes >= 10L) {
        if (seconds >= 10L) {
          text = new StringBuffer().append(minutes).append("m").append(seconds).append("s").toString();
        } else if (seconds < 10L) {
          text = new StringBuffer().append(minutes).append("m0").append(seconds).append("s").toString();
        }
        result = text;
      } else if (minutes < 10L) {
        if (seconds >= 10L) {
          text = new StringBuffer().append(minutes).append("m").append(seconds).append("s").toString();
        } else if (seconds < 10L) {
          text = new StringBuffer().append(minutes).append("m0").append(seconds).append("s").toString();
        }
        result = text;
      }
    } else if (seconds < 10L) {
      text = new StringBuffer("0").append(seconds).append("s").toString();
      result = text;
    } else {
      text = new StringBuffer().append(seconds).append("s").toString();
      result = text;
    }
    return result;
  }

  /**
   * Returns null when the resource is not found. The lookup goes through the String class, so a
   * path starting with "/" resolves from the classpath root.
   */
  public static DataInputStream openResource(final String path) {
    DataInputStream dataInputStream = null;
    final InputStream resourceAsStream = "".getClass().getResourceAsStream(path);
    if (resourceAsStream != null) {
      dataInputStream = new DataInputStream(resourceAsStream);
    }
    return dataInputStream;
  }

  /**
   * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
   */
  public static boolean inRect(final int px, final int py, final int x, final int y, final int width,
      final int height) {
    if (px >= x && px < x + width && py >= y && py < y + height) {
      return true;
    }
    return false;
  }

  // Integer square root by Newton iteration.
  public static int sqrt(final int value) {
    if (value <= 0) {
      return 0;
    }
    // next is about (guess + value / guess) / 2. Example: for 100 the guesses run 50, 26, 14, 10,
    // 10, and the method returns 10 once two guesses differ by at most 1.
    int guess = (value + 1) / 2;
    while (true) {
      final int next = guess / 2 + value / (guess * 2);
      if (abs(guess - next) <= 1) {
        return next;
      }
      guess = next;
    }
  }

  /**
   * Uses a fixed GMT+7 zone, whatever the device's own time zone is.
   */
  public static Calendar gmtCalendar() {
    return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
  }

}
