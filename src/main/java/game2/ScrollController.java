/*
 * Scrolls a list or grid inside a view by drag, fling and tap, and turns a tap or long press into
 * an item index. Each axis has a target offset (scroll) and a drawn offset (display). The drawn
 * offset follows the finger, may overshoot the ends, and is eased toward the target by
 * updateAnimation. configure supplies the view, item size, axis and limits that the other methods
 * read. On each frame, processInput reads the shared Input pointer state and returns a
 * ScrollResult, updateAnimation runs fling and easing, and applyClip shifts drawing by the drawn
 * offset.
 */
package game2;

public final class ScrollController {
    /**
     * Target offsets; every write clamps them to 0 and the axis limit.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Drawn offsets. While a drag runs past an end they leave the 0..limit range, and easing later
     * brings them back to the target.
     */
    public int displayX;
    public int displayY;
    private int velocityX;
    private int velocityY;
    /**
     * Remainder of the easing step in sixteenths of a pixel, 0..15 between frames.
     */
    private int fractionX;
    private int fractionY;
    /**
     * viewRight and viewBottom serve as the view's width and height, since the limit and centering
     * subtract them as extents.
     */
    public int viewLeft;
    public int viewTop;
    public int viewRight;
    public int viewBottom;
    private int maxScrollX;
    private int maxScrollY;
    private static ScrollController instance;
    /**
     * Frames the current drag has lasted; more than 5 with the pointer still at the press point
     * makes a long press.
     */
    private int idleFrames;
    /**
     * Pointer coordinate on the scroll axis at press time (X in horizontal mode). It is set to
     * -1000 once a selection fires so it cannot match again.
     */
    private int pressY;
    private int[] pointerHistory;
    private boolean dragging;
    /**
     * Set when a press arrives during a fling; that press only stops the fling and can never
     * select.
     */
    private boolean wasFlinging;
    /**
     * Fling speed in hundredths of a pixel per frame; nonzero means a fling is running.
     */
    private int snapOffset;
    private int targetIndex;
    public int itemSize;
    private int columns;
    private boolean vertical = true;

    public ScrollController() {
        this.pointerHistory = new int[3];
    }

    /**
     * Clears positions, motion and limits. The view origin, item size, columns, axis, snapOffset
     * and drag state stay as they are. With both limits at 0, any drag clamps the target to 0
     * until configure runs again.
     */
    public final void reset() {
        this.scrollX = 0;
        this.scrollY = 0;
        this.displayX = 0;
        this.displayY = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.fractionX = 0;
        this.fractionY = 0;
        this.maxScrollX = 0;
        this.maxScrollY = 0;
        this.viewRight = 0;
        this.viewBottom = 0;
    }

    public final void applyClipAt(Graphics g, int sx, int sy, int ex, int ey) {
        g.setClip(sx, sy, ex, ey - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.displayX, -this.displayY);
    }

    /**
     * Resets the translation before shifting by the drawn offset, so content drawn at its own
     * coordinates appears scrolled whatever translation earlier drawing left.
     */
    public final void applyClip(Graphics g) {
        g.setClip(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.displayX, -this.displayY);
    }

    public final ScrollResult processInput() {
        if (this.vertical) {
            return processVerticalInput(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom);
        }
        return processHorizontalInput(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom);
    }

