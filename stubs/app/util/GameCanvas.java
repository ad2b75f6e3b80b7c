// Stand-in for the game's canvas: screen size, key and pointer state, the active screen.
package app.util;

public class GameCanvas {
    public static boolean[] keyStates = new boolean[10];
    public static boolean pointerPressed, pointerHeld, pointerDown, pointerReleased, touch;
    public static int pointerX, pointerY, screenWidth, screenHeight, centerX, inputMode, tickCount, style, polls;
    public static BaseScreen activeScreen;
    public static Object activeDialog;
    public static ActionListener mainListener;
    public static ScreenManager screenManager = new ScreenManager();

    public static void setScreenSize(final int width, final int height) {
        screenWidth = width;
        screenHeight = height;
        centerX = width / 2;
    }

    public static void clearInput() {
        consumeKeys();
        consumeTouch();
    }

    public static void resetInput() {
        clearInput();
    }

    public static void consumeKeys() {
        java.util.Arrays.fill(keyStates, false);
    }

    public static void consumeTouch() {
        pointerPressed = pointerHeld = pointerDown = pointerReleased = false;
    }

    public static void poll() {
        polls++;
    }

    public static void setStyle(final int style) {
        GameCanvas.style = style;
    }

    public static void drawOverlay(final Graphics g) {
    }

    public static boolean pointerInRect(final int x, final int y, final int w, final int h) {
        return GameUtil.inRect(pointerX, pointerY, x, y, w, h);
    }

    public static boolean isOnScreen(final int x, final int y) {
        return GameUtil.inRect(x, y, 0, 0, screenWidth, screenHeight);
    }
}
