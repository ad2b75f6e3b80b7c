/*
 * Holds a menu entry's position, keeping the constructor's y in startY, along with a selection
 * flag and a count that starts at 3.
 */
package app.game2;

public final class MenuItem {
    public int x;
    public int startY;
    public int count = 3;
    public int y;
    public boolean selected;

    public MenuItem(int x, int y) {
        this.x = x;
        this.y = y;
        this.startY = y;
        this.selected = false;
    }
}
