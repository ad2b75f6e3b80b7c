// Stand-in for the game's character, with the local player's bag, chest and the auto-play switches.
package app.game2;

public class Player {
    /** The character's class. */
    public static class JobInfo {
        public int id;
    }

    public static Player local = new Player();
    public static boolean sortByHp;
    public static boolean mode;
    public static boolean flag;
    public static boolean autoCycle;
    public static boolean avoidCrowd;
    public static boolean teamMode;
    public static boolean autoBuff;
    public static boolean skillAll;
    public static boolean skillNoOffhand;
    public static boolean allowBuff31;
    public static boolean lowHpGuard;
    public static int threshold;
    public static int partyCount;

    public int x;
    public int y;
    public int hp;
    public int maxHp;
    public int mana;
    public int id;
    public int side;
    public int partyId = -1;
    public int guildId = -1;
    public int status;
    public int comboCount;
    public int moveSpeed;
    public String name = "";
    public boolean ready;
    public long spawnTime;
    public Skill activeSkill;
    public Mob target;
    public Player followTarget;
    public Bonus bonusTarget;
    public Object companion;
    public JobInfo jobInfo = new JobInfo();
    public ObjectList skills = new ObjectList();
    public ObjectList buffList = new ObjectList();
    public TargetBatch[] batches;
    public InventorySlot[] bag;
    public InventorySlot[] chest;

    public static Player self() {
        return Player.local;
    }

    public static void moveTo(final int x, final int y) {
        Player.local.x = x;
        Player.local.y = y;
    }

    public static boolean canPath(final int x, final int y) {
        return true;
    }

    public static boolean isKeyHeld(final int id) {
        return findSlot(id) >= 0;
    }

    /** The bag index of the first item with this id, or -1. */
    public static int findSlot(final int id) {
        final InventorySlot[] bag = Player.local.bag;
        for (int i = 0; bag != null && i < bag.length; i++) {
            if (bag[i] != null && bag[i].info != null && bag[i].info.id == id) {
                return i;
            }
        }
        return -1;
    }

    public static InventorySlot findItem(final int id) {
        final int slot = findSlot(id);
        return slot < 0 ? null : Player.local.bag[slot];
    }

    public static int partySize() {
        return Player.partyCount;
    }

    public int halfWidth() {
        return 12;
    }

    public int halfHeight() {
        return 24;
    }

    public void useSkill(final int key, final int arg) {
        NetworkSender.record("useSkill " + key + " " + arg);
    }

    public int speed() {
        return this.moveSpeed;
    }

    public String toString() {
        return this.name;
    }
}
