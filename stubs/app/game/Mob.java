// Stand-in for a game monster: where it stands (x, y), its spawn point (px, py), its state and kind.
package app.game;

public class Mob {
    public int id, typeId, level, hp, status, priority, x, y, px, py;
    public boolean elite, boss, poisoned, frozen;
    private final MobTemplate template = new MobTemplate();

    public Mob(final int id, final int x, final int y, final int hp, final int status) {
        this.id = id;
        this.x = this.px = x;
        this.y = this.py = y;
        this.hp = hp;
        this.status = status;
    }

    // The kind's base stats.
    public MobTemplate stats() {
        return this.template;
    }

    public static final class MobTemplate {
        public int level;
    }
}
