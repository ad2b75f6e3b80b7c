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
   private static Object lock = new Object();
   private static int savedLevel;
   public static boolean stopRequested = false;


   public static void waitSignalA() {
      signalA = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalA() {
      if(signalA) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalA = false;
      }

   }

   public static boolean waitOneMilli() {
      signalB = true;
      long start = System.currentTimeMillis();
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(1L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 1L;
   }

   public static void notifySignalB() {
      if(signalB) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalB = false;
      }

   }

   public static void waitSignalD() {
      signalD = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalD() {
      if(signalD) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalD = false;
      }

   }

   public static boolean waitSignalE() {
      signalE = true;
      long start = System.currentTimeMillis();
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }

      return System.currentTimeMillis() - start < 2000L;
   }

   public static void notifySignalE() {
      if(signalE) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalE = false;
      }

   }

   public static void waitSignalJ() {
      signalJ = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait();
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalJ() {
      if(signalJ) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalJ = false;
      }

   }

   public static void waitSignalF() {
      signalF = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalF() {
      if(signalF) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalF = false;
      }

   }

   public static void waitSignalG() {
      signalG = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalG() {
      if(signalG) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalG = false;
      }

   }

   public static void waitSignalH() {
      signalH = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalH() {
      if(signalH) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalH = false;
      }

   }

   public static boolean waitTwoSeconds() {
      signalI = true;
      long start = System.currentTimeMillis();
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 2000L;
   }

   public static void notifySignalI() {
      if(signalI) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalI = false;
      }

   }

   public static boolean waitSevenSeconds() {
      signalK = true;
      long start = System.currentTimeMillis();
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(7000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 7000L;
   }

   public static void notifySignalK() {
      if(signalK) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalK = false;
      }

   }

   public static boolean waitForLevelChange() {
      savedLevel = AutoPlayer.activeSkill != null?AutoPlayer.activeSkill.y:0;
      signalL = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(3000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return AutoPlayer.activeSkill == null || AutoPlayer.activeSkill.y > savedLevel;
   }

   public static void notifySignalL() {
      if(signalL) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalL = false;
      }

   }

   public static void waitSignalM() {
      signalM = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(3000L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalM() {
      if(signalM) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalM = false;
      }

   }

   public static boolean waitFiveSeconds() {
      signalN = true;
      long start = System.currentTimeMillis();
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(5000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 5000L;
   }

   public static void notifySignalN() {
      if(signalN) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalN = false;
      }

   }

   public static boolean waitTwentySeconds() {
      signalO = true;
      long start = System.currentTimeMillis();
      Object p = lock;
      synchronized(lock) {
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
      signalO = true;
      long start;
      Object p;
      if(timeoutMs < 0L) {
         p = lock;
         synchronized(lock) {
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
         p = lock;
         synchronized(lock) {
            try {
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
      if(signalO) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalO = false;
      }

   }

   public static void waitHalfSecond() {
      signalP = true;
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(500L);
         } catch (InterruptedException ignored) {
            ;
         }

      }
   }

   public static void notifySignalP() {
      if(signalP) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalP = false;
      }

   }

   public static boolean waitSignalQ() {
      System.out.println("WaitDV");
      signalQ = true;
      long start = System.currentTimeMillis();
      Object p = lock;
      synchronized(lock) {
         try {
            lock.wait(10000L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 10000L;
   }

   public static void notifySignalQ() {
      System.out.println("NotifyDV");
      if(signalQ) {
         Object p = lock;
         synchronized(lock) {
            lock.notifyAll();
         }

         signalQ = false;
      }

   }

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

   public static void waitForPlayers(long timeoutMs) {
      if(BotConfig.teamConfig != null) {
         long start = System.currentTimeMillis();
         while(!allPlayersConnected() && System.currentTimeMillis() - start < timeoutMs) {
            try {
               lib.Thread.sleep(2000L);
            } catch (InterruptedException ex) {
               InterruptedException e = ex;
               ex.printStackTrace();
            }
         }

      }
   }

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

               lib.Thread.sleep(2000L);
            } catch (InterruptedException ex) {
               InterruptedException e = ex;
               ex.printStackTrace();
            }
         }
      }
   }

   public static void waitForPlayersPresent() {
      if(BotConfig.teamConfig != null) {
         long start = System.currentTimeMillis();

         while(!allPlayersPresent() && System.currentTimeMillis() - start < 60000L) {
            try {
               lib.Thread.sleep(2000L);
            } catch (InterruptedException ex) {
               InterruptedException e = ex;
               ex.printStackTrace();
            }
         }

      }
   }

   public static void resetAll() {
      Object p = lock;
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
      GameState.dataLoaded = false;
      GameState.refresh();
   }

}
