// Stand-in for an effect running on the player, timed in seconds.
package game3;

public class Buff {
    /** The effect's template. */
    public static class Effect {
        public int id, kind;
    }

    public Effect effect = new Effect();
    public int duration, startSecond;
}
