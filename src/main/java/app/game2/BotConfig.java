package app.game2;

/**
 * The hunting bots' settings. -1 turns a distance or range limit off.
 */
public final class BotConfig {
    public static int anchorX;
    public static int anchorY;
    public static int maxDistance = -1;
    public static int maxRange = -1;
    public static int routeIndex = -1;
    public static int cycleIndex;
    public static int[] cycleSlots = new int[0];
    public static boolean autoRevive;
    public static boolean autoTarget;
    public static boolean disabled;
    public static boolean routeMode;
    public static boolean skipUse;
    public static boolean useCycle;
    /** Non-null turns on the party waits. */
    public static Object config;
    public static long lastTouch;
    /** The party leader's name; null when hunting alone. */
    public static String partnerName;
    public static ObjectList requiredNames = new ObjectList();
    public static ObjectList routeX = new ObjectList();
    public static ObjectList routeY = new ObjectList();
    public static ObjectList ignoredNames = new ObjectList();
    public static ObjectList wantedItemIds = new ObjectList();

    /**
     * Matches the name as the list's contains compares it.
     */
    public static boolean isIgnored(final String name) {
        return ignoredNames.contains(name);
    }

    /**
     * Boxes the id to match the Integer entries of wantedItemIds. item must not be null, since its
     * id is read.
     */
    public static boolean matchesBonus(final ItemInfo item) {
        return wantedItemIds.contains(Integer.valueOf(item.id));
    }
}
