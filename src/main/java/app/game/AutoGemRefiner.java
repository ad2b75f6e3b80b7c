/*
 * Automates refining one chosen gem, advancing one step per updateLogic call. start validates the
 * gem and installs a single static instance as the lobby task. Each update then clears game state,
 * travels to map 22, opens screen 46, moves every other level-1 gem from the bag into
 * Game.refineSlots and sends one refine request. While that request is pending it only waits,
 * until onResult or abortWait clears the wait or 15 seconds pass. Any non-1 result or
 * inconsistency sets stopRequested, and the next update ends the run through finish.
 */
package app.game;

public final class AutoGemRefiner extends AutoPlayer {
    /**
     * The single active refiner; updateLogic and finish do nothing once this stops pointing at
     * them, so replacing or nulling it retires the old object.
     */
    private static AutoGemRefiner instance;
    private final Gem target;
    private boolean started;
    private boolean navigated;
    private boolean waiting;
    private boolean stopRequested;
    private long waitStart;
    private long nextActionTime;

    private AutoGemRefiner(Gem gem) {
        this.target = gem;
    }

    /**
     * Accepts only a definition id from 652 to 655 inclusive and a level from 1 to 9; level 10
     * ends the run in updateLogic, so a gem already at 10 is rejected.
     */
    public static boolean isValidGem(Gem gem) {
        return gem != null && gem.definition != null && gem.definition.id >= 652 && gem.definition.id <= 655 && gem.level > 0 && gem.level < 10;
    }

    public static synchronized void start(Gem gem) {
        if (!AutoGemRefiner.isValidGem(gem)) {
            Game.notify("Chon ngoc cap 1-9 de luyen");
            return;
        }
        // A second start is refused only while the existing instance is still the lobby's current
        // task; a leftover instance that lost the lobby is simply replaced.
        if (instance != null && Lobby.current == instance) {
            Game.notify("Auto luyen ngoc dang chay");
            return;
        }
        instance = null;
        instance = new AutoGemRefiner(gem);
        instance.resetState();
        Lobby.setTask(instance);
        Game.notify("Bat Auto Luyen Ngoc");
    }

    /**
     * Ends the active run without any message and ignores failures from clearState, so the task is
     * still detached and the instance dropped.
     */
    public static synchronized void cycleNextZone() {
        AutoGemRefiner refiner;
        if ((refiner = AutoGemRefiner.instance) == null) return;
        refiner.waiting = false;
        try {
            Game.getGame().clearState();
        }
        catch (Exception exception) {
        }
        if (Lobby.current == refiner) Lobby.clearTask();
        AutoGemRefiner.instance = null;
    }

    /**
     * Ignored unless a request is pending. A result of 1 keeps the run going, so the next update
     * sends another round; any other value, such as 0, sets stopRequested and leads to
     * finish(false).
     */
    public static synchronized void onResult(byte result) {
        if (AutoGemRefiner.instance == null || !AutoGemRefiner.instance.waiting) return;
        AutoGemRefiner.instance.waiting = false;
        AutoGemRefiner.instance.waitStart = 0L;
        if (result == 1) return;
        AutoGemRefiner.instance.stopRequested = true;
    }

    public static synchronized void abortWait() {
        if (AutoGemRefiner.instance == null || !AutoGemRefiner.instance.waiting) return;
        AutoGemRefiner.instance.waiting = false;
        AutoGemRefiner.instance.stopRequested = true;
    }

    /**
     * The instance check keeps a superseded refiner from clearing the task of a newer run.
     */
    private void finish(boolean ok) {
        if (instance != this) return;
        this.waiting = false;
        this.waitStart = 0L;
        try {
            Game.getGame().clearState();
        }
        catch (Exception exception) {
        }
        if (Lobby.current == this) Lobby.clearTask();
        instance = null;
        Game.notify(ok ? "Hoan thanh Auto Luyen Ngoc" : "Auto Luyen Ngoc dung do loi may chu");
    }

