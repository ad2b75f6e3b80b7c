// Stand-in for the game's text resources in the chosen language.
package app.gem;

public class Resources {
   public static String closeLabel;
   public static String backLabel;
   public static String confirmLabel;
   public static String titleText;
   public static String[] languageNames = new String[0];
   public static int languageIndex;
   public static int reloads;

   public static void reload() {
      reloads++;
   }
}
