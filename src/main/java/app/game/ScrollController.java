/*
 * Turns touch input into scrolling of a one-axis list or a vertical grid, with drag, edge
 * overshoot, fling, and selection by tap or long press. Each axis has two positions:
 * scrollX/scrollY is the clamped target and viewX/viewY is where content is drawn, and step eases
 * the view toward the target. On each frame callers run updateScroll to read Display touch state
 * and get a ScrollResult, then step to animate, then draw through clipToView or clipRegion.
 * configure must run first to set the view rectangle, item size, axis and scroll limits, and
 * getInstance hands out one shared controller.
 */
package app.game;

public final class ScrollController {
  public int viewX;
  public int viewY;
  public int itemSize;
  public int viewWidth;
  public int viewHeight;
  public int viewLeft;
  public int viewTop;

  private int scrollX;
  private int scrollY;
  private int velocityX;
  private int velocityY;
  private int momentumX;
  private int momentumY;
  private int maxScrollX;
  private int maxScrollY;
  private int selectedIndex;
  private int columns;
  /**
   * Last three touch positions on the active axis, newest at index 0; they give the drag deltas
   * and the release speed.
   */
  private int[] touchHistory = new int[3];
  private boolean dragging;
  /**
   * Set when a press lands during a fling, so that press only stops the fling and never selects.
   */
  private boolean suppressTap;
  private int idleFrames;
  /**
   * Touch position at the press. -1000 marks that a long-press selection already fired or a tap
   * was taken.
   */
  private int lastPressPos;
  /**
   * Fling velocity in hundredths of a pixel per frame.
   */
  private int flingSpeed;
  private boolean verticalMode = true;
  private static ScrollController instance;

  /**
   * Zeroes positions, motion and limits but leaves selection, drag and fling state as they are.
   * configure must run again to restore the limits.
   */
  public final void reset() {
    scrollX = 0;
    scrollY = 0;
    viewY = 0;
    viewX = 0;
    velocityX = 0;
    velocityY = 0;
    momentumX = 0;
    momentumY = 0;
    maxScrollX = 0;
    maxScrollY = 0;
    viewHeight = 0;
    viewWidth = 0;
  }

  /**
   * The clip is set in the current coordinates. The translation is then reset to the origin and
   * shifted by the view offset, so items are drawn at content coordinates.
   */
  public final void clipRegion(final Canvas g, final int x, final int y, final int width, final int height) {
    g.clipRect(x, y, width, height - 1);
    g.translate(-g.getX(), -g.getY());
    g.translate(-viewX, -viewY);
  }

  public final void clipToView(final Canvas g) {
    g.clipRect(viewLeft, viewTop, viewWidth, viewHeight - 1);
    g.translate(-g.getX(), -g.getY());
    g.translate(-viewX, -viewY);
  }

