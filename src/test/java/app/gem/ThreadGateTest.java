/*
 * Tests ThreadGate's timed and untimed waits and their matching resume calls. Each wait runs on a
 * helper thread, and its boolean result is captured in a shared one-element array. A timed waiter
 * counts as parked only once its thread reaches TIMED_WAITING, so resumes are issued after that
 * point. The tests also cover the abort flag spoiling one wait, a resume that arrives while the
 * waiter is still blocked on the gate's private lock, and the party checks that need named players
 * both in the party and near each other.
 */
package app.gem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThreadGateTest extends GemTestBase {
   /**
    * Written by the waiter thread and read only after join, which makes the write visible to the
    * test thread.
    */
   private final boolean[] result = new boolean[1];

   /**
    * Starts the wait on a new thread and returns once that thread is in TIMED_WAITING, failing the
    * test if that takes over 1000 ms. An untimed wait would sit in WAITING instead, so this helper
    * suits only timed waits.
    */
   private Thread waiter(final java.util.function.BooleanSupplier wait) throws Exception {
      Thread waiter = new Thread(new Runnable() {
         public void run() {
            result[0] = wait.getAsBoolean();
         }
      });
      waiter.start();
      assertTrue(waitUntil(() -> waiter.getState() == Thread.State.TIMED_WAITING, 1000L));
      return waiter;
   }

   @Test
   public void wokenWaitEndsEarlyAndAnUnwokenOneTimesOut() throws Exception {
      long start = System.currentTimeMillis();
      Thread waiter = waiter(ThreadGate::waitTwoSecondsCheck);
      // The resume must wake the waiter well before its two-second timeout, so both the true
      // result and an elapsed time under 1000 ms are checked.
      ThreadGate.resumeTwoSec();
      waiter.join();
      assertTrue(result[0]);
      assertTrue(System.currentTimeMillis() - start < 1000L);
      // a resume with no waiter does nothing
      ThreadGate.resumeTwentySeconds();
      assertFalse(ThreadGate.waitForTimeout(100L));
      assertFalse(ThreadGate.pollOneMs());
      waiter = waiter(() -> ThreadGate.waitForTimeout(5000L));
      // resetAll is expected to wake a pending waitForTimeout as well, which then returns true
      // instead of running its full 5000 ms.
      ThreadGate.resetAll();
      waiter.join();
      assertTrue(result[0]);
   }

   @Test
   public void abortFailsExactlyOneWait() throws Exception {
      // With the abort flag set, the resumed wait still returns false and clears the flag, so the
      // next wait, resumed the same way, returns true.
      AbortFlags.aborted = true;
      Thread waiter = waiter(ThreadGate::waitTwentySeconds);
      ThreadGate.resumeTwentySeconds();
      waiter.join();
      assertFalse(result[0]);
      assertFalse(AbortFlags.aborted);
      waiter = waiter(() -> ThreadGate.waitForTimeout(5000L));
      ThreadGate.resumeTwentySeconds();
      waiter.join();
      assertTrue(result[0]);
   }

   @Test
   public void resumeWhileTheWaiterReachesTheLockLeavesTheNextResumeWorking() throws Exception {
      // The private lock is fetched by reflection so the test can hold it while the waiter starts.
      java.lang.reflect.Field field = ThreadGate.class.getDeclaredField("lock");
      field.setAccessible(true);
      Thread waiter = new Thread(ThreadGate::waitIndefinitely);
      // A daemon thread cannot keep the JVM alive if it never wakes.
      waiter.setDaemon(true);
      // Holding the lock keeps the waiter BLOCKED before it can wait, so this resume arrives
      // before any waiter is parked.
      synchronized (field.get(null)) {
         waiter.start();
         assertTrue(waitUntil(() -> waiter.getState() == Thread.State.BLOCKED, 1000L));
         ThreadGate.resumeIndefinite();
      }
      // After the lock is released the waiter still has to park in WAITING. The second resume must
      // then end it within one second.
      assertTrue(waitUntil(() -> waiter.getState() == Thread.State.WAITING, 1000L));
      ThreadGate.resumeIndefinite();
      waiter.join(1000L);
      assertFalse(waiter.isAlive());
   }

   @Test
   public void requiredPlayersMustBeInThePartyAndNear() {
      // A's character is at x 50, and B starts with no character; both names are required.
      GameState a = new GameState();
      a.x = 50;
      PartyMember first = member("A", a);
      PartyMember second = member("B", null);
      BotConfig.requiredNames.addElement("A");
      BotConfig.requiredNames.addElement("B");
      assertTrue(ThreadGate.arePlayersPresent());
      // Both are in the party, but B has no character, so they do not count as near.
      assertFalse(ThreadGate.arePlayersNear());
      second.character = new GameState();
      second.character.x = 80;
      second.character.y = 62;
      assertFalse(ThreadGate.arePlayersNear());
      // Moving B's y from 62 to 60 flips the nearness check, so the limit lies between those two
      // positions.
      second.character.y = 60;
      assertTrue(ThreadGate.arePlayersNear());
      GameEngine.party.removeElement(first);
      // With A removed from the party, both checks fail.
      assertFalse(ThreadGate.arePlayersPresent());
      assertFalse(ThreadGate.arePlayersNear());
      // without a roster the party waits return at once
      long start = System.currentTimeMillis();
      // The two waits are timed together against 500 ms, far below the 10000 ms passed in.
      ThreadGate.waitForPlayers(10000L);
      ThreadGate.waitForPlayersPresent();
      assertTrue(System.currentTimeMillis() - start < 500L);
   }

   /**
    * Also adds the member to the shared GameEngine.party, so a test can later remove it by
    * reference.
    */
   private static PartyMember member(final String name, final GameState character) {
      PartyMember member = new PartyMember();
      member.name = name;
      member.character = character;
      GameEngine.party.addElement(member);
      return member;
   }
}
