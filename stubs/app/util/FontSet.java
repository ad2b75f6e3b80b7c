// Stand-in for the game's font holder.
package app.util;

public class FontSet {
    public static GameFont titleFont = new GameFont(0xFFE070);
    public static GameFont bodyFont = new GameFont(0xFFFFFF);
    public static GameFont detailFont = new GameFont(0xC8C8C8);
    public static GameFont menuFont = new GameFont(0xFFFFFF);
}
