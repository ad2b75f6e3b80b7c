// Stand-in for a member of the player's party; character is null while the member is not in the zone.
package app.gem;

public class PartyMember {
   public int charId;
   public String name;
   public GameState character;
}
