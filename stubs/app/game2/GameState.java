// Stand-in for the game's map state: the current map, the zone and travel.
package app.game2;

public class GameState {
    public static int state;
    public static int currentTarget;
    public static int homeY;
    public static byte bgIndex;
    public static boolean snapshotValid;

    public static boolean isValidState(final int state) {
        return true;
    }

    public static boolean isLoadingState(final int state) {
        return false;
    }

    /** The map change is taken at once. */
    public static void awaitChange() {
    }

    public static int encodeTile(final int x, final int y) {
        return y;
    }

    public static int findPortalIndex(final int state) {
        return -1;
    }

    public static void travel(final int map) {
        NetworkSender.record("travel " + map);
        GameState.state = map;
    }

    /** No travel is ever under way here, so there is nothing to drop. */
    public static void reset() {
    }
}
