package app.util;

/**
 * Touch-scroll engine supporting vertical (default) and horizontal
 * scrolling with optional "snap" behaviour when the user taps rather than
 * drags.
 *
 * The class also keeps a lazily-initialised shared instance.
 */
public final class ScrollPhysics {
   // Current scroll offsets (in pixels)
   public  int posX, posY;
   // Largest allowed scroll offsets
   private int maxX, maxY;
   // Spring step and remainder per axis, frames held, pointer position at touch-down
   private int velX, velY, accX, accY, holdTicks, touchStart;
   // Touch-history: [0]=current, [1]=previous, [2]=two frames ago
   private int[] touchHistory = new int[3];
   private boolean touching;
   /**
    * snapIndex is -1 when nothing is selected. columns > 1 switches hit testing to a grid.
    */
   private int snapIndex, columns;
   /** Size of one row/column in pixels. */
   public  int itemSize;
   public  int viewX, viewY, viewWidth, viewHeight;
   private int targetX, targetY;
   /** Full fling animation velocity (pixels/frame * 100). */
   private int flingVelocity;
   /**
    * True when the current touch began during a fling. Such a touch only stops the fling and
    * selects nothing.
    */
   private boolean flung;

   /** True = vertical scroll (default), false = horizontal. */
   private boolean vertical = true;


   private static ScrollPhysics instance;

   /**
    * Clip and translate the graphics plane to the panel region.
    *
    * @param x left edge of the panel
    * @param y top edge of the panel
    * @param w panel width
    * @param h panel height
    */
   public final void clipToRegion(Graphics g, final int x, final int y,
         final int w, final int h) {
      // Resets any translation first so that repeated calls do not add up and the clip is in
      // screen coordinates, then shifts by the scroll offset.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(x, y, w, h - 1);
      g.translate(-posX, -posY);
   }

   // Zero positions, limits, spring state and view size.
   public final void reset() {
      // Touch state, snapIndex and flingVelocity are left unchanged.
      maxX = maxY = 0;
      targetX = targetY = 0;
      viewHeight = viewWidth = 0;
      accY = accX = 0;
      posX = posY = velX = velY = 0;
   }

   // Clip and translate to the scroll-view area.
   public final void clipToView(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(viewX, viewY, viewWidth, viewHeight - 1);
      g.translate(-posX, -posY);
   }


