// Stand-in for a player character; the local one is the player the game is played with.
package game3;

public class GameSession {
    /** The character's class. */
    public static class Job {
        public int id;
    }

    public static GameSession local = new GameSession();
    public static boolean allowAoe, allowBuff, allowHeal, allowSelfCast, autoCast, autoCycleZone, autoSkills,
            avoidTeam, reviveEnabled, sortZonesByLoad, useHpPotion;
    public static int healPercent;
    /** Ids of the key items in the bag, in bag order. */
    public static ItemList keyItems = new ItemList();
    /** The item findItem finds, if any. */
    public static Item item;

    public int hp, maxHp, mana, state, role, partyId, teamId, guildId, x, y, zone, comboCount, width, height, facing;
    public long tickStamp;
    public String name;
    public Job job = new Job();
    public boolean autoAttack;
    public Skill currentSkill;
    public Object mount;
    public ItemList skills = new ItemList(), buffs = new ItemList();
    public Mob targetMob;
    public GameSession targetPlayer;
    public LootDrop targetBonus;
    public TargetEntry[] targetBatches;
    public BuffEntry[] bagItems, chestItems;

    public static GameSession get() {
        return GameSession.local;
    }

    public static GameSession getInstance() {
        return GameSession.local;
    }

    public static GameSession localPlayer() {
        return GameSession.local;
    }

    public static void moveTo(final int x, final int y) {
        GameSession.local.x = x;
        GameSession.local.y = y;
        Network.record("move " + x + " " + y);
    }

    public static boolean canMoveTo(final int x, final int y) {
        return true;
    }

    public static boolean isKeyDown(final int id) {
        return GameSession.keyItems.contains(Integer.valueOf(id));
    }

    public static int keyIndex(final int id) {
        return GameSession.keyItems.indexOf(Integer.valueOf(id));
    }

    public static Item findItem(final int id) {
        return GameSession.item != null && GameSession.item.info.id == id ? GameSession.item : null;
    }

    public static int partySize() {
        return Engine.teamMembers.size();
    }

    public int halfWidth() {
        return this.width / 2;
    }

    public int halfHeight() {
        return this.height / 2;
    }

    public int direction() {
        return this.facing;
    }

    public void pressKey(final int key, final int mode) {
        Network.record("key " + key);
    }
}
