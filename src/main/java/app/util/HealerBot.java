package app.util;

/**
 * Hunting bot that hops zones in blocks of 5, ignores special mobs and rivals, and lets no drop keep
 * it in a zone.
 */
public final class HealerBot extends HuntingBot {
}
