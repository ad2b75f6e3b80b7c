// Stand-in for a monster on the map.
package game3;

public class Mob {
    /** The monster's template. */
    public static class Info {
        public int scale = 1;
    }

    public int hp, level, phase, screenX, screenY, serverId, state, typeId, x, y;
    public boolean frozen, slowed, stunned, urgent;
    public Info template = new Info();

    public Mob(final int serverId, final int x, final int y) {
        this.serverId = serverId;
        this.x = this.screenX = x;
        this.y = this.screenY = y;
    }

    public Info info() {
        return this.template;
    }
}
