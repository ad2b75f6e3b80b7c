// Stand-in for the game's party member entry.
package app.game2;

public class TeamMember {
    public int id;
    public String name;
    public Player player;
}
