/*
 * Moves every stack of one item id between the player's inventory and warehouse on a background
 * thread, one stack per server request. start guards a static running flag so only one transfer
 * runs at a time, and run clears that flag in its finally block. run first opens the warehouse and
 * waits for it. It then finds the first matching stack in the source array, checks that the
 * destination has room, and sends a withdraw or deposit request by slot. It polls until the source
 * changes before counting the stack and repeating, and it ends with a summary once no matching
 * stack remains.
 */
package app.game;

public final class ItemTransferTask implements Runnable {
  /**
   * Shared by all tasks; it is read and written only inside the synchronized static methods start
   * and clearRunning.
   */
  private static boolean running;

  /**
   * True moves items from the warehouse to the inventory; false moves them from the inventory to
   * the warehouse.
   */
  private final boolean withdraw;

  private int itemId;

  private ItemTransferTask(final int itemId, final boolean withdraw) {
    this.itemId = itemId;
    this.withdraw = withdraw;
  }

  /**
   * A second call while a transfer runs only shows a message. The flag is set before the thread
   * starts, so two quick calls cannot both pass the check.
   */
  public static synchronized void start(final int itemId, final boolean withdraw) {
    if (ItemTransferTask.running) {
      Game.showMessage("Dang cat/rut vat pham, vui long cho");
      return;
    }
    ItemTransferTask.running = true;
    try {
      new Thread(new ItemTransferTask(itemId, withdraw)).start();
    } catch (Exception ex) {
      ItemTransferTask.running = false;
      Game.showMessage("Khong the bat dau cat/rut vat pham");
    }
  }

  private static synchronized void clearRunning() {
    ItemTransferTask.running = false;
  }

  /**
   * Gives the source array: the warehouse when withdrawing, the inventory when depositing. It is
   * read fresh on each call because Inventory.current() may return a different array after an
   * update.
   */
  private Gem[] getItemArray() {
    if (this.withdraw) {
      return Inventory.current().warehouse;
    }
    return Inventory.current().inventory;
  }

  // True if the target array has an empty slot or a matching stack the gem can join.
  private boolean hasRoomFor(final Gem[] array, final Gem gem) {
    if (array == null || gem == null || gem.definition == null) {
      return false;
    }
    for (int i = 0; i < array.length; ++i) {
      final Gem other = array[i];
      if (other == null) {
        return true;
      }
      if (gem.definition.stackable && other.definition != null
          && other.definition.id == this.itemId && other.level == gem.level
          && other.option == gem.option) {
        return true;
      }
    }
    return false;
  }

  /**
   * Treats the request as applied when the source array was replaced, the slot is now out of
   * range, the slot holds another object, or the stack's quantity differs from the value captured
   * before the request. A null source array counts as no change.
   */
  private boolean hasChanged(final Gem[] array, final int slot, final Gem gem, final int quantity) {
    final Gem[] itemArray = this.getItemArray();
    if (itemArray == null) {
      return false;
    }
    return itemArray != array || slot < 0 || slot >= itemArray.length
        || itemArray[slot] != gem || gem.quantity != quantity;
  }

  /**
   * Polls every 40 ms for up to 1.5 s and stops early if the game stops; an interrupt gives false.
   * The final check catches a change that landed during the last sleep.
   */
  private boolean waitForUpdate(final Gem[] array, final int slot, final Gem gem, final int quantity) {
    for (long deadline = System.currentTimeMillis() + 1500L; System.currentTimeMillis()
        < deadline && Game.isRunning();) {
      if (this.hasChanged(array, slot, gem, quantity)) {
        return true;
      }
      try {
        Thread.sleep(40L);
      } catch (InterruptedException ex) {
        return false;
      }
    }
    return this.hasChanged(array, slot, gem, quantity);
  }

  /**
   * Opens the HUD panel, then polls every 50 ms for up to 3 s until the current inventory has a
   * warehouse array. Only a timeout shows the failure message.
   */
  private static boolean waitForWarehouse() {
    Game.getHud().openPanel(4);
    final long deadline = System.currentTimeMillis() + 3000L;
    try {
      while (System.currentTimeMillis() < deadline) {
        final Inventory player = Inventory.current();
        if (player != null && player.warehouse != null && Game.isRunning()) {
          return true;
        }
        Thread.sleep(50L);
      }
    } catch (InterruptedException ex) {
      return false;
    }
    Game.showMessage("Khong mo duoc ruong de cat/rut");
    return false;
  }

  @Override
  public final void run() {
    // count and name feed the summary message; name holds the display name of the last matched
    // item.
    int count = 0;
    String name = "";
    try {
      if (!waitForWarehouse()) {
        return;
      }
      while (Game.isRunning()) {
        final Gem[] itemArray = this.getItemArray();
        Gem gem = null;
        if (itemArray != null) {
          for (int i = 0; i < itemArray.length; ++i) {
            final Gem candidate = itemArray[i];
            // Takes the first stack in slot order whose definition matches the id.
            if (candidate != null && candidate.definition != null && candidate.definition.id == this.itemId) {
              gem = candidate;
              break;
            }
          }
        }
        // An empty source ends the run: with a summary after at least one move, otherwise with a
        // message that no items are left.
        if (gem == null) {
          if (count > 0) {
            Game.showMessage(new StringBuffer().append(this.withdraw ? "Da rut " : "Da cat ")
                .append(count).append(" mon ").append(name).toString());
            return;
          }
          Game.showMessage("Khong con vat pham cung ID");
          return;
        } else {
          name = gem.definition.name;
          if (!this.hasRoomFor(
              this.withdraw ? Inventory.current().inventory : Inventory.current().warehouse,
              gem)) {
            Game.showMessage(this.withdraw ? "Hanh trang da day" : "Ruang da day");
            return;
          }
          // Slot and quantity are captured before the request so that waitForUpdate can compare
          // against them.
          final int slot = gem.slot;
          final int quantity = gem.quantity;
          if (this.withdraw) {
            Engine.get().requestWithdraw(slot);
          } else {
            Engine.get().requestDeposit(slot);
          }
          // A timeout stops the whole transfer rather than sending the same slot again.
          if (!this.waitForUpdate(itemArray, slot, gem, quantity)) {
            Game.showMessage("Cat/rut dung: may chu khong phan hoi");
            return;
          }
          ++count;
          // Short pause between successive requests.
          Thread.sleep(70L);
        }
      }
      // Reached only when the game stops in the middle of a transfer.
      if (count > 0) {
        Game.showMessage(new StringBuffer().append(this.withdraw ? "Da rut " : "Da cat ")
            .append(count).append(" mon ").append(name).toString());
      }
    } catch (Exception ex) {
      // Any exception, including an interrupt during the pause, ends the transfer with a generic
      // message.
      Game.showMessage("Cat/rut vat pham da dung");
    } finally {
      clearRunning();
    }
  }
}
