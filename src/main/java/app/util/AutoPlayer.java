/*
 * Runs an auto-play loop on its own thread, but only while GameState.mapId is 72. It starts a
 * screen timer, then ticks the engine and polls the canvas, sleeping sleepMillis between passes.
 */
package app.util;

import java.util.Random;

public final class AutoPlayer implements Runnable {
    public static long sleepMillis = 1;
    private int maxLoops;
    public static int loopCount;

    AutoPlayer(int maxLoops) {
        this.maxLoops = maxLoops;
    }

    @Override
    public final void run() {
        if (GameState.mapId != 72) {
            GameScreen.showMessage("Đứng ở Okaza để auto");
            return;
        }
        int counter = 0;
        GameScreen.startTimer(30, 0, 0);

        // The counter rises before the check, so maxLoops 2 runs three passes.
        do {
            ++counter;
            GameEngine.getInstance().tick();
            GameCanvas.poll();

            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (counter <= maxLoops);
    }

    static {
        new Random();
    }
}
