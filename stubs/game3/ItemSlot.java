// Stand-in for one cell of a game menu: an item's icon, count, name, description and action.
package game3;

public class ItemSlot {
    public String actionLabel, name;
    public String[] description;
    public int iconId, quantity, item;
}
