package app.game2;

/**
 * Hunting bot. Jumps zones by 5, ignores priority-3 mobs in the way and skips the crowd and drop
 * checks.
 */
public final class HealerBot extends HuntingBot {
}
