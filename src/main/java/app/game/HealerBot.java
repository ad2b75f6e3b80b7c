package app.game;

/**
 * Changes zone a block of five at a time, ignores priority 3 mobs and nearby players, and never
 * holds back its fallback for loot.
 */
public final class HealerBot extends HuntingBot {
}
