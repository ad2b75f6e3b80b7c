/*
 * Coordinates threads through one shared monitor. Wait methods set a pending flag and wait on the
 * lock with a time limit, and each release method calls notifyAll only when its flag is set, then
 * clears the flag. Every wait uses the same monitor, so any release that notifies wakes all
 * waiting threads, not only the matching one. Most boolean waits report whether they were woken
 * before their limit, measured by elapsed time. The remaining methods poll the team member list
 * against configured names, and resetAll wakes every waiter and clears all flags.
 */
package app.game2;

public final class ThreadSync {
    private static boolean startPending = false;
    public static boolean paused = false;
    public static boolean oneMsPending = false;
    private static boolean loadPending = false;
    private static boolean savePending = false;
    private static boolean connectPending = false;
    private static boolean syncPending = false;
    private static boolean pingPending = false;
    /**
     * Only this flag is volatile, and waitHandshake and releaseHandshake both set and test it
     * inside the synchronized block.
     */
    private static volatile boolean handshakePending = false;
    private static boolean indefinitePending = false;
    private static boolean loginPending = false;
    private static boolean peerMovePending = false;
    private static boolean retryPending = false;
    private static boolean downloadPending = false;
    private static boolean replyPending = false;
    private static boolean briefPending = false;
    private static boolean displayPending = false;
    private static Object lock = new Object();
    private static int peerMoveBaseline;

