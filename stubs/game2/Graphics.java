// Stand-in for the phone's drawing surface: java.awt drawing on an image that can be saved as a PNG.
package game2;

public final class Graphics extends lib.AwtGraphics {
    public Graphics(final int width, final int height) {
        super(width, height);
    }

    /**
     * Sets the clip to the area and erases nothing, as its one caller needs: GemDialog calls it
     * right after resetting the translation, as GameUtil.centerGraphics does with setClip.
     */
    public void clearRect(final int x, final int y, final int w, final int h) {
        setClip(x, y, w, h);
    }

    void setFont(final java.awt.Font font) {
        this.g.setFont(font);
    }
}
