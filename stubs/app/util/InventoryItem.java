// Stand-in for an item in the game's bag or chest; slot is its index there.
package app.util;

public class InventoryItem {
    public ItemInfo info;
    public int level, slot, amount, option;
}
