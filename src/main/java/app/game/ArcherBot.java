package app.game;

/**
 * Walks to a list point rather than to the mob there, and ignores priority 3 mobs.
 */
public final class ArcherBot extends HuntingBot {
}
