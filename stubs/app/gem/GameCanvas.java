// Stand-in for the game canvas: screen size, and key and pointer state as the game's handlers set it.
package app.gem;

public class GameCanvas {
   public static int screenWidth;
   public static int screenHeight;
   public static int centerX;
   public static int mode;
   public static int pointerX;
   public static int pointerY;
   public static int tickCount;
   public static int polls;
   public static boolean compact;
   public static boolean pressed;
   public static boolean released;
   public static boolean touched;
   public static boolean dragging;
   public static boolean pointerPressed;
   public static boolean[] keys = new boolean[10];
   public static CommandListener listener;
   public static Object pendingCommand;
   public static Object pendingAction;
   public static BaseScreen nextScreen;

   public static void poll() {
      polls++;
   }

   public static void setMode(final int m) {
      mode = m;
   }

   public static void drawOverlay(final Graphics g) {
      // the game's background animation; none here
   }

   public static boolean inArea(final int x, final int y, final int w, final int h) {
      return MathUtil.inRect(pointerX, pointerY, x, y, w, h);
   }

   public static boolean isPointerIn(final int x, final int y, final int w, final int h) {
      return inArea(x, y, w, h);
   }

   public static void clearKeys() {
      for (int i = 0; i < keys.length; i++) {
         keys[i] = false;
      }
   }

   public static void clearPointer() {
      pressed = released = touched = dragging = pointerPressed = false;
   }

   public static void clearInput() {
      clearKeys();
      clearPointer();
   }

   public static void resetInput() {
      clearInput();
   }

   public static boolean isVisibleAt(final int x, final int y) {
      return x >= 0 && x < screenWidth && y >= 0 && y < screenHeight;
   }
}
