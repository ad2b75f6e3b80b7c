// Stand-in for the game's map object (a gate or another fixed object).
package app.game2;

public class ObjectInfo {
    public int x;
    public int y;
    public int state;
}
