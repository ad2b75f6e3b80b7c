// Stand-in for the game's character: the local player (current()) and the others on the map, with the bot options.
package game2;

public final class Player {
    public static Player localPlayer = new Player();
    public static boolean revivePlayers;
    public static boolean avoidPlayers;
    public static boolean autoZone;
    public static boolean sortByLoad;
    public static boolean autoBuff;
    public static boolean comboEnabled;
    public static boolean allowSkillA;
    public static boolean allowSkillB;
    public static boolean limitHp;
    public static boolean filterA;
    public static boolean filterB;
    public static int hpDivisor;

    public int x;
    public int y;
    public int hp;
    public int maxHp;
    public int teamId;
    public int teamRole;
    /** -1 is no group or pair. */
    public int groupId = -1;
    public int pairId = -1;
    public int level;
    public int summons;
    public int state;
    public int mapLevel;
    public long expTime;
    public boolean ready;
    public String name;
    public JobInfo job;
    public Object weapon;
    public ItemList skills = new ItemList();
    public ItemList buffs = new ItemList();
    public Mob targetMob;
    public Player targetPlayer;
    public Bonus targetBonus;
    public TargetBatch[] targetBatches;
    public Skill skillSlot;

    public static Player current() {
        return localPlayer;
    }

    public static void moveTo(final int x, final int y) {
        localPlayer.x = x;
        localPlayer.y = y;
        GameScreen.record("moveTo " + x + " " + y);
    }

    public static Gem findItem(final int id) {
        int slot = findItemSlot(id);
        return slot < 0 ? null : GameState.getInstance().bagItems[slot];
    }

    public static int findItemSlot(final int id) {
        Gem[] bag = GameState.getInstance().bagItems;
        for (int i = 0; bag != null && i < bag.length; i++) {
            if (bag[i] != null && bag[i].info.id == id) {
                return i;
            }
        }
        return -1;
    }

    /** True while the bag holds the item that gives this buff. */
    public static boolean hasBuff(final int id) {
        return findItemSlot(id) >= 0;
    }

    public static boolean canStand(final int x, final int y) {
        return true;
    }

    public static int partyCount() {
        return GameScreen.teamMembers.size();
    }

    /** The character sprite is 24 x 50. */
    public int halfWidth() {
        return 12;
    }

    public int halfHeight() {
        return 25;
    }

    public boolean isRunning() {
        return false;
    }

    public void useSkill(final SkillTemplate skill, final int target) {
        GameScreen.record("useSkill " + skill.id);
    }
}
