// Stand-in for an item dropped on the map; status 2 means the server gave it to the player.
package app.gem;

public class Pickup {
   public boolean picked;
   public ItemTemplate template;
   public int x;
   public int y;
   public int dropX;
   public int dropY;
   public int itemId;
   public int status;
   public long pickTime;

   public Pickup(final int itemId, final ItemTemplate template, final int x, final int y) {
      this.itemId = itemId;
      this.template = template;
      this.x = this.dropX = x;
      this.y = this.dropY = y;
   }
}
