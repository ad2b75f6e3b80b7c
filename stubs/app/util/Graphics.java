// Stand-in for the game's graphics wrapper: java.awt drawing on an image that can be saved as a PNG.
package app.util;

public class Graphics extends lib.AwtGraphics {
    public static final int ANCHOR_HCENTER = HCENTER;
    public static final int ANCHOR_VCENTER = VCENTER;

    public Graphics(final int width, final int height) {
        super(width, height);
    }
}
