// Stand-in for the game's text colours.
package game3;

public class TextColors {
    public static int highlight = 0xFFE080;
}
