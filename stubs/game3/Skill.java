// Stand-in for one of the player's skills with its cooldown and reach.
package game3;

public class Skill {
    /** The skill's template. */
    public static class Info {
        public int id, kind, buffId;
    }

    public Info info = new Info();
    public long lastUsed;
    public int cooldown, maxTargets, moveCount, rangeX, rangeY;
    public boolean queued;

    public boolean isReady() {
        return System.currentTimeMillis() - this.lastUsed >= this.cooldown;
    }
}
