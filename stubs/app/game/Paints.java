// Stand-in for the game's panel painter: frames and the soft-key bar in the theme colours.
package app.game;

public final class Paints {
    public static int panelColor = 0x5A3A1A, borderColor = 0xE0B060, listColor = 0x3A2410, accentColor = 0xC07820;

    public static void drawFrame(final int x, final int y, final int width, final int height, final Canvas g) {
        g.setColor(Paints.panelColor);
        g.fillRect(x, y, width, height);
        g.setColor(Paints.borderColor);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public static void drawPanel(final int x, final int y, final int width, final int height, final Canvas g) {
        Paints.drawFrame(x, y, width, height, g);
    }

    // The labels of the left, centre and right soft keys along the bottom.
    public static void drawButtons(final Canvas g, final Button left, final Button center, final Button right) {
        final int width = g.image.getWidth();
        final int y = g.image.getHeight() - 16;
        g.setColor(0xFFFFFF);
        if (left != null) {
            g.drawText(left.label, 2, y, 0);
        }
        if (center != null) {
            g.drawText(center.label, width / 2, y, 2);
        }
        if (right != null) {
            g.drawText(right.label, width - 2, y, 1);
        }
    }
}
