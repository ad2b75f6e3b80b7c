// Stand-in for one of the game's bitmap fonts: an AWT font in one colour.
package app.util;

public class GameFont {
    private static final Graphics measure = new Graphics(1, 1);
    private final int color;

    public GameFont(final int color) {
        this.color = color;
    }

    public int stringWidth(final String text) {
        return measure.stringWidth(text);
    }

    /** align 0 is left, 1 right, 2 centre. */
    public void draw(final Graphics g, final String text, final int x, final int y, final int align) {
        g.setColor(this.color);
        g.drawText(text, x, y, align);
    }
}
