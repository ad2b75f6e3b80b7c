/*
 * Turns pointer drags inside a view rectangle into a scroll offset for a list or grid, along the
 * one axis chosen by configure. Each frame, update reads the pointer from Input and moves the
 * drawn offset directly while dragging. On release it picks a tapped or held cell, or starts a
 * fling. animate decays the fling into the target and eases the drawn offset toward it, and paint
 * applies that offset by clipping and translating. configure must set cellSize before any tap or
 * hold resolves, because cell indices divide by it.
 */
package game3;

public final class ScrollController {
	/**
	 * Target offsets, kept within 0..max. The drawn offsets ease toward them.
	 */
	private int targetX;
	private int targetY;
	/**
	 * Offset applied when painting. It can leave 0..max during a drag, which eases back after
	 * release.
	 */
	public int drawX;
	public int drawY;
	/**
	 * Last easing step, in sixteenths of a pixel.
	 */
	private int stepX;
	private int stepY;
	/**
	 * Sixteenths of a pixel carried between animate calls, so that small gaps still close.
	 */
	private int remainderX;
	private int remainderY;
	public int viewX;
	public int viewY;
	public int viewW;
	public int viewH;
	/**
	 * Largest offset, never below 0.
	 */
	private int maxX;
	private int maxY;
	private static ScrollController instance;
	/**
	 * update calls since the press. More than 5 with an unmoved pointer counts as a hold.
	 */
	private int holdTicks;
	/**
	 * Pointer coordinate at the press. It becomes -1000 once a hold or tap has used it, so the
	 * same press cannot select twice.
	 */
	private int pressPosition;
	/**
	 * Last three pointer samples on the scroll axis, newest first. They give the per-frame delta
	 * and the fling speed.
	 */
	private int[] history;
	private boolean dragging;
	/**
	 * True when the press interrupted a fling. Such a press only stops the fling and never
	 * selects.
	 */
	private boolean wasFlinging;
	/**
	 * Fling speed in hundredths of a pixel per animate call.
	 */
	private int velocity;
	private int selectedIndex;
	public int cellSize;
	private int columns;
	private boolean vertical;

	public ScrollController() {
		this.history = new int[3];
		this.vertical = true;
	}

	/**
	 * Clears offsets, limits and view size. The view position, cell size, columns, orientation and
	 * any drag or fling state are kept.
	 */
	public final void reset() {
		this.targetX = 0;
		this.targetY = 0;
		this.drawX = 0;
		this.drawY = 0;
		this.stepX = 0;
		this.stepY = 0;
		this.remainderX = 0;
		this.remainderY = 0;
		this.maxX = 0;
		this.maxY = 0;
		this.viewW = 0;
		this.viewH = 0;
	}

	public final void paintBounded(final Graphics graphics, final int x, final int y, final int width, final int height) {
		// Clips to the given rectangle minus its last pixel row, then resets the translation to
		// the origin before applying the offset, so translations do not pile up across calls.
		graphics.setClip(x, y, width, height - 1);
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.translate(-this.drawX, -this.drawY);
	}

	public final void paint(final Graphics graphics) {
		graphics.setClip(this.viewX, this.viewY, this.viewW, this.viewH - 1);
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.translate(-this.drawX, -this.drawY);
	}

