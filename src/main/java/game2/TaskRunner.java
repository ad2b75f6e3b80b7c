package game2;

/**
 * Runs one bot at a time: the current bot is ticked on its own thread, with a short sleep, until
 * another bot is started or the runner is stopped.
 */
public final class TaskRunner implements Runnable {
    /**
     * volatile so each runner thread sees a replaced or cleared bot at its next check.
     */
    public static volatile AutoPlayer current;

    private final AutoPlayer bot;

    /**
     * Private, so every runner comes from start and is bound to one bot.
     */
    private TaskRunner(final AutoPlayer bot) {
        this.bot = bot;
    }

    public static void start(final AutoPlayer bot) {
        current = bot;
        new Thread(new TaskRunner(bot)).start();
    }

    /** Only clears the current bot; its thread ends after the tick in progress. */
    public static void stop() {
        current = null;
    }

    public final void run() {
        // Compared by identity, so a later start of another bot ends this thread after its tick.
        while (current == this.bot) {
            // A failing tick is logged and the bot keeps running.
            try {
                this.bot.runOnce();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // 50 ms between ticks.
            AutoPlayer.sleep(50);
        }
    }
}
