package app.gem;

/**
 * Walks straight to its points and ignores type 3 mobs.
 */
public class MeleeBot extends HuntingBot {
}
