package game3;

/**
 * Shoots from afar: walks straight to a route point.
 */
public final class ArcherBot extends HuntingBot {
}
