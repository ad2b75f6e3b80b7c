// Stand-in for the game's world state: map, zone, screen and the bag and chest slots.
package game2;

public final class GameState {
    private static final GameState instance = new GameState();
    public static int mapId;
    public static int currentZone;
    public static int groundY;
    public static int screenId;
    public static boolean dataLoaded;
    public static byte mode;

    /** Slot i holds the item whose slot is i, or null. */
    public Gem[] bagItems;
    public Gem[] chestItems;

    public static GameState getInstance() {
        return instance;
    }

    public static boolean isLoaded(final int mapId) {
        return true;
    }

    public static boolean isWaitMap(final int mapId) {
        return false;
    }

    public static void refresh() {
        GameScreen.record("refresh");
    }

    /** The ground under a point; the stand-in's ground is wherever the point is. */
    public static int zoneAt(final int x, final int y) {
        return y;
    }

    public static int skillForMap(final int mapId) {
        return -1;
    }
}
