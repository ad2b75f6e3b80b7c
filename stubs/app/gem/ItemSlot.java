// Stand-in for an item in the bag, the chest or a refine slot; index is its place in its array.
package app.gem;

public class ItemSlot {
   public int index;
   public int level;
   public int slot;
   public int variant;
   public ItemTemplate template;

   public ItemSlot(final int index, final ItemTemplate template, final int level) {
      this.index = index;
      this.template = template;
      this.level = level;
   }
}
