// Stand-in for the game's character class (job) of a player.
package game2;

public final class JobInfo {
    public int id;
}
