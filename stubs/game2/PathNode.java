// Stand-in for the game's node of a drawn effect path.
package game2;

public final class PathNode {
    public int x;
    public int y;
    public int parent;
    public int kind;
    public int frame;

    public PathNode(final int x, final int y, final int parent) {
        this.x = x;
        this.y = y;
        this.parent = parent;
    }
}
