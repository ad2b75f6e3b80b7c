// Stand-in for one target of the player's attack: a mob or a character, with its hit effect.
package app.gem;

public class TargetSlot {
   public Object effect;
   public Mob mob;
   public GameState character;
}
