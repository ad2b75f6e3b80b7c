// Stand-in for the game's layout settings: the anchor the hover marker is drawn with.
package app.gem;

public class Layout {
   public static int cursorAnchor = Graphics.LEFT | Graphics.TOP;
}
