package app.game2;

/**
 * Hunting bot. Ignores priority-3 mobs in the way and walks straight to a route point.
 */
public final class ArcherBot extends HuntingBot {
}
