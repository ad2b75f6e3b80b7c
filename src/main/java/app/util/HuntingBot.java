package app.util;

/**
 * The hunting tick the four bot kinds share: recover while down, collect loot, then fight.
 * The kinds differ only through the base's own instanceof branches.
 */
public abstract class HuntingBot extends AutoBotTask {

    /**
     * BotConfig's runner calls this each pass. A down player only recovers, with no loot or combat
     * that pass.
     */
    public void runTask() {
        if (isSelfDown()) {
            waitAndRecover(true);
            return;
        }
        // No extra wanted item id.
        collectCandidates(-1);
        // Combat gets the bot's own skillId, while collection gets -1.
        runCombatTick(this.skillId, buildFlags(Player.sortByHp, Player.filterB, Player.filterC));
    }
}
