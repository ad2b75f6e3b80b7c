// Stand-in for the game's loaded fonts.
package game2;

public final class FontSet {
    public static Font bodyFont = new Font(10, false, 0x000000);
    public static Font largeFont = new Font(13, true, 0xFFFFFF);
    public static Font smallFont = new Font(11, false, 0xFFFFFF);
    public static Font titleFont = new Font(12, true, 0xFFFFFF);
}
