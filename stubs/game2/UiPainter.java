// Stand-in for the game's UI painter: panels, soft-key labels and the UI colours.
package game2;

public final class UiPainter {
    public static int borderColor = 0x8B4513;
    public static int highlightColor = 0xE0A030;
    public static int panelColor = 0x4A2A10;
    public static int separatorColor = 0xF0E0C0;

    public static void drawPanel(final int x, final int y, final int w, final int h, final Graphics g) {
        g.setColor(panelColor);
        g.fillRoundRect(x, y, w, h, 8, 8);
        g.setColor(borderColor);
        g.drawRoundRect(x, y, w, h, 8, 8);
    }

    /** Soft keys: confirm at the left, extra in the middle, back at the right, unless a key has its own x/y. */
    public static void drawButtons(final Graphics g, final Message extra, final Message confirm, final Message back) {
        drawButton(g, confirm, 4, 0);
        drawButton(g, extra, Input.screenWidth / 2, 2);
        drawButton(g, back, Input.screenWidth - 4, 1);
    }

    private static void drawButton(final Graphics g, final Message button, final int x, final int anchor) {
        if (button != null && button.text != null && !button.text.equals("")) {
            FontSet.smallFont.drawText(g, button.text, button.x != 0 ? button.x : x, button.y != 0 ? button.y : Input.screenHeight - 16, anchor);
        }
    }
}
