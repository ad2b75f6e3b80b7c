// Stand-in for the game's UI text table, loaded for the chosen language (0 Vietnamese, 1 English).
package app.util;

public class Strings {
    private static final String[][] TEXTS = {
        { "Chon", "Thoat", "Ngon ngu", "Dong" },
        { "Select", "Exit", "Language", "Close" } };
    public static String leftText, rightText, titleText, CLOSE;
    public static String[] menuItems = { "Tieng Viet", "English" };
    public static int languageIndex;

    static {
        load();
    }

    public static void load() {
        final String[] texts = TEXTS[languageIndex];
        leftText = texts[0];
        rightText = texts[1];
        titleText = texts[2];
        CLOSE = texts[3];
    }
}
