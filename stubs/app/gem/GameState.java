// Stand-in for a game character; the local player is the one instance the accessors return.
package app.gem;

public class GameState {
   public static GameState player = new GameState();
   public static boolean autoChangeZone;
   public static boolean autoRevive;
   public static boolean avoidPlayers;
   public static boolean huntNormal;
   public static boolean huntElite;
   public static boolean huntBoss;
   public static boolean preferPending;
   public static boolean useSkills;
   public static boolean usePetSkills;
   public static boolean useSpecialBuff;
   public static boolean healOnLowHp;
   public static int healPercent;
   public int x;
   public int y;
   public int id;
   public int hp;
   public int maxHp;
   public int level;
   public int pkType;
   public int duelId = -1;
   public int enemyId = -1;
   public int status;
   public int pkPoints;
   public int gems;
   public int direction;
   public long experience;
   public String name;
   public CharClass charClass = new CharClass();
   public ObjectList skills = new ObjectList();
   public ObjectList effects = new ObjectList();
   public Object pet;
   public boolean autoPlay;
   public Skill selectedSkill;
   public Mob mobFocus;
   public GameState charFocus;
   public Pickup itemFocus;
   public TargetSlot[] attackTargets;
   public ItemSlot[] bag = new ItemSlot[0];
   public ItemSlot[] warehouse;

   public static class CharClass {
      public int id;
   }

   public static GameState getPlayer() {
      return player;
   }

   public static GameState getInstance() {
      return player;
   }

   public static GameState current() {
      return player;
   }

   public static GameState currentPlayer() {
      return player;
   }

   public static void moveTo(final int x, final int y) {
      player.x = x;
      player.y = y;
   }

   public static boolean tryMoveTo(final int x, final int y) {
      moveTo(x, y);
      return true;
   }

   public static int findItemIndex(final int itemId) {
      for (int i = 0; i < player.bag.length; i++) {
         if (player.bag[i] != null && player.bag[i].template.id == itemId) {
            return i;
         }
      }
      return -1;
   }

   public static boolean hasItem(final int itemId) {
      return findItemIndex(itemId) >= 0;
   }

   public static ItemSlot findItem(final int itemId) {
      int i = findItemIndex(itemId);
      return i < 0 ? null : player.bag[i];
   }

   public static int getFreeSlots() {
      int free = 0;
      for (int i = 0; i < player.bag.length; i++) {
         if (player.bag[i] == null) {
            free++;
         }
      }
      return free;
   }

   // the reach of the selected skill
   public int rangeX() {
      return this.selectedSkill != null ? this.selectedSkill.rangeX : 0;
   }

   public int rangeY() {
      return this.selectedSkill != null ? this.selectedSkill.rangeY : 0;
   }

   public int getDirection() {
      return this.direction;
   }

   public void showSkillEffect(final Skill.Template skill, final int frame) {
      // the game draws the skill's animation; none here
   }
}
