// Stand-in for the fonts of the game's menus.
package game3;

import java.awt.Font;

public class Fonts {
    public static GameFont titleFont = new GameFont(Font.BOLD, 12, 0xFFF0C0), bodyFont = new GameFont(Font.PLAIN, 11, 0xFFFFFF),
            itemFont = new GameFont(Font.PLAIN, 10, 0xC0E0FF);
}