	/**
	 * Returns a new ScrollResult on every call. The horizontal branch mirrors this one on x and
	 * ignores columns.
	 */
	public final ScrollResult update() {
		if (this.vertical) {
			final int viewX = this.viewX;
			final int viewY = this.viewY;
			final int viewW = this.viewW;
			final int viewH = this.viewH;
			if (Input.pointerDown) {
				// A press inside the view starts a drag. Filling history with the press position
				// makes the first delta zero, and any running fling is stopped and remembered in
				// wasFlinging.
				if (!this.dragging && Input.isPointerIn(viewX, viewY, viewW, viewH)) {
					for (int i = 0; i < this.history.length; ++i) {
						this.history[i] = Input.pointerY;
					}
					this.pressPosition = Input.pointerY;
					this.dragging = true;
					this.selectedIndex = -1;
					this.wasFlinging = (this.velocity != 0);
					this.velocity = 0;
				} else if (this.dragging) {
					++this.holdTicks;
					// Holding still long enough selects the cell under the pointer.
					if (this.holdTicks > 5 && this.pressPosition == Input.pointerY && !this.wasFlinging) {
						// Marks the press as used, so a hold fires once per press.
						this.pressPosition = -1000;
						if (this.columns > 1) {
							// Row times columns plus column, in drawn content pixels. With cellSize 40,
							// drawY 80 and the pointer 50 px below the view top, the row is 3.
							// With 4 columns, drawX 0 and the pointer 90 px right of the view
							// edge, the index is 14.
							this.selectedIndex =
									(this.drawY + (Input.pointerY - viewY)) / this.cellSize
											* this.columns
											+ (this.drawX + (Input.pointerX - viewX))
													/ this.cellSize;
						} else {
							this.selectedIndex = (this.drawY + (Input.pointerY - viewY)) / this.cellSize;
						}
					}
					// Pointer movement since the last frame. Any movement cancels a hold
					// selection.
					int delta = Input.pointerY - this.history[0];
					if (delta != 0 && this.selectedIndex != -1) {
						this.selectedIndex = -1;
					}
					for (int j = this.history.length - 1; j > 0; --j) {
						this.history[j] = this.history[j - 1];
					}
					this.history[0] = Input.pointerY;
					// The target follows the pointer but is clamped to 0..maxY. drawY moves
					// unclamped, so a release past an end eases back.
					this.targetY -= delta;
					if (this.targetY < 0) {
						this.targetY = 0;
					}
					if (this.targetY > this.maxY) {
						this.targetY = this.maxY;
					}
					// Dragging past either end moves at half speed.
					if (this.drawY < 0 || this.drawY > this.maxY) {
						delta /= 2;
					}
					this.drawY -= delta;
				}
			}

			// On release a short tap selects a cell, a fast swipe starts a fling.
			boolean snapped = false;
			if (Input.pointerReleased && this.dragging) {
				int delta = Input.pointerY - this.history[0];
				// Consumes the release flag so other code reading Input this frame does not handle
				// it again.
				Input.pointerReleased = false;
				// A tap moves under 20 px since the last sample and since the press. Setting
				// target to draw, kept within 0..max, stops the easing where the list was tapped.
				if (MathUtil.abs(delta) < 20 && MathUtil.abs(Input.pointerY - this.pressPosition) < 20 && !this.wasFlinging) {
					this.velocity = 0;
					this.targetY = (this.drawY < 0) ? 0 : ((this.drawY > this.maxY) ? this.maxY : this.drawY);
					this.pressPosition = -1000;
					if (this.columns > 1) {
						// The tap index uses the clamped target offsets, so a tap made while
						// overscrolled maps as if at the nearest end.
						this.selectedIndex = (this.targetY + (Input.pointerY - viewY)) / this.cellSize * this.columns
								+ (this.targetX + (Input.pointerX - viewX)) / this.cellSize;
					} else {
						this.selectedIndex = (this.targetY + (Input.pointerY - viewY)) / this.cellSize;
					}
					this.holdTicks = 0;
					snapped = true;
				} else if (this.selectedIndex != -1 && this.holdTicks > 5) {
					this.holdTicks = 0;
					snapped = true;
				} else if (this.selectedIndex == -1 && !this.wasFlinging) {
					if (this.drawY < 0) {
						this.targetY = 0;
					} else if (this.drawY > this.maxY) {
						this.targetY = this.maxY;
					} else {
						// The three frame deltas add up to the pointer minus the oldest sample.
						// Beyond 10 px either way this becomes a fixed speed of 1000 against the
						// swipe, and anything smaller gives 0. Example: moving up 15 px gives -10
						// and a velocity of 1000, which raises targetY.
						delta = (delta = Input.pointerY - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10
								? 10 : ((delta < -10) ? -10 : 0);
						this.velocity = -delta * 100;
					}
				}
				// The drag ends whichever branch ran, so animate resumes easing on its next call.
				this.dragging = false;
				this.holdTicks = 0;
				Input.pointerReleased = false;
			}
			final ScrollResult scrollResult = new ScrollResult();
			// snapped is true only on the frame of a tap or held release. snapIndex keeps
			// reporting the selection until a new press or movement resets it.
			scrollResult.snapIndex = this.selectedIndex;
			scrollResult.snapped = snapped;
			scrollResult.dragging = this.dragging;
			return scrollResult;
		} else {
			final int viewX = this.viewX;
			final int viewY = this.viewY;
			final int viewW = this.viewW;
			final int viewH = this.viewH;
			if (Input.pointerDown) {
				if (!this.dragging && Input.isPointerIn(viewX, viewY, viewW, viewH)) {
					for (int k = 0; k < this.history.length; ++k) {
						this.history[k] = Input.pointerX;
					}
					this.pressPosition = Input.pointerX;
					this.dragging = true;
					this.selectedIndex = -1;
					this.wasFlinging = (this.velocity != 0);
					this.velocity = 0;
				} else if (this.dragging) {
					++this.holdTicks;
					if (this.holdTicks > 5 && this.pressPosition == Input.pointerX && !this.wasFlinging) {
						this.pressPosition = -1000;
						// Horizontal lists have a single row, so the hold index is just the column
						// under the pointer.
						this.selectedIndex = (this.drawX + (Input.pointerX - viewX)) / this.cellSize;
					}
					int delta = Input.pointerX - this.history[0];
					if (delta != 0 && this.selectedIndex != -1) {
						this.selectedIndex = -1;
					}
					for (int l = this.history.length - 1; l > 0; --l) {
						this.history[l] = this.history[l - 1];
					}
					this.history[0] = Input.pointerX;
					this.targetX -= delta;
					if (this.targetX < 0) {
						this.targetX = 0;
					}
					if (this.targetX > this.maxX) {
						this.targetX = this.maxX;
					}
					if (this.drawX < 0 || this.drawX > this.maxX) {
						delta /= 2;
					}
					this.drawX -= delta;
				}
			}
			
			boolean snapped = false;
			if (Input.pointerReleased && this.dragging) {
				int delta = Input.pointerX - this.history[0];
				Input.pointerReleased = false;
				if (MathUtil.abs(delta) < 20 && MathUtil.abs(Input.pointerX - this.pressPosition) < 20 && !this.wasFlinging) {
					this.velocity = 0;
					this.targetX = (this.drawX < 0) ? 0 : ((this.drawX > this.maxX) ? this.maxX : this.drawX);
					this.pressPosition = -1000;
					this.selectedIndex = (this.targetX + (Input.pointerX - viewX)) / this.cellSize;
					this.holdTicks = 0;
					snapped = true;
				} else if (this.selectedIndex != -1 && this.holdTicks > 5) {
					this.holdTicks = 0;
					snapped = true;
				} else if (this.selectedIndex == -1 && !this.wasFlinging) {
					if (this.drawX < 0) {
						this.targetX = 0;
					} else if (this.drawX > this.maxX) {
						this.targetX = this.maxX;
					} else {
						delta = (delta = Input.pointerX - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10
								? 10 : ((delta < -10) ? -10 : 0);
						this.velocity = -delta * 100;
					}
				}
				this.dragging = false;
				this.holdTicks = 0;
				Input.pointerReleased = false;
			}
			final ScrollResult scrollResult = new ScrollResult();
			scrollResult.snapIndex = this.selectedIndex;
			scrollResult.snapped = snapped;
			scrollResult.dragging = this.dragging;
			return scrollResult;
		}
	}

	public final void animate() {
		// Each call adds velocity/100 to the target and keeps 90% of the velocity until its size
		// drops below 100. A velocity of 1000 therefore moves 10, 9, 8, 7... px.
		if (this.velocity != 0 && !this.dragging) {
			if (this.vertical) {
				this.targetY += this.velocity / 100;
				if (this.targetY < 0) {
					this.targetY = 0;
				} else if (this.targetY > this.maxY) {
					this.targetY = this.maxY;
				} else {
					// Inside the range the drawn offset jumps with the target. At an end only the
					// target is clamped, and the easing below carries the drawn offset there.
					this.drawY = this.targetY;
				}
			} else {
				this.targetX += this.velocity / 100;
				if (this.targetX < 0) {
					this.targetX = 0;
				} else if (this.targetX > this.maxX) {
					this.targetX = this.maxX;
				} else {
					this.drawX = this.targetX;
				}
			}
			this.velocity = this.velocity * 9 / 10;
			if (this.velocity < 100 && this.velocity > -100) {
				this.velocity = 0;
			}
		}
		// Ease the drawn position toward the target in 1/16 fixed-point steps.
		if (this.drawX != this.targetX && !this.dragging) {
			// The gap is shifted left 2, so each call moves about a quarter of it. For example, a
			// gap of 8 adds 32 sixteenths, moves 2 px and leaves no remainder. The low 4 bits
			// carry over to later calls.
			this.stepX = this.targetX - this.drawX << 2;
			this.remainderX += this.stepX;
			this.drawX += this.remainderX >> 4;
			this.remainderX &= 0xF;
		}
		if (this.drawY != this.targetY && !this.dragging) {
			this.stepY = this.targetY - this.drawY << 2;
			this.remainderY += this.stepY;
			this.drawY += this.remainderY >> 4;
			this.remainderY &= 0xF;
		}
	}

	/**
	 * Sets the limit on the chosen axis only, as count times cellSize minus the view length,
	 * raised to 0 when the content fits. Example: 10 cells of 40 in a 300 px view give maxY 100.
	 */
	public final void configure(final int count, final int cellSize, final int viewX, final int viewY, final int viewW,
			final int viewH, final boolean vertical, final int columns) {
		this.viewX = viewX;
		this.viewY = viewY;
		this.cellSize = cellSize;
		this.viewW = viewW;
		this.viewH = viewH;
		this.vertical = vertical;
		this.columns = columns;
		if (vertical) {
			this.maxY = count * cellSize - viewH;
		} else {
			this.maxX = count * cellSize - viewW;
		}
		if (this.maxY < 0) {
			this.maxY = 0;
		}
		if (this.maxX < 0) {
			this.maxX = 0;
		}
	}

	/**
	 * Sets only the target, so animate eases there, and centers in the view a cell starting at
	 * position. Example: viewH 300, cellSize 40 and position 400 give a target of 270, then
	 * clamped to the limit.
	 */
	public final void centerOn(final int position) {
		if (this.vertical) {
			this.targetY = position - (this.viewH - this.cellSize) / 2;
			if (this.targetY < 0) {
				this.targetY = 0;
			}
			if (this.targetY > this.maxY) {
				this.targetY = this.maxY;
			}
		} else {
			this.targetX = position - (this.viewW - this.cellSize) / 2;
			if (this.targetX < 0) {
				this.targetX = 0;
			}
			if (this.targetX > this.maxX) {
				this.targetX = this.maxX;
			}
		}
	}

	/**
	 * Creates the shared instance on first call.
	 */
	public static ScrollController getInstance() {
		if (ScrollController.instance == null) {
			ScrollController.instance = new ScrollController();
		}
		return ScrollController.instance;
	}
}
