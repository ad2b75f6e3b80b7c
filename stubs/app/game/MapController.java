// Stand-in for the game's map controller: screen state, theme, and travel to another map.
package app.game;

public final class MapController {
    public static int screenState;
    public static byte theme;
    public static boolean waitingFlag;

    public static void changeMap(final int id) {
        Game.record(new StringBuffer("changeMap ").append(id).toString());
        GameState.mapId = id;
    }

    public static void reset() {
        MapController.waitingFlag = false;
    }
}
