/*
 * Lets one thread block until another signals it, and polls party membership against a list of
 * required names. Each wait/notify pair shares the single lock object: the wait sets its pending
 * flag under the lock and then waits, mostly with a timeout, and the notify signals only if that
 * flag is set, then clears it. Because every pair uses the same lock with notifyAll, any notify
 * that fires wakes all threads waiting at that moment, whatever they wait for. The boolean waits
 * report whether they returned before their time limit; resetAllWaits wakes everyone and clears
 * every flag.
 */
package game3;

public final class WaitGate {
    /**
     * Each pending flag is true from the moment a wait of its kind starts until a notify of that
     * kind or resetAllWaits clears it; a notify that comes before the wait finds the flag false
     * and is lost, so the waiter runs to its timeout.
     */
    private static boolean shortPending;
    public static boolean paused;
    public static boolean briefPending;
    private static boolean mediumPending;
    private static boolean longPending;
    private static boolean loadPending;
    private static boolean savePending;
    private static boolean connectPending;
    private static boolean responsePending;
    private static boolean indefinitePending;
    private static boolean serverPending;
    private static boolean opponentPending;
    private static boolean turnPending;
    private static boolean updatePending;
    private static boolean playersPending;
    private static boolean flashPending;
    private static boolean devicePending;
    private static Object lock;
    /**
     * Move count of the active skill captured when waitForOpponentMove starts.
     */
    private static int baselineValue;

    static {
        WaitGate.shortPending = false;
        WaitGate.paused = false;
        WaitGate.briefPending = false;
        WaitGate.mediumPending = false;
        WaitGate.longPending = false;
        WaitGate.loadPending = false;
        WaitGate.savePending = false;
        WaitGate.connectPending = false;
        WaitGate.responsePending = false;
        WaitGate.indefinitePending = false;
        WaitGate.serverPending = false;
        WaitGate.opponentPending = false;
        WaitGate.turnPending = false;
        WaitGate.updatePending = false;
        WaitGate.playersPending = false;
        WaitGate.flashPending = false;
        WaitGate.devicePending = false;
        WaitGate.lock = new Object();
    }

    public static void waitShort() {
        // The flag is set under the lock, so a notify either comes before it and is ignored, or
        // finds this call waiting and wakes it.
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.shortPending = true;
            try {
                WaitGate.lock.wait(2000L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifyShort() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.shortPending) {
                WaitGate.lock.notifyAll();
                WaitGate.shortPending = false;
            }
        }
    }

