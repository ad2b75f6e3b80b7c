// Stand-in for the game's learned skill: its template, cooldown, range and target count.
package app.game2;

public class Skill {
    /** The skill template. */
    public static class Info {
        public int id;
        public int kind;
        public int group;

        public Info(final int id, final int kind) {
            this.id = id;
            this.kind = kind;
        }
    }

    public Info info;
    public long cooldown;
    public long lastUsed;
    public int maxTargets;
    public int rangeX;
    public int rangeY;
    public int useCount;
    public boolean queued;
    public boolean ready;

    public Skill(final Info info) {
        this.info = info;
    }

    public boolean isReady() {
        return this.ready;
    }
}
