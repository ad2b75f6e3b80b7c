package app.game;

/**
 * Takes the first castable skill even without Inventory.ignoreLimit.
 */
public final class ComboBot extends HuntingBot {
}
