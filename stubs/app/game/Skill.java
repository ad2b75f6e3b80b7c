// Stand-in for a character's skill: its template, cooldown timing and reach.
package app.game;

public class Skill {
    public SkillTemplate info = new SkillTemplate();
    public long lastUse, cooldown;
    public boolean pending;
    public int range, rangeY, maxTargets, sequence;

    public Skill(final int id, final int type, final int range, final int maxTargets, final long cooldown) {
        this.info.id = id;
        this.info.type = type;
        this.range = range;
        this.rangeY = range;
        this.maxTargets = maxTargets;
        this.cooldown = cooldown;
    }

    public boolean isReady() {
        return System.currentTimeMillis() - this.lastUse >= this.cooldown;
    }

    public static final class SkillTemplate {
        public int id, type, buffId;
    }
}
