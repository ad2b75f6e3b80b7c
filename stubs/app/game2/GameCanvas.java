// Stand-in for the game screen: messages, the world lists, the open panels and the list geometry.
package app.game2;

public class GameCanvas {
    private static final GameCanvas instance = new GameCanvas();
    public static String lastMessage;
    public static boolean running = true;
    public static InventorySlot[] batch;
    public static InventorySlot refineTarget;
    public static int listX;
    public static int listY;
    public static int listW;
    public static int listH;
    public static int rowH;
    public static int contentX;
    public static int contentY;
    public static int screenW;
    public static int selectedIndex;
    public static int hoverIndex;
    public static int detailHeight;
    public static int canvasHeight;
    public static int tickCounter;
    public static boolean panelOpen;
    public static Object currentMenu;
    public static ScrollPhysics scrollBar = new ScrollPhysics();
    public static ScrollPhysics panel = new ScrollPhysics();
    public static ObjectList mobs = new ObjectList();
    public static ObjectList players = new ObjectList();
    public static ObjectList bonuses = new ObjectList();
    public static ObjectList teamMembers = new ObjectList();
    public static int[] keyCodes = new int[100];
    public static Object[] slots = new Object[10];
    /** Map objects by type (13 is the gate). */
    public static ObjectInfo[] objects = new ObjectInfo[20];

    public int[] cycleDist = new int[0];
    public MenuCommand centerCommand;
    public MenuCommand leftCommand;
    public MenuCommand rightCommand;
    public MenuCommand savedLeftCommand;
    public CommandListener listener;
    public int textY;

    public static GameCanvas current() {
        return GameCanvas.instance;
    }

    public static GameCanvas getGameScreen() {
        return GameCanvas.instance;
    }

    public static void showMessage(final String message) {
        GameCanvas.lastMessage = message;
        System.out.println("[message] " + message);
    }

    public static boolean isRunning() {
        return GameCanvas.running;
    }

    public static void sendAction(final int action, final int arg1, final int arg2) {
        NetworkSender.record("sendAction " + action + " " + arg1 + " " + arg2);
    }

    public static void resize(final int width, final int height) {
    }

    public static void setBackgroundVisible(final boolean visible) {
    }

    public static void drawHighlight(final int x, final int y, final GraphicsWrapper g) {
        g.setColor(0xFFFF00);
        g.drawRect(x, y, GameCanvas.rowH - 1, GameCanvas.rowH - 1);
    }

    public static void pressKey(final int key) {
        NetworkSender.record("pressKey " + key);
    }

    public static ObjectInfo findObject(final int type) {
        return GameCanvas.objects[type];
    }

    /** Closes the refine panel: the target and the gems still in its slots go back into the bag. */
    public void clearPending() {
        GameCanvas.putBack(GameCanvas.refineTarget);
        for (int i = 0; GameCanvas.batch != null && i < GameCanvas.batch.length; i++) {
            GameCanvas.putBack(GameCanvas.batch[i]);
        }
        GameCanvas.refineTarget = null;
        GameCanvas.batch = null;
    }

    /** Into the gem's own bag slot when that is free, else into the first free slot. */
    private static void putBack(final InventorySlot gem) {
        final InventorySlot[] bag = Player.self().bag;
        if (gem == null || bag == null) {
            return;
        }
        int slot = gem.slot >= 0 && gem.slot < bag.length && (bag[gem.slot] == null || bag[gem.slot] == gem) ? gem.slot : -1;
        for (int i = 0; slot < 0 && i < bag.length; i++) {
            slot = bag[i] == null ? i : -1;
        }
        if (slot >= 0) {
            bag[slot] = gem;
            gem.slot = slot;
        }
    }

    /** Screen 46 is the refine panel, which comes with empty material slots. */
    public void openScreen(final int screen) {
        NetworkSender.record("openScreen " + screen);
        if (screen == 46 && GameCanvas.batch == null) {
            GameCanvas.batch = new InventorySlot[24];
        }
    }

    /** Panel 4 is the chest, whose contents the server sends when it opens. */
    public void showPanel(final int panel) {
        NetworkSender.record("showPanel " + panel);
        final Player self = Player.self();
        if (panel == 4 && self.chest == null) {
            self.chest = new InventorySlot[self.bag.length];
        }
    }

    public void drawLevel(final int x, final int y, final int level, final GraphicsWrapper g) {
    }
}
