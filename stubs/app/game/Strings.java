// Stand-in for the game's text table: the labels of the chosen language.
package app.game;

public final class Strings {
    public static String okLabel = "Đồng ý", cancelLabel = "Hủy", closeLabel = "Đóng", header = "Ngôn ngữ";
    public static String[] languageNames = {"Tiếng Việt", "English"};
    public static int languageIndex;
    // Times the texts were reloaded.
    public static int reloads;

    public static void reload() {
        ++Strings.reloads;
    }
}
