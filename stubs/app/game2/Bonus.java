// Stand-in for the game's item drop on the map.
package app.game2;

public class Bonus {
    public int id;
    public int x;
    public int y;
    public int mapX;
    public int mapY;
    public int state;
    public boolean taken;
    public long takenTime;
    public ItemInfo item;
}
