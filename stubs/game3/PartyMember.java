// Stand-in for one member of the player's party.
package game3;

public class PartyMember {
    public int id;
    public String name;
    public GameSession player;

    public PartyMember(final int id, final String name, final GameSession player) {
        this.id = id;
        this.name = name;
        this.player = player;
    }
}
