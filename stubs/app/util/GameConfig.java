// Stand-in for the game's configuration: the screen style and the server-wait flag.
package app.util;

public class GameConfig {
    public static byte style;
    public static boolean serverWaiting;

    public static void reset() {
        serverWaiting = false;
    }
}
