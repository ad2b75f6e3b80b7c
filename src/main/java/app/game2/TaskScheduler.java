package app.game2;

/**
 * Runs one bot at a time: its runCycle is called on a thread, with a short pause, while it is
 * still the running bot.
 */
public final class TaskScheduler {
    /**
     * volatile so the loop in schedule sees a new bot, or null, at its next check.
     */
    public static volatile AutoBot running;

    public static void schedule(final AutoBot bot) {
        running = bot;
        new Thread(new Runnable() {
            public void run() {
                // There is no catch here, so an exception from runCycle ends this thread while
                // running still names the bot.
                while (TaskScheduler.running == bot) {
                    bot.runCycle();
                    AutoBot.pause(50L);
                }
            }
        }).start();
    }

    public static void cancel() {
        running = null;
    }
}
