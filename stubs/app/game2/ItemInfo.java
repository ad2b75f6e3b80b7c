// Stand-in for the game's item template.
package app.game2;

public class ItemInfo {
    public int id;
    public int category;
    public String displayName;
    public boolean stackable;
    public boolean usable;

    public ItemInfo(final int id, final String displayName) {
        this.id = id;
        this.displayName = displayName;
    }
}
