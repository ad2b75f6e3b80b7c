package game2;

/**
 * Hunting bot. Walks to the exact point; priority-3 mobs do not block it.
 */
public final class ArcherBot extends HuntingBot {
}
