// Stand-in for the game's UI painter: panel frames, soft-key captions and the UI colours.
package app.util;

public class Palette {
    public static int buttonColor = 0x6B4A2A;
    public static int highlightColor = 0xC08A30;
    public static final int BUTTON_FILL = 0x6B4A2A;
    public static final int BUTTON_STROKE = 0xE8C070;
    public static final int LIST_FILL = 0x8C6A3C;

    public static void drawPanel(final int x, final int y, final int w, final int h, final Graphics g) {
        g.setColor(0x2A1C10);
        g.fillRect(x, y, w, h);
        g.setColor(BUTTON_STROKE);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void drawSoftKeys(final Graphics g, final Command middle, final Command left, final Command right) {
        final int y = GameCanvas.screenHeight - 16;
        drawCaption(g, left, 4, y, 0);
        drawCaption(g, middle, GameCanvas.centerX, y, 2);
        drawCaption(g, right, GameCanvas.screenWidth - 4, y, 1);
    }

    private static void drawCaption(final Graphics g, final Command command, final int x, final int y, final int align) {
        if (command != null && command.caption != null) {
            FontSet.menuFont.draw(g, command.caption, x, y, align);
        }
    }
}
