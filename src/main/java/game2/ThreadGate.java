/*
 * Lets threads block on named one-shot signals and wait for team members to gather. Each wait
 * method sets its flag and waits on the single shared lock, usually with a timeout, and the
 * matching notify wakes waiters only while that flag is set, then clears it. A notify that comes
 * before its wait is not remembered. Because every signal shares one lock and notifyAll, any
 * notify wakes every waiting thread, not only those for its signal, and resetAll wakes everyone
 * and clears every flag.
 */
package game2;

public final class ThreadGate {

   private static boolean signalA = false;
   public static boolean signalB = false;
   private static boolean signalD = false;
   private static boolean signalE = false;
   private static boolean signalF = false;
   private static boolean signalG = false;
   private static boolean signalH = false;
   private static boolean signalI = false;
   private static boolean signalJ = false;
   private static boolean signalK = false;
   private static boolean signalL = false;
   private static boolean signalM = false;
   private static boolean signalN = false;
   private static boolean signalO = false;
   private static boolean signalP = false;
   private static boolean signalQ = false;
   // Each wait sets its flag under the lock just before waiting, and each notify tests and clears
   // the flag under the lock, so a notify cannot fall between the flag and the wait.
   private static Object lock = new Object();
   /**
    * This skill level is captured by waitForLevelChange and shared by all its callers.
    */
   private static int savedLevel;
   public static boolean stopRequested = false;


