// Stand-in for the game's palette table: the anchor of the hover mark.
package app.game2;

public class Palette {
    public static int highlight = GraphicsWrapper.ANCHOR_LEFT | GraphicsWrapper.ANCHOR_VCENTER;
}
