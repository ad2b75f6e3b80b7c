package app.game;

/**
 * The hunting tick the bot types share. They differ only through AutoPlayer's own instanceof
 * branches.
 */
public abstract class HuntingBot extends AutoPlayer {
    /**
     * Lobby's runner calls this once per tick. A down player only recovers, with no loot or fight
     * that tick.
     */
    public void updateLogic() {
        // Recover while down
        if (isPlayerInactive()) {
            updateAttackWait(true);
            return;
        }
        // Collect loot, then fight
        moveToBonus(-1);
        // Loot comes before targeting, so a pickup happens before this tick's fight.
        updateAutoAttack(-1, buildFlags(Inventory.lowestFirst, Inventory.huntStrong, Inventory.huntBoss));
    }
}
