// Stand-in for the game's frame painter: panel frames and the soft-key bar.
package app.game2;

public class Painter {
    public static int fillColor = 0x6B3A1E;
    public static int borderColor = 0xD9A441;
    public static int innerFill = 0x2B1A10;

    public static void drawPanel(final int x, final int y, final int w, final int h, final GraphicsWrapper g) {
        g.setColor(Painter.innerFill);
        g.fillRect(x, y, w, h);
        g.setColor(Painter.borderColor);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** Left and right keys sit in the bottom corners, the centre key in the middle, unless a command has its own place. */
    public static void drawCommands(final GraphicsWrapper g, final MenuCommand center, final MenuCommand left, final MenuCommand right) {
        final int y = MainCanvas.screenHeight - 16;
        drawCommand(g, left, 4, y, 0);
        drawCommand(g, center, MainCanvas.screenWidth / 2, y, 2);
        drawCommand(g, right, MainCanvas.screenWidth - 4, y, 1);
    }

    private static void drawCommand(final GraphicsWrapper g, final MenuCommand command, final int x, final int y, final int anchor) {
        if (command != null && command.label != null) {
            FontSet.smallFont.draw(g, command.label, command.x != 0 ? command.x : x, command.y != 0 ? command.y : y, anchor);
        }
    }
}
