// Stand-in for a buff on the game's player: duration and start, in seconds.
package app.util;

public class Buff {
    public BuffInfo info;
    public int duration, startSec;
}