    /**
     * A press inside the region starts a drag. The history is filled with the press position so
     * the first frame's move is 0.
     */
    private ScrollResult processVerticalInput(int regionX, int regionY, int regionW, int regionH) {
        if (Input.pointerDown) {
            if (!this.dragging && Input.isPointerInRect(regionX, regionY, regionW, regionH)) {
                for (int i = 0; i < this.pointerHistory.length; i++) {
                    this.pointerHistory[i] = Input.pointerY;
                }
                this.pressY = Input.pointerY;
                this.dragging = true;
                this.targetIndex = -1;
                this.wasFlinging = this.snapOffset != 0;
                this.snapOffset = 0;
            } else if (this.dragging) {
                this.idleFrames++;
                // Long press: after more than 5 drag frames with the pointer exactly at the press
                // point, the item under it is found in content coordinates. With scrollY 60,
                // pointer 100, region top 40 and itemSize 30 this gives (60 + 100 - 40) / 30 = 4.
                // A grid adds the column, so row 4 and column 2 of 3 columns give 14.
                if (this.idleFrames > 5 && this.pressY == Input.pointerY && !this.wasFlinging) {
                    this.pressY = -1000;
                    if (this.columns > 1) {
                        int row = (this.scrollY + Input.pointerY - regionY) / this.itemSize;
                        int col = (this.scrollX + Input.pointerX - regionX) / this.itemSize;
                        this.targetIndex = row * this.columns + col;
                    } else {
                        this.targetIndex = (this.scrollY + Input.pointerY - regionY) / this.itemSize;
                    }
                }
                int delta = Input.pointerY - this.pointerHistory[0];
                if (delta != 0 && this.targetIndex != -1) {
                    this.targetIndex = -1;
                }
                for (int i = this.pointerHistory.length - 1; i > 0; i--) {
                    this.pointerHistory[i] = this.pointerHistory[i - 1];
                }
                this.pointerHistory[0] = Input.pointerY;
                // The target follows the full move, clamped. The drawn offset follows fully while
                // it was inside 0..limit and by half once it is past an end, so the view stretches
                // at the edges.
                this.scrollY -= delta;
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                }
                if (this.scrollY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                }
                if (this.displayY >= 0 && this.displayY <= this.maxScrollY) {
                    this.displayY -= delta;
                } else {
                    this.displayY -= delta / 2;
                }
            }
        }
        boolean snapped = false;
        // Only the release that ends this drag is handled, and clearing Input.pointerReleased
        // keeps other handlers from acting on it too.
        if (Input.pointerReleased && this.dragging) {
            int delta = Input.pointerY - this.pointerHistory[0];
            Input.pointerReleased = false;
            // A tap moves under 20 px both since the last frame and since the press. scrollY takes
            // displayY so the view stops where it is; past an end it takes that end, as on a drag
            // release, and the row is counted from there.
            if (GameUtil.absValue(delta) < 20 && GameUtil.absValue(Input.pointerY - this.pressY) < 20 && !this.wasFlinging) {
                this.snapOffset = 0;
                this.scrollY = this.displayY;
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                }
                if (this.scrollY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                }
                this.pressY = -1000;
                if (this.columns > 1) {
                    int row = (this.scrollY + Input.pointerY - regionY) / this.itemSize;
                    int col = (this.scrollX + Input.pointerX - regionX) / this.itemSize;
                    this.targetIndex = row * this.columns + col;
                } else {
                    this.targetIndex = (this.scrollY + Input.pointerY - regionY) / this.itemSize;
                }
                this.idleFrames = 0;
                snapped = true;
            } else if (this.targetIndex != -1 && this.idleFrames > 5) {
                this.idleFrames = 0;
                snapped = true;
            } else if (this.targetIndex == -1 && !this.wasFlinging) {
                if (this.displayY < 0) {
                    this.scrollY = 0;
                } else if (this.displayY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                } else {
                    // The three terms telescope to the pointer's move since pointerHistory[2]. A
                    // 15 px upward move clamps to -10 and sets snapOffset to 1000, so the target
                    // keeps moving the way the finger pushed.
                    int totalDelta = Input.pointerY
                            - this.pointerHistory[0]
                            + (this.pointerHistory[0] - this.pointerHistory[1])
                            + (this.pointerHistory[1] - this.pointerHistory[2]);
                    // only a fast swipe starts a fixed-speed fling
                    if (totalDelta > 10) {
                        totalDelta = 10;
                    } else if (totalDelta < -10) {
                        totalDelta = -10;
                    } else {
                        totalDelta = 0;
                    }
                    this.snapOffset = -100 * totalDelta;
                }
            }
            this.dragging = false;
            this.idleFrames = 0;
            Input.pointerReleased = false;
        }
        // A new result on each call. snapped is true only on the release frame that reports a
        // selection, while targetIndex stays set until the next press or movement.
        ScrollResult result = new ScrollResult();
        result.targetIndex = this.targetIndex;
        result.snapped = snapped;
        result.dragging = this.dragging;
        return result;
    }

    /**
     * Mirrors the vertical handler on X: pressY and pointerHistory hold X positions, and a
     * selection counts columns only.
     */
    private ScrollResult processHorizontalInput(int regionX, int regionY, int regionW, int regionH) {
        if (Input.pointerDown) {
            if (!this.dragging && Input.isPointerInRect(regionX, regionY, regionW, regionH)) {
                for (int i = 0; i < this.pointerHistory.length; i++) {
                    this.pointerHistory[i] = Input.pointerX;
                }
                this.pressY = Input.pointerX;
                this.dragging = true;
                this.targetIndex = -1;
                this.wasFlinging = this.snapOffset != 0;
                this.snapOffset = 0;
            } else if (this.dragging) {
                this.idleFrames++;
                if (this.idleFrames > 5 && this.pressY == Input.pointerX && !this.wasFlinging) {
                    this.pressY = -1000;
                    this.targetIndex = (this.scrollX + Input.pointerX - regionX) / this.itemSize;
                }
                int delta = Input.pointerX - this.pointerHistory[0];
                if (delta != 0 && this.targetIndex != -1) {
                    this.targetIndex = -1;
                }
                for (int i = this.pointerHistory.length - 1; i > 0; i--) {
                    this.pointerHistory[i] = this.pointerHistory[i - 1];
                }
                this.pointerHistory[0] = Input.pointerX;
                this.scrollX -= delta;
                if (this.scrollX < 0) {
                    this.scrollX = 0;
                }
                if (this.scrollX > this.maxScrollX) {
                    this.scrollX = this.maxScrollX;
                }
                if (this.displayX >= 0 && this.displayX <= this.maxScrollX) {
                    this.displayX -= delta;
                } else {
                    this.displayX -= delta / 2;
                }
            }
        }
        boolean snapped = false;
        if (Input.pointerReleased && this.dragging) {
            int delta = Input.pointerX - this.pointerHistory[0];
            Input.pointerReleased = false;
            if (GameUtil.absValue(delta) < 20 && GameUtil.absValue(Input.pointerX - this.pressY) < 20 && !this.wasFlinging) {
                this.snapOffset = 0;
                this.scrollX = this.displayX;
                // Past an end the target returns to that end, as on a drag release.
                if (this.scrollX < 0) {
                    this.scrollX = 0;
                }
                if (this.scrollX > this.maxScrollX) {
                    this.scrollX = this.maxScrollX;
                }
                this.pressY = -1000;
                this.targetIndex = (this.scrollX + Input.pointerX - regionX) / this.itemSize;
                this.idleFrames = 0;
                snapped = true;
            } else if (this.targetIndex != -1 && this.idleFrames > 5) {
                this.idleFrames = 0;
                snapped = true;
            } else if (this.targetIndex == -1 && !this.wasFlinging) {
                if (this.displayX < 0) {
                    this.scrollX = 0;
                } else if (this.displayX > this.maxScrollX) {
                    this.scrollX = this.maxScrollX;
                } else {
                    int totalDelta = Input.pointerX
                            - this.pointerHistory[0]
                            + (this.pointerHistory[0] - this.pointerHistory[1])
                            + (this.pointerHistory[1] - this.pointerHistory[2]);
                    // only a fast swipe starts a fixed-speed fling
                    if (totalDelta > 10) {
                        totalDelta = 10;
                    } else if (totalDelta < -10) {
                        totalDelta = -10;
                    } else {
                        totalDelta = 0;
                    }
                    this.snapOffset = -100 * totalDelta;
                }
            }
            this.dragging = false;
            this.idleFrames = 0;
            Input.pointerReleased = false;
        }
        ScrollResult result = new ScrollResult();
        result.targetIndex = this.targetIndex;
        result.snapped = snapped;
        result.dragging = this.dragging;
        return result;
    }

    /**
     * A fling first moves the target by snapOffset / 100 and keeps the drawn offset on it, except
     * where a limit clamps, which is left to the easing below. The speed then loses a tenth per
     * frame and stops below 100, so 1000 moves 10, 9, 8, 7 px and about 81 px over 22 frames.
     */
    public final void updateAnimation() {
        if (this.snapOffset != 0 && !this.dragging) {
            if (this.vertical) {
                this.scrollY += this.snapOffset / 100;
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                } else if (this.scrollY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                } else {
                    this.displayY = this.scrollY;
                }
            } else {
                this.scrollX += this.snapOffset / 100;
                if (this.scrollX < 0) {
                    this.scrollX = 0;
                } else if (this.scrollX > this.maxScrollX) {
                    this.scrollX = this.maxScrollX;
                } else {
                    this.displayX = this.scrollX;
                }
            }
            this.snapOffset = 9 * this.snapOffset / 10;
            if (this.snapOffset < 100 && this.snapOffset > -100) {
                this.snapOffset = 0;
            }
        }
        // Easing adds four times the gap in sixteenths, so the drawn offset covers about a quarter
        // of the gap each frame and the remainder carries over. A gap of 100 moves 25. A gap of -3
        // adds -12: the shift floors it to -1 and the mask leaves 4. This is skipped while
        // dragging so that only the finger moves the view.
        if (this.displayX != this.scrollX && !this.dragging) {
            this.velocityX = this.scrollX - this.displayX << 2;
            this.fractionX += this.velocityX;
            this.displayX += this.fractionX >> 4;
            this.fractionX &= 15;
        }
        if (this.displayY != this.scrollY && !this.dragging) {
            this.velocityY = this.scrollY - this.displayY << 2;
            this.fractionY += this.velocityY;
            this.displayY += this.fractionY >> 4;
            this.fractionY &= 15;
        }
    }

    /**
     * Only the scroll axis's limit is recomputed: the row count × itemSize minus the view extent,
     * where a vertical grid has (itemCount + columns - 1) / columns rows. 20 items of 30 px in a
     * 200 px view give 400.
     */
    public final void configure(int itemCount, int itemSize, int viewLeft, int viewTop, int viewRight, int viewBottom, boolean vertical, int columns) {
        this.viewLeft = viewLeft;
        this.viewTop = viewTop;
        this.itemSize = itemSize;
        this.viewRight = viewRight;
        this.viewBottom = viewBottom;
        this.vertical = vertical;
        // itemSize and columns are divisors here and in the input handlers, so both must be
        // positive on the axes that use them.
        this.columns = columns;
        if (vertical) {
            this.maxScrollY = (itemCount + columns - 1) / columns * itemSize - viewBottom;
        } else {
            this.maxScrollX = itemCount * itemSize - viewRight;
        }
        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }
        if (this.maxScrollX < 0) {
            this.maxScrollX = 0;
        }
    }

    /**
     * Puts the item's middle at the middle of the view extent, clamped. Only the target moves, so
     * the drawn offset eases there over later frames. itemSize 30, a view of 200 and index 10 give
     * 300 - 85 = 215.
     */
    public final void centerOn(int targetIndex) {
        if (this.vertical) {
            this.scrollY = targetIndex * this.itemSize - (this.viewBottom - this.itemSize) / 2;
            if (this.scrollY < 0) {
                this.scrollY = 0;
            }
            if (this.scrollY > this.maxScrollY) {
                this.scrollY = this.maxScrollY;
            }
        } else {
            this.scrollX = targetIndex * this.itemSize - (this.viewRight - this.itemSize) / 2;
            if (this.scrollX < 0) {
                this.scrollX = 0;
            }
            if (this.scrollX > this.maxScrollX) {
                this.scrollX = this.maxScrollX;
            }
        }
    }

    /**
     * Creates the shared controller on first use; the public constructor still allows separate
     * ones.
     */
    public static ScrollController getInstance() {
        if (instance == null) {
            instance = new ScrollController();
        }
        return instance;
    }
}
