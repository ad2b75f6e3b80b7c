// Stand-in for the game's icon sprites: a blank box in place of each icon.
package app.gem;

public class ItemIcon {
   public static void draw(final Graphics g, final int icon, final int x, final int y, final int transform, final int anchor) {
      g.drawPlaceholder(x, y, 16, 16, anchor);
   }
}
