// Stand-in for the game's sprite sheets: each sprite is drawn as a blank box.
package game3;

public class Sprites {
    public static void drawSprite(final Graphics g, final int id, final int x, final int y, final int transform, final int anchor) {
        g.drawPlaceholder(x, y, 16, 16, anchor);
    }
}
