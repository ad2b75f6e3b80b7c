/*
 * Drives automatic play from its own thread: only when the current screen is 72 does it send
 * command 30 once, then it keeps flushing the current network sender and polling input, sleeping
 * delayMillis after each round.
 */
package game3;

import java.util.Random;

public final class AutoPlayer implements Runnable {
    public static long delayMillis;
    private int repeatCount;
    public static int frameCounter;

    static {
        AutoPlayer.delayMillis = 1L;
        new Random();
    }

    AutoPlayer(final int repeatCount) {
        super();
        this.repeatCount = repeatCount;
    }

    public final void run() {
        if (Config.currentScreen != 72) {
            Engine.showMessage("Đứng ở Okaza để auto");
            return;
        }
        int n = 0;
        Engine.sendCommand(30, 0, 0);
        // n is raised before the loop test, so the loop runs repeatCount + 1 rounds; a repeatCount
        // of 2 gives rounds n = 1, 2, 3.
        do {
            ++n;
            NetworkSender.current().flush();
            Input.pollInput();
            try {
                Thread.sleep(AutoPlayer.delayMillis);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } while (n <= this.repeatCount);
    }
}
