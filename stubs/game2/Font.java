// Stand-in for the game's bitmap font: text drawn with an AWT font in one colour.
package game2;

public final class Font {
    private static final Graphics measure = new Graphics(1, 1);
    private final java.awt.Font awtFont;
    private final int color;

    public Font(final int size, final boolean bold, final int color) {
        this.awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, size);
        this.color = color;
    }

    /** anchor 0 is left, 1 right, 2 centre; y is the top of the text. */
    public void drawText(final Graphics g, final String text, final int x, final int y, final int anchor) {
        g.setFont(this.awtFont);
        g.setColor(this.color);
        g.drawText(text, x, y, anchor);
    }

    public int stringWidth(final String text) {
        measure.setFont(this.awtFont);
        return measure.stringWidth(text);
    }
}
