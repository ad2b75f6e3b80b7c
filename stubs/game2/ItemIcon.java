// Stand-in for the game's item icon sprites: a blank 16 x 16 box in place of each icon.
package game2;

public final class ItemIcon {
    public static void draw(final Graphics g, final int iconId, final int x, final int y, final int transform, final int anchor) {
        g.drawPlaceholder(x, y, 16, 16, anchor);
    }
}
