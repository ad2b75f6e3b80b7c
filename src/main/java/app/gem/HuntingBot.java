package app.gem;

/**
 * The hunting steps every bot type runs each tick. The types differ only through the base's own
 * instanceof branches.
 */
public abstract class HuntingBot extends BotBase {
   /**
    * A player at 0 hp or below counts as down and only recovers. Item collection and combat wait
    * for a later tick.
    */
   public void tick() {
      // recover while the player is down
      if (GameState.getPlayer().hp <= 0) {
         recover(true);
         return;
      }
      collectItems(-1);
      // -1 goes to both steps, and items are collected before combat.
      runAutoCombat(-1, this.buildFlags(GameState.huntNormal, GameState.huntElite, GameState.huntBoss));
   }
}
