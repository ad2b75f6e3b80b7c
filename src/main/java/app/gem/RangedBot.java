package app.gem;

/**
 * Jumps five zones at a time and ignores nearby players and type 3 mobs. It picks loot up like
 * the other kinds, but does not stay for nearby loot before a zone change.
 */
public class RangedBot extends HuntingBot {
}
