// Stand-in for the phone's drawing surface: java.awt drawing on an image that can be saved as a PNG.
package game2;

public final class Graphics extends lib.AwtGraphics {
    public Graphics(final int width, final int height) {
        super(width, height);
    }

    void setFont(final java.awt.Font font) {
        this.g.setFont(font);
    }
}
