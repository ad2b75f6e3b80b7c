// Stand-in for the game client's global state: the colour theme and the active flag.
package game3;

public class GameState {
    public static byte theme;
    public static boolean active;
    public static int resets;

    public static void reset() {
        GameState.resets++;
    }
}
