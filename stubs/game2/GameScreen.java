// Stand-in for the game's main screen: messages, map objects, open panels and the menu state.
package game2;

import java.util.Vector;

public final class GameScreen {
    private static final GameScreen instance = new GameScreen();
    /** Every message shown, in order, and the client calls the stand-ins recorded. */
    public static final Vector<String> messages = new Vector<String>();
    public static final Vector<String> calls = new Vector<String>();
    public static String lastMessage;

    public static Object backdrop;
    public static Gem[] batch;
    public static Gem refineTarget;
    public static boolean dialogOpen;
    public static ItemList bonuses = new ItemList();
    public static ItemList mobs = new ItemList();
    public static ItemList players = new ItemList();
    public static ItemList teamMembers = new ItemList();
    public static int detailHeight;
    public static int height;
    public static int hoverIndex;
    public static int listX;
    public static int listY;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static int rowHeight = 24;
    public static int scrollOffset;
    public static int selectedIndex;
    public static int screenWidth = Input.screenWidth;
    public static ScrollController listScroll = new ScrollController();
    public static ScrollController detailScroll = new ScrollController();
    /** Skill templates by skill id, and the party member of each attack slot. */
    public static SkillTemplate[] skillItems;
    public static Player[] slotOwners;
    /** Map objects by id. */
    public static ObjectInfo[] objects = new ObjectInfo[16];
    private static boolean storageOpen;

    public GemDialog activeDialog;
    public int textY;
    public Message leftMessage;
    public Message rightMessage;
    public Message cancelMessage;
    public Message savedLeftMessage;
    public int[] zoneLoads = new int[10];

    public static GameScreen current() {
        return instance;
    }

    public static void record(final String call) {
        calls.addElement(call);
    }

    public static void showMessage(final String text) {
        lastMessage = text;
        messages.addElement(text);
        System.out.println("[message] " + text);
    }

    public static void applyCommand(final int command, final int a, final int b) {
        record("applyCommand " + command + " " + a + " " + b);
    }

    public static void setFlag(final boolean flag) {
        record("setFlag " + flag);
    }

    public static void switchTab(final int tab) {
        record("switchTab " + tab);
    }

    public static ObjectInfo findObject(final int id) {
        return id >= 0 && id < objects.length ? objects[id] : null;
    }

    public static boolean isStorageOpen() {
        return storageOpen;
    }

    /** Sizes the dialog panel and centres it on the screen. */
    public static void openDialog(final int w, final int h) {
        panelWidth = w;
        panelHeight = h;
        panelX = (Input.screenWidth - w) / 2;
        panelY = (Input.screenHeight - h) / 2;
    }

    public static void drawSelection(final int x, final int y, final Graphics g) {
        g.setColor(UiPainter.highlightColor);
        g.drawRect(x, y, rowHeight, rowHeight);
    }

    /** Asks the server for a menu; menu 46 opens the refine panel and its material slots. */
    public void openMenu(final int id) {
        record("openMenu " + id);
        if (id == 46) {
            batch = new Gem[24];
        }
    }

    /** Closing the dialog puts the refine target and the gems still in its slots back into the bag. */
    public void closeDialog() {
        dialogOpen = false;
        this.activeDialog = null;
        putBack(refineTarget);
        for (int i = 0; batch != null && i < batch.length; i++) {
            putBack(batch[i]);
        }
        refineTarget = null;
        batch = null;
    }

    /** Into the gem's own bag slot when that is free, else into the first free slot. */
    private static void putBack(final Gem gem) {
        final Gem[] bag = GameState.getInstance().bagItems;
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

    /** Tab 4 is the chest, which then counts as open. */
    public void openTab(final int tab) {
        record("openTab " + tab);
        if (tab == 4) {
            storageOpen = true;
        }
    }

    public void drawBadge(final int x, final int y, final int count, final Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawText(String.valueOf(count), x + 10, y, 1);
    }
}
