/*
 * Moves every stack of one item id from the bag into the chest, or back, on its own thread. start5
 * allows one run at a time through the shared running flag, and run clears that flag in its
 * finally block. Each pass of run takes the first matching entry in the source array, checks the
 * destination for room and sends the move request. It then polls until the source array shows the
 * change, and it counts each moved stack for the closing message.
 */
package game3;

public final class ItemMover implements Runnable {
	/**
	 * Shared by all instances and changed only under the class lock, so a second request is
	 * refused while a move runs.
	 */
	private static boolean running;
	private int itemId;
	private final boolean withdraw;

	private ItemMover(final int itemId, final boolean withdraw) {
		this.itemId = itemId;
		this.withdraw = withdraw;
	}

	/**
	 * The flag is set before the thread starts. If thread creation throws, the flag is reset so
	 * later calls are not locked out.
	 */
	public static synchronized void start5(final int itemId, final boolean withdraw) {
		if (ItemMover.running) {
			Engine.showMessage("Dang cat/rut vat pham, vui long cho");
			return;
		}
		ItemMover.running = true;
		try {
			new Thread(new ItemMover(itemId, withdraw)).start();
		} catch (Exception ex) {
			ItemMover.running = false;
			Engine.showMessage("Khong the bat dau cat/rut vat pham");
		}
	}

	private static synchronized void clearRunning() {
		ItemMover.running = false;
	}

	private BuffEntry[] sourceItems() {
		if (this.withdraw) {
			return GameSession.getInstance().chestItems;
		}
		return GameSession.getInstance().bagItems;
	}

	// True if the destination has a free slot or a matching stack for a stackable item.
	private boolean hasRoom(final BuffEntry[] items, final BuffEntry entry) {
		// The first empty slot counts as room. A filled slot counts only for a stackable item with
		// the same id, level and option. A null array or entry gives false.
		if (items == null || entry == null || entry.template == null) {
			return false;
		}
		for (int i = 0; i < items.length; ++i) {
			final BuffEntry other;
			if ((other = items[i]) == null) {
				return true;
			}
			if (entry.template.stackable && other.template != null && other.template.id == this.itemId
					&& other.level == entry.level && other.option == entry.option) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the move as done when the source array was replaced, the slot is out of range or
	 * holds another object, or the quantity changed. Because the check compares references, an
	 * updated copy of the item also counts. A null source gives false.
	 */
	private boolean hasMoved(final BuffEntry[] items, final int slot, final BuffEntry entry, final int quantity) {
		final BuffEntry[] current;
		if ((current = this.sourceItems()) == null) {
			return false;
		}
		return current != items || slot < 0 || slot >= current.length || current[slot] != entry
				|| entry.quantity != quantity;
	}

	private boolean waitForMove(final BuffEntry[] items, final int slot, final BuffEntry entry, final int quantity) {
		// Polls every 40 ms for up to 1.5 s while the chest is open, then checks once more so a
		// change landing at the deadline still counts. An interrupt gives false.
		for (long deadline = System.currentTimeMillis() + 1500L; System.currentTimeMillis() < deadline
				&& Engine.isChestOpen();) {
			if (this.hasMoved(items, slot, entry, quantity)) {
				return true;
			}
			try {
				Thread.sleep(40L);
			} catch (InterruptedException ex) {
				return false;
			}
		}
		return this.hasMoved(items, slot, entry, quantity);
	}

	private static boolean openChest() {
		// Requests panel 4, then checks every 50 ms, for up to 3 s, that the chest array has
		// loaded and the chest reports open.
		Engine.getInstance().openPanel(4);
		for (long deadline = System.currentTimeMillis() + 3000L; System.currentTimeMillis() < deadline;) {
			GameSession session;
			if ((session = GameSession.getInstance()) != null && session.chestItems != null && Engine.isChestOpen()) {
				return true;
			}
			try {
				Thread.sleep(50L);
			} catch (InterruptedException ex) {
				return false;
			}
		}
		Engine.showMessage("Khong mo duoc ruong de cat/rut");
		return false;
	}

	public final void run() {
		int i = 0;
		String itemName = "";
		BuffEntry entry;
		try {
			if (!openChest()) {
				return;
			}
			while (Engine.isChestOpen()) {
				final BuffEntry[] items;
				entry = null;
				if ((items = this.sourceItems()) != null) {
					for (int j = 0; j < items.length; ++j) {
						final BuffEntry candidate;
						if ((candidate = items[j]) != null && candidate.template != null
								&& candidate.template.id == this.itemId) {
							entry = candidate;
							break;
						}
					}
				}

				if (entry == null) {
					if (i > 0) {
						Engine.showMessage(
								new StringBuffer().append(this.withdraw ? "Da rut " : "Da cat ")
										.append(i).append(" mon ").append(itemName).toString());
					} else {
						Engine.showMessage("Khong con vat pham cung ID");
					}
					return;
				}
				itemName = entry.template.name;
				if (!this.hasRoom(this.withdraw ? GameSession.getInstance().bagItems
						: GameSession.getInstance().chestItems, entry)) {
					Engine.showMessage(this.withdraw ? "Hanh trang da day" : "Ruang da day");
					return;
				}
				final int slot;
				// Slot and quantity are taken before the request so waitForMove can see the server
				// apply it. Without that wait the next pass could find the same entry and send the
				// request twice.
				final int quantity = entry.quantity;
				if (this.withdraw) {
					Network.getInstance().withdrawItem(slot = entry.index);
				} else {
					Network.getInstance().depositItem(slot = entry.index);
				}
				if (!this.waitForMove(items, slot, entry, quantity)) {
					Engine.showMessage("Cat/rut dung: may chu khong phan hoi");
					return;
				}
				++i;
				Thread.sleep(70L);
			}
			if (i > 0) {
				Engine.showMessage(
						new StringBuffer().append(this.withdraw ? "Da rut " : "Da cat ")
								.append(i).append(" mon ").append(itemName).toString());
			}
			return;
		} catch (Exception ex) {
			// Any exception, including an interrupt during the pause, ends the run here. The
			// finally block still releases the running flag.
			Engine.showMessage("Cat/rut vat pham da dung");
		} finally {
			clearRunning();
		}
	}
}
