package app.util;

/**
 * Hunting bot that, on reaching a map, walks to the spot instead of attacking.
 */
public final class SupportBot extends HuntingBot {
}
