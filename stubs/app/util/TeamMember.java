// Stand-in for an entry of the game's party list; player is null while not on the map.
package app.util;

public class TeamMember {
    public int id;
    public String name;
    public Player player;
}
