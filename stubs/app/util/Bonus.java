// Stand-in for a drop lying on the game's map.
package app.util;

public class Bonus {
    public int bonusId, x, y, posX, posY, attempts;
    public long lastTry;
    public boolean taken;
    public ItemInfo info;
}
