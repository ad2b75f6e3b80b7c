// Stand-in for the game's map object (state 15 = unusable).
package game2;

public final class ObjectInfo {
    public int x;
    public int y;
    public int state;
}
