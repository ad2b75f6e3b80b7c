/*
 * Holds a position, keeps the starting y in startY, and starts inactive with size 3.
 */
package app.gem;

public final class Node {

    public int x;
    public int y;
    public int startY;
    public int size = 3;
    public boolean active;

    public Node(int x, int y) {
        this.x = x;
        this.startY = this.y = y;
        active = false;
    }
}
