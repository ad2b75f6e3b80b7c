// Stand-in for an entry of the player's bag or chest: an item with its level, option, count and slot.
package game3;

public class BuffEntry {
    public ItemTemplate template;
    public int level, index, option, quantity = 1;

    public BuffEntry(final ItemTemplate template, final int level, final int index) {
        this.template = template;
        this.level = level;
        this.index = index;
    }
}
