package app.game2;

/**
 * Hunting bot. Walks straight to a route point.
 */
public final class SupportBot extends HuntingBot {
}
