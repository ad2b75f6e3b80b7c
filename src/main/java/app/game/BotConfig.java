package app.game;

/**
 * The bot settings the hunting steps read. The defaults let a solo hunt run anywhere.
 */
public final class BotConfig {
    // Index into the list points xs/ys; -1 restarts the list.
    public static int cursor = -1;
    public static int zoneCursor = 0;
    // -1 picks up loot at any distance.
    public static int bonusRange = -1;
    // -1 hunts with no limit around px, py.
    public static int rangeLimit = -1;
    public static int px;
    public static int py;
    public static long resetTime;
    public static boolean zoneMode;
    public static boolean useMana;
    public static boolean useList;
    public static boolean attackMode;
    public static boolean hideKeys;
    public static boolean skipBonuses;
    // The zones zone mode goes round; it must not be empty while zoneMode is set.
    public static int[] zoneIds = new int[0];
    // The teammate whose turn it is to assist; null for none.
    public static String lastAssistName;
    // The list points (Integer), the same length.
    public static ParticleList xs = new ParticleList();
    public static ParticleList ys = new ParticleList();
    // Friends' names, never attacked.
    public static ParticleList excluded = new ParticleList();
    // Item ids (Integer) of the drops to pick up.
    public static ParticleList wanted = new ParticleList();

    /**
     * Uses the list's own contains, so the name must match an entry exactly as that list compares
     * it.
     */
    public static boolean isExcluded(final String name) {
        return BotConfig.excluded.contains(name);
    }

    /**
     * Boxes the id so it can match the Integer entries of wanted. info must not be null, since its
     * id is read.
     */
    public static boolean wantsInfo(final Bonus.BonusInfo info) {
        return BotConfig.wanted.contains(Integer.valueOf(info.id));
    }
}
