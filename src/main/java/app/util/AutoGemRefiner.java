/*
 * Refines one target gem step by step, one step per call of runTask. start registers a single
 * shared static instance as the current bot task. Each runTask call then does one step: close the
 * dialog, travel to map 22, open menu 46, then move every level-1 gem with id 652 to 655 from the
 * bag into the refine slots and send one refine request. While a request is pending the task only
 * waits. onServerReply or cancelWait end the wait. A reply other than 1, a 15-second timeout, an
 * unexpected bag or slot state, or any exception sets stopped, so the next tick ends the task
 * through finish.
 */
package app.util;

public final class AutoGemRefiner extends AutoBotTask {
   private static AutoGemRefiner instance;
   private final InventoryItem target;
   private boolean menuOpened;
   private boolean waiting;
   private boolean stopped;
   private boolean started;
   private long nextActionTime;
   private long waitStart;

   /**
    * Accepts only info ids 652 to 655 at levels 1 to 9. A null item or null info gives false
    * instead of throwing.
    */
   public static boolean isRefinable(InventoryItem item) {
      return item != null && item.info != null && item.info.id >= 652 && item.info.id <= 655 && item.level > 0 && item.level < 10;
   }

   /**
    * Refuses a target that fails isRefinable, or a start while the shared instance is still the
    * current task. Otherwise it replaces any stale instance.
    */
   public static synchronized void start(InventoryItem target) {
      if (!isRefinable(target)) {
         GameScreen.showMessage("Chon ngoc cap 1-9 de luyen");
      } else if (instance != null && BotConfig.currentTask == instance) {
         GameScreen.showMessage("Auto luyen ngoc dang chay");
      } else {
         instance = null;
         instance = new AutoGemRefiner(target);
         instance.resetState();
         BotConfig.setTask(instance);
         GameScreen.showMessage("Bat Auto Luyen Ngoc");
      }
   }

   /**
    * Tears the refiner down at any stage. It unregisters the refiner only if it is still the
    * current task. An exception from closing the dialog is swallowed, so the shared instance is
    * always cleared.
    */
   public static synchronized void advanceMapRotation() {
      AutoGemRefiner refiner = instance;
      if (refiner != null) {
         refiner.waiting = false;

         try {
            GameScreen.current().closeDialog();
         } catch (Exception e) {
            ;
         }

         if (BotConfig.currentTask == refiner) {
            BotConfig.clearTask();
         }

         instance = null;
      }
   }

   /**
    * A reply counts only while a request is pending. A result of 1 lets the next tick send another
    * round; any other value stops the task.
    */
   public static synchronized void onServerReply(byte result) {
      AutoGemRefiner refiner = instance;
      if (refiner != null && refiner.waiting) {
         refiner.waiting = false;
         refiner.waitStart = 0L;
         if (result != 1) {
            refiner.stopped = true;
         }

      }
   }

   /**
    * Unlike a reply, cancelling always stops the task rather than allowing another round.
    */
   public static synchronized void cancelWait() {
      AutoGemRefiner refiner = instance;
      if (refiner != null && refiner.waiting) {
         refiner.waiting = false;
         refiner.stopped = true;
      }
   }

   private AutoGemRefiner(InventoryItem target) {
      this.target = target;
   }

   /**
    * A replaced instance returns here, so it cannot unregister or clear its successor.
    */
   private void finish(boolean success) {
      if (instance != this) {
         return;
      }

      this.waiting = false;
      this.waitStart = 0L;

      try {
         GameScreen.current().closeDialog();
      } catch (Exception e) {
         ;
      }

      if (BotConfig.currentTask == this) {
         BotConfig.clearTask();
      }

      instance = null;
      GameScreen.showMessage(success ? "Hoan thanh Auto Luyen Ngoc" : "Auto Luyen Ngoc dung do loi may chu");
   }

   public final void runTask() {
      try {
         if (instance != this) {
            return;
         }

         if (this.stopped || this.target == null) {
            this.finish(false);
            return;
         }

         // Level 10 is the goal, so reaching it ends the task as a success.
         if (this.target.level >= 10) {
            this.finish(true);
            return;
         }

         long now = System.currentTimeMillis();
         if (this.waiting) {
            // Example: a request sent at 1000 ms is abandoned on the first tick at or after 16000
            // ms. The stopped check then calls finish(false) on the following tick.
            if (now - this.waitStart >= 15000L) {
               this.stopped = true;
            }

            return;
         }

         if (!this.started) {
            GameScreen.current().closeDialog();
            this.started = true;
            this.nextActionTime = now + 300L;
            return;
         }

         // Travel is re-requested at most every 2500 ms until the map id reads 22.
         if (GameState.mapId != 22) {
            if (now >= this.nextActionTime) {
               GameScreen.showMessage("Dang di den Lang Tone");
               GameState.travelTo(22);
               this.nextActionTime = now + 2500L;
            }

            return;
         }

         // A null slot array is taken to mean the menu closed, so it is opened again.
         if (GameScreen.refineSlots == null) {
            this.menuOpened = false;
         }

         if (!this.menuOpened) {
            GameScreen.current().openMenu(46);
            this.menuOpened = true;
            this.nextActionTime = now + 300L;
            return;
         }

         if (now < this.nextActionTime) {
            return;
         }

         InventoryItem[] bag = Player.current().bag;
         int slot = this.target.slot;
         // The target's slot must be in range and hold either the target or nothing, since the
         // target is removed below. Any other item there stops the run.
         if (bag == null || slot < 0 || slot >= bag.length || bag[slot] != null && bag[slot] != this.target) {
            this.stopped = true;
            return;
         }

         if (GameScreen.refineTarget != null && GameScreen.refineTarget != this.target) {
            this.stopped = true;
            return;
         }

         GameScreen.refineTarget = this.target;
         // Takes the target out of the bag so the scan below cannot pick it up.
         if (bag[slot] == this.target) {
            bag[slot] = null;
         }

         if (GameScreen.refineSlots == null || GameScreen.refineSlots.length == 0) {
            GameScreen.refineSlots = new InventoryItem[24];
         }

         int count = 0;

         // Clears entries left over from the previous round.
         for(int i = 0; i < GameScreen.refineSlots.length; ++i) {
            GameScreen.refineSlots[i] = null;
         }

         // Move level 1 gems from the bag into the refine slots
         for(int i = 0; i < bag.length && count < GameScreen.refineSlots.length; ++i) {
            InventoryItem item;
            if ((item = bag[i]) != null && item != this.target) {
               if (item.info != null && item.info.id >= 652 && item.info.id <= 655 && item.level == 1) {
                  GameScreen.refineSlots[count++] = item;
                  bag[i] = null;
               }
            }
         }

         // No level-1 gems left means nothing can feed the target. This still counts as success,
         // even below level 10.
         if (count == 0) {
            this.finish(true);
            return;
         }

         // waiting must be set before sending, or onServerReply would ignore the reply.
         this.waiting = true;
         this.waitStart = System.currentTimeMillis();
         NetworkSender.get().sendRefineRequest((byte)1, null, GameScreen.refineTarget, GameScreen.refineSlots);
         return;
      } catch (Exception e) {
         this.stopped = true;
         return;
      }
   }

   /**
    * Shows the target's name and current level while the target and its info exist.
    */
   public final String toString() {
      return this.target != null && this.target.info != null ? "Auto Luyen " + this.target.info.name + " cap " + this.target.level : "Auto Luyen Ngoc";
   }
}
