package app.util;

/**
 * Moves every item with a given id between the bag and the warehouse.
 *
 * <ul>
 *   <li>only one task can run at a time</li>
 *   <li>waits for the server to update before incoming the next item</li>
 *   <li>stops when the target is full or the server does not respond</li>
 * </ul>
 */
public final class ItemTransferTask implements Runnable {
   private static final long MOVE_TIMEOUT_MS = 1500L;
   private static final long POLL_MS = 40L;
   private static final long BETWEEN_MOVES_MS = 70L;

   private int itemId;
   private final boolean withdraw;
   /**
    * Guarded by the class lock through start and clearRunning, so only one transfer runs at a
    * time.
    */
   private static boolean running = false;

   private ItemTransferTask(int itemId, boolean withdraw) {
      this.itemId   = itemId;
      this.withdraw = withdraw;
   }

   /**
    * Starts a transfer if no other transfer is currently running.
    */
   public static synchronized void start(int itemId, boolean withdraw) {
      if (running) {
         GameScreen.showMessage("Dang cat/rut vat pham, vui long cho");
         return;
      }
      // Set before the thread starts so that a second call is refused at once. run clears it in
      // its finally block, or the catch below clears it if the thread cannot start.
      running = true;
      try {
         new Thread(new ItemTransferTask(itemId, withdraw)).start();
      } catch (Exception e) {
         running = false;
         GameScreen.showMessage("Khong the bat dau cat/rut vat pham");
      }
   }

   private static synchronized void clearRunning() {
      running = false;
   }

   private InventoryItem[] sourceItems() {
      // A withdrawal takes from the warehouse and a deposit takes from the bag.
      return withdraw ? Player.getPlayer().warehouse
                      : Player.getPlayer().bag;
   }

   // True when the target has an empty slot or a matching stack to join.
   private boolean hasRoomFor(InventoryItem[] destination, InventoryItem incoming) {
      // The first empty slot ends the scan with true.
      if (destination == null || incoming == null || incoming.info == null)
         return false;

      for (int i = 0; i < destination.length; i++) {
         InventoryItem item = destination[i];
         if (item == null)
            return true;
         // Joining a stack needs the same id, level and option, and needs incoming.info.transferable
         // to be set.
         if (incoming.info.transferable
               && item.info != null
               && item.info.id == itemId
               && item.level == incoming.level
               && item.option == incoming.option)
            return true;
      }
      return false;
   }

   private boolean isChanged(InventoryItem[] originalArray, int slot,
         InventoryItem originalRef, int originalAmount) {
      // Re-read on each poll, because a server update may replace the whole array.
      InventoryItem[] current = sourceItems();
      if (current == null)
         return false;

      // A replaced array counts as a change.
      if (current != originalArray)
         return true;

      // Same array: changed once the slot holds another object or the
      // stack amount differs.
      if (slot < 0 || slot >= current.length)
         return true;
      InventoryItem item = current[slot];
      // An emptied slot differs from originalRef, so the amount is never read from null.
      return item != originalRef || item.amount != originalAmount;
   }

   private boolean waitForChange(InventoryItem[] originalArray, int slot,
         InventoryItem originalRef, int originalAmount) {
      long deadline = System.currentTimeMillis() + MOVE_TIMEOUT_MS;
      while (System.currentTimeMillis() < deadline && GameScreen.isActive()) {
         if (isChanged(originalArray, slot, originalRef, originalAmount))
            return true;
         try {
            Thread.sleep(POLL_MS);
         } catch (InterruptedException e) {
            return false;
         }
      }
      // One last check catches an update that arrived during the final sleep.
      return isChanged(originalArray, slot, originalRef, originalAmount);
   }

   private static boolean waitForWarehouseOpen() {
      GameScreen.getMenu().openPanel(4);
      long deadline = System.currentTimeMillis() + 3000L;
      while (System.currentTimeMillis() < deadline) {
         Player p = Player.getPlayer();
         // The warehouse array being present is taken as the panel being loaded. Gives up after 3
         // seconds.
         if (p != null && p.warehouse != null && GameScreen.isActive())
            return true;
         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            return false;
         }
      }
      GameScreen.showMessage("Khong mo duoc ruong de cat/rut");
      return false;
   }

   public final void run() {
      int moved = 0;
      String movedName = "";
      try {
         if (!waitForWarehouseOpen())
            return;

         while (GameScreen.isActive()) {
            InventoryItem[] items = sourceItems();
            InventoryItem item = null;
            if (items != null) {
               for (int i = 0; i < items.length; i++) {
                  InventoryItem candidate = items[i];
                  if (candidate == null || candidate.info == null)
                     continue;
                  // Matches on id only. Level and option are checked against the destination.
                  if (candidate.info.id == itemId) {
                     item = candidate;
                     break;
                  }
               }
            }

            if (item == null) {
               if (moved > 0)
                  GameScreen.showMessage((withdraw ? "Da rut " : "Da cat ")
                        + moved + " mon " + movedName);
               else
                  GameScreen.showMessage("Khong con vat pham cung ID");
               return;
            }

            movedName = item.info.name;
            if (!hasRoomFor(withdraw ? Player.getPlayer().bag
                  : Player.getPlayer().warehouse, item)) {
               GameScreen.showMessage(withdraw ? "Hanh trang da day" : "Ruang da day");
               return;
            }

            // Slot and amount are captured before the request so that waitForChange can see the
            // server's update.
            int slot = item.slot;
            int originalAmount = item.amount;
            if (withdraw)
               NetworkSender.getInstance().withdraw(slot);
            else
               NetworkSender.getInstance().deposit(slot);

            // A move with no update within MOVE_TIMEOUT_MS ends the whole transfer.
            if (!waitForChange(items, slot, item, originalAmount)) {
               GameScreen.showMessage("Cat/rut dung: may chu khong phan hoi");
               return;
            }
            moved++;
            Thread.sleep(BETWEEN_MOVES_MS);
         }
         // Reached when the game screen stops being active.
         if (moved > 0)
            GameScreen.showMessage((withdraw ? "Da rut " : "Da cat ")
                  + moved + " mon " + movedName);
      } catch (Exception e) {
         // Any exception, including one from a sleep, ends the transfer with a generic message.
         GameScreen.showMessage("Cat/rut vat pham da dung");
      } finally {
         clearRunning();
      }
   }
}
