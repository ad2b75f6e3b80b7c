// Stand-in for the game's graphics object: java.awt drawing on an off-screen image.
package app.game2;

public class GraphicsWrapper extends lib.AwtGraphics {
    public static final int ANCHOR_HCENTER = HCENTER;
    public static final int ANCHOR_VCENTER = VCENTER;
    public static final int ANCHOR_LEFT = LEFT;
    public static final int ANCHOR_TOP = TOP;

    public GraphicsWrapper(final int width, final int height) {
        super(width, height);
    }

    public int originX() {
        return getTranslateX();
    }

    public int originY() {
        return getTranslateY();
    }
}