  /**
   * Call once per frame before step. It consumes Display.released so no other handler sees the same
   * release.
   */
  public final ScrollResult updateScroll() {
    if (verticalMode) {
      if (Display.touched) {
        // A new press inside the view fills the history with the touch position, so the first
        // move's delta is measured from the press.
        if (!dragging && Display.inside(viewLeft, viewTop, viewWidth, viewHeight)) {
          int i = 0;
          while (i < touchHistory.length) {
            touchHistory[i] = Display.touchY;
            ++i;
          }
          lastPressPos = Display.touchY;
          dragging = true;
          selectedIndex = -1;
          suppressTap = (flingSpeed != 0);
          flingSpeed = 0;
        } else if (dragging) {
          ++idleFrames;
          // Long press without movement selects the item under the finger.
          if (idleFrames > 5 && lastPressPos == Display.touchY && !suppressTap) {
            lastPressPos = -1000;
            if (columns > 1) {
              // Example: itemSize 40, viewTop 20, scrollY 100 and touchY 70 give row (100 + 70 -
              // 20) / 40 = 3.
              final int row = (scrollY + Display.touchY - viewTop) / itemSize;
              final int column = (scrollX + Display.touchX - viewLeft) / itemSize;
              selectedIndex = row * columns + column;
            } else {
              selectedIndex = (scrollY + Display.touchY - viewTop) / itemSize;
            }
          }
          int delta = Display.touchY - touchHistory[0];
          // Any movement cancels a pending selection, so a long press followed by a drag selects
          // nothing.
          if (delta != 0 && selectedIndex != -1) {
            selectedIndex = -1;
          }
          for (int j = touchHistory.length - 1; j > 0; --j) {
            touchHistory[j] = touchHistory[j - 1];
          }
          touchHistory[0] = Display.touchY;
          // The target stays clamped to 0..maxScrollY while the drawn view may overshoot past
          // either edge.
          scrollY -= delta;
          if (scrollY < 0) {
            scrollY = 0;
          }
          if (scrollY > maxScrollY) {
            scrollY = maxScrollY;
          }
          // Dragging past the edges moves at half speed.
          if (viewY < 0 || viewY > maxScrollY) {
            delta /= 2;
          }
          viewY -= delta;
        }
      }
      boolean tapped = false;
      // The release counts as a tap when the last move and the total move since the press are each
      // under 20 pixels.
      if (Display.released && dragging) {
        final int releaseDelta = Display.touchY - touchHistory[0];
        Display.released = false;
        if (MathUtil.abs(releaseDelta) < 20 && MathUtil.abs(Display.touchY - lastPressPos) < 20
            && !suppressTap) {
          flingSpeed = 0;
          // Copying viewY stops easing, so the index matches what is drawn. An overshot view is
          // clamped into 0..max as in the drag, so it eases back and the index counts from the edge.
          scrollY = (viewY < 0) ? 0
              : ((viewY > maxScrollY) ? maxScrollY : viewY);
          lastPressPos = -1000;
          if (columns > 1) {
            final int row = (scrollY + Display.touchY - viewTop) / itemSize;
            final int column = (scrollX + Display.touchX - viewLeft) / itemSize;
            selectedIndex = row * columns + column;
          } else {
            selectedIndex = (scrollY + Display.touchY - viewTop)
                / itemSize;
          }
          idleFrames = 0;
          tapped = true;
        } else if (selectedIndex != -1 && idleFrames > 5) {
          idleFrames = 0;
          tapped = true;
        } else if (selectedIndex == -1 && !suppressTap) {
          // Released while overshot: the target snaps to the edge and step eases the view back.
          if (viewY < 0) {
            scrollY = 0;
          } else if (viewY > maxScrollY) {
            scrollY = maxScrollY;
          } else {
            // Sums the movement over the last three frames. Travel of more than 10 pixels either
            // way starts a fling of 10 pixels per frame that moves the scroll position against the
            // finger's travel, as the drag does; smaller travel starts no fling. Example: travel
            // 15 gives flingSpeed -1000, so scrollY drops by 10 per step.
            final int travel = Display.touchY - touchHistory[0]
                + (touchHistory[0] - touchHistory[1])
                + (touchHistory[1] - touchHistory[2]);
            final int speed = (travel > 10) ? 10 : ((travel < -10) ? -10 : 0);
            flingSpeed = -speed * 100;
          }
        }
        dragging = false;
        idleFrames = 0;
        // Cleared here too, so other handlers do not see a release that ended a drag.
        Display.released = false;
      }
      final ScrollResult scrollResult = new ScrollResult();
      scrollResult.selectedIndex = selectedIndex;
      scrollResult.tapped = tapped;
      scrollResult.dragging = dragging;
      return scrollResult;
    }
    // The horizontal branch mirrors the vertical one on the x axis with no grid, so the selected
    // index is the column alone.
    if (Display.touched) {
      if (!dragging && Display.inside(viewLeft, viewTop, viewWidth, viewHeight)) {
        int k = 0;
        while (k < touchHistory.length) {
          touchHistory[k] = Display.touchX;
          ++k;
        }
        lastPressPos = Display.touchX;
        dragging = true;
        selectedIndex = -1;
        suppressTap = (flingSpeed != 0);
        flingSpeed = 0;
      } else if (dragging) {
        ++idleFrames;
        if (idleFrames > 5 && lastPressPos == Display.touchX && !suppressTap) {
          lastPressPos = -1000;
          selectedIndex = (scrollX + Display.touchX - viewLeft) / itemSize;
        }
        int delta = Display.touchX - touchHistory[0];
        if (delta != 0 && selectedIndex != -1) {
          selectedIndex = -1;
        }
        for (int l = touchHistory.length - 1; l > 0; --l) {
          touchHistory[l] = touchHistory[l - 1];
        }
        touchHistory[0] = Display.touchX;
        scrollX -= delta;
        if (scrollX < 0) {
          scrollX = 0;
        }
        if (scrollX > maxScrollX) {
          scrollX = maxScrollX;
        }
        if (viewX < 0 || viewX > maxScrollX) {
          delta /= 2;
        }
        viewX -= delta;
      }
    }
    boolean tapped = false;
    if (Display.released && dragging) {
      final int releaseDelta = Display.touchX - touchHistory[0];
      Display.released = false;
      if (MathUtil.abs(releaseDelta) < 20 && MathUtil.abs(Display.touchX - lastPressPos) < 20
          && !suppressTap) {
        flingSpeed = 0;
        scrollX = (viewX < 0) ? 0
            : ((viewX > maxScrollX) ? maxScrollX : viewX);
        lastPressPos = -1000;
        selectedIndex = (scrollX + Display.touchX - viewLeft)
            / itemSize;
        idleFrames = 0;
        tapped = true;
      } else if (selectedIndex != -1 && idleFrames > 5) {
        idleFrames = 0;
        tapped = true;
      } else if (selectedIndex == -1 && !suppressTap) {
        if (viewX < 0) {
          scrollX = 0;
        } else if (viewX > maxScrollX) {
          scrollX = maxScrollX;
        } else {
          final int travel = Display.touchX - touchHistory[0]
              + (touchHistory[0] - touchHistory[1])
              + (touchHistory[1] - touchHistory[2]);
          final int speed = (travel > 10) ? 10 : ((travel < -10) ? -10 : 0);
          flingSpeed = -speed * 100;
        }
      }
      dragging = false;
      idleFrames = 0;
      Display.released = false;
    }
    final ScrollResult scrollResult = new ScrollResult();
    scrollResult.selectedIndex = selectedIndex;
    scrollResult.tapped = tapped;
    scrollResult.dragging = dragging;
    return scrollResult;
  }

