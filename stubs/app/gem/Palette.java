// Stand-in for the game's colours and the frames it draws panels with.
package app.gem;

public class Palette {
   public static int panelFill = 0x2B1D12;
   public static int panelBorder = 0xC9A15B;
   public static int listFill = 0x6B4E2E;
   public static int panelColor = 0x3A2A1C;
   public static int accentColor = 0x8C5A1E;

   public static void drawFrame(final int x, final int y, final int w, final int h, final Graphics g) {
      g.setColor(panelFill);
      g.fillRect(x, y, w, h);
      g.setColor(panelBorder);
      g.drawRect(x, y, w - 1, h - 1);
   }

   public static void drawPanel(final int x, final int y, final int w, final int h, final Graphics g) {
      drawFrame(x, y, w, h, g);
   }

   public static void drawFocus(final Graphics g, final Button centre, final Button left, final Button right) {
      // the stand-in's soft keys have no focus look
   }
}
