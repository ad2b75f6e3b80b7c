/*
 * Moves every item with one ID between the bag and the warehouse on a background thread, one
 * request per slot. start guards a static running flag so only one transfer runs at a time, and
 * run clears it through finish on every exit. run first waits for the warehouse array to appear.
 * It then repeatedly finds the first matching source slot, checks the target for room, sends a
 * withdraw or deposit request and waits until the source slot changes before looking again. It
 * stops with a message when no match is left, the target is full, the server does not respond or
 * the engine stops.
 */
package app.gem;

public final class ItemTransfer implements Runnable {
   /**
    * Shared by all instances; it is only read or written inside the synchronized start and finish,
    * which lock the class.
    */
   private static boolean running;
   private int itemId;
   private final boolean withdraw;

   private ItemTransfer(int itemId, boolean withdraw) {
      this.itemId = itemId;
      this.withdraw = withdraw;
   }

   /**
    * Refuses a second transfer while one runs; if the thread cannot be started the flag is reset
    * so later calls are not blocked.
    */
   public static synchronized void start(int itemId, boolean withdraw) {
      if (running) {
         GameEngine.showMessage("Dang cat/rut vat pham, vui long cho");
      } else {
         running = true;

         try {
            new Thread(new ItemTransfer(itemId, withdraw)).start();
         } catch (Exception e) {
            running = false;
            GameEngine.showMessage("Khong the bat dau cat/rut vat pham");
         }
      }
   }

   private static synchronized void finish() {
      running = false;
   }

   private ItemSlot[] getSourceSlots() {
      return this.withdraw ? GameState.getInstance().warehouse : GameState.getInstance().bag;
   }

   // an empty slot, or a matching stack when the item is stackable
   private boolean hasRoomFor(ItemSlot[] slots, ItemSlot source) {
      // A null slot counts as room before the stack test. The stack test compares the target
      // slot's ID with itemId, which equals the source's ID because run only passes slots carrying
      // that ID.
      if (slots != null && source != null && source.template != null) {
         for (int i = 0; i < slots.length; i++) {
            ItemSlot slot;
            if ((slot = slots[i]) == null) {
               return true;
            }

            if (source.template.stackable
                  && slot.template != null
                  && slot.template.id == this.itemId
                  && slot.level == source.level
                  && slot.variant == source.variant) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Reports a change when the source array was replaced, the index left its bounds, another
    * object now sits at that index, or the same object's slot value differs from the one read
    * before the request. A null source array counts as no change.
    */
   private boolean slotChanged(ItemSlot[] slots, int index, ItemSlot slot, int expectedSlot) {
      ItemSlot[] current;
      if ((current = this.getSourceSlots()) == null) {
         return false;
      } else {
         return current == slots && index >= 0 && index < current.length && current[index] == slot && slot.slot == expectedSlot
            ? false
            : true;
      }
   }

   /**
    * Polls slotChanged every 40 ms for up to 1500 ms while the engine runs, then checks once more
    * after the loop. An interrupt gives false, which run treats as no server response.
    */
   private boolean waitForSlotChange(ItemSlot[] slots, int index, ItemSlot slot, int expectedSlot) {
      long deadline = System.currentTimeMillis() + 1500L;

      while (System.currentTimeMillis() < deadline && GameEngine.isRunning()) {
         if (this.slotChanged(slots, index, slot, expectedSlot)) {
            return true;
         }

         try {
            Thread.sleep(40L);
         } catch (InterruptedException e) {
            return false;
         }
      }

      return this.slotChanged(slots, index, slot, expectedSlot);
   }

   private static boolean waitForWarehouseOpen() {
      // Asks the menu for tab 4, then polls every 50 ms for up to 3000 ms until the game state
      // exposes a warehouse array, since both directions read from it.
      GameEngine.getMenu().openTab(4);
      long deadline = System.currentTimeMillis() + 3000L;

      while (System.currentTimeMillis() < deadline) {
         GameState state;
         if ((state = GameState.getInstance()) != null && state.warehouse != null && GameEngine.isRunning()) {
            return true;
         }

         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            return false;
         }
      }

      GameEngine.showMessage("Khong mo duoc ruong de cat/rut");
      return false;
   }

   public final void run() {
      int count = 0;
      String itemName = "";

      try {
         if (!waitForWarehouseOpen()) {
            return;
         }

         // Rescans from the first slot on each pass because a completed request changes the source
         // array.
         while (GameEngine.isRunning()) {
            ItemSlot[] slots = this.getSourceSlots();
            ItemSlot found = null;
            if (slots != null) {
               for (int i = 0; i < slots.length; i++) {
                  ItemSlot candidate;
                  if ((candidate = slots[i]) != null && candidate.template != null && candidate.template.id == this.itemId) {
                     found = candidate;
                     break;
                  }
               }
            }

            if (found == null) {
               if (count > 0) {
                  GameEngine.showMessage((this.withdraw ? "Da rut " : "Da cat ") + count + " mon " + itemName);
                  return;
               }

               GameEngine.showMessage("Khong con vat pham cung ID");
               return;
            }

            // The name is kept for the summary message shown at the end.
            itemName = found.template.name;
            ItemSlot[] targetSlots = this.withdraw ? GameState.getInstance().bag : GameState.getInstance().warehouse;
            if (this.hasRoomFor(targetSlots, found)) {
               // Index and slot value are read before the request so waitForSlotChange compares
               // against the state the request was made from. The request uses the slot's own
               // index field, which slotChanged also treats as the array position.
               int index = found.index;
               int slotValue = found.slot;
               if (this.withdraw) {
                  GameLoop.getInstance().withdrawItem(index);
               } else {
                  GameLoop.getInstance().depositItem(index);
               }

               if (this.waitForSlotChange(slots, index, found, slotValue)) {
                  count++;
                  Thread.sleep(70L);
               } else {
                  GameEngine.showMessage("Cat/rut dung: may chu khong phan hoi");
                  return;
               }
            } else {
               GameEngine.showMessage(this.withdraw ? "Hanh trang da day" : "Ruang da day");
               return;
            }
         }

         // Reached only when the engine stops running mid-transfer; the count covers confirmed
         // moves only.
         if (count > 0) {
            GameEngine.showMessage((this.withdraw ? "Da rut " : "Da cat ") + count + " mon " + itemName);
         }
      } catch (Exception e) {
         // Any exception, including an interrupt during the 70 ms pause or a missing game state,
         // ends the transfer with a generic message.
         GameEngine.showMessage("Cat/rut vat pham da dung");
      } finally {
         finish();
      }
   }
}
