// Stand-in for the game's canvas: screen size, key and pointer state, and the current screen.
package game2;

public final class Input {
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int centerX = screenWidth / 2;
    public static int frameCount;
    public static int inputMode;
    public static int pointerX;
    public static int pointerY;
    public static boolean pointerDown;
    public static boolean pointerReleased;
    public static boolean pressed;
    public static boolean dragging;
    public static boolean clicked;
    public static boolean hasKeypad;
    public static boolean[] keys = new boolean[10];
    public static boolean[] keysDown = new boolean[10];
    public static ActionHandler host;
    public static BaseScreen screen = new BaseScreen();
    public static Object pendingDialog;

    public static void poll() {
        GameScreen.record("poll");
    }

    public static void endFrame() {
        GameScreen.record("endFrame");
    }

    public static void reset() {
        GameScreen.record("resetInput");
    }

    public static void consumeClick() {
        clicked = false;
    }

    public static void consumeKeys() {
        java.util.Arrays.fill(keys, false);
    }

    public static void setMode(final int mode) {
        inputMode = mode;
    }

    public static boolean isPointerInRect(final int x, final int y, final int w, final int h) {
        return GameUtil.inRect(pointerX, pointerY, x, y, w, h);
    }

    public static boolean isOnScreen(final int x, final int y) {
        return GameUtil.inRect(x, y, 0, 0, screenWidth, screenHeight);
    }

    /** The game's screen overlay; the stand-in has none to draw. */
    public static void drawOverlay(final Graphics g) {
    }
}
