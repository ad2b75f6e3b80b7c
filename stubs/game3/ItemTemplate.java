// Stand-in for the game's item template: what kind of item a bag entry, a drop or a used item is.
package game3;

public class ItemTemplate {
    public int id, kind;
    public String name;
    public boolean needsKey, stackable;

    public ItemTemplate(final int id, final String name) {
        this.id = id;
        this.name = name;
    }
}
