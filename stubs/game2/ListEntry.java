// Stand-in for the game's menu entry: an item with its icon, count and description lines.
package game2;

public final class ListEntry {
    public int id;
    public int iconId;
    public int count;
    public String name;
    public String detailText;
    public String[] lines = new String[0];
}
