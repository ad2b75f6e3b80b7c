package game3;

/**
 * The hunting tick shared by the bot types; BotController's own branches tell the types apart.
 */
public abstract class HuntingBot extends BotController {

    /**
     * Lobby's runner calls this each pass. Returning early means a down player gets no loot or
     * combat that pass.
     */
    public void executeTick() {
        // Recover while down, else loot, then pick and attack a target.
        if (isLocalPlayerDown()) {
            runRefreshCycle(true);
            return;
        }
        collectLoot(-1);
        updateCombatMovement(-1, buildFlags(GameSession.sortZonesByLoad, GameSession.allowHeal, GameSession.allowBuff));
    }
}
