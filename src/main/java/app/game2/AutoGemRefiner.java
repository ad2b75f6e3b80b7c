/*
 * Automates refining one chosen gem (item id 652 to 655, level 1 to 9) by repeatedly sending
 * refine requests that use level-1 gems from the bag as material. start checks the slot, makes it
 * the one static instance and hands it to TaskScheduler. runCycle works as a step machine across
 * calls: travel to state 22, open screen 46, move material from the bag into GameCanvas.batch,
 * send, then wait for onServerReply. The static instance and the waiting and stopRequested flags
 * are shared between runCycle and the synchronized static callbacks. finish and advanceCycle both
 * drop the instance and cancel the task if it is the one running.
 */
package app.game2;

public final class AutoGemRefiner extends AutoBot {
    /**
     * The single active refiner; runCycle and every static callback check against it, so an object
     * that has been replaced or cleared stops acting at once.
     */
    private static AutoGemRefiner instance;
    private final InventorySlot target;
    private boolean started;
    private boolean screenOpened;
    private boolean waiting;
    private boolean stopRequested;
    /**
     * Time the last refine request was sent; a wait longer than 15000 ms from here fails the run.
     */
    private long waitStart;
    /**
     * Earliest time for the next step, spacing travel attempts 2500 ms apart and screen steps 300
     * ms apart.
     */
    private long nextActionTime;

    private AutoGemRefiner(InventorySlot target) {
        this.target = target;
    }

    /**
     * Rejects a null slot, a slot without info, ids outside 652 to 655, and levels outside 1 to 9;
     * for example a level-10 gem of id 653 returns false.
     */
    public static boolean isRefinable(InventorySlot inventorySlot) {
        if (inventorySlot == null || inventorySlot.info == null) {
            return false;
        }
        int itemId = inventorySlot.info.id;
        if (itemId < 652 || itemId > 655) {
            return false;
        }
        if (inventorySlot.level <= 0 || inventorySlot.level >= 10) {
            return false;
        }
        return true;
    }

    public static synchronized void start(InventorySlot inventorySlot) {
        if (!isRefinable(inventorySlot)) {
            GameCanvas.showMessage("Chon ngoc cap 1-9 de luyen");
            return;
        }
        // Refuses only while the existing instance is the task TaskScheduler reports running; an
        // instance that is not running is replaced.
        if (AutoGemRefiner.instance != null && TaskScheduler.running == AutoGemRefiner.instance) {
            GameCanvas.showMessage("Auto luyen ngoc dang chay");
            return;
        }
        instance = null;
        AutoGemRefiner refiner;
        instance = refiner = new AutoGemRefiner(inventorySlot);
        refiner.resetState();
        TaskScheduler.schedule(refiner);
        GameCanvas.showMessage("Bat Auto Luyen Ngoc");
    }

    /**
     * Ends the run without a message; exceptions from clearPending are swallowed so the cancel and
     * the reset still happen.
     */
    public static synchronized void advanceCycle() {
        AutoGemRefiner r;
        if ((r = AutoGemRefiner.instance) == null) {
            return;
        }
        r.waiting = false;
        try {
            GameCanvas.current().clearPending();
        }
        catch (Exception ex) {}
        if (TaskScheduler.running == r) {
            TaskScheduler.cancel();
        }
        instance = null;
    }

    /**
     * Any reply other than 1 sets stopRequested, so the next runCycle calls finish(false); replies
     * that come while not waiting are ignored.
     */
    public static synchronized void onServerReply(byte reply) {
        if (AutoGemRefiner.instance != null && AutoGemRefiner.instance.waiting) {
            AutoGemRefiner.instance.waiting = false;
            AutoGemRefiner.instance.waitStart = 0L;
            if (reply != 1) {
                AutoGemRefiner.instance.stopRequested = true;
            }
        }
    }

    public static synchronized void abortWait() {
        if (AutoGemRefiner.instance != null && AutoGemRefiner.instance.waiting) {
            AutoGemRefiner.instance.waiting = false;
            AutoGemRefiner.instance.stopRequested = true;
        }
    }

    private void finish(boolean success) {
        // Only the current instance may cancel the task and clear shared state, so an older object
        // cannot end a newer run.
        if (AutoGemRefiner.instance != this) {
            return;
        }
        this.waiting = false;
        this.waitStart = 0L;
        try {
            GameCanvas.current().clearPending();
        }
        catch (Exception ex) {}
        if (TaskScheduler.running == this) {
            TaskScheduler.cancel();
        }
        instance = null;
        GameCanvas.showMessage(success ? "Hoan thanh Auto Luyen Ngoc" : "Auto Luyen Ngoc dung do loi may chu");
    }

