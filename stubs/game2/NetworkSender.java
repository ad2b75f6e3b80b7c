// Stand-in for the game server connection: each request is recorded and printed; the ones a job waits for are answered.
package game2;

import java.util.Vector;

public class NetworkSender {
    /** The connection in use; a test may put in one that answers differently. */
    public static NetworkSender current = new NetworkSender();
    public static final Vector<String> requests = new Vector<String>();

    public static NetworkSender instance() {
        return current;
    }

    protected static void record(final String request) {
        requests.addElement(request);
        System.out.println("[server] " + request);
    }

    public void changeZone(final int zone, final int itemSlot) {
        record("changeZone " + zone + " " + itemSlot);
        GameState.currentZone = zone;
    }

    public void depositToChest(final int slot) {
        record("depositToChest " + slot);
        move(GameState.getInstance().bagItems, GameState.getInstance().chestItems, slot);
    }

    public void withdrawFromChest(final int slot) {
        record("withdrawFromChest " + slot);
        move(GameState.getInstance().chestItems, GameState.getInstance().bagItems, slot);
    }

    /** Moves the item onto a matching stack of the other container, else into its first free slot. */
    private static void move(final Gem[] from, final Gem[] to, final int slot) {
        Gem gem = from[slot];
        for (int i = 0; i < to.length; i++) {
            Gem other = to[i];
            if (other != null && gem.info.stackable && other.info.id == gem.info.id && other.level == gem.level && other.lockState == gem.lockState) {
                other.quantity += gem.quantity;
                from[slot] = null;
                return;
            }
        }
        for (int i = 0; i < to.length; i++) {
            if (to[i] == null) {
                to[i] = gem;
                gem.slot = i;
                from[slot] = null;
                return;
            }
        }
    }

    /** A refine request: the target gains a level, the fed gems are used up, and status 1 comes back. */
    public void sendBatch(final byte mode, final Gem extra, final Gem target, final Gem[] materials) {
        int count = 0;
        for (int i = 0; i < materials.length; i++) {
            if (materials[i] != null) {
                count++;
            }
        }
        record("sendBatch refine mode " + mode + " target " + target.info.id + " level " + target.level + ", " + count + " gems");
        target.level++;
        AutoRefiner.onResult((byte) 1);
    }

    /** Picking up a drop: the drop is taken. */
    public void sendAction(final int bonusId) {
        record("sendAction " + bonusId);
        for (int i = 0; i < GameScreen.bonuses.size(); i++) {
            Bonus bonus = (Bonus) GameScreen.bonuses.elementAt(i);
            if (bonus.id == bonusId) {
                bonus.state = 2;
            }
        }
    }

    public void sendBatch(final ItemList mobs, final ItemList players, final int mode) {
        StringBuffer targets = new StringBuffer("sendBatch mode ").append(mode).append(", mobs");
        for (int i = 0; i < mobs.size(); i++) {
            targets.append(' ').append(((Mob) mobs.elementAt(i)).mobId);
        }
        targets.append(", players");
        for (int i = 0; i < players.size(); i++) {
            targets.append(' ').append(((Player) players.elementAt(i)).name);
        }
        record(targets.toString());
    }

    public void flush() {
        record("flush");
    }

    public void requestPause() {
        record("requestPause");
    }

    public void sendCancel() {
        record("sendCancel");
    }

    public void sendAutoMode() {
        record("sendAutoMode");
    }

    public void sendChat(final String text) {
        record("sendChat " + text);
    }

    public void selectMob(final int mobId) {
        record("selectMob " + mobId);
    }

    public void sendStop(final int kind) {
        record("sendStop " + kind);
    }

    public void sendUseItem(final int slot) {
        record("sendUseItem " + slot);
    }

    public void sendAttackTeam(final int teamId) {
        record("sendAttackTeam " + teamId);
    }

    public void sendUseSkill(final int skillId) {
        record("sendUseSkill " + skillId);
    }

    public void sendConfirm() {
        record("sendConfirm");
    }

    public void sendMenuAction(final int menu, final int action) {
        record("sendMenuAction " + menu + " " + action);
    }

    public void send(final int op, final int menuId, final int id) {
        record("send " + op + " " + menuId + " " + id);
    }
}
