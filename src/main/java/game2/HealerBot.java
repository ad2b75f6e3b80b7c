package game2;

/**
 * Hunting bot. It changes zone in blocks of five; priority-3 mobs and tracked players never block
 * it, and a drop on the ground never holds back a zone change.
 */
public final class HealerBot extends HuntingBot {
}
