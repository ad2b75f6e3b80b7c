// Stand-in for the game's skill-hit entry: the skill slot and the mob or player it hits.
package app.game2;

public class TargetBatch {
    public Object slot;
    public Mob mob;
    public Player player;
}
