package game3;

/**
 * Holds the front: always looks for another ready skill.
 */
public final class TankBot extends HuntingBot {
}
