package app.game;

/**
 * Walks to a list point rather than to the mob there.
 */
public final class SupportBot extends HuntingBot {
}
