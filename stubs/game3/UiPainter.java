// Stand-in for the game's screen painter: panels, row colours and soft-key buttons.
package game3;

public class UiPainter {
    public static int normalColor = 0x3A2A1A, selectedColor = 0xC89B3C;

    public static void drawPanel(final int x, final int y, final int w, final int h, final Graphics g) {
        g.setColor(0x20140A);
        g.fillRect(x, y, w, h);
        g.setColor(UiPainter.selectedColor);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** Each button at its own place, or else along the bottom edge in the given order. */
    public static void drawButtons(final Graphics g, final Button first, final Button second, final Button third) {
        final Button[] buttons = { first, second, third };
        for (int i = 0; i < buttons.length; ++i) {
            final Button b = buttons[i];
            if (b != null && b.label != null && !b.label.equals("")) {
                final boolean placed = b.x != 0 || b.y != 0;
                g.setColor(0xFFFFFF);
                g.drawText(b.label, placed ? b.x : 4 + i * (Input.screenWidth - 8) / 2, placed ? b.y : Input.screenHeight - 16,
                        placed ? 0 : i == 0 ? 0 : i == 1 ? 2 : 1);
            }
        }
    }
}
