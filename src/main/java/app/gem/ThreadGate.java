/*
 * Lets threads block on one shared lock and lets other threads release them early. Each pause or
 * wait method sets its own flag inside the lock and then waits, mostly with a timeout. The
 * matching resume calls notifyAll only while that flag is set, then clears it. Because all waits
 * share one lock, any resume wakes every waiting thread, whichever method it used. The boolean
 * waits report an early wake by comparing elapsed time with the timeout, and resetAll wakes
 * everyone and clears every flag.
 */
package app.gem;

/** Central table of condition flags used to pause/resume waiting threads. */
public final class ThreadGate {

    /**
     * Each flag is true from the start of its wait until a resume or resetAll clears it. A timeout
     * leaves it set, so a later resume still notifies.
     */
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
    public static volatile boolean polling;
    public static boolean paused;
    private static boolean indefiniteWaiting;
    private static boolean twoSecWaiting;
    private static boolean briefWaiting;
    /**
     * The single monitor for every wait and notify in this class.
     */
    private static Object lock = new Object();
    /**
     * Skill progress saved by waitForOpponentMove before it waits.
     */
    private static int lastProgress;

    /**
     * The flag is set inside the lock just before the wait, so a resume finds the waiter waiting.
     * A resume that runs before the flag is set does nothing.
     */
    public static void waitBriefly() {
        synchronized (lock) {
            briefWaiting = true;
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    /**
     * Does nothing unless waitBriefly has set its flag and no resume has cleared it since.
     */
    public static void wakeBriefly() {
        synchronized (lock) {
            if (briefWaiting) {
                lock.notifyAll();
                briefWaiting = false;
            }
        }
    }

    /**
     * Waits at most 1 ms on the lock; wakePollOneMs can end it sooner.
     */
    public static boolean pollOneMs() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            polling = true;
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

    /**
     * Clearing polling after the notify makes a second call a no-op until the next poll.
     */
    public static void wakePollOneMs() {
        synchronized (lock) {
            if (polling) {
                lock.notifyAll();
                polling = false;
            }
        }
    }

    /**
     * Blocks up to 2 s or until resumeLoad. Save, input, menu and network follow the same pattern
     * with their own flags.
     */
    public static void pauseForLoad() {
        synchronized (lock) {
            loadWaiting = true;
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeLoad() {
        synchronized (lock) {
            if (loadWaiting) {
                lock.notifyAll();
                loadWaiting = false;
            }
        }
    }

    public static void pauseForSave() {
        synchronized (lock) {
            saveWaiting = true;
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeSave() {
        synchronized (lock) {
            if (saveWaiting) {
                lock.notifyAll();
                saveWaiting = false;
            }
        }
    }

    /**
     * With no timeout this returns only after a notify on the lock, from any resume or resetAll,
     * or after an interrupt, which is swallowed.
     */
    public static void waitIndefinitely() {
        synchronized (lock) {
            indefiniteWaiting = true;
            try {
                lock.wait();
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    /**
     * A call made before waitIndefinitely sets its flag finds it false and is lost. The wait then
     * blocks until another notify.
     */
    public static void resumeIndefinite() {
        synchronized (lock) {
            if (indefiniteWaiting) {
                lock.notifyAll();
                indefiniteWaiting = false;
            }
        }
    }

    public static void pauseForInput() {
        synchronized (lock) {
            inputWaiting = true;
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeInput() {
        synchronized (lock) {
            if (inputWaiting) {
                lock.notifyAll();
                inputWaiting = false;
            }
        }
    }

    public static void pauseForMenu() {
        synchronized (lock) {
            menuWaiting = true;
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeMenu() {
        synchronized (lock) {
            if (menuWaiting) {
                lock.notifyAll();
                menuWaiting = false;
            }
        }
    }

    public static void pauseForNetwork() {
        synchronized (lock) {
            networkWaiting = true;
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeNetwork() {
        synchronized (lock) {
            if (networkWaiting) {
                lock.notifyAll();
                networkWaiting = false;
            }
        }
    }

    /**
     * The start time is taken before entering the lock, so time spent waiting for the lock counts
     * toward the 2 s.
     */
    public static boolean waitTwoSecondsCheck() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            twoSecWaiting = true;
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        // True on an early wake, such as any resume after 500 ms; a full 2 s timeout gives false.
        if (System.currentTimeMillis() - start < 2000L) {
            return true;
        }
        return false;
    }

    public static void resumeTwoSec() {
        synchronized (lock) {
            if (twoSecWaiting) {
                lock.notifyAll();
                twoSecWaiting = false;
            }
        }
    }

    public static boolean waitSevenSeconds() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            sevenSecWaiting = true;
            try {
                lock.wait(7000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        // Any notify on the shared lock within 7 s counts as early and gives true.
        if (System.currentTimeMillis() - start < 7000L) {
            return true;
        }
        return false;
    }

    public static void resumeSevenSeconds() {
        synchronized (lock) {
            if (sevenSecWaiting) {
                lock.notifyAll();
                sevenSecWaiting = false;
            }
        }
    }

    public static boolean waitForOpponentMove() {
        // Progress is sampled before the wait, and is 0 when no skill is active.
        lastProgress = (BotBase.activeSkill != null) ? BotBase.activeSkill.progress : 0;
        synchronized (lock) {
            opponentWaiting = true;
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        // False only when a skill is active and its progress has not risen, as in 4 staying 4. A
        // rise to 5, or no active skill, gives true.
        if (BotBase.activeSkill != null && BotBase.activeSkill.progress <= lastProgress) {
            return false;
        }
        return true;
    }

    public static void resumeOpponentMove() {
        synchronized (lock) {
            if (opponentWaiting) {
                lock.notifyAll();
                opponentWaiting = false;
            }
        }
    }

    /**
     * A three-second pause with no result; resumeThreeSeconds ends it early.
     */
    public static void pauseThreeSeconds() {
        synchronized (lock) {
            threeSecWaiting = true;
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeThreeSeconds() {
        synchronized (lock) {
            if (threeSecWaiting) {
                lock.notifyAll();
                threeSecWaiting = false;
            }
        }
    }

    public static boolean waitFiveSeconds() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            fiveSecWaiting = true;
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
        synchronized (lock) {
            if (fiveSecWaiting) {
                lock.notifyAll();
                fiveSecWaiting = false;
            }
        }
    }

    public static boolean waitTwentySeconds() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            twentySecWaiting = true;
            try {
                lock.wait(20000L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
        // An abort takes priority over timing: the flag is cleared and false returned, even after
        // an early wake.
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
        // A negative timeout waits with no limit and returns true unless aborted.
        if (millis < 0L) {
            synchronized (lock) {
                twentySecWaiting = true;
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
        // With a timeout, an early wake returns true and a full timeout false; 700 ms elapsed of
        // 1000 gives true.
        long start = System.currentTimeMillis();
        synchronized (lock) {
            twentySecWaiting = true;
            try {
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
        synchronized (lock) {
            if (twentySecWaiting) {
                lock.notifyAll();
                twentySecWaiting = false;
            }
        }
    }

    public static void pauseHalfSecond() {
        synchronized (lock) {
            halfSecWaiting = true;
            try {
                lock.wait(500L);
            } catch (InterruptedException e) {
                // no-op
            }
        }
    }

    public static void resumeHalfSecond() {
        synchronized (lock) {
            if (halfSecWaiting) {
                lock.notifyAll();
                halfSecWaiting = false;
            }
        }
    }

    public static boolean waitDvReply() {
        // Prints a trace line, then waits up to 10 s. It returns true on an early wake, like the
        // other timed waits.
        System.out.println("WaitDV");
        long start = System.currentTimeMillis();
        synchronized (lock) {
            dvWaiting = true;
            try {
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
        synchronized (lock) {
            if (dvWaiting) {
                lock.notifyAll();
                dvWaiting = false;
            }
        }
    }

    public static boolean arePlayersNear() {
        // Each required name must match a party member whose character exists and is within
        // distance 100 of the current player. Only the first member with that name is checked, and
        // an empty name list gives true.
        for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
            String name = (String) BotConfig.requiredNames.elementAt(i);
            boolean foundNearby = false;
            for (int j = 0; j < GameEngine.party.size(); j++) {
                PartyMember member = (PartyMember) GameEngine.party.elementAt(j);
                if (member.name.equals(name)) {
                    if (member.character == null || MathUtil.distance(GameState.currentPlayer().x, GameState.currentPlayer().y, member.character.x, member.character.y) > 100) {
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

    public static boolean arePlayersPresent() {
        // Only checks that each required name appears in the party, ignoring whether a character
        // is loaded or how far away it is.
        for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
            String name = (String) BotConfig.requiredNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameEngine.party.size(); j++) {
                PartyMember member = (PartyMember) GameEngine.party.elementAt(j);
                if (member.name.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    public static void waitForPlayers(long timeout) {
        // A null roster skips the wait entirely.
        if (BotConfig.partyRoster == null) return;
        
        long start = System.currentTimeMillis();
        // Checks first and then tests the timeout, so a timeout of 0 still makes one check.
        // Polling runs every 2 s, and the method returns the same way whether the players arrived
        // or time ran out.
        while (!arePlayersNear()) {
            if (System.currentTimeMillis() - start >= timeout) break;
            try {
                Thread.sleep(2000L);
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
            // Requires each name to be present with a loaded character, but applies no distance
            // test.
            for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
                String name = (String) BotConfig.requiredNames.elementAt(i);
                boolean found = false;
                for (int j = 0; j < GameEngine.party.size(); j++) {
                    PartyMember member = (PartyMember) GameEngine.party.elementAt(j);
                    if (member.name.equals(name)) {
                        if (member.character == null) allConnected = false;
                        found = true;
                        break;
                    }
                }
                if (!found) allConnected = false;
            }
            // Gives up after 300000 ms, five minutes. A name missing from the party, or one with
            // no character, counts as not connected.
            if (allConnected || System.currentTimeMillis() - start >= 300000L) break;
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void waitForPlayersPresent() {
        if (BotConfig.partyRoster == null) return;
        
        long start = System.currentTimeMillis();
        while (!arePlayersPresent()) {
            // Gives up after 60 s of polling every 2 s.
            if (System.currentTimeMillis() - start >= 60000L) break;
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void resetAll() {
        synchronized (lock) {
            // Wakes every waiter first, then clears the flags outside the lock. It also clears
            // GameConfig.aborting and calls clearSession.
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
