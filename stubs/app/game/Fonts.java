// Stand-in for the game's fonts: text drawn and measured with an AWT font.
package app.game;

public final class Fonts {
    // Measures text off screen.
    private static final Canvas measure = new Canvas(1, 1);
    public static final Font titleFont = new Font(), bodyFont = new Font(), lineFont = new Font();
    public static final Font font = new Font(), large = new Font();

    public static final class Font {
        public int width(final String text) {
            return Fonts.measure.stringWidth(text);
        }

        public int stringWidth(final String text) {
            return this.width(text);
        }

        // align 0 left, 1 right, 2 centre.
        public void draw(final Canvas g, final String text, final int x, final int y, final int align) {
            g.setColor(0xFFFFFF);
            g.drawText(text, x, y, align);
        }

        public void drawText(final Canvas g, final String text, final int x, final int y, final int align) {
            this.draw(g, text, x, y, align);
        }
    }
}
