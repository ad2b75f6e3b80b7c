package game2;

/**
 * Hunting bot. Always uses combo skills.
 */
public final class ComboBot extends HuntingBot {
}
