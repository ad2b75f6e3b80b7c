// Stand-in for the game's colour table (the selection colour).
package game2;

public final class GLevelColor {
    public static int selectColor = 0xFFCC00;
}
