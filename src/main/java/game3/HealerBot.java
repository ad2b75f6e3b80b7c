package game3;

/**
 * Heals the party: takes no loot, changes zones in blocks of 5 and avoids no one.
 */
public final class HealerBot extends HuntingBot {
}
