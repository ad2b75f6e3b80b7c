// Stand-in for the game server connection: records each request and answers those a job waits for.
package app.game;

import java.util.Vector;

public class Engine {
    // Tests may put a server of their own here.
    public static Engine instance = new Engine();
    public static final Vector<String> requests = new Vector<String>();

    public static Engine get() {
        return Engine.instance;
    }

    public static Engine getInstance() {
        return Engine.instance;
    }

    protected static void record(final String request) {
        Engine.requests.addElement(request);
        System.out.println(new StringBuffer("[server] ").append(request).toString());
    }

    private static void record(final String name, final int arg) {
        Engine.record(new StringBuffer(name).append('(').append(arg).append(')').toString());
    }

    // The ids of the mobs or players in a list.
    private static String ids(final ParticleList list) {
        final StringBuffer buffer = new StringBuffer("[");
        for (int i = 0; i < list.size(); ++i) {
            final Object o = list.elementAt(i);
            buffer.append(i > 0 ? ", " : "").append(o instanceof Mob ? ((Mob) o).id : ((Inventory) o).id);
        }
        return buffer.append(']').toString();
    }

    /**
     * The plain answer: the target gains a level, the fed gems are used up, and status 1 comes back.
     */
    public void sendRefine(final byte kind, final Gem extra, final Gem target, final Gem[] materials) {
        int count = 0;
        for (int i = 0; i < materials.length; ++i) {
            if (materials[i] != null) {
                ++count;
                materials[i] = null;
            }
        }
        Engine.record(new StringBuffer("sendRefine(").append(kind).append(", ").append(target.definition.name)
                .append(" cap ").append(target.level).append(", ").append(count).append(" gems)").toString());
        ++target.level;
        AutoGemRefiner.onResult((byte) 1);
    }

    public void requestDeposit(final int slot) {
        Engine.record("requestDeposit", slot);
        Engine.move(Inventory.current().inventory, slot, Inventory.current().warehouse);
    }

    public void requestWithdraw(final int slot) {
        Engine.record("requestWithdraw", slot);
        Engine.move(Inventory.current().warehouse, slot, Inventory.current().inventory);
    }

    // Moves from[slot] onto a matching stack of to, or else into its first free slot.
    private static void move(final Gem[] from, final int slot, final Gem[] to) {
        final Gem gem = from[slot];
        int free = -1;
        for (int i = 0; gem != null && i < to.length; ++i) {
            final Gem other = to[i];
            if (other == null) {
                free = free < 0 ? i : free;
            } else if (gem.definition.stackable && other.definition.id == gem.definition.id
                    && other.level == gem.level && other.option == gem.option) {
                other.quantity += gem.quantity;
                from[slot] = null;
                return;
            }
        }
        if (free >= 0) {
            gem.slot = free;
            to[free] = gem;
            from[slot] = null;
        }
    }

    // Revives the local player.
    public void sync() {
        Engine.record("sync()");
        Engine.revive();
    }

    public void idle() {
        Engine.record("idle()");
        Engine.revive();
    }

    private static void revive() {
        Inventory.current().hp = Inventory.current().maxHp;
        Inventory.current().state = 0;
    }

    public void pickUpBonus(final int slot) {
        Engine.record("pickUpBonus", slot);
        for (int i = 0; i < Game.bonuses.size(); ++i) {
            final Bonus bonus = (Bonus) Game.bonuses.elementAt(i);
            if (bonus.slot == slot) {
                bonus.state = 2;
            }
        }
    }

    public void selectZone(final int zone, final int itemSlot) {
        Engine.record(new StringBuffer("selectZone(").append(zone).append(", ").append(itemSlot).append(')').toString());
        GameState.currentZone = zone;
    }

    public void castSkill(final int id) {
        Engine.record("castSkill", id);
    }

    // The lists are the bot's own queues, so only their ids are kept.
    public void sendTargets(final ParticleList mobs, final ParticleList players, final int kind) {
        Engine.record(new StringBuffer("sendTargets(").append(Engine.ids(mobs)).append(", ").append(Engine.ids(players))
                .append(", ").append(kind).append(')').toString());
    }

    public void sendAction(final int action, final int windowId, final int itemId) {
        Engine.record(new StringBuffer("sendAction(").append(action).append(", ").append(windowId).append(", ")
                .append(itemId).append(')').toString());
    }

    public void step() {
        Engine.record("step()");
    }

    public void refresh() {
        Engine.record("refresh()");
    }

    public void chat(final String text) {
        Engine.record(new StringBuffer("chat(").append(text).append(')').toString());
    }

    public void selectMob(final int id) {
        Engine.record("selectMob", id);
    }

    public void stance(final int stance) {
        Engine.record("stance", stance);
    }

    public void pickUp(final int id) {
        Engine.record("pickUp", id);
    }

    public void reviveMember(final int id) {
        Engine.record("reviveMember", id);
    }

    public void confirm() {
        Engine.record("confirm()");
    }

    public void closeMenu(final int id, final int option) {
        Engine.record(new StringBuffer("closeMenu(").append(id).append(", ").append(option).append(')').toString());
    }
}
