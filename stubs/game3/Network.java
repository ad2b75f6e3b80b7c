// Stand-in for the game server connection: every request is recorded, moves and refines are answered.
package game3;

public class Network {
    private static final Network instance = new Network();
    /** Each request sent, in order. */
    public static ItemList log = new ItemList();
    /** A silent server records requests but answers none. */
    public static boolean silent;

    public static Network instance() {
        return Network.instance;
    }

    public static Network getInstance() {
        return Network.instance;
    }

    static void record(final String request) {
        System.out.println("[server] " + request);
        Network.log.addElement(request);
    }

    public void stop() {
        record("stop");
    }

    public void sendPing() {
        record("ping");
    }

    public void sendRefresh() {
        record("refresh");
    }

    public void requestZone(final int zone, final int dir) {
        record("zone " + zone + " " + dir);
    }

    public void sendChat(final String text) {
        record("chat " + text);
    }

    public void attackMob(final int id) {
        record("attack " + id);
    }

    public void pickUpBonus(final int index) {
        record("pick up " + index);
    }

    public void useItem(final int slot) {
        record("use " + slot);
    }

    public void reviveMember(final int id) {
        record("revive " + id);
    }

    public void castSkill(final int id) {
        record("cast " + id);
    }

    public void confirmCast() {
        record("confirm cast");
    }

    public void setStance(final int stance) {
        record("stance " + stance);
    }

    public void sendTargets(final ItemList mobs, final ItemList players, final int type) {
        record("targets " + mobs.size() + " " + players.size() + " " + type);
    }

    public void sendWindow(final int window, final int action) {
        record("window " + window + " " + action);
    }

    public void send(final int type, final int menu, final int item) {
        record("menu " + type + " " + menu + " " + item);
    }

    public void depositItem(final int slot) {
        record("deposit " + slot);
        Network.move(GameSession.local.bagItems, slot, GameSession.local.chestItems);
    }

    public void withdrawItem(final int slot) {
        record("withdraw " + slot);
        Network.move(GameSession.local.chestItems, slot, GameSession.local.bagItems);
    }

    /** Moves the entry onto a matching stack, or else into the first free slot. */
    private static void move(final BuffEntry[] from, final int slot, final BuffEntry[] to) {
        final BuffEntry entry = from[slot];
        if (Network.silent || entry == null) {
            return;
        }
        int free = -1;
        for (int i = 0; i < to.length; ++i) {
            final BuffEntry other = to[i];
            if (other == null) {
                free = free < 0 ? i : free;
            } else if (entry.template.stackable && other.template.id == entry.template.id
                    && other.level == entry.level && other.option == entry.option) {
                other.quantity += entry.quantity;
                from[slot] = null;
                return;
            }
        }
        if (free >= 0) {
            to[free] = entry;
            entry.index = free;
            from[slot] = null;
        }
    }

    /** The target gains a level and the fed gems are used up. */
    public void sendRefine(final byte type, final BuffEntry extra, final BuffEntry target, final BuffEntry[] feed) {
        record("refine " + type + " " + target.template.id + " level " + target.level);
        if (Network.silent) {
            return;
        }
        target.level++;
        for (int i = 0; i < feed.length; ++i) {
            feed[i] = null;
        }
        AutoRefiner.onServerReply((byte) 1);
    }
}
