// Stand-in for the game's party member entry (player is null when not on this map).
package game2;

public final class TeamMember {
    public String name;
    public Player player;
    public int teamId;
}
