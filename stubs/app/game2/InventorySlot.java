// Stand-in for the game's bag or chest slot: an item with its level, enchant, count and index.
package app.game2;

public class InventorySlot {
    public ItemInfo info;
    public int level;
    public int enchant;
    public int count;
    public int slot;

    public InventorySlot(final ItemInfo info, final int level, final int count, final int slot) {
        this.info = info;
        this.level = level;
        this.count = count;
        this.slot = slot;
    }

    public String toString() {
        return new StringBuffer().append(this.info.displayName).append(" cap ").append(this.level).append(" x").append(this.count).toString();
    }
}
