// Stand-in for an entry of the game's gem menu: the gem, its icon and count, and its description.
package app.gem;

public class Gem {
   public int id;
   public int iconId;
   public int count;
   public String name;
   public String actionLabel;
   public String[] lines;

   public Gem(final int id, final int iconId, final int count, final String name, final String actionLabel, final String[] lines) {
      this.id = id;
      this.iconId = iconId;
      this.count = count;
      this.name = name;
      this.actionLabel = actionLabel;
      this.lines = lines;
   }
}
