/*
 * Runs auto-play on a worker thread. In game state 72 it sends one action, then repeatedly
 * advances the automation controller and the main frame, sleeping between steps. In any other
 * state it only shows a message.
 */
package app.game2;

import java.util.Random;

public final class AutoPlayTask implements Runnable {
    /**
     * This is static, so changing it alters the pause between steps for every running task.
     */
    public static long sleepMillis = 1L;
    private int repeatCount;
    public static int sessionCount;

    AutoPlayTask(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * The loop body runs repeatCount + 1 times because the counter is incremented before the <=
     * test. For example, repeatCount 2 gives steps at i = 1, 2 and 3. A negative count still runs
     * once, because of the do-while.
     */
    public final void run() {
        if (GameState.state != 72) {
            GameCanvas.showMessage("Đứng ở Okaza để auto");
            return;
        }

        int i = 0;
        GameCanvas.sendAction(30, 0, 0);

        do {
            ++i;
            AutoController.getInstance().runStep();
            MainCanvas.processFrame();

            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } while (i <= this.repeatCount);

    }

    static {
        new Random();
    }
}
