// Stand-in for the game's cancel flag, set when the player cancels a wait.
package app.game;

public final class Cancel {
    public static boolean cancelled;
}
