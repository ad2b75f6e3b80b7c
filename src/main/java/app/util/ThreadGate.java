/*
 * Blocks a worker thread on one shared monitor until another thread signals it or a timeout
 * passes, and polls the party roster until configured members show up. Each pause method sets its
 * own flag and waits on lock; its matching resume notifies only while that flag is set, then
 * clears it. Since every gate shares the monitor, any notify wakes every waiting pause, whichever
 * flag was set, and each woken pause simply returns. resetAllGates wakes all waiters and clears
 * the flags.
 */
package app.util;

public final class ThreadGate {
    private static boolean pausedShort = false;
    public static boolean aborted = false;
    public static boolean yieldPending = false;
    private static boolean pausedRound = false;
    private static boolean pausedTimer = false;
    private static boolean pausedSync = false;
    private static boolean pausedLong = false;
    private static boolean pausedOnce = false;
    private static boolean pausedConnect = false;
    private static boolean pausedIdle = false;
    private static boolean pausedSevenSec = false;
    private static boolean pausedScore = false;
    private static boolean pausedRetry = false;
    private static boolean pausedFiveSec = false;
    private static boolean pausedTwentySec = false;
    private static boolean pausedHalf = false;
    private static boolean pausedDebug = false;
    /**
     * The one monitor every pause waits on and every resume notifies, so a resume meant for one
     * gate also releases waiters in the others.
     */
    private static Object lock = new Object();

    /**
     * Waits up to 2 s or until notified. The pauseRound, pauseTimer, pauseSync, pauseLong and
     * pauseOnce pairs below follow the same pattern with their own flags.
     */
    public static void pauseShort() {
        pausedShort = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Notifies only if a pause marked its flag, then clears it, so a call with no matching pause
     * does nothing.
     */
    public static void resumeShort() {
        if (pausedShort) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedShort = false;
        }
    }

