/*
 * Static integer helpers for whole-degree trigonometry, random numbers, distances, rectangle hits,
 * string splitting, countdown text, resource streams and a GMT+7 calendar. Trig results use a
 * fixed-point scale where 1024 stands for 1. SIN_TABLE is built in, and initTables derives the
 * cosine and tangent tables from it, so initTables must run before cos or atan2 read them. sin and
 * cos fold angles from normalizeAngle into the first quadrant, and atan2 searches the tangent
 * table.
 */
package game2;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class GameUtil {
    public GameUtil() {
    }

    /**
     * Sine for each whole degree from 0 to 90: 91 entries, ending at 1024.
     */
    private static short[] SIN_TABLE = new short[]{
        0, 18, 36, 54, 71, 89,
        107, 125, 143, 160, 178, 195,
        213, 230, 248, 265, 282,
        299, 316, 333, 350, 367,
        384, 400, 416, 433, 449,
        465, 481, 496, 512, 527,
        543, 558, 573, 587, 602, 616,
        630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796,
        807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928,
        935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
        1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};
    private static short[] COS_TABLE;
    private static int[] TAN_TABLE;
    private static Random random = new Random();

    /**
     * Cosine at i is sine at 90 - i. Tangent is sine shifted left 10 bits, divided by cosine, so
     * at 45, where both are 724, it is 1024. The zero cosine at 90 stores Integer.MAX_VALUE
     * instead of dividing.
     */
    public static void initTables() {
        COS_TABLE = new short[91];
        TAN_TABLE = new int[91];
        for (int i = 0; i <= 90; i++) {
            COS_TABLE[i] = SIN_TABLE[90 - i];
            if (COS_TABLE[i] == 0) {
                TAN_TABLE[i] = Integer.MAX_VALUE;
            } else {
                TAN_TABLE[i] = (SIN_TABLE[i] << 10) / COS_TABLE[i];
            }
        }
    }

    /**
     * Folds the angle by quadrant and negates past 180: 150 reads entry 30 (512), and -30 becomes
     * 330, which gives -512.
     */
    public static final int sin(int angle) {
        int i = normalizeAngle(angle);
        if (i >= 0 && i < 90) {
            return SIN_TABLE[i];
        }
        if (i >= 90 && i < 180) {
            return SIN_TABLE[180 - i];
        }
        if (i >= 180 && i < 270) {
            return -SIN_TABLE[i - 180];
        }
        return -SIN_TABLE[360 - i];
    }

    public static final int cos(int angle) {
        int i = normalizeAngle(angle);
        if (i >= 0 && i < 90) {
            return COS_TABLE[i];
        }
        if (i >= 90 && i < 180) {
            return -COS_TABLE[180 - i];
        }
        if (i >= 180 && i < 270) {
            return -COS_TABLE[i - 180];
        }
        return COS_TABLE[360 - i];
    }

    /**
     * Direction of (x, y) in degrees 0..359, with x as the first argument. An x of 0 gives 90 for
     * positive y and 270 otherwise.
     */
    public static final int atan2(int x, int y) {
        int angleIndex;
        if (x == 0) {
            if (y > 0) {
                return 90;
            }
            return 270;
        }
        // The loop takes the first degree whose tangent reaches this positive ratio, so angles
        // round up. (10, 10) gives a ratio of 1024, matched at 45 because entry 44 is 987. The
        // sign tests below then pick the quadrant, so (-10, -10) gives 225.
        int ratio = Math.abs((y << 10) / x);
        int i = 0;
        while (true) {
            if (i > 90) {
                angleIndex = 0;
                break;
            }
            if (TAN_TABLE[i] >= ratio) {
                angleIndex = i;
                break;
            }
            i++;
        }
        if (y >= 0 && x < 0) {
            angleIndex = 180 - angleIndex;
        }
        if (y < 0 && x < 0) {
            angleIndex += 180;
        }
        if (y < 0 && x >= 0) {
            return 360 - angleIndex;
        }
        return angleIndex;
    }

    /**
     * Shifts by one turn at most, so only inputs from -360 to 719 land in the 0..359 range that
     * sin and cos index with.
     */
    public static final int normalizeAngle(int angle) {
        int i = angle;
        if (i >= 360) {
            i -= 360;
        }
        if (i < 0) {
            i += 360;
        }
        return i;
    }

    /**
     * The result lies in [min, max), and max must exceed min for Random.nextInt.
     */
    public static int randomRange(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static int randomInt(int max) {
        return random.nextInt(max);
    }

    public static int absValue(int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }

    public static void centerGraphics(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Input.screenWidth, Input.screenHeight);
    }

    /**
     * Callers pass 0; count is the index where this call's first piece goes, and the deepest call,
     * which finds no delimiter, sizes the array. Splitting "a,b,c" on "," recurses with counts 1
     * and 2, then fills "c", "b" and "a" on the way back.
     */
    public static String[] split(String str, String delimiter, int count) {
        int idx = str.indexOf(delimiter);
        if (idx >= 0) {
            String[] parts = split(str.substring(idx + delimiter.length()), delimiter, count + 1);
            parts[count] = str.substring(0, idx);
            return parts;
        }
        String[] parts = new String[count + 1];
        parts[count] = str.substring(0, str.length());
        return parts;
    }

    /**
     * Shows the two largest units of the whole seconds left, with the smaller one padded to two
     * digits, or "" once time is up. 90061 s gives "1d01h", 3725 gives "1h02m", 125 gives "2m05s",
     * 7 gives "07s" and 86500 gives "1d".
     */
    public static String formatCountdown(long targetTime, int durationMillis) {
        String timeStr = "";
        long diff = ((targetTime + durationMillis) - System.currentTimeMillis()) / 1000;
        if (diff <= 0) {
            return timeStr;
        }
        long days = 0;
        long hours = 0;
        long minutes = diff / 60;
        long seconds = diff;
        if (diff >= 86400) {
            days = diff / 86400;
            hours = (diff % 86400) / 3600;
        } else if (diff >= 3600) {
            hours = diff / 3600;
            minutes = (diff % 3600) / 60;
        } else if (diff >= 60) {
            seconds = diff % 60;
        }
        if (days > 0) {
            if (days >= 10) {
                return hours < 1 ? days + "d"
                    : hours < 10 ? days + "d0" + hours + "h"
                    : days + "d" + hours + "h";
            }
            if (days < 10) {
                return hours < 1 ? days + "d"
                    : hours < 10 ? days + "d0" + hours + "h"
                    : days + "d" + hours + "h";
            }
        } else if (hours > 0) {
            if (hours >= 10) {
                return minutes < 1 ? hours + "h"
                    : minutes < 10 ? hours + "h0" + minutes + "m"
                    : hours + "h" + minutes + "m";
            }
            if (hours < 10) {
                return minutes < 1 ? hours + "h"
                    : minutes < 10 ? hours + "h0" + minutes + "m"
                    : hours + "h" + minutes + "m";
            }
        } else if (minutes > 0) {
            if (minutes >= 10) {
                if (seconds >= 10) {
                    return minutes + "m" + seconds + "s";
                }
                if (seconds < 10) {
                    return minutes + "m0" + seconds + "s";
                }
            } else if (minutes < 10) {
                if (seconds >= 10) {
                    return minutes + "m" + seconds + "s";
                }
                if (seconds < 10) {
                    return minutes + "m0" + seconds + "s";
                }
            }
        } else {
            return seconds < 10 ? ("0" + seconds + "s") : (seconds + "s");
        }
        return timeStr;
    }

    /**
     * Returns null when the resource is missing, so callers must check.
     */
    public static DataInputStream openResourceStream(String path) {
        InputStream is = "".getClass().getResourceAsStream(path);
        DataInputStream dis = null;
        if (is != null) {
            dis = new DataInputStream(is);
        }
        return dis;
    }

    /**
     * Left and top edges are inside, right and bottom edges outside: with rx 10 and width 5, x 14
     * hits and x 15 misses.
     */
    public static boolean inRect(int x, int y, int rx, int ry, int width, int height) {
        if (x < rx || x >= rx + width || y < ry || y >= ry + height) {
            return false;
        }
        return true;
    }

    /**
     * Newton iteration from above that stops when the estimate no longer falls, which gives the
     * root rounded down: 1 gives 1 and 8 gives 2. n=100 runs 50, 26, 14, 10, 10.
     */
    public static int isqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        int x = (n + 1) / 2;
        while (true) {
            int y = (x + n / x) / 2;
            if (y >= x) {
                return x;
            }
            x = y;
        }
    }

    public static Calendar getGmt7Calendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
    }
}
