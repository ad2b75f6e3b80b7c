// Stand-in for the game's main play screen: messages, the map's lists, the open panels and menus.
package app.util;

public class GameScreen {
    private static final GameScreen instance = new GameScreen();
    public static volatile String lastMessage;
    public static ObjectList teamMembers = new ObjectList(), mobs = new ObjectList(), players = new ObjectList(), bonuses = new ObjectList();
    /** The map's objects, such as doors (type 13). */
    public static ObjectList objects = new ObjectList();
    public static Object[] playerSlots = new Object[0];
    public static SkillInfo[] skillBinds = new SkillInfo[0];
    public static InventoryItem[] refineSlots;
    public static InventoryItem refineTarget;
    public static int originX, originY, width, height, rowHeight, listX, listY, selectedIndex, hoverIndex, detailLines, savedHeight, scrollOffset;
    public static int openedTab, timerStarts;
    public static boolean menuOpen, dirty, active = true;
    public static Object background;
    public static ScrollPhysics listScroll = new ScrollPhysics(), detailScroll = new ScrollPhysics();

    public int[] mapPriority = new int[0];
    public Command commandLeft, commandMiddle, commandRight, savedCommandLeft;
    public GemSelectMenu listener;
    public int detailY;

    public static GameScreen getInstance() {
        return instance;
    }

    public static GameScreen current() {
        return instance;
    }

    public static GameScreen getMenu() {
        return instance;
    }

    public static void showMessage(final String message) {
        lastMessage = message;
        System.out.println("[message] " + message);
    }

    /** The object of that type nearest to the local player, or null when the map has none. */
    public static ObjectInfo findNearestObject(final int type) {
        ObjectInfo nearest = null;
        long best = Long.MAX_VALUE;
        for (int i = 0; i < objects.size(); i++) {
            final ObjectInfo object = (ObjectInfo) objects.elementAt(i);
            final long dx = object.x - Player.self.x, dy = object.y - Player.self.y;
            if (object.type == type && dx * dx + dy * dy < best) {
                nearest = object;
                best = dx * dx + dy * dy;
            }
        }
        return nearest;
    }

    public static void openTab(final int tab) {
        openedTab = tab;
    }

    public static void startTimer(final int seconds, final int minutes, final int hours) {
        timerStarts++;
    }

    public static void setDirty(final boolean dirty) {
        GameScreen.dirty = dirty;
    }

    public static boolean isActive() {
        return active;
    }

    /** Sizes the panel and centres it on the screen. */
    public static void setPanelSize(final int w, final int h) {
        width = w;
        height = h;
        originX = (GameCanvas.screenWidth - w) / 2;
        originY = (GameCanvas.screenHeight - h) / 2;
    }

    public static void drawSelection(final int x, final int y, final Graphics g) {
        g.setColor(Palette.highlightColor);
        g.drawRect(x, y, rowHeight, rowHeight);
    }

    /** Closing the refine dialog puts the target and the gems still in its slots back into the bag, then empties it. */
    public void closeDialog() {
        putBack(refineTarget);
        for (int i = 0; refineSlots != null && i < refineSlots.length; ++i) {
            putBack(refineSlots[i]);
        }
        refineSlots = null;
        refineTarget = null;
    }

    /** Into the gem's own bag slot when that is free, else into the first free slot. */
    private static void putBack(final InventoryItem gem) {
        final InventoryItem[] bag = Player.self.bag;
        if (gem == null || bag == null) {
            return;
        }
        int slot = gem.slot >= 0 && gem.slot < bag.length && (bag[gem.slot] == null || bag[gem.slot] == gem) ? gem.slot : -1;
        for (int i = 0; slot < 0 && i < bag.length; ++i) {
            slot = bag[i] == null ? i : -1;
        }
        if (slot >= 0) {
            bag[slot] = gem;
            gem.slot = slot;
        }
    }

    /** Menu 46 is the refine panel, which brings its slots. */
    public void openMenu(final int menuId) {
        NetworkSender.get().record("open menu " + menuId);
        if (menuId == 46 && refineSlots == null) {
            refineSlots = new InventoryItem[24];
        }
    }

    /** Panel 4 is the chest, which the server sends unless it is silent. */
    public void openPanel(final int panelId) {
        NetworkSender.get().record("open panel " + panelId);
        if (panelId == 4 && Player.self.warehouse == null && !NetworkSender.silent) {
            Player.self.warehouse = new InventoryItem[20];
        }
    }

    public void drawGemLevel(final int x, final int y, final int level, final Graphics g) {
        FontSet.detailFont.draw(g, "+" + level, x + 9, y, 1);
    }
}