    public final void updateLogic() {
        try {
            if (instance != this) {
                return;
            }
            // The stop check comes before the level check, so a run stopped by an error is
            // reported as failed.
            if (this.stopRequested || this.target == null) {
                this.finish(false);
                return;
            }
            if (this.target.level >= 10) {
                this.finish(true);
                return;
            }
            long now = System.currentTimeMillis();
            // Nothing else runs while a request is outstanding.
            if (this.waiting) {
                // Give up when the server has not answered within 15 seconds
                if (now - this.waitStart >= 15000L) {
                    this.stopRequested = true;
                }
                return;
            }
            // On the first pass it only clears state and delays the next step by 300 ms.
            if (!this.started) {
                Game.getGame().clearState();
                this.started = true;
                this.nextActionTime = now + 300L;
                return;
            }
            // Retries the map change at most every 2.5 seconds until mapId reads 22.
            if (GameState.mapId != 22) {
                if (now >= this.nextActionTime) {
                    Game.notify("Dang di den Lang Tone");
                    MapController.changeMap(22);
                    this.nextActionTime = now + 2500L;
                }
                return;
            }
            // If the refine slots are gone, screen 46 is reopened before work continues.
            if (Game.refineSlots == null) {
                this.navigated = false;
            }
            if (!this.navigated) {
                Game.getGame().openScreen(46);
                this.navigated = true;
                this.nextActionTime = now + 300L;
                return;
            }
            if (now < this.nextActionTime) {
                return;
            }
            Gem[] bag = Inventory.current().inventory;
            int slot = this.target.slot;
            // Stops if the bag is missing, the target's slot is out of range, or another gem
            // occupies it. An empty slot is accepted because an earlier round already emptied it.
            if (bag == null || slot < 0 || slot >= bag.length || bag[slot] != null && bag[slot] != this.target) {
                this.stopRequested = true;
                return;
            }
            // Stops if a different gem is already set as the refine target.
            if (Game.refineTarget != null && Game.refineTarget != this.target) {
                this.stopRequested = true;
                return;
            }
            Game.refineTarget = this.target;
            if (bag[slot] == this.target) {
                bag[slot] = null;
            }
            // Allocates 24 slots when none exist; the clearing loop below keeps gems from an
            // earlier round from being sent again.
            if (Game.refineSlots == null || Game.refineSlots.length == 0) {
                Game.refineSlots = new Gem[24];
            }
            int count = 0;
            int index = 0;
            while (index < Game.refineSlots.length) {
                Game.refineSlots[index] = null;
                ++index;
            }
            index = 0;
            // Move every level 1 gem from the bag into the refine slots
            while (index < bag.length && count < Game.refineSlots.length) {
                boolean eligible;
                Gem gem;
                if ((gem = bag[index]) == null || gem == this.target) {
                    ++index;
                    continue;
                }
                Gem candidate = gem;
                // Uses the same id range as isValidGem but requires exactly level 1; for example,
                // a level-2 gem with id 653 stays in the bag.
                if (gem == null || candidate.definition == null || candidate.definition.id < 652 || candidate.definition.id > 655 || candidate.level != 1) {
                    eligible = false;
                } else {
                    eligible = true;
                }
                if (eligible) {
                    Game.refineSlots[count++] = gem;
                    bag[index] = null;
                }
                ++index;
            }
            // With no level-1 material left nothing more can be refined, so the run counts as
            // complete.
            if (count == 0) {
                this.finish(true);
                return;
            }
            // waiting is set before sending, so a reply handled by onResult always finds a pending
            // request.
            this.waiting = true;
            this.waitStart = System.currentTimeMillis();
            Engine.getInstance().sendRefine((byte)1, null, Game.refineTarget, Game.refineSlots);
            return;
        }
        catch (Exception exception) {
            // Any exception becomes a stop and is reported as a failed finish on the next update.
            this.stopRequested = true;
        }
    }

    /**
     * Builds a label such as "Auto Luyen <name> cap 3", or the generic label when the target has
     * no definition.
     */
    public final String toString() {
        if (this.target != null && this.target.definition != null) {
            return new StringBuffer().append("Auto Luyen ").append(this.target.definition.name).append(" cap ").append(this.target.level).toString();
        }
        return "Auto Luyen Ngoc";
    }
}
