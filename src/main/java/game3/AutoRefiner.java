/*
 * Runs a single automated gem refiner registered with Lobby as the active controller, kept in the
 * static field current. Each call of executeTick advances a small state machine. It stops the
 * current action, travels to screen 22 and talks to 46. It then moves the bag's level-1 gems into
 * Engine.gemSlots, sends one refine request and waits for onServerReply. The static methods,
 * synchronized on the class, and finish all end the run by clearing current. executeTick does
 * nothing once current is no longer this instance.
 */
package game3;

public final class AutoRefiner extends BotController {
    private static AutoRefiner current;

    private final BuffEntry gem;
    private boolean stepStarted, walkSent, waiting, stopRequested;
    private long waitStart, deadline;

    private AutoRefiner(BuffEntry gem) {
        this.gem = gem;
    }

    public static boolean isValidGem(BuffEntry b) {
        // Accepts template ids 652 to 655 inclusive at levels 1 through 9, so a gem that has
        // reached level 10, where executeTick finishes, cannot be started.
        return b != null && b.template != null && b.template.id >= 652 && b.template.id <= 655 && b.level > 0 && b.level < 10;
    }

    public static synchronized void start(BuffEntry target) {
        if (!isValidGem(target)) {
            Engine.notice("Chon ngoc cap 1-9 de luyen");
            return;
        }
        // A second start is refused only while the stored instance is still the one Lobby runs; a
        // stale current is simply replaced.
        if (current != null && Lobby.active == current) {
            Engine.notice("Auto luyen ngoc dang chay");
            return;
        }
        current = null;
        current = new AutoRefiner(target);
        current.resetState();
        Lobby.start(current);
        Engine.notice("Bat Auto Luyen Ngoc");
    }

    public static synchronized void advanceZone() {
        AutoRefiner b = current;
        if (b == null) return;
        b.waiting = false;
        try { Engine.getMenu().stopAction(); } catch (Exception e) {}
        // Unlike finish, this path ends the run without any notice.
        if (Lobby.active == b) Lobby.stop();
        current = null;
    }

    public static synchronized void onServerReply(byte status) {
        if (current == null || !current.waiting) return;
        current.waiting = false;
        current.waitStart = 0;
        // Any status other than 1 makes the next tick call finish(false); status 1 lets the next
        // tick start another round.
        if (status != 1) current.stopRequested = true;
    }

    public static synchronized void interruptWait() {
        if (current != null && current.waiting) {
            current.waiting = false;
            current.stopRequested = true;
        }
    }

    private void finish(boolean ok) {
        // Ignores a second finish, or a call from an instance that start has already replaced.
        if (current != this) return;
        waiting = false;
        waitStart = 0;
        try { Engine.getMenu().stopAction(); } catch (Exception e) {}
        if (Lobby.active == this) Lobby.stop();
        current = null;
        Engine.notice(ok ? "Hoan thanh Auto Luyen Ngoc" : "Auto Luyen Ngoc dung do loi may chu");
    }

    public final void executeTick() {
        try {
            if (current != this) return;
            if (stopRequested || gem == null) {
                finish(false);
                return;
            }
            if (gem.level >= 10) {
                finish(true);
                return;
            }

            long now = System.currentTimeMillis();
            // Give up if the server has not answered within 15 seconds.
            if (waiting) {
                if (now - waitStart >= 15000) stopRequested = true;
                return;
            }

            // stepStarted is never reset, so the stop and the 300 ms pause happen once per
            // instance.
            if (!stepStarted) {
                Engine.getMenu().stopAction();
                stepStarted = true;
                deadline = now + 300;
                return;
            }

            // Travel is re-issued every 2.5 s until the map is 22.
            if (Config.currentScreen != 22) {
                if (now >= deadline) {
                    Engine.notice("Dang di den Lang Tone");
                    Config.travelTo(22);
                    deadline = now + 2500;
                }
                return;
            }

            // A cleared slot array means the talk to 46 must be sent again before refining.
            if (Engine.gemSlots == null) walkSent = false;
            if (!walkSent) {
                Engine.getMenu().talkTo(46);
                walkSent = true;
                deadline = now + 300;
                return;
            }
            if (now < deadline) return;

            BuffEntry[] inv = GameSession.get().bagItems;
            int idx = gem.index;
            if (inv == null || idx < 0 || idx >= inv.length
                    || (inv[idx] != null && inv[idx] != gem)) {
                stopRequested = true;
                return;
            }
            if (Engine.refineTarget != null && Engine.refineTarget != gem) {
                stopRequested = true;
                return;
            }

            Engine.refineTarget = gem;
            // The target leaves the bag while it is held in Engine.refineTarget.
            if (inv[idx] == gem) inv[idx] = null;
            if (Engine.gemSlots == null || Engine.gemSlots.length == 0) {
                Engine.gemSlots = new BuffEntry[24];
            }
            // Move every level-1 gem from the inventory into the refine slots.
            int count = 0;
            for (int i = 0; i < Engine.gemSlots.length; i++) Engine.gemSlots[i] = null;
            // The loop fills slots in bag order up to the slot count, which is 24 for a new array.
            // For example, level-1 gems at bag indexes 2, 7 and 9 go to slots 0 to 2, and those
            // three bag cells become null.
            for (int i = 0; i < inv.length && count < Engine.gemSlots.length; i++) {
                BuffEntry b = inv[i];
                if (b != null && b != gem && isValidGem(b) && b.level == 1) {
                    Engine.gemSlots[count++] = b;
                    inv[i] = null;
                }
            }
            // Running out of level-1 gems counts as success even when the target is still below
            // level 10.
            if (count == 0) {
                finish(true);
                return;
            }

            waiting = true;
            // The 15 s timeout above is measured from this moment.
            waitStart = System.currentTimeMillis();
            Network.instance().sendRefine((byte) 1, null, Engine.refineTarget, Engine.gemSlots);
        } catch (Exception e) {
            // Any failure ends the run through finish(false) on the next tick.
            stopRequested = true;
        }
    }

    public final String toString() {
        return gem == null || gem.template == null ? "Auto Luyen Ngoc"
                : "Auto Luyen " + gem.template.name + " cap " + gem.level;
    }
}
