/*
 * Runs automation passes only while the player is on map 72. Each pass sends pending loop work,
 * polls the canvas, then sleeps SLEEP_MS.
 */
package app.gem;

import java.util.Random;

public final class AutoRunner implements Runnable {
    public final void run() {
        if (GameConfig.mapId != 72) {
            GameEngine.showMessage("Đứng ở Okaza để auto");
            return;
        }
        int i;
        GameEngine.configureAuto(30, 0, 0);
        i = 0;
        // The counter rises before the test. So passes of 3 gives four passes, and 0 or less gives
        // one.
        do {
            ++i;
            GameLoop.instance().sendPending();
            GameCanvas.poll();
            try {
                Thread.sleep(SLEEP_MS);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (i <= loopMax);
    }

    AutoRunner(int passes) {
        loopMax = passes;
    }

    private int loopMax;
    public static long SLEEP_MS = 1L;
    public static int spinCounter = 0;

    static {
        new Random();
    }
}
