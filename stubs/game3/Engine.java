// Stand-in for the game screen: messages, the map's lists, the menu panel and its soft keys.
package game3;

public class Engine {
    private static final Engine instance = new Engine();
    public static int actionIndex, detailHeight, listX, listY, panelX, panelY, panelWidth, panelHeight, rowHeight,
            selectedIndex, lastHeight, scroll, screenWidth;
    public static Object cache;
    public static ItemList mobs = new ItemList(), players = new ItemList(), bonuses = new ItemList(),
            teamMembers = new ItemList(), npcs = new ItemList(), messages = new ItemList();
    public static int[] teamSlots, keyMap;
    public static BuffEntry[] gemSlots;
    public static BuffEntry refineTarget;
    public static boolean menuOpen, chestOpen;
    public static ScrollController listScroll = new ScrollController(), detailScroll = new ScrollController();

    public Button leftSoftKey, rightSoftKey, centerSoftKey, defaultRightKey;
    public RefineMenu commandHandler;
    public int detailTextY;
    public int[] zoneCounts = { 0 };

    public static Engine current() {
        return Engine.instance;
    }

    public static Engine getInstance() {
        return Engine.instance;
    }

    public static Engine getMenu() {
        return Engine.instance;
    }

    public static void showMessage(final String text) {
        System.out.println("[message] " + text);
        Engine.messages.addElement(text);
    }

    public static void notice(final String text) {
        Engine.showMessage(text);
    }

    public static Npc findNpc(final int id) {
        for (int i = 0; i < Engine.npcs.size(); ++i) {
            if (((Npc) Engine.npcs.elementAt(i)).id == id) {
                return (Npc) Engine.npcs.elementAt(i);
            }
        }
        return null;
    }

    public static boolean isChestOpen() {
        return Engine.chestOpen;
    }

    /** A panel of w x h in the middle of the screen. */
    public static void setSize(final int w, final int h) {
        Engine.panelWidth = w;
        Engine.panelHeight = h;
        Engine.panelX = (Input.screenWidth - w) / 2;
        Engine.panelY = (Input.screenHeight - h) / 2;
    }

    public static void switchTab(final int tab) {
        Network.record("tab " + tab);
    }

    public static void drawCursor(final int x, final int y, final Graphics g) {
        g.setColor(0xFFFF00);
        g.drawRect(x, y, Engine.rowHeight, Engine.rowHeight);
    }

    public static void refresh(final boolean full) {
    }

    public static void sendCommand(final int command, final int a, final int b) {
        Network.record("command " + command + " " + a + " " + b);
    }

    /** Closing the refine panel puts the target and the gems still in its slots back into the bag. */
    public void stopAction() {
        Network.record("stop action");
        Engine.putBack(Engine.refineTarget);
        for (int i = 0; Engine.gemSlots != null && i < Engine.gemSlots.length; ++i) {
            Engine.putBack(Engine.gemSlots[i]);
            Engine.gemSlots[i] = null;
        }
        Engine.refineTarget = null;
    }

    /** Into the gem's own bag slot when that is free, else into the first free slot. */
    private static void putBack(final BuffEntry gem) {
        final BuffEntry[] bag = GameSession.local.bagItems;
        if (gem == null || bag == null) {
            return;
        }
        int slot = gem.index >= 0 && gem.index < bag.length && (bag[gem.index] == null || bag[gem.index] == gem)
                ? gem.index : -1;
        for (int i = 0; slot < 0 && i < bag.length; ++i) {
            slot = bag[i] == null ? i : -1;
        }
        if (slot >= 0) {
            bag[slot] = gem;
            gem.index = slot;
        }
    }

    /** Talking to npc 46 opens the refine panel. */
    public void talkTo(final int npc) {
        Network.record("talk " + npc);
        if (npc == 46 && Engine.gemSlots == null) {
            Engine.gemSlots = new BuffEntry[24];
        }
    }

    /** Panel 4 is the chest. */
    public void openPanel(final int panel) {
        Network.record("open panel " + panel);
        if (panel == 4) {
            Engine.chestOpen = true;
        }
    }

    public void drawCount(final int x, final int y, final int count, final Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawText(String.valueOf(count), x, y, 0);
    }
}
