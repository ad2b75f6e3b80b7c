// Stand-in for the game's network sender and the server's plain answers; every request is recorded and printed.
package app.gem;

public class GameLoop {
   private static final GameLoop loop = new GameLoop();
   // each request in order, as text
   public static final ObjectList requests = new ObjectList();
   // while set, the server answers no request
   public static boolean silent;

   public static GameLoop getInstance() {
      return loop;
   }

   public static GameLoop instance() {
      return loop;
   }

   static void record(final String request) {
      requests.addElement(request);
      System.out.println("[request] " + request);
   }

   // the target gains one level, the fed gems are used up, and status 1 comes back
   public void sendRefine(final byte kind, final Object extra, final ItemSlot target, final ItemSlot[] materials) {
      int fed = 0;
      for (int i = 0; i < materials.length; i++) {
         if (materials[i] != null) {
            fed++;
         }
      }
      record("sendRefine " + target.template.name + " cap " + target.level + " with " + fed + " gems");
      // The server's answer is applied right here on the caller's thread, before sendRefine
      // returns, where a real network send only queues the request and the reply comes later. So
      // callers see the level rise, the materials cleared and AutoRefiner.onResult run inside this
      // call, or never while silent is set.
      if (!silent) {
         target.level++;
         for (int i = 0; i < materials.length; i++) {
            materials[i] = null;
         }
         AutoRefiner.onResult((byte) 1);
      }
   }

   public void depositItem(final int index) {
      record("depositItem " + index);
      move(GameState.getInstance().bag, GameState.getInstance().warehouse, index);
   }

   public void withdrawItem(final int index) {
      record("withdrawItem " + index);
      move(GameState.getInstance().warehouse, GameState.getInstance().bag, index);
   }

   // into the first free slot, else onto a stack of the same item
   private static void move(final ItemSlot[] from, final ItemSlot[] to, final int index) {
      ItemSlot item = from[index];
      if (silent || item == null) {
         return;
      }
      for (int i = 0; i < to.length; i++) {
         if (to[i] == null) {
            to[i] = item;
            item.index = i;
            from[index] = null;
            return;
         }
      }
      for (int i = 0; i < to.length; i++) {
         if (item.template.stackable && to[i].template.id == item.template.id) {
            from[index] = null;
            return;
         }
      }
   }

   public void pickItem(final int itemId) {
      record("pickItem " + itemId);
      for (int i = 0; i < GameEngine.items.size() && !silent; i++) {
         Pickup item = (Pickup) GameEngine.items.elementAt(i);
         if (item.itemId == itemId) {
            item.status = 2;
         }
      }
   }

   public void reviveHere() {
      record("reviveHere");
      GameState.getPlayer().hp = GameState.getPlayer().maxHp;
   }

   public void returnHome() {
      record("returnHome");
      GameState.getPlayer().hp = GameState.getPlayer().maxHp;
   }

   public void changeZone(final int zone, final int itemIndex) {
      record("changeZone " + zone + " item " + itemIndex);
      GameConfig.zoneId = zone;
   }

   public void sendAttack(final ObjectList mobs, final ObjectList players, final int kind) {
      StringBuffer text = new StringBuffer("sendAttack kind ").append(kind).append(" mobs");
      for (int i = 0; i < mobs.size(); i++) {
         text.append(' ').append(((Mob) mobs.elementAt(i)).mobId);
      }
      record(text.append(", players ").append(players.size()).toString());
   }

   public void sendPending() {
      record("sendPending");
   }

   public void cancelAction() {
      record("cancelAction");
   }

   public void sendPartyChat(final String text) {
      record("sendPartyChat " + text);
   }

   public void focusMob(final int mobId) {
      record("focusMob " + mobId);
   }

   public void changePk(final int pk) {
      record("changePk " + pk);
   }

   public void useItem(final int index) {
      record("useItem " + index);
   }

   public void reviveMember(final int charId) {
      record("reviveMember " + charId);
   }

   public void selectSkill(final int skillId) {
      record("selectSkill " + skillId);
   }

   public void castSelf() {
      record("castSelf");
   }

   public void menuAction(final int menu, final int action) {
      record("menuAction " + menu + "," + action);
   }

   public void sendCommand(final int command, final int ownerId, final int itemId) {
      record("sendCommand " + command + "," + ownerId + "," + itemId);
   }
}
