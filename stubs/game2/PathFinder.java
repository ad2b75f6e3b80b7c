// Stand-in for the game's chain drawing over the targets of a multi-target attack.
package game2;

public final class PathFinder {
    /** Draws the chain from start through the points as the package's lightning. */
    public static void computePath(final ItemList points, final Point start, final boolean running) {
        GameScreen.record("computePath " + points.size() + " " + running);
        ItemList nodes = new ItemList();
        for (int i = 0; i < points.size(); i++) {
            Point point = (Point) points.elementAt(i);
            nodes.addElement(new PathNode(point.x, point.y, -1));
        }
        PathFollower.spawnFollower(nodes, new PathNode(start.x, start.y, -1), 11188220);
    }
}
