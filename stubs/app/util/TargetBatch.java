// Stand-in for one target of a skill hit that the game's server reports.
package app.util;

public class TargetBatch {
    public Object owner;
    public Mob mob;
    public Player player;
}
