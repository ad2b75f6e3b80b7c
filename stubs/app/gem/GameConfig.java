// Stand-in for the game's map and zone state; travel and loading finish at once.
package app.gem;

public class GameConfig {
   public static int mapId;
   public static int zoneId;
   public static int homeY;
   public static byte theme;
   public static boolean aborting;

   public static boolean canEnter(final int map) {
      return mapId == map;
   }

   public static boolean startTravel(final int map) {
      travelTo(map);
      return true;
   }

   public static void travelTo(final int map) {
      GameLoop.record("travelTo " + map);
      mapId = map;
   }

   public static void waitLoad() {
   }

   public static void clearSession() {
   }

   public static int groundY(final int x, final int y) {
      return y;
   }

   public static int findZoneTarget(final int map) {
      return -1;
   }
}