   /** Processes pointer press, drag and release for the view and reports
    * the selected item. */
   public final ScrollResult onPointerUpdate() {
      // Expected once per frame after configure. itemSize must be non-zero for hit testing.
      if (vertical) {
         final int scrollX = viewX, scrollY = viewY,
                   scrollW = viewWidth, scrollH = viewHeight;
         // -- Touch-held / touch-moved --------------------------
         if (GameCanvas.pointerDown) {
            // A touch starts only inside the view. Filling the history with the current position
            // makes the first delta 0.
            if (!touching && GameCanvas.pointerInRect(scrollX, scrollY, scrollW, scrollH)) {
               for (int i = 0; i < touchHistory.length; i++)
                  touchHistory[i] = GameCanvas.pointerY;
               touchStart = GameCanvas.pointerY;
               touching  = true;
               snapIndex = -1;
               flung     = flingVelocity != 0;
               flingVelocity = 0;
            } else if (touching) {
               holdTicks++;
               // Long press: a pointer unchanged from touch-down for more than 5 frames selects
               // the item under it. Setting touchStart to -1000 makes this fire only once and makes
               // the release tap test fail.
               if (holdTicks > 5 && touchStart == GameCanvas.pointerY && !flung) {
                  touchStart = -1000;
                  if (this.columns > 1) {
                     // Content position is targetY plus the pointer offset. For example, itemSize
                     // 40, targetY 80 and the pointer 30 px below the top give row 2.
                     int row = (targetY + GameCanvas.pointerY - scrollY) / itemSize;
                     int col = (targetX + GameCanvas.pointerX - scrollX) / itemSize;
                     snapIndex = row * columns + col;
                  } else {
                     snapIndex = (targetY + GameCanvas.pointerY - scrollY) / itemSize;
                  }
               }

               int delta = GameCanvas.pointerY - touchHistory[0];
               // Any movement cancels a long-press selection.
               if (delta != 0 && snapIndex != -1)
                  snapIndex = -1;

               // Shift history
               for (int h = touchHistory.length - 1; h > 0; h--)
                  touchHistory[h] = touchHistory[h - 1];
               touchHistory[0] = GameCanvas.pointerY;

               // targetY is clamped but posY is not, so the content can overshoot and advance
               // springs it back.
               targetY -= delta;
               // Clamp target to valid scroll range
               if (targetY < 0) targetY = 0;
               if (targetY > maxY) targetY = maxY;
               // Drag at half speed past the edges
               if (posY < 0 || posY > maxY)
                  delta /= 2;
               posY -= delta;
            }
         }

         boolean snapped = false;
         // -- Touch-released ------------------------------------
         if (GameCanvas.pointerReleased && touching) {
            int vel             = GameCanvas.pointerY - touchHistory[0];
            GameCanvas.pointerReleased = false;

            // A tap moves under 20 px in the last frame and ends within 20 px of touch-down.
            if (GameUtil.abs(vel) < 20
                  && GameUtil.abs(GameCanvas.pointerY - touchStart) < 20
                  && !flung) {
               // Tap: snap target to current position, hit item
               flingVelocity = 0;
               // Aligning the target with the current position stops the spring.
               targetY       = posY;
               touchStart    = -1000;
               if (this.columns > 1) {
                  int row   = (targetY + GameCanvas.pointerY - scrollY) / itemSize;
                  int col   = (targetX + GameCanvas.pointerX - scrollX) / itemSize;
                  snapIndex = row * columns + col;
               } else {
                  snapIndex = (targetY + GameCanvas.pointerY - scrollY) / itemSize;
               }
               holdTicks = 0;
               snapped  = true;

            } else if (snapIndex != -1 && holdTicks > 5) {
               holdTicks = 0;
               snapped        = true;
            } else if (snapIndex == -1 && !flung) {
               // Fling momentum
               if (posY < 0) {
                  targetY = 0;
               } else if (posY > maxY) {
                  targetY = maxY;
               } else {
                  // The three deltas sum to pointerY - touchHistory[2]. Only a movement of more
                  // than 10 px over those frames flings, always at 10 px per frame; anything
                  // smaller gives no fling.
                  int momentum  = (GameCanvas.pointerY - touchHistory[0])
                                + (touchHistory[0]     - touchHistory[1])
                                + (touchHistory[1]     - touchHistory[2]);
                  if      (momentum >  10) momentum =  10;
                  else if (momentum < -10) momentum = -10;
                  else                     momentum =   0;
                  // Negative, so dragging down scrolls the content up. For example, momentum 10
                  // gives -1000.
                  flingVelocity = -momentum * 100;
               }
            }
            touching = false;
            holdTicks = 0;
            GameCanvas.pointerReleased = false;
         }

         ScrollResult result  = new ScrollResult();
         result.snapIndex     = snapIndex;
         result.snapped       = snapped;
         result.touching      = touching;
         return result;
      }

      // ====================================================
      //   HORIZONTAL SCROLL BRANCH
      // ====================================================
      final int scrollX   = viewX, scrollY   = viewY,
               scrollW   = viewWidth, scrollH   = viewHeight;
      // Mirrors the vertical branch on pointerX. Hit testing here ignores columns.
      if (GameCanvas.pointerDown) {
         if (!touching && GameCanvas.pointerInRect(scrollX, scrollY, scrollW, scrollH)) {
            for (int i = 0; i < touchHistory.length; i++)
               touchHistory[i] = GameCanvas.pointerX;
            touchStart = GameCanvas.pointerX;
            touching  = true;
            snapIndex = -1;
            flung     = flingVelocity != 0;
            flingVelocity = 0;
         } else if (touching) {
            holdTicks++;
            if (holdTicks > 5 && touchStart == GameCanvas.pointerX && !flung) {
               touchStart = -1000;
               snapIndex = (targetX + GameCanvas.pointerX - scrollX) / itemSize;
            }

            int delta = GameCanvas.pointerX - touchHistory[0];
            if (delta != 0 && snapIndex != -1)
               snapIndex = -1;

            for (int h = touchHistory.length - 1; h > 0; h--)
               touchHistory[h] = touchHistory[h - 1];
            touchHistory[0] = GameCanvas.pointerX;

            targetX -= delta;
            if (targetX < 0) targetX = 0;
            if (targetX > maxX) targetX = maxX;
            if (posX < 0 || posX > maxX)
               delta /= 2;
            posX -= delta;
         }
      }

      boolean snapped = false;
      if (GameCanvas.pointerReleased && touching) {
         int vel             = GameCanvas.pointerX - touchHistory[0];
         GameCanvas.pointerReleased = false;

         if (GameUtil.abs(vel) < 20
               && GameUtil.abs(GameCanvas.pointerX - touchStart) < 20
               && !flung) {
            flingVelocity = 0;
            targetX       = posX;
            touchStart    = -1000;
            snapIndex     = (targetX + GameCanvas.pointerX - scrollX) / itemSize;
            holdTicks = 0;
            snapped     = true;

         } else if (snapIndex != -1 && holdTicks > 5) {
            holdTicks = 0;
            snapped        = true;
         } else if (snapIndex == -1 && !flung) {
            if (posX < 0) {
               targetX = 0;
            } else if (posX > maxX) {
               targetX = maxX;
            } else {
               int momentum  = (GameCanvas.pointerX - touchHistory[0])
                             + (touchHistory[0]          - touchHistory[1])
                             + (touchHistory[1]          - touchHistory[2]);
               if      (momentum >  10) momentum =  10;
               else if (momentum < -10) momentum = -10;
               else                     momentum =   0;
               flingVelocity = -momentum * 100;
            }
         }
         touching   = false;
         holdTicks  = 0;
         GameCanvas.pointerReleased = false;
      }

      ScrollResult result  = new ScrollResult();
      result.snapIndex     = snapIndex;
      result.snapped       = snapped;
      result.touching      = touching;
      return result;
   }


