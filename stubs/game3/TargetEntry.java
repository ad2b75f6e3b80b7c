// Stand-in for one target of a skill hit: a monster or a player, with the caster's slot.
package game3;

public class TargetEntry {
    public int slot;
    public Mob mob;
    public GameSession player;
}
