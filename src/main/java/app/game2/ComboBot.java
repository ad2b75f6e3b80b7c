package app.game2;

/**
 * Hunting bot. Looks for a better skill on every turn, as the skill-all switch does.
 */
public final class ComboBot extends HuntingBot {
}
