// Stand-in for the game's monster template: the base level a normal monster of the kind has.
package app.util;

public class MobStats {
    public int baseLevel;
}
