/*
 * Lets threads wait for and wake each other through one shared monitor. Each waitX sets its own
 * flag and waits on the lock, mostly with a fixed timeout. The matching releaseX calls notifyAll
 * only while that flag is set, then clears it. Because every wait uses the same monitor, one
 * release wakes all threads waiting in any waitX, not just its partner. Several waits time
 * themselves to report whether they were woken before their timeout. A second group polls the team
 * lists every two seconds until named teammates are present or close, and resetAll wakes everyone
 * and clears the flags.
 */
package app.game;

public final class Signals {
    /**
     * Each flag is set under the lock before waiting, so a release notifies only once a waiter has
     * started. A release that comes first does nothing, and that wait then runs its full timeout.
     * A wait that times out leaves its flag set.
     */
    private static volatile boolean frameWaiting = false;
    public static volatile boolean paused = false;
    public static volatile boolean yielding = false;
    private static volatile boolean taskWaiting = false;
    private static volatile boolean loadWaiting = false;
    private static volatile boolean saveWaiting = false;
    private static volatile boolean syncWaiting = false;
    private static volatile boolean pingWaiting = false;
    private static volatile boolean durationWaiting = false;
    private static volatile boolean foreverWaiting = false;
    private static volatile boolean sevenWaiting = false;
    private static volatile boolean advanceWaiting = false;
    private static volatile boolean pauseWaiting = false;
    private static volatile boolean fiveWaiting = false;
    private static volatile boolean twentyWaiting = false;
    private static volatile boolean halfWaiting = false;
    private static volatile boolean dvWaiting = false;
    /**
     * Single monitor shared by every wait and release in this class.
     */
    private static Object lock = new Object();
    /**
     * Active skill sequence seen when waitAdvance began, compared once the wait ends.
     */
    private static int savedAdvance;

