// Stand-in for the game's buff template: its effect id and kind (12 is the heal window).
package app.util;

public class BuffInfo {
    public int effectId, kind;
}
