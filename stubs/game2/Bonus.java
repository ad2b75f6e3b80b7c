// Stand-in for the game's ground drop; state 2 means taken.
package game2;

public final class Bonus {
    public int id;
    public int x;
    public int y;
    public int zoneX;
    public int zoneY;
    public int state;
    public boolean done;
    public long doneTime;
    public ItemTemplate info;
}
