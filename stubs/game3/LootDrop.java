// Stand-in for an item dropped on the ground.
package game3;

public class LootDrop {
    public ItemTemplate info;
    public int gridX, gridY, index, status, x, y;
    public long lastTry;
    public boolean taken;
}
