/*
 * Runs an automatic gem-upgrading loop as a task whose runOnce is called repeatedly. Each call
 * advances one step: close any dialog, travel to map 22, open menu 46, then move matching level-1
 * gems from the bag into the shared GameScreen.batch array and send them with the target. While a
 * send is outstanding, runOnce only waits for onResult to clear running, and flags a stop after 15
 * seconds without one. The static instance is the one shared handle: start replaces it, while
 * finish and advanceZone clear it and requestStop marks it to end.
 */
package game2;

/**
 * Single-instance task run by TaskRunner. It travels to map 22, opens menu 46 and submits level-1
 * gems of kinds 652 to 655 as material until the target reaches level 10 or no material remains.
 */
public final class AutoRefiner extends AutoPlayer {

    /**
     * The single active refiner. runOnce and finish act only while this still points at their own
     * object, so a replaced or cleared refiner goes idle.
     */
    private static AutoRefiner instance;

    private final Gem target;
    /**
     * Set once the opening dialog close has been done.
     */
    private boolean started;
    private boolean menuOpened;
    /**
     * True from sending a batch until onResult, requestStop or a timeout clears or overrides it.
     */
    private boolean running;
    private boolean stopRequested;
    /**
     * Send time of the outstanding batch, reset to 0 when none is pending.
     */
    private long runStartTime;
    /**
     * Earliest time for the next travel or menu step, used as a short pause between steps.
     */
    private long nextActionTime;

    private AutoRefiner(Gem target) {
        this.target = target;
    }

    /**
     * A gem at level 10 counts as finished in runOnce, so only levels 1 to 9 qualify.
     */
    public static boolean isRefinable(Gem gem) {
        return gem != null
            && gem.info != null
            && gem.info.id >= 652 && gem.info.id <= 655
            && gem.level > 0
            && gem.level < 10;
    }

    public static synchronized void start(Gem gem) {
        if (!isRefinable(gem)) {
            GameScreen.showMessage("Chon ngoc cap 1-9 de luyen");
            return;
        }
        // A second start while this refiner is still the runner's task is refused rather than
        // replacing it.
        if (instance != null && TaskRunner.current == instance) {
            GameScreen.showMessage("Auto luyen ngoc dang chay");
            return;
        }
        instance = null;
        instance = new AutoRefiner(gem);
        instance.resetState();
        TaskRunner.start(instance);
        GameScreen.showMessage("Bat Auto Luyen Ngoc");
    }

    /**
     * Ends the task without a message, unlike finish. A failing dialog close is ignored so the
     * runner still stops, and the runner is stopped only if it holds this refiner.
     */
    public static synchronized void advanceZone() {
        AutoRefiner refiner = instance;
        if (refiner == null) {
            return;
        }
        refiner.running = false;
        try {
            GameScreen.current().closeDialog();
        } catch (Exception e) {}
        if (TaskRunner.current == refiner) {
            TaskRunner.stop();
        }
        instance = null;
    }

    /**
     * Ignored unless a batch is outstanding. Any result other than 1 makes the next runOnce end
     * with the failure message.
     */
    public static synchronized void onResult(byte result) {
        if (instance != null && instance.running) {
            instance.running = false;
            instance.runStartTime = 0L;
            if (result != 1) {
                instance.stopRequested = true;
            }
        }
    }

    public static synchronized void requestStop() {
        if (instance != null && instance.running) {
            instance.running = false;
            instance.stopRequested = true;
        }
    }

    /**
     * Returns early when another refiner has replaced this one, so a stale task cannot stop the
     * new one or clear its instance.
     */
    private void finish(boolean success) {
        if (instance != this) {
            return;
        }
        running = false;
        runStartTime = 0L;
        try {
            GameScreen.current().closeDialog();
        } catch (Exception e) {}
        if (TaskRunner.current == this) {
            TaskRunner.stop();
        }
        instance = null;
        GameScreen.showMessage(success ? "Hoan thanh Auto Luyen Ngoc" : "Auto Luyen Ngoc dung do loi may chu");
    }

    public void runOnce() {
        try {
            if (instance != this) {
                return;
            }
            if (stopRequested || target == null) {
                finish(false);
                return;
            }
            if (target.level >= 10) {
                finish(true);
                return;
            }

            long now = System.currentTimeMillis();
            // A batch sent at t=1000 ms with no answer by t=16000 ms sets the stop flag, and the
            // next call finishes with failure.
            if (running) {
                if (now - runStartTime >= 15000L) {
                    stopRequested = true;
                }
                return;
            }
            if (!started) {
                GameScreen.current().closeDialog();
                started = true;
                nextActionTime = now + 300L;
                return;
            }
            if (GameState.mapId != 22) {
                if (now >= nextActionTime) {
                    GameScreen.showMessage("Dang di den Lang Tone");
                    MapNavigator.travel(22);
                    // Travel is retried every 2.5 seconds until the map changes.
                    nextActionTime = now + 2500L;
                }
                return;
            }
            // A missing batch array is taken to mean the menu is closed, so it is opened again.
            if (GameScreen.batch == null) {
                menuOpened = false;
            }
            if (!menuOpened) {
                GameScreen.current().openMenu(46);
                menuOpened = true;
                nextActionTime = now + 300L;
                return;
            }
            if (now < nextActionTime) {
                return;
            }

            Gem[] inventory = GameState.getInstance().bagItems;
            int targetSlot = target.slot;
            // Stops when the bag is missing, the recorded slot is out of range, or a different gem
            // now sits in that slot.
            if (inventory == null || targetSlot < 0 || targetSlot >= inventory.length
                || (inventory[targetSlot] != null && inventory[targetSlot] != target)) {
                stopRequested = true;
                return;
            }
            // Another gem is already the refine target, so this run cannot use the shared slot.
            if (GameScreen.refineTarget != null && GameScreen.refineTarget != target) {
                stopRequested = true;
                return;
            }

            GameScreen.refineTarget = target;
            // The target leaves its bag slot while it is the refine target.
            if (inventory[targetSlot] == target) {
                inventory[targetSlot] = null;
            }
            if (GameScreen.batch == null || GameScreen.batch.length == 0) {
                GameScreen.batch = new Gem[24];
            }

            // Old entries are cleared so gems from the previous batch are not sent again.
            int count = 0;
            for (int i = 0; i < GameScreen.batch.length; i++) {
                GameScreen.batch[i] = null;
            }
            // Gather level-1 gems of the refinable kinds as material
            for (int slot = 0; slot < inventory.length && count < GameScreen.batch.length; slot++) {
                Gem gem = inventory[slot];
                // At most batch.length gems are taken, 24 for a new array. Each chosen gem is
                // removed from the bag.
                if (gem != null && gem != target
                    && gem.info != null && gem.info.id >= 652 && gem.info.id <= 655 && gem.level == 1) {
                    GameScreen.batch[count++] = gem;
                    inventory[slot] = null;
                }
            }
            // No material left counts as a normal finish.
            if (count == 0) {
                finish(true);
                return;
            }
            // Marked before sending so that a fast onResult finds running set.
            running = true;
            runStartTime = System.currentTimeMillis();
            NetworkSender.instance().sendBatch((byte)1, null, GameScreen.refineTarget, GameScreen.batch);
        } catch (Exception e) {
            // Any failure ends the task with the failure message on the next call.
            stopRequested = true;
        }
    }

    public String toString() {
        if (target != null && target.info != null) {
            // For example "Auto Luyen " plus the gem name, then " cap 5" for a level-5 target.
            return "Auto Luyen " + target.info.name + " cap " + target.level;
        }
        return "Auto Luyen Ngoc";
    }
}
