/*
 * A Runnable that, only when the map controller's screen state is 72, sets the game speed and then
 * repeats an engine step, an input poll and a delayMillis sleep.
 */
package app.game;

import java.util.Random;

public final class AutoRunner
implements Runnable {
    public static long delayMillis = 1L;
    private int repeatCount;
    public static int sessionCount = 0;

    static {
        new Random();
    }

    AutoRunner(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    public final void run() {
        if (MapController.screenState != 72) {
            Game.showMessage("\u0110\u1ee9ng \u1edf Okaza \u0111\u1ec3 auto");
            return;
        }
        int iteration = 0;
        Game.setSpeed(30, 0, 0);
        // The counter rises before the check, so the loop runs repeatCount + 1 times: repeatCount
        // 2 gives 3 steps.
        do {
            ++iteration;
            Engine.getInstance().step();
            Display.pollInput();
            try {
                Thread.sleep(delayMillis);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (iteration <= this.repeatCount);
    }
}
