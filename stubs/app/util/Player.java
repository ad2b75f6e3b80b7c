// Stand-in for a player of the game (the local one is Player.self), with the add-on's hunt settings kept on it.
package app.util;

public class Player {
    public static Player self = new Player();
    public static boolean autoRevive, autoSwitch, avoidTeam, sortByHp, filterB, filterC, useBuffs, allowNoMount, allowAltSkill, allowSkill31, usePotion;
    public static int potionRatio;

    public int x, y, hp, maxHp, mp, state, team, teamRef = -1, teamId, lastTeamRef = -1, level, mapIndex, trailMode, casts;
    public long timestamp;
    public String name;
    public Job job = new Job();
    public Object mount;
    public boolean canHeal;
    public Skill weaponSkill;
    public ObjectList skills = new ObjectList(), buffs = new ObjectList();
    public Mob targetMob;
    public Player targetPlayer;
    public Bonus targetBonus;
    public TargetBatch[] targetBatches;
    public InventoryItem[] bag = new InventoryItem[0], warehouse;

    public static Player getSelf() {
        return self;
    }

    public static Player current() {
        return self;
    }

    public static Player getPlayer() {
        return self;
    }

    public int getHalfWidth() {
        return 10;
    }

    public int getHalfHeight() {
        return 20;
    }

    public int getTrailMode() {
        return this.trailMode;
    }

    public void castSkill(final SkillInfo skill, final int target) {
        this.casts++;
    }

    public static void moveTo(final int x, final int y) {
        self.x = x;
        self.y = y;
    }

    public static boolean canMoveTo(final int x, final int y) {
        return true;
    }

    public static boolean hasBuff(final int itemId) {
        return findKeyIndex(itemId) >= 0;
    }

    /** The free bag slots. */
    public static int countBuffs() {
        int free = 0;
        for (int i = 0; i < self.bag.length; i++) {
            if (self.bag[i] == null) {
                free++;
            }
        }
        return free;
    }

    public static int findKeyIndex(final int itemId) {
        for (int i = 0; i < self.bag.length; i++) {
            if (self.bag[i] != null && self.bag[i].info.id == itemId) {
                return i;
            }
        }
        return -1;
    }

    public static InventoryItem findItem(final int itemId) {
        final int slot = findKeyIndex(itemId);
        return slot < 0 ? null : self.bag[slot];
    }
}
