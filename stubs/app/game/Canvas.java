// Stand-in for the phone's graphics context: java.awt drawing on an off-screen image (lib.AwtGraphics).
package app.game;

public class Canvas extends lib.AwtGraphics {
    public Canvas(final int width, final int height) {
        super(width, height);
    }

    public int getX() {
        return getTranslateX();
    }

    public int getY() {
        return getTranslateY();
    }
}
