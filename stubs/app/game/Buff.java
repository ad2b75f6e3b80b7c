// Stand-in for an effect on a character: its kind and when it started, for how many seconds.
package app.game;

public class Buff {
    public BuffTemplate info = new BuffTemplate();
    public int start, duration;

    public static final class BuffTemplate {
        public int typeId, kind;
    }
}