    /**
     * Waits at most 1 ms and returns true only if woken within the same millisecond it started,
     * since the elapsed time must stay below 1.
     */
    public static boolean yieldMillisecond() {
        yieldPending = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(1L);
            } catch (InterruptedException ignored) {
            }
        }
        return System.currentTimeMillis() - start < 1L;
    }

    public static void resumeYield() {
        if (yieldPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            yieldPending = false;
        }
    }

    public static void pauseRound() {
        pausedRound = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void resumeRound() {
        if (pausedRound) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedRound = false;
        }
    }

    public static void pauseTimer() {
        pausedTimer = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void resumeTimer() {
        if (pausedTimer) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedTimer = false;
        }
    }

    /**
     * Waits with no timeout, until some thread notifies the lock or interrupts this one.
     */
    public static void pauseIdle() {
        synchronized (lock) {
            // Set under the lock, so a resume cannot slip in before the wait.
            pausedIdle = true;
            try {
                lock.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Checking and clearing under the lock pairs with pauseIdle setting its flag under the lock.
     */
    public static void resumeIdle() {
        synchronized (lock) {
            if (pausedIdle) {
                lock.notifyAll();
                pausedIdle = false;
            }
        }
    }

    public static void pauseSync() {
        pausedSync = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void resumeSync() {
        if (pausedSync) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedSync = false;
        }
    }

    public static void pauseLong() {
        pausedLong = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void resumeLong() {
        if (pausedLong) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedLong = false;
        }
    }

    public static void pauseOnce() {
        pausedOnce = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void resumeOnce() {
        if (pausedOnce) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedOnce = false;
        }
    }

    /**
     * Returns true when woken before 2 s have passed and false on timeout; e.g. a resume after 300
     * ms gives true. pauseSevenSeconds and pauseFiveSeconds work the same with 7 s and 5 s limits.
     */
    public static boolean pauseConnect() {
        pausedConnect = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException ignored) {
            }
        }
        return System.currentTimeMillis() - start < 2000L;
    }

    public static void resumeConnect() {
        if (pausedConnect) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedConnect = false;
        }
    }

    public static boolean pauseSevenSeconds() {
        pausedSevenSec = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException ignored) {
            }
        }
        return System.currentTimeMillis() - start < 7000L;
    }

    public static void resumeSevenSeconds() {
        if (pausedSevenSec) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedSevenSec = false;
        }
    }
    private static int scoreStartTick;

    /**
     * Records the active skill's startTick, or 0 if none, waits up to 3 s, then reports success if
     * there is no active skill or its startTick has moved past the record; e.g. 40 before and 45
     * after gives true whether or not a resume arrived.
     */
    public static boolean pauseScore() {
        scoreStartTick = AutoBotTask.activeSkill != null ? AutoBotTask.activeSkill.startTick : 0;
        pausedScore = true;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException ignored) {
            }
        }
        return AutoBotTask.activeSkill == null || AutoBotTask.activeSkill.startTick > scoreStartTick;
    }

    public static void resumeScore() {
        if (pausedScore) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedScore = false;
        }
    }

    /**
     * Same pattern as pauseShort, with a 3 s limit; pauseHalfSecond below uses 500 ms.
     */
    public static void pauseRetry() {
        pausedRetry = true;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void resumeRetry() {
        if (pausedRetry) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedRetry = false;
        }
    }

    public static boolean pauseFiveSeconds() {
        pausedFiveSec = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException ignored) {
            }
        }
        return System.currentTimeMillis() - start < 5000L;
    }

    public static void resumeFiveSeconds() {
        if (pausedFiveSec) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedFiveSec = false;
        }
    }

    /**
     * Waits up to 20 s; a disconnect flagged by NetLink is consumed and reported as false,
     * otherwise an early wake gives true and a timeout false.
     */
    public static boolean pauseTwentySeconds() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            pausedTwentySec = true;
            try {
                lock.wait(20000L);
            } catch (InterruptedException ignored) {
            }
        }
        if (NetLink.disconnected) {
            NetLink.disconnected = false;
            return false;
        } else {
            return System.currentTimeMillis() - start < 20000L;
        }
    }

    /**
     * Also wakes callers of pauseFor, which share the pausedTwentySec flag.
     */
    public static void resumeTwentySeconds() {
        synchronized (lock) {
            if (pausedTwentySec) {
                lock.notifyAll();
                pausedTwentySec = false;
            }
        }
    }

    /**
     * A negative time waits without limit and returns true unless NetLink reports a disconnect. A
     * zero time reaches lock.wait(0), which in Java also waits until notified, and then elapsed <
     * 0 cannot hold, so the result is false. A positive time behaves like pauseTwentySeconds with
     * that limit.
     */
    public static boolean pauseFor(long milliseconds) {
        if (milliseconds < 0L) {
            synchronized (lock) {
                // Set under the lock, so a resume cannot slip in before the wait.
                pausedTwentySec = true;
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
            if (NetLink.disconnected) {
                NetLink.disconnected = false;
                return false;
            } else {
                return true;
            }
        } else {
            long start = System.currentTimeMillis();
            synchronized (lock) {
                pausedTwentySec = true;
                try {
                    lock.wait(milliseconds);
                } catch (InterruptedException ignored) {
                }
            }
            if (NetLink.disconnected) {
                NetLink.disconnected = false;
                return false;
            } else {
                return System.currentTimeMillis() - start < milliseconds;
            }
        }
    }

    public static void pauseHalfSecond() {
        pausedHalf = true;
        synchronized (lock) {
            try {
                lock.wait(500L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void resumeHalfSecond() {
        if (pausedHalf) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedHalf = false;
        }
    }

    /**
     * Prints a marker line, then waits up to 10 s; returns true if woken sooner.
     */
    public static boolean pauseDebugWait() {
        System.out.println("WaitDV");
        pausedDebug = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(10000L);
            } catch (InterruptedException ignored) {
            }
        }
        return System.currentTimeMillis() - start < 10000L;
    }

    public static void notifyDebug() {
        System.out.println("NotifyDV");
        if (pausedDebug) {
            synchronized (lock) {
                lock.notifyAll();
            }
            pausedDebug = false;
        }
    }

    /**
     * For each configured party name, finds the first team member with that name and returns false
     * if none matches, if that member has no player object, or if that player is more than 100
     * units from this player. An empty party list gives true.
     */
    public static boolean allPlayersNear() {
        for (int i = 0; i < BotConfig.partyNames.size(); i++) {
            String name = (String) BotConfig.partyNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameScreen.teamMembers.size(); j++) {
                TeamMember member = (TeamMember) GameScreen.teamMembers.elementAt(j);
                if (member.name.equals(name)) {
                    found = true;
                    if (member.player == null || GameUtil.distance(Player.getSelf().x, Player.getSelf().y, member.player.x, member.player.y) > 100) {
                        return false;
                    }
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only checks that every configured name appears among the team members; further matches are
     * scanned but do not change the result.
     */
    public static boolean allPlayersPresent() {
        for (int i = 0; i < BotConfig.partyNames.size(); i++) {
            String name = (String) BotConfig.partyNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameScreen.teamMembers.size(); j++) {
                TeamMember member = (TeamMember) GameScreen.teamMembers.elementAt(j);
                if (member.name.equals(name)) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing without a leader. Polls every 2 s and checks the deadline only before each
     * sleep, so it can run up to about 2 s past the timeout; e.g. 5000 ms checks at about 0, 2, 4
     * and 6 s unless everyone is near sooner.
     */
    public static void waitForPlayers(long timeout) {
        if (BotConfig.leader != null) {
            long start = System.currentTimeMillis();
            while (!allPlayersNear() && System.currentTimeMillis() - start < timeout) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Like allPlayersPresent, but each matched member must also have a player object; distance is
     * not checked. Gives up after 300000 ms, five minutes, and sleeps 2 s between rounds.
     */
    public static void waitForPlayersReady() {
        if (BotConfig.leader != null) {
            long start = System.currentTimeMillis();
            boolean allReady;
            do {
                allReady = true;
                for (int i = 0; i < BotConfig.partyNames.size(); i++) {
                    String name = (String) BotConfig.partyNames.elementAt(i);
                    boolean found = false;
                    for (int j = 0; j < GameScreen.teamMembers.size(); j++) {
                        TeamMember member = (TeamMember) GameScreen.teamMembers.elementAt(j);
                        if (member.name.equals(name)) {
                            found = true;
                            if (member.player == null) {
                                allReady = false;
                            }
                            break;
                        }
                    }
                    if (!found) {
                        allReady = false;
                    }
                }
                if (allReady) {
                    break;
                }
                if (System.currentTimeMillis() - start >= 300000L) {
                    break;
                }
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } while (true);
        }
    }

    /**
     * Waits for every party name to appear, polling every 2 s for at most about 60 s.
     */
    public static void waitForPlayersPresentLoop() {
        if (BotConfig.leader != null) {
            long start = System.currentTimeMillis();
            while (!allPlayersPresent() && System.currentTimeMillis() - start < 60000L) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Wakes every waiter on the lock before clearing the pause flags, aborted and the
     * server-waiting setting, then calls GameConfig.reset.
     */
    public static void resetAllGates() {
        synchronized (lock) {
            lock.notifyAll();
        }
        yieldPending = false;
        pausedRound = false;
        pausedTimer = false;
        pausedSync = false;
        pausedLong = false;
        pausedOnce = false;
        pausedIdle = false;
        pausedShort = false;
        pausedConnect = false;
        aborted = false;
        pausedSevenSec = false;
        pausedScore = false;
        pausedRetry = false;
        pausedFiveSec = false;
        pausedTwentySec = false;
        pausedHalf = false;
        GameConfig.serverWaiting = false;
        GameConfig.reset();
    }
}
