// Stand-in for the game's active buff on a player (times in seconds).
package game2;

public final class Buff {
    public BuffTemplate info;
    public int duration;
    public int startTime;
}