    /**
     * Waits at most 1 ms and returns true only if less than a millisecond passed by the clock,
     * i.e. it was woken almost at once.
     */
    public static boolean waitBrief() {
        final long currentTimeMillis = System.currentTimeMillis();
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.briefPending = true;
            try {
                WaitGate.lock.wait(1L);
            } catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - currentTimeMillis < 1L) {
            return true;
        }
        return false;
    }

    public static void notifyBrief() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.briefPending) {
                WaitGate.lock.notifyAll();
                WaitGate.briefPending = false;
            }
        }
    }

    /**
     * Like waitShort, waits up to 2000 ms and returns nothing, so the caller cannot tell a notify
     * from a timeout.
     */
    public static void waitMedium() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.mediumPending = true;
            try {
                WaitGate.lock.wait(2000L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifyMedium() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.mediumPending) {
                WaitGate.lock.notifyAll();
                WaitGate.mediumPending = false;
            }
        }
    }

    public static void waitLong() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.longPending = true;
            try {
                WaitGate.lock.wait(2000L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifyLong() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.longPending) {
                WaitGate.lock.notifyAll();
                WaitGate.longPending = false;
            }
        }
    }

    /**
     * Has no timeout, so only a notify on the lock from any pair, resetAllWaits or an interrupt
     * releases it.
     */
    public static void waitIndefinitely() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.indefinitePending = true;
            try {
                WaitGate.lock.wait();
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifyIndefinitely() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.indefinitePending) {
                WaitGate.lock.notifyAll();
                WaitGate.indefinitePending = false;
            }
        }
    }

    public static void waitForLoad() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.loadPending = true;
            try {
                WaitGate.lock.wait(2000L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifyLoad() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.loadPending) {
                WaitGate.lock.notifyAll();
                WaitGate.loadPending = false;
            }
        }
    }

    public static void waitForSave() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.savePending = true;
            try {
                WaitGate.lock.wait(2000L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifySave() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.savePending) {
                WaitGate.lock.notifyAll();
                WaitGate.savePending = false;
            }
        }
    }

    public static void waitForConnect() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.connectPending = true;
            try {
                WaitGate.lock.wait(2000L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifyConnect() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.connectPending) {
                WaitGate.lock.notifyAll();
                WaitGate.connectPending = false;
            }
        }
    }

    /**
     * Returns true when the wait ended before 2000 ms; an interrupt, or a notify of another kind
     * on the shared lock, also ends it early and counts as true.
     */
    public static boolean waitForResponse() {
        final long currentTimeMillis = System.currentTimeMillis();
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.responsePending = true;
            try {
                WaitGate.lock.wait(2000L);
            } catch (InterruptedException ex) {}
        }
        // The elapsed time, not the flag, decides the result; after a timeout responsePending
        // stays set, so the next notifyResponse still calls notifyAll even if no response wait is
        // running.
        if (System.currentTimeMillis() - currentTimeMillis < 2000L) {
            return true;
        }
        return false;
    }

    public static void notifyResponse() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.responsePending) {
                WaitGate.lock.notifyAll();
                WaitGate.responsePending = false;
            }
        }
    }

    /**
     * Same scheme as waitForResponse with a 7000 ms limit.
     */
    public static boolean waitForServer() {
        final long currentTimeMillis = System.currentTimeMillis();
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.serverPending = true;
            try {
                WaitGate.lock.wait(7000L);
            } catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - currentTimeMillis < 7000L) {
            return true;
        }
        return false;
    }

    public static void notifyServer() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.serverPending) {
                WaitGate.lock.notifyAll();
                WaitGate.serverPending = false;
            }
        }
    }

    public static boolean waitForOpponentMove() {
        // The result depends on progress, not time: with a baseline of 4, a moveCount still 4
        // after the wait gives false and 5 gives true; with no active skill afterwards it returns
        // true.
        WaitGate.baselineValue = ((BotController.activeSkill != null) ? BotController.activeSkill.moveCount : 0);
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.opponentPending = true;
            try {
                WaitGate.lock.wait(3000L);
            } catch (InterruptedException ex) {}
        }
        if (BotController.activeSkill != null && BotController.activeSkill.moveCount <= WaitGate.baselineValue) {
            return false;
        }
        return true;
    }

    public static void notifyOpponentMove() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.opponentPending) {
                WaitGate.lock.notifyAll();
                WaitGate.opponentPending = false;
            }
        }
    }

    public static void waitForTurn() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.turnPending = true;
            try {
                WaitGate.lock.wait(3000L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifyTurn() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.turnPending) {
                WaitGate.lock.notifyAll();
                WaitGate.turnPending = false;
            }
        }
    }

    /**
     * Returns true if the wait ended within 5000 ms.
     */
    public static boolean waitForUpdate() {
        final long currentTimeMillis = System.currentTimeMillis();
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.updatePending = true;
            try {
                WaitGate.lock.wait(5000L);
            } catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - currentTimeMillis < 5000L) {
            return true;
        }
        return false;
    }

    public static void notifyUpdate() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.updatePending) {
                WaitGate.lock.notifyAll();
                WaitGate.updatePending = false;
            }
        }
    }

    public static boolean waitForPlayers() {
        final long currentTimeMillis = System.currentTimeMillis();
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.playersPending = true;
            try {
                WaitGate.lock.wait(20000L);
            } catch (InterruptedException ex) {}
        }
        // A set Timeout.cancelled is consumed here and makes the result false, ahead of the timing
        // test.
        if (Timeout.cancelled) {
            Timeout.cancelled = false;
            return false;
        }
        if (System.currentTimeMillis() - currentTimeMillis < 20000L) {
            return true;
        }
        return false;
    }

    public static void notifyPlayers() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.playersPending) {
                WaitGate.lock.notifyAll();
                WaitGate.playersPending = false;
            }
        }
    }

    /**
     * Uses playersPending like waitForPlayers, so notifyPlayers wakes either one. A negative n
     * waits with no limit and returns true unless cancelled.
     */
    public static boolean waitTimeout(final long n) {
        if (n < 0L) {
            final Object lock = WaitGate.lock;
            synchronized (lock) {
                WaitGate.playersPending = true;
                try {
                    WaitGate.lock.wait();
                } catch (InterruptedException ex) {}
            }
            if (Timeout.cancelled) {
                Timeout.cancelled = false;
                return false;
            }
            return true;
        } else {
            // With n of 0, wait(0) has no limit yet the elapsed time can never be below 0, so the
            // call returns false.
            final long currentTimeMillis = System.currentTimeMillis();
            final Object lock = WaitGate.lock;
            synchronized (lock) {
                WaitGate.playersPending = true;
                try {
                    WaitGate.lock.wait(n);
                } catch (InterruptedException ex) {}
            }
            if (Timeout.cancelled) {
                Timeout.cancelled = false;
                return false;
            }
            if (System.currentTimeMillis() - currentTimeMillis < n) {
                return true;
            }
            return false;
        }
    }

    /**
     * Waits at most 500 ms and returns nothing.
     */
    public static void waitBriefFlash() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.flashPending = true;
            try {
                WaitGate.lock.wait(500L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void notifyBriefFlash() {
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.flashPending) {
                WaitGate.lock.notifyAll();
                WaitGate.flashPending = false;
            }
        }
    }

    /**
     * Prints a marker, then waits up to 10000 ms; true means the wait ended sooner.
     */
    public static boolean waitForDevice() {
        System.out.println("WaitDV");
        final long currentTimeMillis = System.currentTimeMillis();
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            WaitGate.devicePending = true;
            try {
                WaitGate.lock.wait(10000L);
            } catch (InterruptedException ex) {}
        }
        if (System.currentTimeMillis() - currentTimeMillis < 10000L) {
            return true;
        }
        return false;
    }

    public static void notifyDevice() {
        System.out.println("NotifyDV");
        final Object lock = WaitGate.lock;
        synchronized (WaitGate.lock) {
            if (WaitGate.devicePending) {
                WaitGate.lock.notifyAll();
                WaitGate.devicePending = false;
            }
        }
    }

    public static boolean areOpponentsNearby() {
        for (int i = 0; i < BotConfig.requiredNames.size(); ++i) {
            final String name = (String) BotConfig.requiredNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < Engine.teamMembers.size(); ++j) {
                final PartyMember member = (PartyMember) Engine.teamMembers.elementAt(j);
                // Only the first member with the required name is checked: if it has no player or
                // stands more than 100 from the local player, the whole check fails. An empty name
                // list passes.
                if (member.name.equals(name)) {
                    if (member.player != null && MathUtil.distance(GameSession.localPlayer().x, GameSession.localPlayer().y, member.player.x, member.player.y) <= 100) {
                        found = true;
                        break;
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

    public static boolean areAllPlayersJoined() {
        for (int i = 0; i < BotConfig.requiredNames.size(); ++i) {
            final String name = (String) BotConfig.requiredNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < Engine.teamMembers.size(); ++j) {
                // A name match alone is enough here; neither a player nor distance is needed.
                if (((PartyMember) Engine.teamMembers.elementAt(j)).name.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public static void waitUntilNearby(final long n) {
        if (BotConfig.roster != null) {
            final long currentTimeMillis = System.currentTimeMillis();
            // The test runs before each 2-second sleep, so the loop can run up to about 2 s past
            // n; a null roster skips waiting entirely.
            while (!areOpponentsNearby() && System.currentTimeMillis() - currentTimeMillis < n) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void waitForEntries() {
        if (BotConfig.roster != null) {
            final long currentTimeMillis = System.currentTimeMillis();
            while (true) {
                try {
                    // An interrupt prints its trace and restarts this loop with the same start
                    // time, so only success or the 300000 ms limit ends the wait.
                    while (true) {
                        // every required name must be a member with a player attached
                        boolean allPresent = true;
                        for (int i = 0; i < BotConfig.requiredNames.size() && allPresent; ++i) {
                            final String name = (String) BotConfig.requiredNames.elementAt(i);
                            boolean found = false;
                            for (int j = 0; j < Engine.teamMembers.size(); ++j) {
                                final PartyMember member = (PartyMember) Engine.teamMembers.elementAt(j);
                                if (member.name.equals(name)) {
                                    found = member.player != null;
                                    break;
                                }
                            }
                            if (!found) {
                                allPresent = false;
                            }
                        }
                        if (allPresent || System.currentTimeMillis() - currentTimeMillis >= 300000L) {
                            return;
                        }
                        Thread.sleep(2000L);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void waitUntilAllJoined() {
        if (BotConfig.roster != null) {
            final long currentTimeMillis = System.currentTimeMillis();
            // Polls every 2 s for at most 60000 ms, with the same name test as
            // areAllPlayersJoined.
            while (!areAllPlayersJoined() && System.currentTimeMillis() - currentTimeMillis < 60000L) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void resetAllWaits() {
        final Object lock = WaitGate.lock;
        // notifyAll without checking any flag wakes every waiter of every kind; the flags, paused
        // and the game state are reset after the lock is released.
        synchronized (WaitGate.lock) {
            WaitGate.lock.notifyAll();
        }
        WaitGate.briefPending = false;
        WaitGate.mediumPending = false;
        WaitGate.longPending = false;
        WaitGate.loadPending = false;
        WaitGate.savePending = false;
        WaitGate.connectPending = false;
        WaitGate.indefinitePending = false;
        WaitGate.shortPending = false;
        WaitGate.responsePending = false;
        WaitGate.paused = false;
        WaitGate.serverPending = false;
        WaitGate.opponentPending = false;
        WaitGate.turnPending = false;
        WaitGate.updatePending = false;
        WaitGate.playersPending = false;
        WaitGate.flashPending = false;
        WaitGate.devicePending = false;
        GameState.active = false;
        GameState.reset();
    }
}
