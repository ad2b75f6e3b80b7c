// Stand-in for the game's item template: what kind of item a slot or a drop holds.
package app.gem;

public class ItemTemplate {
   public int id;
   public int type;
   public String name;
   public boolean stackable;

   public ItemTemplate(final int id, final int type, final String name, final boolean stackable) {
      this.id = id;
      this.type = type;
      this.name = name;
      this.stackable = stackable;
   }
}
