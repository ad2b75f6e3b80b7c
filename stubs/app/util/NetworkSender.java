// Stand-in for the game's request sender to the server: records each request; answers the ones a job waits for.
package app.util;

import java.util.Vector;

public class NetworkSender {
    private static final NetworkSender instance = new NetworkSender();
    public static Vector<String> requests = new Vector<String>();
    /** A silent server answers nothing; refuseRefine makes it answer a refine with 0. */
    public static boolean silent, refuseRefine;

    public static NetworkSender getInstance() {
        return instance;
    }

    public static NetworkSender get() {
        return instance;
    }

    public void record(final String request) {
        requests.addElement(request);
        System.out.println("[request] " + request);
    }

    public void sendIdle() {
        record("idle");
    }

    public void sendSilentState() {
        record("silent state");
    }

    public void sendHold() {
        record("hold");
    }

    public void sendSkillAt(final int zone, final int itemIndex) {
        record("skill at zone " + zone + " item " + itemIndex);
    }

    public void sendChat(final String text) {
        record("chat " + text);
    }

    public void sendTargetMob(final int mobIndex) {
        record("target mob " + mobIndex);
    }

    public void setAttackMode(final int mode) {
        record("attack mode " + mode);
    }

    public void pickItem(final int slot) {
        record("pick item " + slot);
    }

    public void sendRevive(final int memberId) {
        record("revive " + memberId);
    }

    public void sendSkill(final int skillId) {
        record("skill " + skillId);
    }

    public void sendConfirm() {
        record("confirm");
    }

    public void sendAttackGroup(final ObjectList mobs, final ObjectList players, final int kind) {
        record("attack group " + kind + ": " + mobs.size() + " mobs, " + players.size() + " players");
    }

    public void sendOpenMenu(final int menuId, final int option) {
        record("open menu " + menuId + " option " + option);
    }

    public void send(final int action, final int menuId, final int gemId) {
        record("menu " + menuId + " action " + action + " gem " + gemId);
    }

    /** The server hands the drop over. */
    public void pickUpBonus(final int bonusId) {
        record("pick up bonus " + bonusId);
        for (int i = 0; i < GameScreen.bonuses.size() && !silent; i++) {
            final Bonus bonus = (Bonus) GameScreen.bonuses.elementAt(i);
            if (bonus.bonusId == bonusId) {
                bonus.taken = true;
            }
        }
    }

    public void deposit(final int slot) {
        record("deposit slot " + slot);
        move(Player.self.bag, slot, Player.self.warehouse);
    }

    public void withdraw(final int slot) {
        record("withdraw slot " + slot);
        move(Player.self.warehouse, slot, Player.self.bag);
    }

    /** Moves the item onto a matching stack, else into the first free slot. */
    private static void move(final InventoryItem[] from, final int slot, final InventoryItem[] to) {
        final InventoryItem item = from[slot];
        if (silent || item == null) {
            return;
        }
        for (int i = 0; i < to.length && item.info.transferable; i++) {
            final InventoryItem stack = to[i];
            if (stack != null && stack.info.id == item.info.id && stack.level == item.level && stack.option == item.option) {
                stack.amount += item.amount;
                from[slot] = null;
                return;
            }
        }
        for (int i = 0; i < to.length; i++) {
            if (to[i] == null) {
                to[i] = item;
                item.slot = i;
                from[slot] = null;
                return;
            }
        }
    }

    /** The server raises the target one level, uses up the fed gems and replies through the refiner. */
    public void sendRefineRequest(final byte action, final InventoryItem extra, final InventoryItem target, final InventoryItem[] gems) {
        int fed = 0;
        for (int i = 0; i < gems.length; i++) {
            if (gems[i] != null) {
                fed++;
            }
        }
        record("refine " + action + ": target level " + target.level + ", " + fed + " gems");
        if (silent) {
            return;
        }
        if (!refuseRefine) {
            target.level++;
            for (int i = 0; i < gems.length; i++) {
                gems[i] = null;
            }
        }
        AutoGemRefiner.onServerReply((byte) (refuseRefine ? 0 : 1));
    }
}
