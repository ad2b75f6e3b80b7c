// Stand-in for the game's map state: the map, the zone (channel) and map travel.
package game3;

public class Config {
    public static int currentScreen, currentZone, currentY;

    public static boolean isScreenKnown(final int map) {
        return true;
    }

    public static boolean isScreenLoading(final int map) {
        return false;
    }

    public static void refreshState() {
        Network.record("refresh state");
    }

    /** The player arrives at once. */
    public static void travelTo(final int map) {
        Network.record("travel " + map);
        Config.currentScreen = map;
    }

    public static int groundY(final int x, final int y) {
        return y;
    }

    public static int nextPortal(final int map) {
        return -1;
    }
}
