// Stand-in for the game's sprite drawer: a blank box in place of each image.
package app.game2;

public class ImageDrawer {
    public static void draw(final GraphicsWrapper g, final int imageId, final int x, final int y, final int transform, final int anchor) {
        g.drawPlaceholder(x, y, 16, 16, anchor);
    }
}