    public static void waitStart() {
        // Waits at most 2 seconds and returns nothing, so callers cannot tell a release from a
        // timeout.
        startPending = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releaseStart() {
        // When no wait has set the flag, this call does nothing. The flag is cleared after
        // notifying.
        if (startPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            startPending = false;
        }
    }

    public static boolean waitOneMillisecond() {
        oneMsPending = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(1L);
            } catch (InterruptedException e) {
            }

            // Returns true only when the wake-up came within the same millisecond, as measured by
            // currentTimeMillis.
            return System.currentTimeMillis() - start < 1L;
        }
    }

    public static void releaseOneMillisecond() {
        if (oneMsPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            oneMsPending = false;
        }
    }

    public static void waitLoad() {
        // This is the same 2-second bounded wait as waitStart, using loadPending so that
        // releaseLoad is the call that notifies.
        loadPending = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releaseLoad() {
        if (loadPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            loadPending = false;
        }
    }

    public static void waitSave() {
        // This is another 2-second bounded wait with no result, released through releaseSave.
        savePending = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releaseSave() {
        if (savePending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            savePending = false;
        }
    }

    public static void waitIndefinitely() {
        // With no time limit, the thread stays blocked until some notifyAll on the lock. That can
        // come from releaseIndefinitely, any other release whose flag is set, or resetAll.
        indefinitePending = true;
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releaseIndefinitely() {
        if (indefinitePending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            indefinitePending = false;
        }
    }

    public static void waitConnect() {
        // This is a 2-second wait for the connect step, with no result returned.
        connectPending = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releaseConnect() {
        if (connectPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            connectPending = false;
        }
    }

    public static void waitSync() {
        // This is a 2-second wait released by releaseSync.
        syncPending = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releaseSync() {
        if (syncPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            syncPending = false;
        }
    }

    public static void waitPing() {
        // This is a 2-second wait released by releasePing.
        pingPending = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releasePing() {
        if (pingPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            pingPending = false;
        }
    }

    public static boolean waitHandshake() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            // Set under the lock, so a release cannot come between the flag and the wait.
            handshakePending = true;
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }

            // Returns true when woken before 2 seconds have elapsed, and false when the wait ran
            // to its limit.
            return System.currentTimeMillis() - start < 2000L;
        }
    }

    public static void releaseHandshake() {
        synchronized (lock) {
            if (handshakePending) {
                lock.notifyAll();
                handshakePending = false;
            }
        }
    }

    public static boolean waitLogin() {
        // The login wait allows 7 seconds; true means it was woken before that.
        loginPending = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException e) {
            }

            return System.currentTimeMillis() - start < 7000L;
        }
    }

    public static void releaseLogin() {
        if (loginPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            loginPending = false;
        }
    }

    public static boolean waitForPeerMove() {
        // The baseline is the selected skill's useCount before waiting. The result is true if that
        // count has grown or no skill is selected at the end, regardless of how long the wait
        // took.
        peerMoveBaseline = AutoBot.selectedSkill != null ? AutoBot.selectedSkill.useCount : 0;
        peerMovePending = true;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
            }

            return AutoBot.selectedSkill == null || AutoBot.selectedSkill.useCount > peerMoveBaseline;
        }
    }

    public static void releasePeerMove() {
        if (peerMovePending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            peerMovePending = false;
        }
    }

    public static void waitRetry() {
        // This is a 3-second wait with no result, released by releaseRetry.
        retryPending = true;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releaseRetry() {
        if (retryPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            retryPending = false;
        }
    }

    public static boolean waitDownload() {
        // The download wait allows 5 seconds; true means it was woken before the limit.
        downloadPending = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
            }

            return System.currentTimeMillis() - start < 5000L;
        }
    }

    public static void releaseDownload() {
        if (downloadPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            downloadPending = false;
        }
    }

    public static boolean waitReply() {
        replyPending = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(20000L);
            } catch (InterruptedException e) {
            }

            // Cancellation takes priority over timing: the flag is consumed and false returned
            // even after an early wake-up. Otherwise the result is true when woken within 20
            // seconds.
            if (Session.cancelled) {
                Session.cancelled = false;
                return false;
            } else {
                return System.currentTimeMillis() - start < 20000L;
            }
        }
    }

    // A negative timeout waits until notified
    public static boolean waitTimeout(long timeout) {
        // This shares replyPending with waitReply, so releaseReply wakes either one.
        replyPending = true;
        if (timeout < 0L) {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }

                if (Session.cancelled) {
                    Session.cancelled = false;
                    return false;
                } else {
                    // In the unlimited case, any wake-up without cancellation counts as success.
                    return true;
                }
            }
        } else {
            long start = System.currentTimeMillis();
            synchronized (lock) {
                try {
                    lock.wait(timeout);
                } catch (InterruptedException e) {
                }

                if (Session.cancelled) {
                    Session.cancelled = false;
                    return false;
                } else {
                    return System.currentTimeMillis() - start < timeout;
                }
            }
        }
    }

    public static void releaseReply() {
        if (replyPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            replyPending = false;
        }
    }

    public static void waitBrief() {
        // This is a half-second wait released by releaseBrief.
        briefPending = true;
        synchronized (lock) {
            try {
                lock.wait(500L);
            } catch (InterruptedException e) {
            }

        }
    }

    public static void releaseBrief() {
        if (briefPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            briefPending = false;
        }
    }

    public static boolean waitForDisplay() {
        // Prints trace markers when waiting and when notifying, and allows 10 seconds.
        System.out.println("WaitDV");
        displayPending = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(10000L);
            } catch (InterruptedException e) {
            }

            return System.currentTimeMillis() - start < 10000L;
        }
    }

    public static void notifyDisplay() {
        System.out.println("NotifyDV");
        if (displayPending) {
            synchronized (lock) {
                lock.notifyAll();
            }

            displayPending = false;
        }
    }

    public static boolean allPlayersNear() {
        // For each required name, the first team member with that name must have a player within
        // distance 100 of the own player. A missing name, a null player or a farther player
        // returns false, and an empty name list returns true.
        int index = 0;

        names:
        while (index < BotConfig.requiredNames.size()) {
            String name = (String) BotConfig.requiredNames.elementAt(index);
            int memberIndex = 0;

            while (memberIndex < GameCanvas.teamMembers.size()) {
                TeamMember member;
                if ((member = (TeamMember) GameCanvas.teamMembers.elementAt(memberIndex)).name.equals(name)) {
                    if (member.player == null || MathUtils.distance(Player.self().x, Player.self().y, member.player.x, member.player.y) > 100) {
                        return false;
                    }
                    ++index;
                    continue names;
                }

                ++memberIndex;
            }

            return false;
        }

        return true;
    }

    public static boolean allPlayersPresent() {
        // Only checks that each required name appears among the team members, ignoring players and
        // distance. An empty list returns true.
        int index = 0;

        while (index < BotConfig.requiredNames.size()) {
            String name = (String) BotConfig.requiredNames.elementAt(index);
            int memberIndex = 0;

            while (true) {
                if (memberIndex >= GameCanvas.teamMembers.size()) {
                    return false;
                }

                TeamMember member = (TeamMember) GameCanvas.teamMembers.elementAt(memberIndex);
                if (member.name.equals(name)) {
                    break;
                }

                ++memberIndex;
            }

            ++index;
        }

        return true;
    }

    public static void waitForPlayersNear(long timeout) {
        // Does nothing without a loaded bot config. The check runs before each 2-second sleep, so
        // the total can overrun the timeout by up to one sleep, and the method returns without
        // saying whether the players arrived.
        if (BotConfig.config != null) {
            long start = System.currentTimeMillis();

            while (!allPlayersNear() && System.currentTimeMillis() - start < timeout) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // Waits up to five minutes until every required player is present with a known location
    public static void waitForPartner() {
        // A name counts as ready only when its first matching member has a player object; distance
        // is not checked. 300000 ms is the five-minute limit. An interrupted sleep prints its
        // trace and polling restarts without resetting start.
        if (BotConfig.config != null) {
            long start = System.currentTimeMillis();

            while (true) {
                try {
                    while (true) {
                        int index = 0;
                        boolean allReady;

                        names:
                        while (true) {
                            if (index >= BotConfig.requiredNames.size()) {
                                allReady = true;
                                break;
                            }

                            String name = (String) BotConfig.requiredNames.elementAt(index);
                            int memberIndex = 0;

                            while (memberIndex < GameCanvas.teamMembers.size()) {
                                TeamMember member;
                                if (!(member = (TeamMember) GameCanvas.teamMembers.elementAt(memberIndex)).name.equals(name)) {
                                    ++memberIndex;
                                    continue;
                                }

                                if (member.player != null) {
                                    ++index;
                                    continue names;
                                }

                                break;
                            }

                            allReady = false;
                            break;
                        }

                        if (allReady || System.currentTimeMillis() - start >= 300000L) {
                            return;
                        }

                        Thread.sleep(2000L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void waitForAllPlayers() {
        // Polls the presence-only check every 2 seconds for up to 60 seconds.
        if (BotConfig.config != null) {
            long start = System.currentTimeMillis();

            while (!allPlayersPresent() && System.currentTimeMillis() - start < 60000L) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static void resetAll() {
        // Notifies before clearing the flags, so every waiter wakes, including one in
        // waitIndefinitely. Releases called afterwards do nothing until a new wait sets a flag.
        // This also clears paused and the snapshot flag and resets the game state.
        synchronized (lock) {
            lock.notifyAll();
        }

        oneMsPending = false;
        loadPending = false;
        savePending = false;
        connectPending = false;
        syncPending = false;
        pingPending = false;
        indefinitePending = false;
        startPending = false;
        handshakePending = false;
        paused = false;
        loginPending = false;
        peerMovePending = false;
        retryPending = false;
        downloadPending = false;
        replyPending = false;
        briefPending = false;
        GameState.snapshotValid = false;
        GameState.reset();
    }
}
