package game3;

/**
 * Runs the current bot on its own thread and holds the bot settings. Only the current bot ticks;
 * starting another replaces it and stop() ends it after its tick.
 */
public final class Lobby {
    /**
     * volatile so the runner sees a new bot, or null, at its next check.
     */
    public static volatile BotController active;

    // Bot settings. A negative range or distance means no limit.
    public static int anchorX, anchorY;
    public static boolean autoTarget, cycleZones, lootDisabled, noAutoUse, routeEnabled, useManaRefresh;
    public static long lastRefreshTime;
    public static String leaderName;
    /**
     * Both start at -1, a negative value, so neither limit applies by default.
     */
    public static int lootRange = -1, maxDistance = -1;
    public static int routeIndex = -1, zoneCursor = 0;
    public static int[] zoneList = {};
    // Route points as Integers, the same count in both lists.
    public static ItemList routeXs = new ItemList(), routeYs = new ItemList();
    /**
     * ignoredNames holds player names, and wantedIds holds Integer item ids.
     */
    public static ItemList ignoredNames = new ItemList(), wantedIds = new ItemList();

    public static void start(final BotController bot) {
        Lobby.active = bot;
        new Thread(new Runnable() {
            public void run() {
                // Compared by identity, so start with another bot or stop ends this loop after the
                // tick in progress.
                while (Lobby.active == bot) {
                    try {
                        bot.executeTick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 50 ms between ticks.
                    BotController.sleepMillis(50);
                }
            }
        }).start();
    }

    public static void stop() {
        Lobby.active = null;
    }

    /**
     * Matches the name as the list's contains compares it.
     */
    public static boolean isIgnored(final String name) {
        return Lobby.ignoredNames.contains(name);
    }

    /**
     * Boxes the id to match the Integer entries of wantedIds. info must not be null.
     */
    public static boolean isWanted(final ItemTemplate info) {
        return Lobby.wantedIds.contains(Integer.valueOf(info.id));
    }
}
