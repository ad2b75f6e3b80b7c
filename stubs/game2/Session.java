// Stand-in for the game's connection session (set when the connection is aborted).
package game2;

public final class Session {
    public static boolean aborted;
}
