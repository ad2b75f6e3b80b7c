// Stand-in for the game's point: a position with a link to another point, a glow mark and a frame.
package app.game2;

public class Point {
    public int x;
    public int y;
    public int link;
    public int glow;
    public int frame;

    public Point() {
    }

    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public Point(final int x, final int y, final int link) {
        this(x, y);
        this.link = link;
    }
}
