// Stand-in for the game's effect point: a position with a parent index, a state and a frame.
package game3;

public class Point {
    public int x, y, parent, state, frame;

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
