// Stand-in for a usable item the player carries, with its bag slot.
package game3;

public class Item {
    public ItemTemplate info;
    public int slot;
}
