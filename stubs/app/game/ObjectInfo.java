// Stand-in for a map object (such as a gateway): its position and state.
package app.game;

public class ObjectInfo {
    public int x, y, state;
}
