// Stand-in for a map object of the game, such as a door (state 15 is closed).
package app.util;

public class ObjectInfo {
    public int x, y, state;
}
