package game2;

/**
 * The bot settings a user chooses. Lists are never null; -1 in maxDistance and maxRange means no
 * limit.
 */
public final class BotConfig {
    // Zones
    public static boolean useZoneRotation;
    /** The rotation list; it must not be empty while useZoneRotation is set. */
    public static int[] zones;
    public static int zoneCursor;
    public static int zoneIndex;

    // Targets
    /** Name of the team member who leads zone changes, or null. */
    public static String targetName;
    /** Integer points to hunt at, read pairwise by index. */
    public static ItemList targetsX = new ItemList();
    /**
     * Must keep the same count as targetsX, since points are read pairwise by index.
     */
    public static ItemList targetsY = new ItemList();
    public static boolean useTargetList;

    // Flags
    /** Hunt players too, using item 257. */
    public static boolean useNearest;
    /** Skills are sent to the server without playing them locally. */
    public static boolean lazySkills;
    /** No loot is collected. */
    public static boolean disabled;
    public static boolean autoSummon;

    // Ranges
    public static int maxDistance = -1;
    public static int botX;
    public static int botY;
    public static int maxRange = -1;

    // Team
    public static ItemList requiredNames = new ItemList();
    /** Non-null when the bot waits for its team. */
    public static Object teamConfig;
    public static long lastResetTime;

    /** Player names never attacked, and Integer item ids picked up. */
    public static ItemList ignoredNames = new ItemList();
    public static ItemList pickIds = new ItemList();

    /**
     * Matches the name as the list's contains compares it.
     */
    public static boolean isIgnored(final String name) {
        return ignoredNames.contains(name);
    }

    /**
     * A null template is never a match. Otherwise its boxed id is looked up in pickIds.
     */
    public static boolean isHazard(final ItemTemplate info) {
        return info != null && pickIds.contains(Integer.valueOf(info.id));
    }
}
