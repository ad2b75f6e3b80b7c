package app.game;

/**
 * Every wait shares one monitor, so any release, and resetAll(), wakes all waiters at once. A flag
 * only decides whether its release notifies at all. Interrupts are swallowed, so an interrupted
 * wait returns early as if released.
 */
public final class Signals {
    private static boolean frameWaiting = false;
    public static boolean paused = false;
    public static boolean yielding = false;
    private static boolean taskWaiting = false;
    private static boolean loadWaiting = false;
    private static boolean saveWaiting = false;
    private static boolean syncWaiting = false;
    private static boolean pingWaiting = false;
    private static boolean durationWaiting = false;
    private static boolean foreverWaiting = false;
    private static boolean sevenWaiting = false;
    private static boolean advanceWaiting = false;
    private static boolean pauseWaiting = false;
    private static boolean fiveWaiting = false;
    private static boolean twentyWaiting = false;
    private static boolean halfWaiting = false;
    private static boolean dvWaiting = false;
    private static Object lock = new Object();
    private static int savedAdvance;

    /**
     * The wait is bounded at 2 s, so a release that misses the waiter delays it by at most that.
     */
    public static void waitFrame() {
        frameWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseFrame() {
        if (frameWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            // Clearing the flag makes further releases no-ops until the next wait sets it again.
            frameWaiting = false;
        }
    }

    public static boolean yieldTick() {
        yielding = true;
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(1L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // True means the wait returned within the same millisecond it started, before the 1 ms
        // timeout could be measured.
        return System.currentTimeMillis() - start < 1L;
    }

    public static void releaseYield() {
        if (yielding) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            yielding = false;
        }
    }

    public static void waitTask() {
        taskWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseTask() {
        if (taskWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            taskWaiting = false;
        }
    }

    public static void waitLoad() {
        loadWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseLoad() {
        if (loadWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            loadWaiting = false;
        }
    }

    /**
     * There is no timeout: only a notify from any release with its flag set, resetAll(), or an
     * interrupt ends this wait.
     */
    public static void waitForever() {
        foreverWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait();
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseForever() {
        if (foreverWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            foreverWaiting = false;
        }
    }

    public static void waitSave() {
        saveWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseSave() {
        if (saveWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            saveWaiting = false;
        }
    }

    public static void waitSync() {
        syncWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseSync() {
        if (syncWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            syncWaiting = false;
        }
    }

    public static void waitPing() {
        pingWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releasePing() {
        if (pingWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            pingWaiting = false;
        }
    }

    public static boolean waitDuration2s() {
        durationWaiting = true;
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // True means woken before the 2 s elapsed; false means the wait timed out.
        return System.currentTimeMillis() - start < 2000L;
    }

    public static void releaseDuration() {
        if (durationWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            durationWaiting = false;
        }
    }

    public static boolean waitDuration7s() {
        sevenWaiting = true;
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(7000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        return System.currentTimeMillis() - start < 7000L;
    }

    public static void releaseSeven() {
        if (sevenWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            sevenWaiting = false;
        }
    }

    public static boolean waitAdvance() {
        // The result depends on the skill sequence, not on timing: true if no skill is active or
        // its sequence grew past the value saved here.
        savedAdvance = Skills.activeSkill != null ? Skills.activeSkill.sequence : 0;
        advanceWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(3000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        return Skills.activeSkill == null || Skills.activeSkill.sequence > savedAdvance;
    }

    public static void releaseAdvance() {
        if (advanceWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            advanceWaiting = false;
        }
    }

    public static void waitPause3s() {
        pauseWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(3000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releasePause() {
        if (pauseWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            pauseWaiting = false;
        }
    }

    public static boolean waitFiveSeconds() {
        fiveWaiting = true;
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(5000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        return System.currentTimeMillis() - start < 5000L;
    }

    public static void releaseFive() {
        if (fiveWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            fiveWaiting = false;
        }
    }

    public static boolean waitTwentySeconds() {
        twentyWaiting = true;
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(20000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // A pending cancel is consumed here and forces false, even if the wait was woken early.
        if (Cancel.cancelled) {
            Cancel.cancelled = false;
            return false;
        }
        return System.currentTimeMillis() - start < 20000L;
    }

    /**
     * Shares twentyWaiting, so releaseTwenty() wakes it too. A negative timeout waits with no
     * limit and returns true unless cancelled. A timeout of 0 also waits forever in Object.wait,
     * then returns false because elapsed < 0 never holds.
     */
    public static boolean waitMillis(long timeout) {
        twentyWaiting = true;
        if (timeout < 0L) {
            Object object = lock;
            synchronized (object) {
                try {
                    lock.wait();
                }
                catch (InterruptedException interruptedException) {
                    // empty catch block
                }
            }
            if (Cancel.cancelled) {
                Cancel.cancelled = false;
                return false;
            }
            return true;
        }
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(timeout);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        if (Cancel.cancelled) {
            Cancel.cancelled = false;
            return false;
        }
        return System.currentTimeMillis() - start < timeout;
    }

    public static void releaseTwenty() {
        if (twentyWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            twentyWaiting = false;
        }
    }

    public static void waitHalf() {
        halfWaiting = true;
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(500L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseHalf() {
        if (halfWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            halfWaiting = false;
        }
    }

    public static boolean waitDv() {
        System.out.println("WaitDV");
        dvWaiting = true;
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            try {
                lock.wait(10000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        return System.currentTimeMillis() - start < 10000L;
    }

    public static void releaseDv() {
        System.out.println("NotifyDV");
        if (dvWaiting) {
            Object object = lock;
            synchronized (object) {
                lock.notifyAll();
            }
            dvWaiting = false;
        }
    }

    /**
     * Every team name needs a remote player with a non-null player within 100 of the current
     * inventory position; the first entry with that name decides. An empty team list counts as
     * ready.
     */
    public static boolean allPlayersReady() {
        int i = 0;
        outer:
        while (i < Lobby.teamNames.size()) {
            String name = (String)Lobby.teamNames.elementAt(i);
            for (int j = 0; j < Game.teammates.size(); ++j) {
                TeamMember rp = (TeamMember)Game.teammates.elementAt(j);
                if (!rp.name.equals(name)) continue;
                if (rp.player == null || MathUtil.distance(Inventory.current().x, Inventory.current().y, rp.player.x, rp.player.y) > 100) {
                    return false;
                }
                ++i;
                continue outer;
            }
            return false;
        }
        return true;
    }

    /**
     * Only checks that each team name has a matching entry, with no player or distance test.
     */
    public static boolean allPlayersPresent() {
        int i = 0;
        while (i < Lobby.teamNames.size()) {
            String name = (String)Lobby.teamNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < Game.teammates.size(); ++j) {
                TeamMember rp = (TeamMember)Game.teammates.elementAt(j);
                if (!rp.name.equals(name)) continue;
                found = true;
                break;
            }
            if (!found) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * Polls every 2 s, so it can overrun the timeout by up to 2 s. Without a team session it does
     * nothing.
     */
    public static void waitForPlayers(long timeout) {
        if (Lobby.teamSession != null) {
            long start = System.currentTimeMillis();
            while (!Signals.allPlayersReady() && System.currentTimeMillis() - start < timeout) {
                try {
                    lib.Thread.sleep(2000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gives up 300000 ms (5 min) after the first check. Every name needs a matching entry; a
     * matching entry with a null player, seen before one with a player, keeps it waiting.
     */
    public static void waitForOpponent() {
        if (Lobby.teamSession != null) {
            long giveUp = System.currentTimeMillis() + 300000L;
            while (true) {
                try {
                    boolean ready = true;
                    for (int i = 0; ready && i < Lobby.teamNames.size(); ++i) {
                        String name = (String)Lobby.teamNames.elementAt(i);
                        boolean matched = false;
                        for (int j = 0; j < Game.teammates.size(); ++j) {
                            TeamMember rp = (TeamMember)Game.teammates.elementAt(j);
                            if (!rp.name.equals(name)) continue;
                            matched = true;
                            if (rp.player != null) break;
                            ready = false;
                        }
                        if (matched) continue;
                        ready = false;
                    }
                    if (ready) break;
                    if (!(System.currentTimeMillis() < giveUp)) break;
                    lib.Thread.sleep(2000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Caps the wait at 60 s.
     */
    public static void waitForPresence() {
        if (Lobby.teamSession != null) {
            long start = System.currentTimeMillis();
            while (!Signals.allPlayersPresent() && System.currentTimeMillis() - start < 60000L) {
                try {
                    lib.Thread.sleep(2000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Notifies unconditionally so every waiter wakes, then clears the flags, including paused.
     */
    public static void resetAll() {
        Object object = lock;
        synchronized (object) {
            lock.notifyAll();
        }
        yielding = false;
        taskWaiting = false;
        loadWaiting = false;
        saveWaiting = false;
        syncWaiting = false;
        pingWaiting = false;
        foreverWaiting = false;
        frameWaiting = false;
        durationWaiting = false;
        paused = false;
        sevenWaiting = false;
        advanceWaiting = false;
        pauseWaiting = false;
        fiveWaiting = false;
        twentyWaiting = false;
        halfWaiting = false;
        MapController.waitingFlag = false;
        MapController.reset();
    }
}
