// Stand-in for the game's attack packet: the effect the attack shows.
package app.gem;

public class Packet {
   public int effectId;
}
