/*
 * Runs a repeated gem-refining loop on one inventory item until its level reaches 10, a refine
 * fails or times out, or no level-1 material gems are left. The synchronized static methods share
 * one running instance in current. start creates it and registers it with BotConfig. Each tick
 * call then advances a staged sequence: stop the current action, travel to map 22, open menu
 * option 46, and fill GameEngine.refineBag before sending one refine request. onResult clears the
 * pending flag so a later tick can send again, while finish and cycleZone clear current.
 */
package app.gem;

public final class AutoRefiner extends BotBase {
    /**
     * The single running instance. tick and finish do nothing unless they run on this instance, so
     * setting it to null stops the loop.
     */
    private static AutoRefiner current;

    private final ItemSlot target;

    private boolean prepared;

    private boolean menuOpened;

    /**
     * True from sending a request until onResult, requestStop or the timeout ends it. While it is
     * set, tick only checks the timeout.
     */
    private boolean awaitingResult;

    private boolean failed;

    private long requestTime;

    /**
     * Earliest time for the next step, used to space out actions: 300 ms after stopping or opening
     * the menu, and 2500 ms between travel attempts.
     */
    private long nextActionTime;

    private AutoRefiner(ItemSlot item) {
        this.target = item;
    }

    /**
     * Accepts template ids 652 to 655 at levels 1 to 9. Level 10 is excluded because it is the
     * finishing level, so a level 9 gem passes and a level 10 gem does not.
     */
    public static boolean isRefinable(ItemSlot item) {
        return item != null && item.template != null
                && item.template.id >= 652 && item.template.id <= 655
                && item.level > 0 && item.level < 10;
    }

    public static synchronized void start(ItemSlot target) {
        if (!isRefinable(target)) {
            GameEngine.showMessage("Chon ngoc cap 1-9 de luyen");
            return;
        }
        // A second start while this instance is still the active bot is refused. A stale instance
        // that is no longer active gets replaced.
        if (current != null && BotConfig.active == current) {
            GameEngine.showMessage("Auto luyen ngoc dang chay");
            return;
        }
        current = null;
        current = new AutoRefiner(target);
        current.resetState();
        BotConfig.setActive(current);
        GameEngine.showMessage("Bat Auto Luyen Ngoc");
    }

    /**
     * Drops the running instance without showing a message and without going through finish.
     */
    public static synchronized void cycleZone() {
        AutoRefiner instance = current;
        if (instance == null) {
            return;
        }
        instance.awaitingResult = false;
        try {
            GameEngine.current().stopAction();
        } catch (Exception ex) {
        }
        if (BotConfig.active == instance) {
            BotConfig.clearActive();
        }
        current = null;
    }

    /**
     * Results are ignored unless a request is pending. Any value other than 1 sets failed, so the
     * next tick calls finish(false).
     */
    public static synchronized void onResult(byte result) {
        AutoRefiner instance = current;
        if (instance == null || !instance.awaitingResult) {
            return;
        }
        instance.awaitingResult = false;
        instance.requestTime = 0L;
        if (result != 1) {
            instance.failed = true;
        }
    }

    public static synchronized void requestStop() {
        AutoRefiner instance = current;
        if (instance == null || !instance.awaitingResult) {
            return;
        }
        instance.awaitingResult = false;
        instance.failed = true;
    }

    private void finish(boolean ok) {
        // Stops an old instance from clearing a newer one that start has already installed.
        if (current != this) return;
        this.awaitingResult = false;
        this.requestTime = 0L;
        try {
            GameEngine.current().stopAction();
        } catch (Exception ex) {
        }
        if (BotConfig.active == this) {
            BotConfig.clearActive();
        }
        current = null;
        GameEngine.showMessage(ok ? "Hoan thanh Auto Luyen Ngoc" : "Auto Luyen Ngoc dung do loi may chu");
    }

    @Override
    public final void tick() {
        int i;
        boolean isRefine;
        try {
            if (current != this) return;
            if (this.failed || this.target == null) {
                finish(false);
                return;
            }
            if (this.target.level >= 10) {
                finish(true);
                return;
            }
            long now = System.currentTimeMillis();
            // give up when the server has not answered within 15 seconds
            if (this.awaitingResult) {
                // With a request sent at 1000 and a tick at 16000, the gap is 15000, so failed is
                // set. The next tick then finishes with an error.
                if (now - this.requestTime >= 15000L) {
                    this.failed = true;
                }
                return;
            }
            if (!this.prepared) {
                GameEngine.current().stopAction();
                this.prepared = true;
                this.nextActionTime = now + 300;
                return;
            }

            if (GameConfig.mapId != 22) {
                if (now >= this.nextActionTime) {
                    GameEngine.showMessage("Dang di den Lang Tone");
                    GameConfig.travelTo(22);
                    this.nextActionTime = now + 2500;
                }
                return;
            }

            // A null refine bag means the menu is gone, so the menu is opened again before any
            // request is built.
            if (GameEngine.refineBag == null) {
                this.menuOpened = false;
            }
            if (!this.menuOpened) {
                GameEngine.current().selectOption(46);
                this.menuOpened = true;
                this.nextActionTime = now + 300;
                return;
            }

            if (now < this.nextActionTime) {
                return;
            }
            ItemSlot[] items = GameState.current().bag;
            i = this.target.index;
            // The target's slot must still hold the target, or be empty because an earlier pass
            // already moved it out. Anything else means the bag changed, and the run fails.
            if (items == null || i < 0 || i >= items.length || (items[i] != null && items[i] != this.target)) {
                this.failed = true;
                return;
            }
            if (GameEngine.refineTarget != null && GameEngine.refineTarget != this.target) {
                this.failed = true;
                return;
            }
            GameEngine.refineTarget = this.target;
            if (items[i] == this.target) {
                items[i] = null;
            }
            // With 24 slots, at most 24 gems go out as material in one request.
            if (GameEngine.refineBag == null || GameEngine.refineBag.length == 0) {
                GameEngine.refineBag = new ItemSlot[24];
            }
            int count = 0;
            // The bag is emptied before refilling so that gems from the previous request are not
            // sent again.
            for (int j = 0; j < GameEngine.refineBag.length; j++) {
                GameEngine.refineBag[j] = null;
            }
            // move level-1 gems from the inventory into the refine bag as material
            for (int j = 0; j < items.length && count < GameEngine.refineBag.length; j++) {
                ItemSlot item = items[j];
                if (item != null && item != this.target) {
                    if (item != null && item.template != null && item.template.id >= 652 && item.template.id <= 655 && item.level == 1) {
                        isRefine = true;
                    } else {
                        isRefine = false;
                    }
                    if (isRefine) {
                        GameEngine.refineBag[count++] = item;
                        items[j] = null;
                    }
                }
            }
            // Running out of material counts as a normal finish, even when the target is still
            // below level 10.
            if (count == 0) {
                finish(true);
                return;
            }
            // The pending flag and timestamp are set before sending, so a quick reply still finds
            // awaitingResult true.
            this.awaitingResult = true;
            this.requestTime = System.currentTimeMillis();
            GameLoop.getInstance().sendRefine((byte) 1, null, GameEngine.refineTarget, GameEngine.refineBag);
            return;
        } catch (Exception ex) {
            // Any exception ends the run at the next tick through finish(false).
            this.failed = true;
        }
    }

    public final String toString() {
        if (this.target == null || this.target.template == null) {
            return "Auto Luyen Ngoc";
        }
        return new StringBuffer().append("Auto Luyen ").append(this.target.template.name).append(" cap ").append(this.target.level).toString();
    }
}
