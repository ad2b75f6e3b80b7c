package game2;

/**
 * The hunting tick the bot types share. The types differ only through the base's instanceof
 * branches.
 */
abstract class HuntingBot extends AutoPlayer {
    /**
     * TaskRunner calls this each pass. Returning early skips NPCs and combat while down.
     */
    public void runOnce() {
        // While the local player is down, only wait for a healer or cancel.
        if (isLocalPlayerIdle()) {
            runCycle(true);
            return;
        }
        interactWithNpcs(-1);
        // -1 goes to both steps, and NPCs are handled before combat.
        updateCombat(-1, buildFlags(Player.sortByLoad, Player.filterA, Player.filterB));
    }
}
