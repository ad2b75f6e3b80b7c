// Stand-in for the game's travel to another map.
package game2;

public final class MapNavigator {
    public static void travel(final int mapId) {
        GameScreen.record("travel " + mapId);
        GameState.mapId = mapId;
    }
}
