// Stand-in for the phone's graphics context, drawn with java.awt on an image.
package game3;

public class Graphics extends lib.AwtGraphics {
    public Graphics(final int width, final int height) {
        super(width, height);
    }

    /** Draws text in the given AWT font. */
    public void drawText(final java.awt.Font font, final String text, final int x, final int y, final int align) {
        this.g.setFont(font);
        drawText(text, x, y, align);
    }
}
