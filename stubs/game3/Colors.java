// Stand-in for the colours and panel of the game's menus.
package game3;

public class Colors {
    public static int panelFill = 0x6B4A1E, panelBorder = 0xE8C060, listBackground = 0x2A1C10;

    public static void drawPanel(final int x, final int y, final int w, final int h, final Graphics g) {
        g.setColor(0x3A2A1A);
        g.fillRect(x, y, w, h);
        g.setColor(Colors.panelBorder);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
