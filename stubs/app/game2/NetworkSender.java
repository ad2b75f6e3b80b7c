// Stand-in for the game server connection: every request is recorded, and the ones a job waits for are answered.
package app.game2;

import java.util.Vector;

public class NetworkSender {
    private static final NetworkSender instance = new NetworkSender();
    /** Every request sent, in order. */
    public static final Vector<String> log = new Vector<String>();
    /** A server that has gone silent: requests are recorded and nothing answers. */
    public static boolean silent;

    public static NetworkSender instance() {
        return NetworkSender.instance;
    }

    public static NetworkSender getInstance() {
        return NetworkSender.instance;
    }

    public static void record(final String request) {
        NetworkSender.log.addElement(request);
        System.out.println("[request] " + request);
    }

    /** The server raises the target gem one level, the fed gems are used up, and it answers 1. */
    public void sendRefine(final byte type, final InventorySlot extra, final InventorySlot target, final InventorySlot[] materials) {
        int fed = 0;
        for (int i = 0; i < materials.length; i++) {
            fed += materials[i] != null ? 1 : 0;
        }
        record("sendRefine " + type + " " + target + " with " + fed + " gems");
        if (NetworkSender.silent) {
            return;
        }
        java.util.Arrays.fill(materials, null);
        target.level += 1;
        AutoGemRefiner.onServerReply((byte) 1);
    }

    public void requestStash(final int slot) {
        record("requestStash " + slot);
        move(Player.self().bag, Player.self().chest, slot);
    }

    public void requestWithdraw(final int slot) {
        record("requestWithdraw " + slot);
        move(Player.self().chest, Player.self().bag, slot);
    }

    /** Stacks the item onto a matching stackable item, else puts it in the first free slot; a full side takes nothing. */
    private static void move(final InventorySlot[] from, final InventorySlot[] to, final int slot) {
        final InventorySlot item = from[slot];
        if (NetworkSender.silent) {
            return;
        }
        int free = -1;
        for (int i = 0; i < to.length; i++) {
            final InventorySlot other = to[i];
            if (other == null) {
                if (free < 0) {
                    free = i;
                }
            } else if (item.info.stackable && other.info.id == item.info.id && other.level == item.level && other.enchant == item.enchant) {
                other.count += item.count;
                from[slot] = null;
                return;
            }
        }
        if (free >= 0) {
            to[free] = item;
            item.slot = free;
            from[slot] = null;
        }
    }

    public void sendTargetSlot(final int zone, final int itemSlot) {
        record("sendTargetSlot " + zone + " " + itemSlot);
        GameState.currentTarget = zone;
    }

    public void send(final int action, final int callbackId, final int itemId) {
        record("send " + action + " " + callbackId + " " + itemId);
    }

    public void sendSkillUse(final int skillId) {
        record("sendSkillUse " + skillId);
    }

    public void sendConfirm() {
        record("sendConfirm");
    }

    public void sendBatch(final ObjectList mobs, final ObjectList players, final int kind) {
        record("sendBatch " + mobs + " " + players + " " + kind);
    }

    public void sendPickup(final int bonusId) {
        record("sendPickup " + bonusId);
    }

    public void sendTargetId(final int mobId) {
        record("sendTargetId " + mobId);
    }

    public void sendItemUse(final int slot) {
        record("sendItemUse " + slot);
    }

    public void sendRevive(final int playerId) {
        record("sendRevive " + playerId);
    }

    public void sendChat(final String text) {
        record("sendChat " + text);
    }

    public void setMode(final int mode) {
        record("setMode " + mode);
    }

    public void cancelMove() {
        record("cancelMove");
    }

    public void startAuto() {
        record("startAuto");
    }

    public void stopAuto() {
        record("stopAuto");
    }

    public void sendKeyPress(final int key, final int arg) {
        record("sendKeyPress " + key + " " + arg);
    }
}
