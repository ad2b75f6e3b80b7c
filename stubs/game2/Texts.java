// Stand-in for the game's text table and chosen language.
package game2;

public final class Texts {
    public static String closeText = "Đóng";
    public static String hostLabel = "Thoát";
    public static String titleLabel = "Chọn";
    public static String languageTitle = "Ngôn ngữ";
    public static String[] languageNames = {"Tiếng Việt", "English"};
    public static int languageIndex;

    /** The game reloads its texts for languageIndex; the stand-in records the call. */
    public static void applyLanguage() {
        GameScreen.record("applyLanguage " + languageIndex);
    }
}
