// Stand-in for a map object of the game, such as a door (type 13; state 15 is closed).
package app.util;

public class ObjectInfo {
    public int x, y, type, state;
}