    public final void runCycle() {
        try {
            if (AutoGemRefiner.instance != this) {
                return;
            }
            // Checked before the wait logic, so a stop or a target that has reached level 10 ends
            // the run even while a reply is pending.
            if (this.stopRequested || this.target == null) {
                this.finish(false);
                return;
            }
            if (this.target.level >= 10) {
                this.finish(true);
                return;
            }
            long now = System.currentTimeMillis();
            if (this.waiting) {
                // While waiting, nothing is sent; after 15000 ms with no reply the stop flag fails
                // the run on the next call.
                if (now - this.waitStart >= 15000L) {
                    this.stopRequested = true;
                }
                return;
            }
            // The first call only clears pending canvas state and delays the next step by 300 ms.
            if (!this.started) {
                GameCanvas.current().clearPending();
                this.started = true;
                this.nextActionTime = now + 300L;
                return;
            }
            // Asks for travel to state 22 at most once every 2500 ms until the state matches.
            if (GameState.state != 22) {
                if (now >= this.nextActionTime) {
                    GameCanvas.showMessage("Dang di den Lang Tone");
                    GameState.travel(22);
                    this.nextActionTime = now + 2500L;
                }
                return;
            }
            // A null batch is taken to mean the screen has closed, so it is opened again.
            if (GameCanvas.batch == null) {
                this.screenOpened = false;
            }
            if (!this.screenOpened) {
                GameCanvas.current().openScreen(46);
                this.screenOpened = true;
                this.nextActionTime = now + 300L;
                return;
            }
            if (now < this.nextActionTime) {
                return;
            }
            InventorySlot[] bag = Player.self().bag;
            int idx = this.target.slot;
            // An empty target slot is accepted because an earlier cycle takes the target out of
            // the bag; any other item in that slot stops the run.
            if (bag == null || idx < 0 || idx >= bag.length || (bag[idx] != null && bag[idx] != this.target)) {
                this.stopRequested = true;
                return;
            }
            // A different refine target already set stops the run instead of overwriting it.
            if (GameCanvas.refineTarget != null && GameCanvas.refineTarget != this.target) {
                this.stopRequested = true;
                return;
            }
            GameCanvas.refineTarget = this.target;
            // Taking the target out of the bag keeps it out of the material batch.
            if (bag[idx] == this.target) {
                bag[idx] = null;
            }
            if (GameCanvas.batch == null || GameCanvas.batch.length == 0) {
                GameCanvas.batch = new InventorySlot[24];
            }
            int count = 0;
            int i = 0;
            while (i < GameCanvas.batch.length) {
                GameCanvas.batch[i] = null;
                ++i;
            }
            i = 0;
            // Collects at most batch.length level-1 gems, 24 when the batch is created here. Each
            // one taken is removed from the bag.
            while (i < bag.length && count < GameCanvas.batch.length) {
                InventorySlot inventorySlot;
                if ((inventorySlot = bag[i]) != null && inventorySlot != this.target) {
                    // Level-1 gems of the same range are consumed as material
                    if (inventorySlot.info != null && inventorySlot.info.id >= 652 && inventorySlot.info.id <= 655 && inventorySlot.level == 1) {
                        GameCanvas.batch[count++] = inventorySlot;
                        bag[i] = null;
                    }
                }
                ++i;
            }
            // No level-1 material left counts as success.
            if (count == 0) {
                this.finish(true);
                return;
            }
            // waiting and waitStart are set before sending so that the reply and the timeout both
            // apply to this request.
            this.waiting = true;
            this.waitStart = System.currentTimeMillis();
            NetworkSender.instance().sendRefine((byte)1, null, GameCanvas.refineTarget, GameCanvas.batch);
            return;
        }
        catch (Exception ex) {
            // Any exception fails the run on the next call instead of reaching the scheduler.
            this.stopRequested = true;
            return;
        }
    }

    @Override
    public String toString() {
        if (this.target != null && this.target.info != null) {
            return new StringBuffer("Auto Luyen ").append(this.target.info.displayName).append(" cap ").append(this.target.level).toString();
        }
        return "Auto Luyen Ngoc";
    }
}
