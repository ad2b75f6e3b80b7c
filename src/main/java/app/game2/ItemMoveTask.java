/*
 * Moves every stack of one item id between the bag and the chest on a background thread, one
 * server request at a time. start checks and sets a static running flag so only one move runs at
 * once, and run clears it in its finally block. run opens the chest panel first. Each pass then
 * finds the first matching slot in the source container and checks room in the other container
 * with hasRoom. It sends a stash or withdraw request and polls with waitForChange until that slot
 * or its count differs, then scans again.
 */
package app.game2;

/**
 * 道具批量移动任务（背包↔仓库）
 * 在后台线程中逐个移动同 ID 的道具，每次移动后等待服务器更新格子。
 */
public final class ItemMoveTask implements Runnable {

    /**
     * Shared by all instances and touched only inside the synchronized static methods start and
     * clearRunning, so a second start while a move is under way shows a message and returns.
     */
    private static boolean running;

    private int itemId;
    private final boolean withdraw; // true=仓库->背包, false=背包->仓库

    private ItemMoveTask(int itemId, boolean withdraw) {
        this.itemId = itemId;
        this.withdraw = withdraw;
    }

    /**
     * The flag is set before the thread starts; if creating or starting the thread throws, the
     * flag is reset so later calls are not blocked.
     */
    public static synchronized void start(int itemId, boolean withdraw) {
        if (running) {
            GameCanvas.showMessage("Dang cat/rut vat pham, vui long cho");
            return;
        }
        running = true;

        try {
            new Thread(new ItemMoveTask(itemId, withdraw)).start();
        } catch (Exception e) {
            running = false;
            GameCanvas.showMessage("Khong the bat dau cat/rut vat pham");
        }
    }

    private static synchronized void clearRunning() {
        running = false;
    }

    /**
     * Returns the container items leave: the chest when withdrawing, the bag when stashing. It is
     * re-read from Player.self() on every call, so an array replaced by a server update is seen.
     */
    private InventorySlot[] getContainer() {
        return withdraw ? Player.self().chest : Player.self().bag;
    }

    // 目标容器中有空格，或有可堆叠的同类道具时返回 true
    private boolean hasRoom(InventorySlot[] container, InventorySlot moving) {
        // Stacking requires the moving item's stackable flag plus an equal
        // id, level and enchant. Any null slot counts as free room.
        if (container == null || moving == null || moving.info == null) {
            return false;
        }
        // One empty slot anywhere is enough. A non-stackable item needs one; a stackable item can
        // also join a matching stack when no slot is empty.
        for (int i = 0; i < container.length; i++) {
            InventorySlot slot = container[i];
            if (slot == null) {
                return true;
            }
            if (moving.info.stackable && slot.info != null
                    && slot.info.id == itemId
                    && slot.level == moving.level
                    && slot.enchant == moving.enchant) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the source array was replaced, the index falls outside it, another object sits at
     * the index, or the same slot's count moved. A null container yields false, so polling keeps
     * waiting until the deadline.
     */
    private boolean hasChanged(InventorySlot[] source, int index, InventorySlot item, int previousCount) {
        InventorySlot[] current = getContainer();
        if (current == null) {
            return false;
        }
        if (current != source || index < 0 || index >= current.length) {
            return true;
        }
        return current[index] != item || item.count != previousCount;
    }

    private boolean waitForChange(InventorySlot[] source, int index, InventorySlot item, int previousCount) {
        // Polls every 40 ms for up to 1500 ms, stopping early if the game stops; an interrupt ends
        // the wait as a failure. The check after the loop gives an update that lands at the
        // deadline one more chance.
        long deadline = System.currentTimeMillis() + 1500L;
        while (System.currentTimeMillis() < deadline && GameCanvas.isRunning()) {
            if (hasChanged(source, index, item, previousCount)) {
                return true;
            }
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return hasChanged(source, index, item, previousCount);
    }

    private static boolean waitForChestOpen() {
        // 打开面板并等待仓库数据就绪
        GameCanvas.getGameScreen().showPanel(4);
        // Waits up to 3000 ms, checking every 50 ms, for the player's chest array to be non-null
        // while the game runs.
        long deadline = System.currentTimeMillis() + 3000L;
        while (System.currentTimeMillis() < deadline) {
            Player self = Player.self();
            if (self != null && self.chest != null && GameCanvas.isRunning()) {
                return true;
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                return false;
            }
        }
        GameCanvas.showMessage("Khong mo duoc ruong de cat/rut");
        return false;
    }

    public final void run() {
        int moved = 0;
        String itemName = "";
        try {
            // The chest must be loaded in both directions, since getContainer and hasRoom read it.
            if (!waitForChestOpen()) {
                return;
            }
            while (GameCanvas.isRunning()) {
                InventorySlot[] source = getContainer();
                InventorySlot item = null;
                if (source != null) {
                    // Takes the first slot with the wanted id. The array is scanned again from the
                    // start after each move, so stacks still left are found on the next pass.
                    for (int i = 0; i < source.length; i++) {
                        InventorySlot slot = source[i];
                        if (slot != null && slot.info != null && slot.info.id == itemId) {
                            item = slot;
                            break;
                        }
                    }
                }
                // Running out of matching items is the normal end: it reports how many moves
                // succeeded, or that none of that id remained.
                if (item == null) {
                    if (moved > 0) {
                        GameCanvas.showMessage(new StringBuffer()
                                .append(withdraw ? "Da rut " : "Da cat ")
                                .append(moved)
                                .append(" mon ")
                                .append(itemName)
                                .toString());
                    } else {
                        GameCanvas.showMessage("Khong con vat pham cung ID");
                    }
                    return;
                }
                itemName = item.info.displayName;
                if (!hasRoom(withdraw ? Player.self().bag : Player.self().chest, item)) {
                    GameCanvas.showMessage(withdraw ? "Hanh trang da day" : "Ruang da day");
                    return;
                }
                // Index and count are captured before the request so waitForChange can tell
                // whether the server acted on this slot.
                int index = item.slot;
                int previousCount = item.count;
                if (withdraw) {
                    NetworkSender.getInstance().requestWithdraw(index);
                } else {
                    NetworkSender.getInstance().requestStash(index);
                }
                if (!waitForChange(source, index, item, previousCount)) {
                    GameCanvas.showMessage("Cat/rut dung: may chu khong phan hoi");
                    return;
                }
                moved++;
                // Short pause after a confirmed change before the next request; an
                // InterruptedException here falls to the catch below.
                Thread.sleep(70L);
            }

            // Reached only when the game stops while items remain, so the moves made so far are
            // still reported.
            if (moved > 0) {
                GameCanvas.showMessage(new StringBuffer()
                        .append(withdraw ? "Da rut " : "Da cat ")
                        .append(moved)
                        .append(" mon ")
                        .append(itemName)
                        .toString());
            }
        } catch (Exception e) {
            GameCanvas.showMessage("Cat/rut vat pham da dung");
        } finally {
            // Runs on every exit path, including the early returns, so the next start call is
            // accepted.
            clearRunning();
        }
    }
}
