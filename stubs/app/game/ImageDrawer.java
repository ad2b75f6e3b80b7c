// Stand-in for the game's sprite drawer: a blank placeholder box in place of each image.
package app.game;

public final class ImageDrawer {
    public static void draw(final Canvas g, final int id, final int x, final int y, final int transform, final int anchor) {
        g.drawPlaceholder(x, y, 16, 16, anchor);
    }
}
