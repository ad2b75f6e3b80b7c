/*
 * Provides fixed-point trigonometry and small helpers. Angles are whole degrees, and sine, cosine
 * and tangent are scaled so that 1.0 reads 1024. sin reads sineTable directly, while cos and angle
 * read tables built by initTables, so initTables must run before either is used. The other methods
 * stand alone: random ranges, integer distance and square root, a countdown formatter, a recursive
 * string split, resource loading, a clip reset and a calendar fixed to GMT+7.
 */
package app.game2;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * 数学工具类 - 提供三角函数、随机数等数学运算
 */
public final class MathUtils {

    /**
     * Holds 91 entries, one per whole degree from 0 to 90 inclusive, with 90 degrees reading 1024;
     * sin and cos map the other quadrants onto it.
     */
    private static short[] sineTable = {
        0,    18,   36,   54,   71,   89,   107,  125,  143,  160,
        178,  195,  213,  230,  248,  265,  282,  299,  316,  333,
        350,  367,  384,  400,  416,  433,  449,  465,  481,  496,
        512,  527,  543,  558,  573,  587,  602,  616,  630,  644,
        658,  672,  685,  698,  711,  724,  737,  749,  761,  773,
        784,  796,  807,  818,  828,  839,  849,  859,  868,  878,
        887,  896,  904,  912,  920,  928,  935,  943,  949,  956,
        962,  968,  974,  979,  984,  989,  994,  998,  1002, 1005,
        1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024
    };
    private static short[] cosineTable;
    private static int[] tangentTable;
    
    private static Random random = new Random();

    /**
     * cosineTable[i] is the sine of 90 − i, and tangentTable[i] is 1024 × sin / cos. At i = 90 the
     * cosine is 0, so Integer.MAX_VALUE marks the unbounded tangent. Example: i = 45 gives 1024 ×
     * 724 / 724 = 1024.
     */
    public static void initTables() {
        cosineTable = new short[91];
        tangentTable = new int[91];
        for (int i = 0; i <= 90; i++) {
            cosineTable[i] = sineTable[90 - i];
            if (cosineTable[i] == 0) {
                tangentTable[i] = Integer.MAX_VALUE;
            } else {
                tangentTable[i] = 1024 * sineTable[i] / cosineTable[i];
            }
        }
    }

    /**
     * Folds each quadrant onto the 0–90 table. For example, 150 degrees reads sineTable[30] = 512,
     * and 210 degrees reads −sineTable[30].
     */
    public static final int sin(int angle) {
        int normalizedAngle = normalizeAngle(angle);
        if (normalizedAngle >= 0 && normalizedAngle < 90) {
            return sineTable[normalizedAngle];
        }
        if (normalizedAngle >= 90 && normalizedAngle < 180) {
            return sineTable[180 - normalizedAngle];
        }
        if (normalizedAngle >= 180 && normalizedAngle < 270) {
            return -sineTable[normalizedAngle - 180];
        }
        return -sineTable[360 - normalizedAngle];
    }

    /**
     * Signs follow the quadrant: 120 degrees reads −cosineTable[60], which is −512, and 300
     * degrees reads cosineTable[60].
     */
    public static final int cos(int angle) {
        int normalizedAngle = normalizeAngle(angle);
        if (normalizedAngle >= 0 && normalizedAngle < 90) {
            return cosineTable[normalizedAngle];
        }
        if (normalizedAngle >= 90 && normalizedAngle < 180) {
            return -cosineTable[180 - normalizedAngle];
        }
        if (normalizedAngle >= 180 && normalizedAngle < 270) {
            return -cosineTable[normalizedAngle - 180];
        }
        return cosineTable[360 - normalizedAngle];
    }

    /**
     * The first-quadrant angle is the smallest i whose tangent reaches |1024 × dy / dx|, then
     * mirrored by the signs of dx and dy. Example: dx = −4, dy = 4 gives ratio 1024, i = 45, so
     * the result is 180 − 45 = 135. dx = 0 with dy = 0 returns 270.
     */
    public static final int angle(int deltaX, int deltaY) {
        if (deltaX == 0) {
            return deltaY > 0 ? 90 : 270;
        }
        int ratio = 1024 * deltaY / deltaX;
        int absRatio = Math.abs(ratio);
        int angle = 0;
        for (int i = 0; i <= 90; i++) {
            if (tangentTable[i] >= absRatio) {
                angle = i;
                break;
            }
        }
        if (deltaY >= 0 && deltaX < 0) angle = 180 - angle;
        if (deltaY < 0 && deltaX < 0) angle += 180;
        if (deltaY < 0 && deltaX >= 0) angle = 360 - angle;
        return angle;
    }

    /**
     * Adds or subtracts 360 at most once, so inputs from −360 through 719 land in 0..359; values
     * further out are returned outside that range.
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
     * Result lies in [min, max); max must exceed min, since Random.nextInt throws for a bound of
     * zero or less.
     */
    public static int randomRange(int min, int max) {
        return min + random.nextInt(max - min);
    }
    
