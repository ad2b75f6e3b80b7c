// Stand-in for the game's learnt skill of a player.
package game2;

public final class Skill {
    public SkillTemplate info;
    public int cooldown;
    public long lastUse;
    public int maxTargets;
    public int rangeX;
    public int rangeY;
    public int y;
    public boolean pending;
    /** The game's busy flag of the skill, set by the host. */
    public boolean ready;

    public boolean isReady() {
        return this.ready;
    }
}
