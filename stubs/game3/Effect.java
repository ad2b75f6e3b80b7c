// Stand-in for the game's screen effects: the active and waiting effect lists the game updates and draws.
package game3;

public abstract class Effect {
    public static ItemList active = new ItemList(), pending = new ItemList();

    public abstract void update();

    public abstract void draw(Graphics g);
}
