package app.gem;

/** Central table of condition flags used to pause/resume waiting threads. */
public final class ThreadGate {

    private static boolean dvWaiting;
    private static boolean halfSecWaiting;
    private static boolean twentySecWaiting;
    private static boolean fiveSecWaiting;
    private static boolean threeSecWaiting;
    private static boolean opponentWaiting;
    private static boolean sevenSecWaiting;
    private static boolean networkWaiting;
    private static boolean menuWaiting;
    private static boolean inputWaiting;
    private static boolean saveWaiting;
    private static boolean loadWaiting;
    public static boolean polling;
    public static boolean paused;
    private static boolean indefiniteWaiting;
    private static boolean twoSecWaiting;
    private static boolean briefWaiting;
    /**
     * This is the single monitor that all waits and notifies use.
     */
    private static Object lock = new Object();
    private static int lastScore;

    /**
     * The flag is set before the lock is taken. A resume that runs before the flag is set does
     * nothing.
     */
    public static void waitBriefly() {
        briefWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    /**
     * Notifies only while the matching flag is set, then clears it, so one resume releases the
     * waiter once.
     */
    public static void wakeBriefly() {
        if (briefWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            briefWaiting = false;
        }
    }

    /**
     * Returns true only when the wait ended within the same clock millisecond.
     */
    public static boolean pollOneMs() {
        polling = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(1L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        // True when the wait ended before the 1 ms timeout ran out.
        if (System.currentTimeMillis() - start < 1L) {
            return true;
        }
        return false;
    }

    public static void wakePollOneMs() {
        if (polling) {
            synchronized (lock) {
                lock.notifyAll();
            }
            polling = false;
        }
    }

    public static void pauseForLoad() {
        loadWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeLoad() {
        if (loadWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            loadWaiting = false;
        }
    }

    public static void pauseForSave() {
        saveWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeSave() {
        if (saveWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            saveWaiting = false;
        }
    }

    /**
     * Has no timeout. Only a notifyAll on the lock, from any resume or resetAll, or an interrupt
     * releases it.
     */
    public static void waitIndefinitely() {
        indefiniteWaiting = true;
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeIndefinite() {
        if (indefiniteWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            indefiniteWaiting = false;
        }
    }

    public static void pauseForInput() {
        inputWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeInput() {
        if (inputWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            inputWaiting = false;
        }
    }

    public static void pauseForMenu() {
        menuWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeMenu() {
        if (menuWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            menuWaiting = false;
        }
    }

    public static void pauseForNetwork() {
        networkWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeNetwork() {
        if (networkWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            networkWaiting = false;
        }
    }

    /**
     * This and the other boolean waits return true when the wait ended before its timeout,
     * measured with currentTimeMillis.
     */
    public static boolean waitTwoSecondsCheck() {
        twoSecWaiting = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        if (System.currentTimeMillis() - start < 2000L) {
            return true;
        }
        return false;
    }

    public static void resumeTwoSec() {
        if (twoSecWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            twoSecWaiting = false;
        }
    }

    public static boolean waitSevenSeconds() {
        sevenSecWaiting = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(7000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        if (System.currentTimeMillis() - start < 7000L) {
            return true;
        }
        return false;
    }

    public static void resumeSevenSeconds() {
        if (sevenSecWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            sevenSecWaiting = false;
        }
    }

    public static boolean waitForOpponentMove() {
        // Snapshots progress so the result can tell whether it advanced during the 3 s wait.
        lastScore = (BotBase.activeSkill != null) ? BotBase.activeSkill.progress : 0;
        opponentWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        // Returns false only when a skill is still active and its progress has not passed the
        // snapshot. With no active skill the result is true.
        if (BotBase.activeSkill != null && BotBase.activeSkill.progress <= lastScore) {
            return false;
        }
        return true;
    }

    public static void resumeOpponentMove() {
        if (opponentWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            opponentWaiting = false;
        }
    }

    public static void pauseThreeSeconds() {
        threeSecWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeThreeSeconds() {
        if (threeSecWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            threeSecWaiting = false;
        }
    }

    public static boolean waitFiveSeconds() {
        fiveSecWaiting = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        if (System.currentTimeMillis() - start < 5000L) {
            return true;
        }
        return false;
    }

    public static void resumeFiveSeconds() {
        if (fiveSecWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            fiveSecWaiting = false;
        }
    }

    public static boolean waitTwentySeconds() {
        twentySecWaiting = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(20000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        // The abort flag is checked first and cleared, so one abort fails exactly one wait.
        if (AbortFlags.aborted) {
            AbortFlags.aborted = false;
            return false;
        }
        if (System.currentTimeMillis() - start < 20000L) {
            return true;
        }
        return false;
    }

    public static boolean waitForTimeout(long millis) {
        // This shares the twenty-second flag, so resumeTwentySeconds also releases it.
        twentySecWaiting = true;
        // A negative timeout waits with no limit and returns true unless aborted.
        if (millis < 0L) {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // no-op
                }
            }
            if (AbortFlags.aborted) {
                AbortFlags.aborted = false;
                return false;
            }
            return true;
        }
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // A zero timeout makes Object.wait block with no limit, and the elapsed check
                // below then returns false.
                lock.wait(millis);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        if (AbortFlags.aborted) {
            AbortFlags.aborted = false;
            return false;
        }
        if (System.currentTimeMillis() - start < millis) {
            return true;
        }
        return false;
    }

    public static void resumeTwentySeconds() {
        if (twentySecWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            twentySecWaiting = false;
        }
    }

    public static void pauseHalfSecond() {
        halfSecWaiting = true;
        synchronized (lock) {
            try {
                lock.wait(500L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeHalfSecond() {
        if (halfSecWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            halfSecWaiting = false;
        }
    }

    public static boolean waitDvReply() {
        System.out.println("WaitDV");
        dvWaiting = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                // Waits up to 10 s for notifyDvReply.
                lock.wait(10000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        if (System.currentTimeMillis() - start < 10000L) {
            return true;
        }
        return false;
    }

    public static void notifyDvReply() {
        System.out.println("NotifyDV");
        if (dvWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            dvWaiting = false;
        }
    }

    public static boolean arePlayersNear() {
        // An empty required list passes. Each name is judged by the first party member with that
        // name, which must have a player within 100 px.
        for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
            String name = (String) BotConfig.requiredNames.elementAt(i);
            boolean foundNearby = false;
            for (int j = 0; j < GameEngine.party.size(); j++) {
                PartyMember pm = (PartyMember) GameEngine.party.elementAt(j);
                if (pm.name.equals(name)) {
                    if (pm.character == null || MathUtil.distance(GameState.currentPlayer().x, GameState.currentPlayer().y, pm.character.x, pm.character.y) > 100) {
                        return false;
                    }
                    foundNearby = true;
                    break;
                }
            }
            if (!foundNearby) return false;
        }
        return true;
    }

    /**
     * Only names are checked here, not whether a player object exists.
     */
    public static boolean arePlayersPresent() {
        for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
            String name = (String) BotConfig.requiredNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameEngine.party.size(); j++) {
                PartyMember pm = (PartyMember) GameEngine.party.elementAt(j);
                if (pm.name.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    public static void waitForPlayers(long timeout) {
        // Without a roster this returns at once. Otherwise it polls every 2 s and can overrun the
        // timeout by up to one sleep.
        if (BotConfig.partyRoster == null) return;
        
        long start = System.currentTimeMillis();
        while (!arePlayersNear()) {
            if (System.currentTimeMillis() - start >= timeout) break;
            try {
                lib.Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void waitForPlayersConnected() {
        if (BotConfig.partyRoster == null) return;
        
        long start = System.currentTimeMillis();
        while (true) {
            boolean allConnected = true;
            for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
                String name = (String) BotConfig.requiredNames.elementAt(i);
                boolean found = false;
                for (int j = 0; j < GameEngine.party.size(); j++) {
                    PartyMember pm = (PartyMember) GameEngine.party.elementAt(j);
                    if (pm.name.equals(name)) {
                        if (pm.character == null) allConnected = false;
                        found = true;
                        break;
                    }
                }
                if (!found) allConnected = false;
            }
            // Gives up after 300000 ms (5 minutes) even if some players never connect.
            if (allConnected || System.currentTimeMillis() - start >= 300000L) break;
            try {
                lib.Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void waitForPlayersPresent() {
        if (BotConfig.partyRoster == null) return;
        
        long start = System.currentTimeMillis();
        while (!arePlayersPresent()) {
            // Gives up after 60000 ms.
            if (System.currentTimeMillis() - start >= 60000L) break;
            try {
                lib.Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void resetAll() {
        // All waiters are woken before the flags are cleared.
        synchronized (lock) {
            lock.notifyAll();
        }
        polling = false;
        loadWaiting = false;
        saveWaiting = false;
        inputWaiting = false;
        menuWaiting = false;
        networkWaiting = false;
        twoSecWaiting = false;
        briefWaiting = false;
        indefiniteWaiting = false;
        paused = false;
        sevenSecWaiting = false;
        opponentWaiting = false;
        threeSecWaiting = false;
        fiveSecWaiting = false;
        twentySecWaiting = false;
        halfSecWaiting = false;
        GameConfig.aborting = false;
        GameConfig.clearSession();
    }
}
