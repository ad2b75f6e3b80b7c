// Stand-in for the phone canvas: screen size, key and pointer state, the frame counter and the screen stack.
package app.game2;

public class MainCanvas {
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int centerX = 120;
    public static int viewW = 240;
    public static int viewH = 320;
    public static int frameCount;
    public static int mode;
    public static int pointerX;
    public static int pointerY;
    public static boolean[] keyStates = new boolean[10];
    public static boolean guestMode;
    public static boolean pointerPressed;
    public static boolean pointerHeld;
    public static boolean pressed;
    public static boolean released;
    public static boolean selectPressed;
    public static Object modal;
    public static CommandListener host;
    public static BaseScreen pendingScreen;
    public static BaseScreen screenStack = new BaseScreen();
    public static int background;

    public static boolean isPointerIn(final int x, final int y, final int w, final int h) {
        return MainCanvas.pointerX >= x && MainCanvas.pointerX < x + w && MainCanvas.pointerY >= y && MainCanvas.pointerY < y + h;
    }

    public static boolean isOnScreen(final int x, final int y) {
        return x >= 0 && x < MainCanvas.screenWidth && y >= 0 && y < MainCanvas.screenHeight;
    }

    public static void setBackground(final int index) {
        MainCanvas.background = index;
    }

    public static void paintBackground(final GraphicsWrapper g) {
        g.setColor(0x102030 + MainCanvas.background * 0x080808);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    public static void reloadScreens() {
        System.out.println("[screen] screens rebuilt");
    }

    public static void clearKeys() {
        for (int i = 0; i < MainCanvas.keyStates.length; i++) {
            MainCanvas.keyStates[i] = false;
        }
    }

    public static void flush() {
        clearKeys();
    }

    public static void resetFrame() {
        MainCanvas.pointerPressed = MainCanvas.pointerHeld = MainCanvas.pressed = MainCanvas.released = MainCanvas.selectPressed = false;
    }

    public static void processFrame() {
        MainCanvas.frameCount++;
    }
}