   /**
    * Waits up to 2000 ms, and the caller cannot tell a notify from a timeout.
    */
   public static void waitSignalA() {
      synchronized(lock) {
         signalA = true;
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalA() {
      synchronized(lock) {
         if(signalA) {
            lock.notifyAll();
            signalA = false;
         }
      }

   }

   /**
    * Returns true only when currentTimeMillis shows under 1 ms elapsed, so the wait ended within
    * the same clock millisecond; a full 1 ms timeout returns false.
    */
   public static boolean waitOneMilli() {
      long start = System.currentTimeMillis();
      synchronized(lock) {
         signalB = true;
         try {
            lock.wait(1L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 1L;
   }

   /**
    * signalB is public, so other code can also read or set it outside the lock.
    */
   public static void notifySignalB() {
      synchronized(lock) {
         if(signalB) {
            lock.notifyAll();
            signalB = false;
         }
      }

   }

   public static void waitSignalD() {
      synchronized(lock) {
         signalD = true;
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalD() {
      synchronized(lock) {
         if(signalD) {
            lock.notifyAll();
            signalD = false;
         }
      }

   }

   /**
    * The result is true when the wait ended before 2000 ms, whether by this signal's notify or by
    * any other notify on the shared lock.
    */
   public static boolean waitSignalE() {
      long start = System.currentTimeMillis();
      synchronized(lock) {
         signalE = true;
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }

      return System.currentTimeMillis() - start < 2000L;
   }

   public static void notifySignalE() {
      synchronized(lock) {
         if(signalE) {
            lock.notifyAll();
            signalE = false;
         }
      }

   }

   /**
    * There is no timeout, so only a notifyAll on the lock, from any notifier or from resetAll, or
    * a spurious wakeup releases the caller.
    */
   public static void waitSignalJ() {
      synchronized(lock) {
         signalJ = true;
         try {
            lock.wait();
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalJ() {
      synchronized(lock) {
         if(signalJ) {
            lock.notifyAll();
            signalJ = false;
         }
      }

   }

   public static void waitSignalF() {
      synchronized(lock) {
         signalF = true;
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalF() {
      synchronized(lock) {
         if(signalF) {
            lock.notifyAll();
            signalF = false;
         }
      }

   }

   public static void waitSignalG() {
      synchronized(lock) {
         signalG = true;
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalG() {
      synchronized(lock) {
         if(signalG) {
            lock.notifyAll();
            signalG = false;
         }
      }

   }

   public static void waitSignalH() {
      synchronized(lock) {
         signalH = true;
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalH() {
      synchronized(lock) {
         if(signalH) {
            lock.notifyAll();
            signalH = false;
         }
      }

   }

   /**
    * Uses signalI, released by notifySignalI, and returns true if woken before 2000 ms.
    */
   public static boolean waitTwoSeconds() {
      long start = System.currentTimeMillis();
      synchronized(lock) {
         signalI = true;
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 2000L;
   }

   public static void notifySignalI() {
      synchronized(lock) {
         if(signalI) {
            lock.notifyAll();
            signalI = false;
         }
      }

   }

   /**
    * Works like waitTwoSeconds but uses signalK and a 7000 ms limit.
    */
   public static boolean waitSevenSeconds() {
      long start = System.currentTimeMillis();
      synchronized(lock) {
         signalK = true;
         try {
            lock.wait(7000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 7000L;
   }

   public static void notifySignalK() {
      synchronized(lock) {
         if(signalK) {
            lock.notifyAll();
            signalK = false;
         }
      }

   }

   /**
    * Reads the skill's y before waiting up to 3000 ms. The result is true when the skill is gone
    * or its y has risen, whether or not a notify came; a saved 4 needs 5 or more.
    */
   public static boolean waitForLevelChange() {
      savedLevel = AutoPlayer.activeSkill != null?AutoPlayer.activeSkill.y:0;
      synchronized(lock) {
         signalL = true;
         try {
            lock.wait(3000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return AutoPlayer.activeSkill == null || AutoPlayer.activeSkill.y > savedLevel;
   }

   public static void notifySignalL() {
      synchronized(lock) {
         if(signalL) {
            lock.notifyAll();
            signalL = false;
         }
      }

   }

   /**
    * Waits up to 3000 ms on signalM and gives no result.
    */
   public static void waitSignalM() {
      synchronized(lock) {
         signalM = true;
         try {
            lock.wait(3000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalM() {
      synchronized(lock) {
         if(signalM) {
            lock.notifyAll();
            signalM = false;
         }
      }

   }

   /**
    * Waits up to 5000 ms on signalN and returns true when woken sooner.
    */
   public static boolean waitFiveSeconds() {
      long start = System.currentTimeMillis();
      synchronized(lock) {
         signalN = true;
         try {
            lock.wait(5000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 5000L;
   }

   public static void notifySignalN() {
      synchronized(lock) {
         if(signalN) {
            lock.notifyAll();
            signalN = false;
         }
      }

   }

   /**
    * Session.aborted is tested and cleared after the wait, so an abort makes one call return false
    * and is then consumed; otherwise true means woken within 20000 ms.
    */
   public static boolean waitTwentySeconds() {
      long start = System.currentTimeMillis();
      synchronized(lock) {
         signalO = true;
         try {
            lock.wait(20000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      if(Session.aborted) {
         Session.aborted = false;
         return false;
      } else {
         return System.currentTimeMillis() - start < 20000L;
      }
   }

   // A negative timeout waits until notified.
   public static boolean waitFor(long timeoutMs) {
      // Shares signalO with waitTwentySeconds, so one notifySignalO wakes either caller.
      long start;
      if(timeoutMs < 0L) {
         synchronized(lock) {
            signalO = true;
            try {
               lock.wait();
            } catch (InterruptedException ignored) {
               ;
            }
         }

         if(Session.aborted) {
            Session.aborted = false;
            return false;
         } else {
            return true;
         }
      } else {
         start = System.currentTimeMillis();
         synchronized(lock) {
            signalO = true;
            try {
               // A timeout of 0 also waits without limit, since Object.wait(0) has none, but
               // elapsed < 0 is never true, so that case returns false either way.
               lock.wait(timeoutMs);
            } catch (InterruptedException ignored) {
               ;
            }
         }

         if(Session.aborted) {
            Session.aborted = false;
            return false;
         } else {
            return System.currentTimeMillis() - start < timeoutMs;
         }
      }
   }

   public static void notifySignalO() {
      synchronized(lock) {
         if(signalO) {
            lock.notifyAll();
            signalO = false;
         }
      }

   }

   /**
    * Waits up to 500 ms on signalP and gives no result.
    */
   public static void waitHalfSecond() {
      synchronized(lock) {
         signalP = true;
         try {
            lock.wait(500L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalP() {
      synchronized(lock) {
         if(signalP) {
            lock.notifyAll();
            signalP = false;
         }
      }

   }

   /**
    * Prints a trace line, then waits up to 10000 ms on signalQ and returns true when woken sooner.
    */
   public static boolean waitSignalQ() {
      System.out.println("WaitDV");
      long start = System.currentTimeMillis();
      synchronized(lock) {
         signalQ = true;
         try {
            lock.wait(10000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 10000L;
   }

   public static void notifySignalQ() {
      // The trace line prints even when no waiter is flagged.
      System.out.println("NotifyDV");
      synchronized(lock) {
         if(signalQ) {
            lock.notifyAll();
            signalQ = false;
         }
      }

   }

   /**
    * Each required name must match a team member whose player is loaded and within distance 100 of
    * the current player. Only the first member with that name is checked, and an empty name list
    * gives true.
    */
   public static boolean allPlayersConnected() {
      for(int i = 0; i < BotConfig.requiredNames.size(); ++i) {
         String name = (String)BotConfig.requiredNames.elementAt(i);
         boolean found = false;

         for(int j = 0; j < GameScreen.teamMembers.size(); ++j) {
            TeamMember member;
            if((member = (TeamMember)GameScreen.teamMembers.elementAt(j)).name.equals(name)) {
               found = true;
               if(member.player == null || GameUtil.distance(Player.current().x, Player.current().y, member.player.x, member.player.y) > 100) {
                  return false;
               }
               break;
            }
         }

         if(!found) {
            return false;
         }
      }

      return true;
   }

   /**
    * Checks names only and ignores whether a player is loaded or nearby.
    */
   public static boolean allPlayersPresent() {
      for(int i = 0; i < BotConfig.requiredNames.size(); ++i) {
         String name = (String)BotConfig.requiredNames.elementAt(i);
         boolean found = false;

         for(int j = 0; j < GameScreen.teamMembers.size(); ++j) {
            if(((TeamMember)GameScreen.teamMembers.elementAt(j)).name.equals(name)) {
               found = true;
               break;
            }
         }

         if(!found) {
            return false;
         }
      }

      return true;
   }

   /**
    * Does nothing without a team config. The check runs before each 2000 ms sleep, so the wait can
    * overrun: a 5000 ms limit checks near 0, 2, 4 and 6 seconds.
    */
   public static void waitForPlayers(long timeoutMs) {
      if(BotConfig.teamConfig != null) {
         long start = System.currentTimeMillis();
         while(!allPlayersConnected() && System.currentTimeMillis() - start < timeoutMs) {
            try {
               Thread.sleep(2000L);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }
         }

      }
   }

   /**
    * Waits until every required name has a member with a loaded player, checking every 2000 ms and
    * giving up after 300000 ms; an interrupt only cuts that one sleep short.
    */
   public static void waitForPlayerData() {
      if(BotConfig.teamConfig != null) {
         long start = System.currentTimeMillis();

         while(true) {
            try {
               boolean allFound = true;

               for(int i = 0; i < BotConfig.requiredNames.size(); ++i) {
                  String name = (String)BotConfig.requiredNames.elementAt(i);
                  boolean found = false;

                  for(int j = 0; j < GameScreen.teamMembers.size(); ++j) {
                     TeamMember member;
                     if((member = (TeamMember)GameScreen.teamMembers.elementAt(j)).name.equals(name)) {
                        found = true;

                        if(member.player != null) {
                           break;
                        }

                        // A name whose first matching member has no player counts as not found.
                        found = false;
                        break;
                     }
                  }

                  if(!found) {
                     allFound = false;
                     break;
                  }
               }

               if(allFound || System.currentTimeMillis() - start >= 300000L) {
                  return;
               }

               Thread.sleep(2000L);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }
         }
      }
   }

   /**
    * Polls like waitForPlayers but on presence by name, with a fixed 60000 ms limit.
    */
   public static void waitForPlayersPresent() {
      if(BotConfig.teamConfig != null) {
         long start = System.currentTimeMillis();

         while(!allPlayersPresent() && System.currentTimeMillis() - start < 60000L) {
            try {
               Thread.sleep(2000L);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }
         }

      }
   }

   public static void resetAll() {
      // notifyAll runs without checking any flag, so every waiter returns at once. The flags are
      // then cleared outside the lock, and later notifies do nothing until a new wait sets its
      // flag.
      synchronized(lock) {
         lock.notifyAll();
      }

      signalB = false;
      signalD = false;
      signalE = false;
      signalF = false;
      signalG = false;
      signalH = false;
      signalJ = false;
      signalA = false;
      signalI = false;
      stopRequested = false;
      signalK = false;
      signalL = false;
      signalM = false;
      signalN = false;
      signalO = false;
      signalP = false;
      signalQ = false;
      GameState.dataLoaded = false;
      GameState.refresh();
   }

}
