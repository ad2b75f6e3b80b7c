// Stand-in for a drop lying on the map: its item kind, position and pickup state.
package app.game;

public class Bonus {
    public BonusInfo info = new BonusInfo();
    public int x, y, px, py, slot, state;
    public boolean taken;
    public long lastTry;

    public Bonus(final int slot, final int itemId, final int category, final int x, final int y) {
        this.slot = slot;
        this.info.id = itemId;
        this.info.category = category;
        this.x = this.px = x;
        this.y = this.py = y;
    }

    public static final class BonusInfo {
        public int id, category;
        public boolean needsBuff;
    }
}