    public static void waitFrame() {
        Object object = lock;
        synchronized (object) {
            frameWaiting = true;
            try {
                // Waits at most 2 s; an interrupt is swallowed and only ends the wait early.
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseFrame() {
        Object object = lock;
        synchronized (object) {
            // Clearing the flag under the lock makes a second release do nothing until the next
            // wait sets it again.
            if (frameWaiting) {
                lock.notifyAll();
                frameWaiting = false;
            }
        }
    }

    public static boolean yieldTick() {
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            yielding = true;
            try {
                lock.wait(1L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // True only when the millisecond clock did not move: start and end of 1000 give true,
        // while 1000 then 1001 give false even if a release woke it.
        return System.currentTimeMillis() - start < 1L;
    }

    public static void releaseYield() {
        Object object = lock;
        synchronized (object) {
            if (yielding) {
                lock.notifyAll();
                yielding = false;
            }
        }
    }

    /**
     * Task, load, save, sync and ping waits all follow the waitFrame pattern, with 2 s limits and
     * no result.
     */
    public static void waitTask() {
        Object object = lock;
        synchronized (object) {
            taskWaiting = true;
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseTask() {
        Object object = lock;
        synchronized (object) {
            if (taskWaiting) {
                lock.notifyAll();
                taskWaiting = false;
            }
        }
    }

    public static void waitLoad() {
        Object object = lock;
        synchronized (object) {
            loadWaiting = true;
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseLoad() {
        Object object = lock;
        synchronized (object) {
            if (loadWaiting) {
                lock.notifyAll();
                loadWaiting = false;
            }
        }
    }

    public static void waitForever() {
        Object object = lock;
        synchronized (object) {
            foreverWaiting = true;
            try {
                // No timeout: it returns only on a notifyAll of this lock from any release or
                // resetAll, an interrupt, or a spurious wakeup.
                lock.wait();
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseForever() {
        Object object = lock;
        synchronized (object) {
            if (foreverWaiting) {
                lock.notifyAll();
                foreverWaiting = false;
            }
        }
    }

    public static void waitSave() {
        Object object = lock;
        synchronized (object) {
            saveWaiting = true;
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseSave() {
        Object object = lock;
        synchronized (object) {
            if (saveWaiting) {
                lock.notifyAll();
                saveWaiting = false;
            }
        }
    }

    public static void waitSync() {
        Object object = lock;
        synchronized (object) {
            syncWaiting = true;
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseSync() {
        Object object = lock;
        synchronized (object) {
            if (syncWaiting) {
                lock.notifyAll();
                syncWaiting = false;
            }
        }
    }

    public static void waitPing() {
        Object object = lock;
        synchronized (object) {
            pingWaiting = true;
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releasePing() {
        Object object = lock;
        synchronized (object) {
            if (pingWaiting) {
                lock.notifyAll();
                pingWaiting = false;
            }
        }
    }

    public static boolean waitDuration2s() {
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            durationWaiting = true;
            try {
                lock.wait(2000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // Elapsed time below the timeout means a wake-up came first: a release after 300 ms gives
        // true, and a full 2000 ms wait gives false. Time spent acquiring the lock counts too.
        return System.currentTimeMillis() - start < 2000L;
    }

    public static void releaseDuration() {
        Object object = lock;
        synchronized (object) {
            if (durationWaiting) {
                lock.notifyAll();
                durationWaiting = false;
            }
        }
    }

    public static boolean waitDuration7s() {
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            sevenWaiting = true;
            try {
                lock.wait(7000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // Uses the same elapsed-time test as waitDuration2s, with a 7 s limit.
        return System.currentTimeMillis() - start < 7000L;
    }

    public static void releaseSeven() {
        Object object = lock;
        synchronized (object) {
            if (sevenWaiting) {
                lock.notifyAll();
                sevenWaiting = false;
            }
        }
    }

    public static boolean waitAdvance() {
        // Snapshots the active skill's sequence, or 0 when there is none, before waiting up to 3
        // s.
        savedAdvance = Skills.activeSkill != null ? Skills.activeSkill.sequence : 0;
        Object object = lock;
        synchronized (object) {
            advanceWaiting = true;
            try {
                lock.wait(3000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // The result ignores timing. It is true if no skill is active or the sequence grew, for
        // example saved 4 and now 5, while a sequence still at 4 gives false even after a release.
        return Skills.activeSkill == null || Skills.activeSkill.sequence > savedAdvance;
    }

    public static void releaseAdvance() {
        Object object = lock;
        synchronized (object) {
            if (advanceWaiting) {
                lock.notifyAll();
                advanceWaiting = false;
            }
        }
    }

    public static void waitPause3s() {
        Object object = lock;
        synchronized (object) {
            pauseWaiting = true;
            try {
                // Plain 3 s pause with no result, ended early by any notifyAll on the lock.
                lock.wait(3000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releasePause() {
        Object object = lock;
        synchronized (object) {
            if (pauseWaiting) {
                lock.notifyAll();
                pauseWaiting = false;
            }
        }
    }

    public static boolean waitFiveSeconds() {
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            fiveWaiting = true;
            try {
                lock.wait(5000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // Uses the same elapsed-time test with a 5 s limit.
        return System.currentTimeMillis() - start < 5000L;
    }

    public static void releaseFive() {
        Object object = lock;
        synchronized (object) {
            if (fiveWaiting) {
                lock.notifyAll();
                fiveWaiting = false;
            }
        }
    }

    public static boolean waitTwentySeconds() {
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            twentyWaiting = true;
            try {
                lock.wait(20000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // A pending cancel takes precedence over timing: it is consumed here and reported as
        // false.
        if (Cancel.cancelled) {
            Cancel.cancelled = false;
            return false;
        }
        return System.currentTimeMillis() - start < 20000L;
    }

    public static boolean waitMillis(long timeout) {
        // A negative timeout waits with no limit and returns true unless a cancel is pending.
        if (timeout < 0L) {
            Object object = lock;
            synchronized (object) {
                // This shares twentyWaiting with waitTwentySeconds, so releaseTwenty wakes both
                // kinds of waiter.
                twentyWaiting = true;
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
            twentyWaiting = true;
            try {
                // wait(0) also waits with no limit, and elapsed time is never below 0, so a
                // timeout of 0 returns false.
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
        Object object = lock;
        synchronized (object) {
            if (twentyWaiting) {
                lock.notifyAll();
                twentyWaiting = false;
            }
        }
    }

    public static void waitHalf() {
        Object object = lock;
        synchronized (object) {
            halfWaiting = true;
            try {
                // Short 500 ms wait with no result.
                lock.wait(500L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
    }

    public static void releaseHalf() {
        Object object = lock;
        synchronized (object) {
            if (halfWaiting) {
                lock.notifyAll();
                halfWaiting = false;
            }
        }
    }

    public static boolean waitDv() {
        // Both ends of this pair print a trace line to standard output.
        System.out.println("WaitDV");
        long start = System.currentTimeMillis();
        Object object = lock;
        synchronized (object) {
            dvWaiting = true;
            try {
                lock.wait(10000L);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        // True when woken within the 10 s limit.
        return System.currentTimeMillis() - start < 10000L;
    }

    public static void releaseDv() {
        System.out.println("NotifyDV");
        Object object = lock;
        synchronized (object) {
            if (dvWaiting) {
                lock.notifyAll();
                dvWaiting = false;
            }
        }
    }

    /**
     * True when each name in the lobby's team list has a teammate entry whose player is within 100
     * units of Inventory.current(); an empty list gives true.
     */
    public static boolean allPlayersReady() {
        int i = 0;
        outer:
        while (i < Lobby.teamNames.size()) {
            String name = (String)Lobby.teamNames.elementAt(i);
            for (int j = 0; j < Game.teammates.size(); ++j) {
                TeamMember member = (TeamMember)Game.teammates.elementAt(j);
                if (!member.name.equals(name)) continue;
                // Only the first teammate with a matching name is checked. A missing player, or
                // one farther than 100 units away, fails the whole check.
                if (member.player == null || MathUtil.distance(Inventory.current().x, Inventory.current().y, member.player.x, member.player.y) > 100) {
                    return false;
                }
                ++i;
                // Moves on to the next name once this one has passed; falling out of the inner
                // loop means no teammate had the name.
                continue outer;
            }
            return false;
        }
        return true;
    }

    /**
     * Looser than allPlayersReady: a name needs only a matching teammate entry, whatever its
     * player or distance.
     */
    public static boolean allPlayersPresent() {
        int i = 0;
        while (i < Lobby.teamNames.size()) {
            String name = (String)Lobby.teamNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < Game.teammates.size(); ++j) {
                TeamMember member = (TeamMember)Game.teammates.elementAt(j);
                if (!member.name.equals(name)) continue;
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

    public static void waitForPlayers(long timeout) {
        // Without a team session this returns at once.
        if (Lobby.teamSession != null) {
            long start = System.currentTimeMillis();
            // The condition is checked before each 2 s sleep, so the wait can overrun the timeout
            // by up to about 2 s: with 5000, checks fall near 0, 2, 4 and 6 s, and it stops at the
            // last.
            while (!Signals.allPlayersReady() && System.currentTimeMillis() - start < timeout) {
                try {
                    Thread.sleep(2000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void waitForOpponent() {
        // Gives up 300000 ms, five minutes, after starting.
        if (Lobby.teamSession != null) {
            long giveUp = System.currentTimeMillis() + 300000L;
            while (true) {
                try {
                    boolean ready = true;
                    // A name fails if no teammate has it or the first match has no player, and any
                    // failing name stops the scan.
                    for (int i = 0; ready && i < Lobby.teamNames.size(); ++i) {
                        String name = (String)Lobby.teamNames.elementAt(i);
                        boolean matched = false;
                        for (int j = 0; j < Game.teammates.size(); ++j) {
                            TeamMember member = (TeamMember)Game.teammates.elementAt(j);
                            if (!member.name.equals(name)) continue;
                            matched = true;
                            if (member.player != null) break;
                            ready = false;
                        }
                        if (matched) continue;
                        ready = false;
                    }
                    if (ready) break;
                    if (!(System.currentTimeMillis() < giveUp)) break;
                    Thread.sleep(2000L);
                }
                catch (InterruptedException e) {
                    // An interrupt skips the sleep and the loop checks again, still bounded by the
                    // deadline.
                    e.printStackTrace();
                }
            }
        }
    }

    public static void waitForPresence() {
        if (Lobby.teamSession != null) {
            long start = System.currentTimeMillis();
            // Polls presence only, every 2 s, for at most about 60 s.
            while (!Signals.allPlayersPresent() && System.currentTimeMillis() - start < 60000L) {
                try {
                    Thread.sleep(2000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void resetAll() {
        Object object = lock;
        synchronized (object) {
            // Wakes every waiter on the lock, then clears the listed flags and paused, so later
            // releases notify nothing until a new wait starts.
            lock.notifyAll();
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
        }
        // The map controller is reset only after the lock is released.
        MapController.waitingFlag = false;
        MapController.reset();
    }
}
