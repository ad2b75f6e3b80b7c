// Stand-in for the game's world state: current map (22 town, 72 Okaza), zone and travel.
package app.util;

public class GameState {
    public static int mapId, mapIndex, groundY, syncs;

    public static boolean isValidMap(final int mapId) {
        return true;
    }

    public static boolean isLoading(final int mapId) {
        return false;
    }

    public static void sync() {
        syncs++;
    }

    public static void travelTo(final int mapId) {
        GameState.mapId = mapId;
    }

    public static int fitY(final int x, final int y) {
        return y;
    }

    public static int resolveSkillId(final int mapId) {
        return -1;
    }
}
