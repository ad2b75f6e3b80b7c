// Stand-in for the game's effect point: a position with a parent index, a kind and a frame.
package app.util;

public class Point {
    public int x, y, parent, kind, frame;

    public Point() {
    }

    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public Point(final int x, final int y, final int parent) {
        this(x, y);
        this.parent = parent;
    }
}
