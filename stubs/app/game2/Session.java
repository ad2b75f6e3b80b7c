// Stand-in for the game's session state: whether the user cancelled the current wait.
package app.game2;

public class Session {
    public static boolean cancelled;
}
