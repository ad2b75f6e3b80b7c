package app.game;

/**
 * Runs the current bot: one tick at a time on its own thread, for as long as that bot stays the
 * current one. Also holds the team the wait gates look for.
 */
public final class Lobby {
    /**
     * volatile so the runner thread sees a replaced or cleared bot at its next loop check.
     */
    public static volatile AutoPlayer current;
    // Names of the party members the team waits for.
    public static ParticleList teamNames = new ParticleList();
    // The team session; null while there is none.
    public static Object teamSession;

    /**
     * Does not reset the bot; callers do that first.
     */
    public static void setTask(final AutoPlayer bot) {
        Lobby.current = bot;
        new Thread(new Runnable() {
            public void run() {
                // Compared by identity, so setting any other bot, or none, ends this thread after
                // its current tick.
                while (Lobby.current == bot) {
                    try {
                        bot.updateLogic();
                    } catch (Exception e) {
                        // Only Exception is caught. A thrown tick is logged and the loop goes on.
                        e.printStackTrace();
                    }
                    // A delay of zero or less falls back to a 30 ms pause.
                    AutoPlayer.sleepMillis(AutoPlayer.delay > 0 ? AutoPlayer.delay : 30L);
                }
            }
        }).start();
    }

    // The runner's thread ends after its current tick.
    public static void clearTask() {
        Lobby.current = null;
    }
}
