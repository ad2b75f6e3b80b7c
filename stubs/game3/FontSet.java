// Stand-in for the fonts of the game's screens.
package game3;

import java.awt.Font;

public class FontSet {
    public static GameFont title = new GameFont(Font.BOLD, 12, 0xFFF0C0), item = new GameFont(Font.PLAIN, 11, 0xFFFFFF);
}
