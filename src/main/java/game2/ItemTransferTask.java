/*
 * Moves every item of one id between bag and chest on its own thread, one server request at a
 * time. A static flag, set in start2 and cleared in run's finally, blocks a second transfer in the
 * meantime. While storage stays open, run finds the first source slot with the id, checks that the
 * destination has room, sends the request and polls until the source slots change, counting each
 * success. It stops when no such item is left, the destination is full, the server does not answer
 * or anything throws, and it reports by message.
 */
package game2;

public final class ItemTransferTask implements Runnable {
    /**
     * Read and written only inside the two synchronized methods, so the check and set in start2
     * cannot interleave.
     */
    private static boolean running;

    private int itemId;
    private final boolean withdraw;

    private ItemTransferTask(int itemId, boolean withdraw) {
        this.itemId = itemId;
        this.withdraw = withdraw;
    }

    /**
     * A failed thread start clears the flag again; otherwise every later call would be refused.
     */
    public static synchronized void start2(int itemId, boolean withdraw) {
        if (running) {
            GameScreen.showMessage("Dang cat/rut vat pham, vui long cho");
            return;
        }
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

    /**
     * Fetched fresh on each call because isChanged treats a replaced array as a server update.
     * Withdrawing takes from the chest.
     */
    private Gem[] getSourceSlots() {
        return this.withdraw ? GameState.getInstance().chestItems : GameState.getInstance().bagItems;
    }

    /**
     * True at the first empty slot, or at a slot with the same id, level and lock state when the
     * item stacks. Null arrays or items give false.
     */
    private boolean hasMatchingSlot(Gem[] slots, Gem g) {
        if (slots == null || g == null || g.info == null) {
            return false;
        }
        for (int i = 0; i < slots.length; i++) {
            Gem slot = slots[i];
            if (slot == null) {
                return true;
            }
            if (g.info.stackable && slot.info != null && slot.info.id == this.itemId && slot.level == g.level && slot.lockState == g.lockState) {
                return true;
            }
        }
        return false;
    }

    private boolean isChanged(Gem[] oldSlots, int slot, Gem oldGem, int oldQuantity) {
        Gem newGem;
        Gem[] currentSlots = getSourceSlots();
        if (currentSlots == null) {
            return false;
        }
        // A replaced array, an out-of-range slot, a different object in the slot or a new quantity
        // each means the request took effect. The object test comes first, so an emptied slot
        // never has its quantity read.
        if (currentSlots != oldSlots || slot < 0 || slot >= currentSlots.length || (newGem = currentSlots[slot]) != oldGem || newGem.quantity != oldQuantity) {
            return true;
        }
        return false;
    }

    /**
     * Polls every 40 ms for up to 1.5 s while storage is open, then checks once more. An interrupt
     * counts as no change.
     */
    private boolean waitUntilChanged(Gem[] oldSlots, int slot, Gem oldGem, int oldQuantity) {
        long timeoutAt = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < timeoutAt && GameScreen.isStorageOpen()) {
            if (isChanged(oldSlots, slot, oldGem, oldQuantity)) {
                return true;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return isChanged(oldSlots, slot, oldGem, oldQuantity);
    }

    /**
     * Opens the tab, then polls every 50 ms for up to 3 s until game state, chest contents and
     * open storage are all present.
     */
    private static boolean waitForStorageOpen() {
        GameScreen.current().openTab(4);
        long timeoutAt = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < timeoutAt) {
            GameState state;
            if ((state = GameState.getInstance()) != null && state.chestItems != null && GameScreen.isStorageOpen()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        GameScreen.showMessage("Khong mo duoc ruong de cat/rut");
        return false;
    }

    public final void run() {
        int count = 0;
        String itemName = "";
        try {
            if (!waitForStorageOpen()) {
                return;
            }
            while (GameScreen.isStorageOpen()) {
                Gem[] sourceSlots = getSourceSlots();
                Gem g = null;
                if (sourceSlots != null) {
                    for (int i = 0; i < sourceSlots.length; i++) {
                        // Matches on id alone and takes the first hit, whatever its level or lock
                        // state.
                        if (sourceSlots[i] != null && sourceSlots[i].info != null && sourceSlots[i].info.id == this.itemId) {
                            g = sourceSlots[i];
                            break;
                        }
                    }
                }
                if (g == null) {
                    if (count > 0) {
                        GameScreen.showMessage((this.withdraw ? "Da rut " : "Da cat ") + count + " mon " + itemName);
                    } else {
                        GameScreen.showMessage("Khong con vat pham cung ID");
                    }
                    return;
                }
                itemName = g.info.name;
                if (!hasMatchingSlot(this.withdraw ? GameState.getInstance().bagItems : GameState.getInstance().chestItems, g)) {
                    GameScreen.showMessage(this.withdraw ? "Hanh trang da day" : "Ruang da day");
                    return;
                }
                // Captured before the request so the wait compares against the state the request
                // acted on.
                int slot = g.slot;
                int oldQuantity = g.quantity;
                if (this.withdraw) {
                    NetworkSender.instance().withdrawFromChest(slot);
                } else {
                    NetworkSender.instance().depositToChest(slot);
                }
                if (!waitUntilChanged(sourceSlots, slot, g, oldQuantity)) {
                    GameScreen.showMessage("Cat/rut dung: may chu khong phan hoi");
                    return;
                }
                count++;
                Thread.sleep(70);
            }
            if (count > 0) {
                GameScreen.showMessage((this.withdraw ? "Da rut " : "Da cat ") + count + " mon " + itemName);
            }
        } catch (Exception e) {
            GameScreen.showMessage("Cat/rut vat pham da dung");
        } finally {
            clearRunning();
        }
    }
}
