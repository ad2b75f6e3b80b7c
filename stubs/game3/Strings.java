// Stand-in for the game's fixed texts.
package game3;

public class Strings {
    public static String CLOSE = "Đóng";
}
