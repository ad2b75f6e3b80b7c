// Stand-in for the game's abort flag, set when the player cancels a long wait.
package app.gem;

public class AbortFlags {
   public static boolean aborted;
}
