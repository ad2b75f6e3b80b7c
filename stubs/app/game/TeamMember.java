// Stand-in for a party member: id and name, and the character while it is on this map.
package app.game;

public class TeamMember {
    public int id;
    public String name;
    // null while the member is away.
    public Inventory player;

    public TeamMember(final int id, final String name, final Inventory player) {
        this.id = id;
        this.name = name;
        this.player = player;
    }
}
