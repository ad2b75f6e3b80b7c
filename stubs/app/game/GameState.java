// Stand-in for the game's map state: the current map and zone.
package app.game;

public final class GameState {
    public static int mapId, currentZone, homeY;

    public static boolean isKnownZone(final int mapId) {
        return true;
    }

    public static boolean isSafeZone(final int mapId) {
        return false;
    }

    public static void reloadMap() {
        Game.record("reloadMap");
    }

    // The ground height at x; the stand-in's ground is wherever y is.
    public static int adjust(final int x, final int y) {
        return y;
    }

    // The map's special action; -1 for none.
    public static int actionFor(final int mapId) {
        return -1;
    }
}
