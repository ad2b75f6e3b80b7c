package app.gem;

/**
 * Swaps to another ready skill while its own skill cools down.
 */
public class Healer extends HuntingBot {
}
