package app.gem;

/**
 * Walks straight to its points.
 */
public class SupportBot extends HuntingBot {
}
