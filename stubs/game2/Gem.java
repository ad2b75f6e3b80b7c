// Stand-in for the game's item in a bag or chest slot.
package game2;

public final class Gem {
    public ItemTemplate info;
    public int level;
    public int lockState;
    public int quantity;
    public int slot;
}
