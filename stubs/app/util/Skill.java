// Stand-in for a skill the game's player has learnt, with its cooldown state.
package app.util;

public class Skill {
    public SkillInfo info;
    public long cooldown, lastUsed;
    public int maxTargets, rangeX, rangeY, startTick;
    public boolean pending;

    /** True while the skill is still cooling down. */
    public boolean isReady() {
        return System.currentTimeMillis() - this.lastUsed < this.cooldown;
    }
}
