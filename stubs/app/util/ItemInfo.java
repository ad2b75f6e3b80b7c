// Stand-in for the game's item template: id, name and kind of an item.
package app.util;

public class ItemInfo {
    public int id, kind;
    public String name;
    public boolean pickable, transferable;
}
