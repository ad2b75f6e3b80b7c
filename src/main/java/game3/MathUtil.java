/*
 * Shared numeric helpers: integer trigonometry in whole degrees scaled by 1024, random numbers,
 * distances, a clip reset, string splitting, countdown text, resource loading and a calendar.
 * cosTable and tanTable stay null until initTables runs, so cos and atan2Degrees need it called
 * first. sin uses only the static sinTable.
 */
package game3;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class MathUtil {
	// Sine values for 0..90 degrees, scaled by 1024.
	private static short[] sinTable = { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316,
			333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
			658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887,
			896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011,
			1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024 };
	private static short[] cosTable;
	private static int[] tanTable;
	private static Random random = new Random();

	/**
	 * Sets cos(i) to sin(90 - i), and tan to sin shifted left 10 bits divided by cos, so tan is
	 * also scaled by 1024. At 90 degrees cos is 0, so tan is set to Integer.MAX_VALUE. Example: at
	 * 45 both sin and cos are 724, giving a tan of 1024.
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
	 * Folds the normalized angle into the first quadrant by symmetry. For example, 210 takes the
	 * third branch and returns -sinTable[30], which is -512.
	 */
	public static final int sin(final int degrees) {
		int angle;
		angle = normalizeAngle(degrees);
		if (angle >= 0 && angle < 90) {
			return MathUtil.sinTable[angle];
		}
		if (angle >= 90 && angle < 180) {
			return MathUtil.sinTable[180 - angle];
		}
		if (angle >= 180 && angle < 270) {
			return -MathUtil.sinTable[angle - 180];
		}
		return -MathUtil.sinTable[360 - angle];
	}

	/**
	 * Uses the same folding with cosine signs: 120 takes the second branch and returns
	 * -cosTable[60], which is -512.
	 */
	public static final int cos(final int degrees) {
		int angle;
		angle = normalizeAngle(degrees);
		if (angle >= 0 && angle < 90) {
			return MathUtil.cosTable[angle];
		}
		if (angle >= 90 && angle < 180) {
			return -MathUtil.cosTable[180 - angle];
		}
		if (angle >= 180 && angle < 270) {
			return -MathUtil.cosTable[angle - 180];
		}
		return MathUtil.cosTable[360 - angle];
	}

	/**
	 * Finds the first table angle whose tangent reaches |dy/dx| scaled by 1024, then maps it to
	 * the quadrant of (dx, dy). Example: dx -10 and dy 10 give a ratio of 1024, so the angle is
	 * 45, mirrored to 135. When dx is 0, a positive dy gives 90 and any other dy, zero included,
	 * gives 270.
	 */
	public static final int atan2Degrees(final int dx, final int dy) {
		if (dx == 0) {
			if (dy > 0) {
				return 90;
			}
		} else {
			final int abs = Math.abs((dy << 10) / dx);
			int angle = 0;
			for (int i = 0; i <= 90; ++i) {
				if (MathUtil.tanTable[i] >= abs) {
					angle = i;
					break;
				}
			}
			if (dy >= 0 && dx < 0) {
				angle = 180 - angle;
			}
			if (dy < 0 && dx < 0) {
				angle += 180;
			}
			if (dy < 0 && dx >= 0) {
				return 360 - angle;
			}
			return angle;
		}
		return 270;
	}

	/**
	 * Adds or subtracts 360 at most once, so only inputs from -360 to 719 end up in 0..359.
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

	public static int randomBetween(final int min, final int max) {
		// The result runs from min to max - 1. max must exceed min, because nextInt rejects a
		// bound of zero or less.
		return min + MathUtil.random.nextInt(max - min);
	}

	public static int distance(final int x1, final int y1, final int x2, final int y2) {
		return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static int randomBelow(final int bound) {
		return MathUtil.random.nextInt(bound);
	}

	public static int abs(final int value) {
		if (value > 0) {
			return value;
		}
		return -value;
	}

	public static void resetClip(final Graphics graphics) {
		// Clears any translation first, then clips to the full screen size held in Input.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setClip(0, 0, Input.screenWidth, Input.screenHeight);
	}

	/**
	 * Recurses once per separator. The deepest call, which finds no separator, allocates an array
	 * of size depth + 1, and each level fills its own slot on the way back. Callers pass depth 0.
	 * Example: "a,b" split on "," gives {"a", "b"}, and a trailing separator adds a final empty
	 * string.
	 */
	public static String[] splitString(final String text, final String separator, final int depth) {
		String[] array;
		int index = 0;
		final int found = text.indexOf(separator);
		if (found >= 0) {
			array = splitString(text.substring(found + separator.length()), separator, depth + 1);
			index = found;
		} else {
			array = new String[depth + 1];
			index = text.length();
		}
		array[depth] = text.substring(0, index);
		return array;
	}

	/**
	 * Takes the whole seconds left until startTime + duration and shows at most the two largest
	 * units, with the second one padded to two digits. For example, 90061 s gives 1d01h, 125 s
	 * gives 2m05s and 7 s gives 07s. No time left gives an empty string.
	 */
	public static String formatCountdown(final long startTime, final int duration) {
		String string = "";
		final long remaining;
		if ((remaining = (startTime + duration - System.currentTimeMillis()) / 1000L) <= 0L) {
			return "";
		}
		final long days;
		long hours;
		long minutes;
		long seconds;
		if (remaining >= 86400L) {
			days = remaining / 60L / 60L / 24L;
			hours = remaining / 60L / 60L % 24L;
			minutes = (seconds = 0L);
		} else if (remaining >= 3600L) {
			days = 0L;
			hours = remaining / 60L / 60L;
			minutes = remaining / 60L % 60L;
			seconds = 0L;
		} else if (remaining >= 60L) {
			days = 0L;
			hours = 0L;
			minutes = remaining / 60L;
			seconds = remaining % 60L;
		} else {
			days = (hours = (minutes = 0L));
			seconds = remaining;
		}
		if (days > 0L) {
			if (hours < 1L) {
				string = new StringBuffer().append(days).append("d").toString();
			} else if (hours < 10L) {
				string = new StringBuffer().append(days).append("d0").append(hours).append("h").toString();
			} else {
				string = new StringBuffer().append(days).append("d").append(hours).append("h").toString();
			}
		} else if (hours > 0L) {
			if (minutes < 1L) {
				string = new StringBuffer().append(hours).append("h").toString();
			} else if (minutes < 10L) {
				string = new StringBuffer().append(hours).append("h0").append(minutes).append("m").toString();
			} else {
				string = new StringBuffer().append(hours).append("h").append(minutes).append("m").toString();
			}
		} else if (minutes > 0L) {
			if (seconds < 10L) {
				string = new StringBuffer().append(minutes).append("m0").append(seconds).append("s").toString();
			} else {
				string = new StringBuffer().append(minutes).append("m").append(seconds).append("s").toString();
			}
		} else if (seconds < 10L) {
			string = new StringBuffer("0").append(seconds).append("s").toString();
		} else {
			string = new StringBuffer().append(seconds).append("s").toString();
		}
		return string;
	}

	public static DataInputStream openResource(final String path) {
		DataInputStream dataInputStream;
		InputStream resourceAsStream;
		dataInputStream = null;
		// Resolves the path relative to the String class, so absolute resource paths need a
		// leading slash. A missing resource gives null.
		if ((resourceAsStream = "".getClass().getResourceAsStream(path)) != null) {
			dataInputStream = new DataInputStream(resourceAsStream);
		}
		return dataInputStream;
	}

	public static boolean inRect(final int px, final int py, final int x, final int y, final int width, final int height) {
		// The left and top edges are inclusive, and the right and bottom edges are exclusive.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/**
	 * Runs Newton steps from (value + 1) / 2 and stops when two guesses differ by at most 1, so
	 * the result can be one off the floor root. Non-positive input gives 0. Example: for 100 the
	 * guesses go 50, 26, 14, 10 and end at 10.
	 */
	public static int isqrt(final int value) {
		if (value <= 0) {
			return 0;
		}
		int guess = (value + 1) / 2;
		while (true) {
			final int next = guess / 2 + value / (guess << 1);
			if (Math.abs(guess - next) <= 1) {
				return next;
			}
			guess = next;
		}
	}

	public static Calendar gmtCalendar() {
		return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
	}
}
