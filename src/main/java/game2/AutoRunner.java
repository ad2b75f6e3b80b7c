/*
 * Runs an automatic loop on its own thread once the player is on screen 72. It sends command 30
 * through GameScreen once, then repeatedly flushes the network sender and polls input, sleeping
 * sleepMillis between rounds.
 */
package game2;

import java.util.Random;

public final class AutoRunner implements Runnable {

   public static long sleepMillis = 1L;
   public static int runCount;
   private int loopLimit;

   static {
      new Random();
   }


   AutoRunner(int iterations) {
      this.loopLimit = iterations;
   }

   public final void run() {
      if(GameState.screenId != 72) {
         GameScreen.showMessage("Đứng ở Okaza để auto");
         return;
      }

      int rounds = 0;
      GameScreen.applyCommand(30, 0, 0);

      // The test uses <=, so the body runs loopLimit + 1 times; a limit of 0 still runs one round.
      do {
         ++rounds;
         NetworkSender.instance().flush();
         Input.poll();

         try {
            Thread.sleep(sleepMillis);
         } catch (InterruptedException ex) {
            ex.printStackTrace();
         }
      } while(rounds <= this.loopLimit);
   }

}