   /** Advance one frame: apply fling physics and animate position toward target. */
   public final void advance() {
      // Fling momentum decay
      if (flingVelocity != 0 && !touching) {
         if (vertical) {
            targetY += flingVelocity / 100;
            // When the target is clamped, posY is left for the spring to bring in.
            if      (targetY < 0)    targetY = 0;
            else if (targetY > maxY) targetY = maxY;
            else                     posY = targetY;
         } else {
            targetX += flingVelocity / 100;
            if      (targetX < 0)    targetX = 0;
            else if (targetX > maxX) targetX = maxX;
            else                     posX = targetX;
         }
         // Loses 10% per frame and stops below 100, which is under 1 px per frame. For example,
         // 1000 falls to 900, 810, 729.
         flingVelocity = flingVelocity * 9 / 10;
         if (flingVelocity < 100 && flingVelocity > -100)
            flingVelocity = 0;
      }

      // Horizontal position spring-damping (lerp toward target)
      if (posX != targetX && !touching) {
         // Shift binds looser than minus, so this is (targetX - posX) << 2. accX holds sixteenths
         // of a pixel, so each frame covers a quarter of the gap: a gap of 100 moves 25. The & 0xF
         // keeps the 0..15 remainder, and >> floors, so negative gaps also reach the target.
         velX = targetX - posX << 2;
         accX += velX;
         posX += accX >> 4;
         accX &= 0xF;
      }
      // Vertical position spring-damping
      if (posY != targetY && !touching) {
         velY = targetY - posY << 2;
         accY += velY;
         posY += accY >> 4;
         accY  &= 0xF;
      }
   }


   /**
    * Configure the scroll physics for a specific panel.
    * This must be called before {@link #onPointerUpdate()} is first used.
    *
    * @param totalItems   total number of logical items
    * @param snapSize     size of one row/column
    * @param viewX        left edge of the visible viewport
    * @param viewY        top edge of the visible viewport
    * @param viewWidth    viewport width
    * @param viewHeight   viewport height
    * @param verticalAxis true=vertical scroll, false=horizontal
    * @param itemsPerRow  number of columns for grid layout; use 1 for list
    */
   public final void configure(int totalItems, int snapSize,
         int viewX, int viewY,
         int viewWidth, int viewHeight,
         boolean verticalAxis, int itemsPerRow) {
      this.viewX   = viewX;
      this.viewY   = viewY;
      this.itemSize  = snapSize;
      this.viewWidth   = viewWidth;
      this.viewHeight  = viewHeight;
      this.vertical = verticalAxis;
      this.columns = itemsPerRow;
      if (verticalAxis) {
         // The extent is the row count × snapSize. For example, 10 rows × 40 in a 300 px view
         // give 100; 10 items in 2 columns make 5 rows.
         maxY = (totalItems + columns - 1) / columns * snapSize - viewHeight;
      } else {
         maxX = totalItems * snapSize - viewWidth;
      }
      // Only the configured axis is recomputed. The other axis keeps its previous limit until
      // reset.
      if (maxY < 0) maxY = 0;
      if (maxX < 0) maxX = 0;
   }

   /** Scroll the viewport so the item at the given offset is centred. */
   public final void centerOn(int itemOffset) {
      if (this.vertical) {
         // Sets only the target; advance animates toward it. For example, view 300, item 40 and
         // itemOffset 200 give 70.
         targetY = itemOffset - (viewHeight - itemSize) / 2;
         if (targetY < 0) targetY = 0;
         if (targetY > maxY) { targetY = maxY; return; }
      } else {
         targetX = itemOffset - (viewWidth - itemSize) / 2;
         if (targetX < 0) targetX = 0;
         if (targetX > maxX) targetX = maxX;
      }
   }


   /** Returns the shared instance, creating it on first call. */
   public static ScrollPhysics getInstance() {
      // Not synchronized. The instance is created on the first call.
      if (instance == null)
         instance = new ScrollPhysics();
      return instance;
   }
}
