/*
 * Holds a grid cell, the row it started on, three starting lives and a moved flag.
 */
package app.util;

public final class Marker {
    public int column;
    public int row;
    public int lives = 3;
    public int startRow;
    public boolean moved;

    public Marker(int col, int startRow) {
        this.column = col;
        this.startRow = startRow;
        this.row = startRow;
        this.moved = false;
    }
}
