package app.gem;

/**
 * Jumps five zones at a time, ignores nearby players and type 3 mobs, and picks nothing up.
 */
public class RangedBot extends HuntingBot {
}