    public static int distance(int x1, int y1, int x2, int y2) {
        // Truncates toward zero, so (0,0) to (1,1) gives 1. The squared sum is computed in int, so
        // very distant points can overflow.
        return (int)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
    
    public static int randomInt(int range) {
        return random.nextInt(range);
    }
    
    public static int abs(int val) {
        return val > 0 ? val : -val;
    }
    
    public static void resetCamera(GraphicsWrapper g) {
        // Cancels any accumulated translation before clipping to the full screen, leaving the
        // origin at the top-left.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }
    
    /**
     * Recurses once per delimiter and allocates the array only at the last piece; count is the
     * slot for the current piece, so callers pass 0. Example: split("a,b,c", ",", 0) gives [a, b,
     * c]. Text without the delimiter gives a one-element array, and a trailing delimiter leaves an
     * empty last piece.
     */
    public static String[] split(String text, String delimiter, int count) {
        int index = text.indexOf(delimiter);
        if (index >= 0) {
            String[] parts = split(text.substring(index + delimiter.length()), delimiter, count + 1);
            parts[count] = text.substring(0, index);
            return parts;
        } else {
            String[] result = new String[count + 1];
            result[count] = text.substring(0, text.length());
            return result;
        }
    }
    
    public static String formatCountdown(long startTime, int durationMs) {
        String result = "";
        // Whole seconds left until startTime + durationMs; zero or less returns the empty string.
        long totalSec = (startTime + durationMs - System.currentTimeMillis()) / 1000L;
        if (totalSec <= 0L) {
            return result;
        } else {
            long days = 0L;
            long hours = 0L;
            long minutes = totalSec / 60L;
            long seconds = totalSec;
            
            // Shows only the two largest units: days with hours, hours with minutes, or minutes
            // with seconds. The second unit is padded to two digits and is dropped when a zero
            // hour or minute follows days or hours. Example: 3725 s gives 1h02m, and 125 s gives
            // 2m05s.
            if (totalSec >= 86400L) {
                days = totalSec / 86400L;
                long remainSec = totalSec % 86400L;
                hours = remainSec / 3600L;
            } else if (totalSec >= 3600L) {
                hours = totalSec / 3600L;
                long remainSec = totalSec % 3600L;
                minutes = remainSec / 60L;
            } else if (totalSec >= 60L) {
                seconds = totalSec % 60L;
            }
            
            if (days > 0L) {
                if (days >= 10L) {
                    if (hours < 1L) {
                        result = new StringBuffer().append(days).append("d").toString();
                    } else if (hours < 10L) {
                        result = new StringBuffer().append(days).append("d0").append(hours).append("h").toString();
                    } else {
                        result = new StringBuffer().append(days).append("d").append(hours).append("h").toString();
                    }
                } else if (days < 10L) {
                    if (hours < 1L) {
                        result = new StringBuffer().append(days).append("d").toString();
                    } else if (hours < 10L) {
                        result = new StringBuffer().append(days).append("d").append("0").append(hours).append("h").toString();
                    } else {
                        result = new StringBuffer().append(days).append("d").append(hours).append("h").toString();
                    }
                }
            } else if (hours > 0L) {
                if (hours >= 10L) {
                    if (minutes < 1L) {
                        result = new StringBuffer().append(hours).append("h").toString();
                    } else if (minutes < 10L) {
                        result = new StringBuffer().append(hours).append("h").append("0").append(minutes).append("m").toString();
                    } else {
                        result = new StringBuffer().append(hours).append("h").append(minutes).append("m").toString();
                    }
                } else if (hours < 10L) {
                    if (minutes < 1L) {
                        result = new StringBuffer().append(hours).append("h").toString();
                    } else if (minutes < 10L) {
                        result = new StringBuffer().append(hours).append("h").append("0").append(minutes).append("m").toString();
                    } else {
                        result = new StringBuffer().append(hours).append("h").append(minutes).append("m").toString();
                    }
                }
            } else if (minutes > 0L) {
                if (minutes >= 10L) {
                    if (seconds >= 10L) {
                        result = new StringBuffer().append(minutes).append("m").append(seconds).append("s").toString();
                    } else if (seconds < 10L) {
                        result = new StringBuffer().append(minutes).append("m").append("0").append(seconds).append("s").toString();
                    }
                } else if (minutes < 10L) {
                    if (seconds >= 10L) {
                        result = new StringBuffer().append(minutes).append("m").append(seconds).append("s").toString();
                    } else if (seconds < 10L) {
                        result = new StringBuffer().append(minutes).append("m").append("0").append(seconds).append("s").toString();
                    }
                }
            } else {
                // Under one minute only seconds remain, padded, so 7 seconds reads 07s.
                result = seconds >= 10L ? new StringBuffer().append(seconds).append("s").toString() 
                                        : new StringBuffer().append("0").append(seconds).append("s").toString();
            }
            
            return result;
        }
    }
    
    public static DataInputStream openResource(String path) {
        DataInputStream stream = null;
        // Loads from the classpath through String's Class object; a missing resource returns null
        // instead of a stream.
        InputStream is = "".getClass().getResourceAsStream(path);
        if (is != null) {
            stream = new DataInputStream(is);
        }
        return stream;
    }
    
    public static boolean inRect(int px, int py, int rx, int ry, int rw, int rh) {
        // Half-open test: the left and top edges count as inside, the right and bottom edges do
        // not.
        if (px >= rx && px < rx + rw && py >= ry && py < ry + rh) {
            return true;
        }
        return false;
    }
    
    public static int sqrt(int value) {
        if (value <= 0) return 0;
        // Integer Newton steps from (value + 1) / 2 give the floor of the root. For value 10 the
        // guesses go 5, then 3, and the next step gives 3 again, so 3 is returned.
        int guess = (value + 1) / 2;
        while (true) {
            int newGuess = (guess + value / guess) / 2;
            // Stops once a step no longer lowers the guess; the guess is then the root.
            if (newGuess >= guess) break;
            guess = newGuess;
        }
        return guess;
    }

    public static Calendar gmt7Calendar() {
        // Uses a fixed GMT+7 offset whatever the device's default zone.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
    }
}
