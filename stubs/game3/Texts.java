// Stand-in for the game's texts in the chosen language.
package game3;

public class Texts {
    public static String confirmLabel = "Chọn", backLabel = "Trở về", titleText = "Ngôn ngữ";
    public static String[] languageNames = { "Tiếng Việt", "English" };
    public static int languageIndex;
    public static int reloads;

    public static void reload() {
        Texts.reloads++;
        System.out.println("[texts] reloaded in " + Texts.languageNames[Texts.languageIndex]);
    }
}
