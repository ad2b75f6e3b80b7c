// Stand-in for the game's mob template (the base level of a mob kind).
package game2;

public final class MobStats {
    public int baseLevel;
}
