// Stand-in for the phone's canvas: screen size, key and pointer state, and the loading screen.
package game3;

public class Input {
    /** The game's loading screen. */
    public static class Loader {
        public int starts;

        public void start() {
            this.starts++;
        }
    }

    public static int screenWidth, screenHeight, centerX, displayMode, frameNumber, pointerX, pointerY;
    public static boolean touch, pointerDown, pointerTapped, pointerPending, pointerReleased;
    public static boolean[] keysDown = new boolean[10];
    public static Object activeScreen;
    public static ActionHandler parent;
    public static Loader loader = new Loader();
    public static int releases, polls;

    public static void setDisplayMode(final int mode) {
        Input.displayMode = mode;
    }

    public static void drawControls(final Graphics g) {
    }

    public static boolean isPointerIn(final int x, final int y, final int w, final int h) {
        return MathUtil.inRect(Input.pointerX, Input.pointerY, x, y, w, h);
    }

    public static void clearKeys() {
        for (int i = 0; i < Input.keysDown.length; ++i) {
            Input.keysDown[i] = false;
        }
    }

    public static void clearPointer() {
        Input.pointerPending = Input.pointerReleased = Input.pointerTapped = false;
    }

    public static void clearInput() {
        Input.clearKeys();
        Input.clearPointer();
    }

    public static void release() {
        Input.releases++;
    }

    public static void pollInput() {
        Input.polls++;
    }

    public static boolean isOnScreen(final int x, final int y) {
        return x >= 0 && x < Input.screenWidth && y >= 0 && y < Input.screenHeight;
    }
}
