package app.util;

/**
 * Runs the current bot task on one runner thread and keeps the bot settings the tasks read.
 */
public final class BotConfig {
    /**
     * Read and written only under the BotConfig.class lock, so the runner sees changes without
     * volatile.
     */
    public static AutoBotTask currentTask;
    /**
     * Non-null while a runner thread is live. That thread sets it back to null, under the lock, as
     * it exits.
     */
    private static Thread runner;

    public static int waypointIndex = -1;
    public static int pathStep;
    // -1 means no limit.
    public static int maxDist = -1;
    public static int homeX, homeY;
    public static int bonusRange = -1;
    public static long lastStart;
    public static boolean useMapRotation, useHealPotion, useAttackSkill, useWaypoints, noSkillUse, disableBonus;
    /**
     * null until set, unlike the lists below.
     */
    public static int[] mapRotation;
    public static String ownerName;
    // The party roster; null means no party to wait for.
    public static Object leader;
    public static ObjectList waypointX = new ObjectList();
    public static ObjectList waypointY = new ObjectList();
    public static ObjectList partyNames = new ObjectList();
    public static ObjectList ignoredNames = new ObjectList();
    public static ObjectList wantedItemIds = new ObjectList();

    /** Makes the task current; the runner calls it until it is cleared or replaced. */
    public static synchronized void setTask(final AutoBotTask task) {
        currentTask = task;
        // A new thread starts only when none is live. A running one picks up the new task on its
        // next pass.
        if (task != null && runner == null) {
            runner = new Thread(new Runnable() {
                public void run() {
                    runTasks();
                }
            });
            // Daemon, so a live runner does not keep the JVM from exiting.
            runner.setDaemon(true);
            runner.start();
        }
    }

    public static synchronized void clearTask() {
        currentTask = null;
    }

    private static void runTasks() {
        while (true) {
            final AutoBotTask task;
            synchronized (BotConfig.class) {
                task = currentTask;
                // Clearing runner under the same lock as the null check means a setTask that races
                // this exit starts a fresh runner.
                if (task == null) {
                    runner = null;
                    return;
                }
            }
            // The task runs outside the lock, so setTask and clearTask never wait for a tick.
            try {
                task.runTask();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // 100 ms between ticks, even after one that threw.
            AutoBotTask.sleepMillis(100L);
        }
    }

    public static boolean isIgnored(final String name) {
        return ignoredNames.contains(name);
    }

    /**
     * Boxes the id to match the Integer entries of wantedItemIds. info must not be null.
     */
    public static boolean isBonusWanted(final ItemInfo info) {
        return wantedItemIds.contains(Integer.valueOf(info.id));
    }
}
