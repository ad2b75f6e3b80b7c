package game3;

/**
 * The party a bot waits for: the member names it needs, and the roster, without which the
 * presence waits do nothing.
 */
public final class BotConfig {
    public static ItemList requiredNames = new ItemList();
    /**
     * Starts null, which leaves the presence waits off until a roster is set.
     */
    public static Object roster;
}
