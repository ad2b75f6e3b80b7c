// Stand-in for a game character (the local player or another one), with its bag, chest and the bot options.
package app.game;

public class Inventory {
    // The local player.
    public static Inventory local;

    // Bot options the player sets in the game's menus.
    public static boolean pets, lowestFirst, avoidEnemies, teamOn, useSupport, ignoreLimit, useAlt, useAll, useHeal;
    public static boolean huntStrong, huntBoss;
    // Heal below this percentage of maxHp.
    public static int heal;

    public int id, kind, level, x, y, hp, maxHp, mana, state, range;
    // -1: no team, no party.
    public int team = -1, party = -1;
    public long cycleStart;
    public boolean flying;
    public String name;
    public ClassInfo classInfo = new ClassInfo();
    public Skill activeSkill;
    public ParticleList skills = new ParticleList();
    public ParticleList buffs = new ParticleList();
    public Object mount;
    public Mob target;
    public Inventory walkTarget;
    public Bonus bonusTarget;
    public TargetBatch[] batches;
    // The bag, and the chest (null until it is opened).
    public Gem[] inventory = new Gem[20];
    public Gem[] warehouse;
    public int facing = 1;

    public Inventory(final int id, final String name, final int x, final int y, final int hp) {
        this.id = id;
        this.name = name;
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.maxHp = hp;
    }

    public static Inventory current() {
        return Inventory.local;
    }

    public int width() {
        return 20;
    }

    public int height() {
        return 50;
    }

    public void useKey(final int key, final int arg) {
        Game.record(new StringBuffer("useKey ").append(key).toString());
    }

    public int direction() {
        return this.facing;
    }

    public static void moveTo(final int x, final int y) {
        Inventory.local.x = x;
        Inventory.local.y = y;
    }

    public static boolean canMoveTo(final int x, final int y) {
        return true;
    }

    public static boolean hasBuff(final int id) {
        for (int i = 0; i < Inventory.local.buffs.size(); ++i) {
            if (((Buff) Inventory.local.buffs.elementAt(i)).info.typeId == id) {
                return true;
            }
        }
        return false;
    }

    // Bag index of the first item with this id, or -1.
    public static int findSlot(final int itemId) {
        final Gem[] bag = Inventory.local.inventory;
        for (int i = 0; i < bag.length; ++i) {
            if (bag[i] != null && bag[i].definition.id == itemId) {
                return i;
            }
        }
        return -1;
    }

    public static Gem findItem(final int itemId) {
        final int slot = Inventory.findSlot(itemId);
        return slot < 0 ? null : Inventory.local.inventory[slot];
    }

    // Living teammates.
    public static int aliveCount() {
        int count = 0;
        for (int i = 0; i < Game.teammates.size(); ++i) {
            final TeamMember member = (TeamMember) Game.teammates.elementAt(i);
            if (member.player != null && member.player.hp > 0) {
                ++count;
            }
        }
        return count;
    }

    public static final class ClassInfo {
        public int id;
    }
}
