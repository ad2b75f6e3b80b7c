package game3;

/**
 * Casts from afar: walks straight to a route point and does not avoid phase-3 mobs.
 */
public final class CasterBot extends HuntingBot {
}
