package app.util;

/**
 * Hunting bot that switches to another ready skill even without the allowNoMount setting.
 */
public final class ComboBot extends HuntingBot {
}
