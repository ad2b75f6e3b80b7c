// Stand-in for the game's bitmap font, drawn in its own colour with an AWT font; align 0 left, 1 right, 2 centre.
package game3;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class GameFont {
    private final Font font;
    private final FontMetrics metrics;
    private final int color;

    public GameFont(final int style, final int size, final int color) {
        this.color = color;
        this.font = new Font(Font.SANS_SERIF, style, size);
        this.metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(this.font);
    }

    public int stringWidth(final String text) {
        return this.metrics.stringWidth(text);
    }

    public void drawText(final Graphics g, final String text, final int x, final int y, final int align) {
        g.setColor(this.color);
        g.drawText(this.font, text, x, y, align);
    }

    public void drawString(final Graphics g, final String text, final int x, final int y, final int align) {
        drawText(g, text, x, y, align);
    }
}
