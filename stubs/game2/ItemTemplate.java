// Stand-in for the game's item template (id, name and kind of an item or ground drop).
package game2;

public final class ItemTemplate {
    public int id;
    public String name;
    public int kind;
    public boolean stackable;
    public boolean needsBuff;
}
