package app.util;

/**
 * Hunting bot that ignores special mobs and, on reaching a map, walks to the spot instead of attacking.
 */
public final class ArcherBot extends HuntingBot {
}
