package app.game2;

/**
 * The hunting bots' common tick: recover while the local player is down, otherwise collect the
 * wanted drops, then choose a target and attack it. The bot types differ only through the base's
 * own branches.
 */
public abstract class HuntingBot extends AutoBot {
    /**
     * TaskScheduler calls this once per pass. A down player only revives, with drops and combat
     * skipped for that pass.
     */
    public void runCycle() {
        if (isSelfDown()) {
            updateRevive(true);
            return;
        }
        collectDrops(-1);
        updateBehavior(-1, buildFlags(Player.sortByHp, Player.mode, Player.flag));
    }
}
