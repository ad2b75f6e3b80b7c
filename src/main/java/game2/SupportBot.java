package game2;

/**
 * Hunting bot. Walks to the exact point.
 */
public final class SupportBot extends HuntingBot {
}
