// Stand-in for the game's text table: the strings of the chosen language.
package app.game2;

public class Texts {
    private static final String[][] table = {
        { "Trở về", "Đăng nhập", "Máy chủ", "Ngôn ngữ" },
        { "Back", "Login", "Server", "Language" } };
    public static String BACK;
    public static String loginLabel;
    public static String serverLabel;
    public static String titleText;
    public static String[] languageNames = { "Tiếng Việt", "English" };
    public static int languageIndex;

    static {
        load();
    }

    public static void load() {
        final String[] texts = Texts.table[Texts.languageIndex];
        Texts.BACK = texts[0];
        Texts.loginLabel = texts[1];
        Texts.serverLabel = texts[2];
        Texts.titleText = texts[3];
    }
}
