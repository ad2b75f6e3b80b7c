package app.gem;

/**
 * Runs the current bot, and holds the bot settings the bots read. The runner ticks the bot on its
 * own thread for as long as it stays the active one.
 */
public final class BotConfig {
   /**
    * Pause after every tick, including one that threw.
    */
   public static final long TICK_MS = 50L;
   /**
    * volatile so the runner sees a replaced or cleared bot at its next check.
    */
   public static volatile BotBase active;
   public static int pointIndex;
   public static int zoneIndex;
   public static long lastActionTime;
   public static boolean useZoneList;
   public static int[] zoneList = new int[0];
   // null hunts solo
   public static String leaderName;
   public static boolean useWaypoints;
   public static ObjectList waypointX = new ObjectList();
   public static ObjectList waypointY = new ObjectList();
   // -1 hunts at any distance from the centre
   public static int huntRadius = -1;
   public static int huntCenterX;
   public static int huntCenterY;
   public static boolean reviveWithGems;
   public static boolean pkMode;
   public static boolean noPickup;
   public static boolean hideEffects;
   // -1 picks up at any distance
   public static int pickupRadius = -1;
   public static ObjectList requiredNames = new ObjectList();
   public static Object partyRoster;
   public static ObjectList friendNames = new ObjectList();
   // template ids of the items worth picking up
   public static ObjectList pickIds = new ObjectList();

   /**
    * Makes the bot the current one and starts its runner. A tick that throws is logged and the
    * runner goes on.
    */
   public static void setActive(final BotBase bot) {
      active = bot;
      new Thread(new Runnable() {
         public void run() {
            // Compared by identity, so another setActive or clearActive ends this loop after the
            // tick in progress and its pause.
            while (active == bot) {
               try {
                  bot.tick();
               } catch (Throwable t) {
                  t.printStackTrace();
               }
               BotBase.sleepMillis(TICK_MS);
            }
         }
      }).start();
   }

   /**
    * Only clears the field, so the runner may still finish the tick it is in.
    */
   public static void clearActive() {
      active = null;
   }

   /**
    * Matches the name as the list's contains compares it.
    */
   public static boolean isFriend(final String name) {
      return friendNames.contains(name);
   }

   /**
    * Boxes the id to match the Integer entries of pickIds. template must not be null.
    */
   public static boolean shouldPick(final ItemTemplate template) {
      return pickIds.contains(Integer.valueOf(template.id));
   }
}
