// Stand-in for the game's buff template (which spell a buff comes from).
package game2;

public final class BuffTemplate {
    public int spellId;
    public int kind;
}
