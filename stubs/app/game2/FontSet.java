// Stand-in for the game's bitmap fonts: each draws text in its own colour with an AWT font.
package app.game2;

public class FontSet {
    public static FontSet titleFont = new FontSet(0xFFFF99);
    public static FontSet smallFont = new FontSet(0xFFFFFF);
    public static FontSet lineFont = new FontSet(0xDDDDDD);
    public static FontSet itemFont = new FontSet(0xFFFFFF);
    private static final GraphicsWrapper measure = new GraphicsWrapper(1, 1);
    private final int color;

    private FontSet(final int color) {
        this.color = color;
    }

    public int width(final String text) {
        return FontSet.measure.stringWidth(text);
    }

    /** anchor 0 is left, 1 right, 2 centre. */
    public void draw(final GraphicsWrapper g, final String text, final int x, final int y, final int anchor) {
        g.setColor(this.color);
        g.drawText(text, x, y, anchor);
    }
}
