// Stand-in for the game's entry of a multi-target attack: one mob or one player.
package game2;

public final class TargetBatch {
    public Player owner;
    public Mob mob;
    public Player player;
}
