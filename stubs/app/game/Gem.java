// Stand-in for a game item (a gem or any other) in the bag or the chest.
package app.game;

public class Gem {
    public ItemTemplate definition = new ItemTemplate();
    public int id, level, slot, option;
    public int quantity = 1;

    public Gem(final int itemId, final String name, final int level, final int slot) {
        this.definition.id = itemId;
        this.definition.name = name;
        this.level = level;
        this.slot = slot;
    }

    public static final class ItemTemplate {
        public int id;
        public String name;
        public boolean stackable;
    }
}
