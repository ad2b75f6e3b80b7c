// Stand-in for the game's monster.
package app.game2;

public class Mob {
    /** The monster's template. */
    public static class Owner {
        public int level;
    }

    public int x;
    public int y;
    public int mapX;
    public int mapY;
    public int hp;
    public int level;
    public int id;
    public int type;
    public int state;
    public int priority;
    public boolean boss;
    public boolean burning;
    public boolean cursed;
    public boolean marked;
    public Owner owner = new Owner();

    public Owner getOwner() {
        return this.owner;
    }

    public String toString() {
        return "mob" + this.id;
    }
}
