// Stand-in for the game screen: the client's main singleton with its lists, panel layout, messages and HUD.
package app.game;

import java.util.Vector;

public class Game {
    private static final Game game = new Game();
    public static Hud hud = new Hud();
    public static boolean running = true;
    public static volatile String lastMessage;
    // The host-side calls made, in order (speed, keys, map reloads, ...).
    public static final Vector<String> events = new Vector<String>();
    // The map's gateway (object type 13), if any.
    public static ObjectInfo gateway;

    public static Gem[] refineSlots;
    public static Gem refineTarget;
    public static int panelX, panelY, panelW, panelH, rowH = 30, listX, listY;
    public static int selectedIndex, hoverRow, detailHeight, viewHeight, tickCounter;
    public static boolean windowOpen;
    public static Object popup;
    public static ScrollController scroller = new ScrollController();
    public static ScrollController detailPanel = new ScrollController();
    public static ParticleList mobs = new ParticleList();
    public static ParticleList players = new ParticleList();
    public static ParticleList bonuses = new ParticleList();
    public static ParticleList teammates = new ParticleList();
    // Zone id per target request index - 1; key per skill id.
    public static int[] zones = new int[0];
    public static int[] keys = new int[128];

    public Button actionButton, commandButton, closeButton, defaultButton;
    public Object callback;
    public int textY;
    // Players per zone of this map.
    public int[] zoneCounts = new int[0];

    public static Game getGame() {
        return Game.game;
    }

    public static void record(final String event) {
        Game.events.addElement(event);
    }

    public static void showMessage(final String text) {
        Game.lastMessage = text;
        System.out.println(new StringBuffer("[message] ").append(text).toString());
    }

    public static void notify(final String text) {
        Game.showMessage(text);
    }

    public static void setSpeed(final int speed, final int a, final int b) {
        Game.record(new StringBuffer("setSpeed ").append(speed).toString());
    }

    // Sizes the window panel and centres it on the screen.
    public static void resize(final int width, final int height) {
        Game.panelW = width;
        Game.panelH = height;
        Game.panelX = (Display.screenWidth - width) / 2;
        Game.panelY = (Display.screenHeight - height) / 2;
    }

    public static void setBusy(final boolean busy) {
        Game.record(new StringBuffer("setBusy ").append(busy).toString());
    }

    public static void closeWindow(final int id) {
        Game.record(new StringBuffer("closeWindow ").append(id).toString());
    }

    public static void drawCursor(final int x, final int y, final Canvas g) {
        g.setColor(0xFFFF00);
        g.drawRect(x, y, Game.rowH, Game.rowH);
    }

    public static ObjectInfo findObject(final int type) {
        return type == 13 ? Game.gateway : null;
    }

    public static Hud getHud() {
        return Game.hud;
    }

    public static boolean isRunning() {
        return Game.running;
    }

    // Closing the refine panel puts the target and the gems still in its slots back into the bag.
    public void clearState() {
        Game.putBack(Game.refineTarget);
        for (int i = 0; Game.refineSlots != null && i < Game.refineSlots.length; ++i) {
            Game.putBack(Game.refineSlots[i]);
        }
        Game.refineTarget = null;
        Game.refineSlots = null;
    }

    // Into the gem's own bag slot when that is free, else into the first free slot.
    private static void putBack(final Gem gem) {
        final Gem[] bag = Inventory.current().inventory;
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

    // Screen 46 is the refine panel, which brings its slots.
    public void openScreen(final int id) {
        Game.record(new StringBuffer("openScreen ").append(id).toString());
        if (id == 46 && Game.refineSlots == null) {
            Game.refineSlots = new Gem[24];
        }
    }

    public void drawBadge(final int x, final int y, final int level, final Canvas g) {
        g.setColor(0xFFFFFF);
        g.drawText(String.valueOf(level), x + 8, y + 2, 1);
    }

    // The HUD; panel 4 is the chest, whose contents arrive when it opens.
    public static class Hud {
        public void openPanel(final int id) {
            if (id == 4 && Inventory.current().warehouse == null) {
                Inventory.current().warehouse = new Gem[30];
            }
        }
    }
}
