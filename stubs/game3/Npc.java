// Stand-in for a non-player character on the map.
package game3;

public class Npc {
    public int id, state, x, y;
}