  public final void step() {
    // A fling moves the target by flingSpeed / 100 per frame, then decays by 10% until it is under
    // one pixel per frame: 1000, 900, 810, 729 and so on. Hitting an edge clamps the target and
    // leaves the view to ease there.
    if (flingSpeed != 0 && !dragging) {
      if (verticalMode) {
        scrollY += flingSpeed / 100;
        if (scrollY < 0) {
          scrollY = 0;
        } else if (scrollY > maxScrollY) {
          scrollY = maxScrollY;
        } else {
          viewY = scrollY;
        }
      } else {
        scrollX += flingSpeed / 100;
        if (scrollX < 0) {
          scrollX = 0;
        } else if (scrollX > maxScrollX) {
          scrollX = maxScrollX;
        } else {
          viewX = scrollX;
        }
      }
      flingSpeed = flingSpeed * 9 / 10;
      if (flingSpeed < 100 && flingSpeed > -100) {
        flingSpeed = 0;
      }
    }
    // Ease the view toward the scroll target in 1/16 fixed-point steps.
    if (viewX != scrollX && !dragging) {
      // velocity is four times the gap, and the top bits of momentum move the view, so each frame
      // closes about a quarter of the gap while the low four bits carry over. Example: a gap of
      // 100 moves 25; the remaining 75 then gives 300, which moves 18 and carries 12.
      velocityX = scrollX - viewX << 2;
      momentumX += velocityX;
      viewX += momentumX >> 4;
      momentumX &= 0xF;
    }
    if (viewY != scrollY && !dragging) {
      velocityY = scrollY - viewY << 2;
      momentumY += velocityY;
      viewY += momentumY >> 4;
      momentumY &= 0xF;
    }
  }

  /**
   * Only the active axis's maximum is recomputed. Content shorter than the view gives 0, and 10
   * items of 40 in a 300 view give 100. A vertical grid counts rows of columns items.
   */
  public final void configure(final int itemCount, final int itemSize, final int viewLeft, final int viewTop,
      final int viewWidth, final int viewHeight, final boolean verticalMode, final int columns) {
    this.viewLeft = viewLeft;
    this.viewTop = viewTop;
    this.itemSize = itemSize;
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    this.verticalMode = verticalMode;
    this.columns = columns;
    if (verticalMode) {
      // Rows round up, so 7 items in 3 columns give 3 rows.
      maxScrollY = (itemCount + columns - 1) / columns * itemSize - viewHeight;
    } else {
      maxScrollX = itemCount * itemSize - viewWidth;
    }
    if (maxScrollY < 0) {
      maxScrollY = 0;
    }
    if (maxScrollX < 0) {
      maxScrollX = 0;
    }
  }

  /**
   * position is the item's start in content coordinates. The target places the item in the middle
   * of the view, clamped to the limits. Example: view 300, item 40 and position 400 give 400 - 130
   * = 270.
   */
  public final void centerOn(final int position) {
    if (verticalMode) {
      scrollY = position - (viewHeight - itemSize) / 2;
      if (scrollY < 0) {
        scrollY = 0;
      }
      if (scrollY > maxScrollY) {
        scrollY = maxScrollY;
      }
    } else {
      scrollX = position - (viewWidth - itemSize) / 2;
      if (scrollX < 0) {
        scrollX = 0;
      }
      if (scrollX > maxScrollX) {
        scrollX = maxScrollX;
      }
    }
  }

  public static ScrollController getInstance() {
    // Creates the shared controller on the first call.
    if (ScrollController.instance == null) {
      ScrollController.instance = new ScrollController();
    }
    return ScrollController.instance;
  }
}
