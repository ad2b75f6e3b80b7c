// Stand-in for the game's cancel flag for timed waits.
package game3;

public class Timeout {
    public static boolean cancelled;
}
