// Stand-in for the game's fonts: each draws text with the AWT font of the drawing surface, in its own colour.
package app.gem;

public class FontSet {
   public static GameFont titleFont = new GameFont(0xFFE080);
   public static GameFont labelFont = new GameFont(0xFFFFFF);
   public static GameFont bodyFont = new GameFont(0xC8C8C8);
   public static GameFont itemFont = new GameFont(0xFFFFFF);

   public static class GameFont {
      private static final Graphics measure = new Graphics(1, 1);
      public int color;

      public GameFont(final int color) {
         this.color = color;
      }

      public int stringWidth(final String text) {
         return measure.stringWidth(text);
      }

      // align 0 is left, 1 right, 2 centre
      public void drawString(final Graphics g, final String text, final int x, final int y, final int align) {
         g.setColor(this.color);
         g.drawText(text, x, y, align);
      }

      public void drawText(final Graphics g, final String text, final int x, final int y, final int align) {
         this.drawString(g, text, x, y, align);
      }
   }
}
