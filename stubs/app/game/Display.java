// Stand-in for the game's display and input state: screen size, pointer and keys, set by the host each frame.
package app.game;

public final class Display {
    public static int screenWidth = 240, screenHeight = 320, centerX = 120;
    public static int inputMode, frameCount, touchX, touchY;
    public static boolean compact, pressed, dragging, touched, released;
    // Keys held, and keys pressed this frame.
    public static boolean[] keys = new boolean[10];
    public static boolean[] keysDown = new boolean[10];
    public static CommandListener listener;
    public static Object dialog;
    public static BaseScreen panel;

    public static void setMode(final int mode) {
        Game.record(new StringBuffer("setMode ").append(mode).toString());
    }

    public static void paintOverlay(final Canvas g) {
    }

    public static void pollInput() {
        Game.record("pollInput");
    }

    public static boolean inside(final int x, final int y, final int width, final int height) {
        return MathUtil.inRect(Display.touchX, Display.touchY, x, y, width, height);
    }

    public static boolean isTouchIn(final int x, final int y, final int width, final int height) {
        return Display.inside(x, y, width, height);
    }

    public static boolean isOnScreen(final int x, final int y) {
        return true;
    }

    // Each of these drops the pointer state and the keys, as the game does once input is handled.
    public static void consume() {
        Display.pressed = Display.dragging = Display.touched = Display.released = false;
        java.util.Arrays.fill(Display.keys, false);
        java.util.Arrays.fill(Display.keysDown, false);
    }

    public static void clear() {
        Display.consume();
    }

    public static void clearInput() {
        Display.consume();
    }

    public static void resetInput() {
        Display.consume();
    }
}
