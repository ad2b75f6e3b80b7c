/*
 * Turns pointer drags inside a view rectangle into a scroll offset along one axis. Taps and long
 * presses become a selected cell index, and quick releases become a decaying fling. Callers set
 * the geometry with configure, then each frame call updateState to consume the pointer flags
 * GameCanvas exposes and advance to apply the fling and ease the drawn position. They call
 * setClipArea or setClipToView before drawing content at its own coordinates. Targets are clamped
 * to 0..max wherever they change, while drawn positions may overshoot during a drag and ease back.
 * One shared instance comes from getInstance.
 */
package app.gem;

public final class ScrollController {
   /**
    * Offset the view settles at; clamped to 0..maxX or 0..maxY whenever it changes.
    */
   private int targetX;
   private int targetY;
   /**
    * Offset currently drawn; follows the target through advance and can leave 0..max while
    * dragging.
    */
   public int posX;
   public int posY;
   /**
    * Easing terms: accel is four times the remaining distance, and vel carries the leftover
    * sixteenths between frames.
    */
   private int accelX;
   private int accelY;
   private int velX;
   private int velY;
   public int viewX;
   public int viewY;
   public int viewWidth;
   public int viewHeight;
   private int maxX;
   private int maxY;
   private static ScrollController instance;
   /**
    * Frames since the press; more than 5 without movement counts as a long press.
    */
   private int dragFrames;
   /**
    * Pointer coordinate at the press; -1000 marks that this press already produced a selection, so
    * the hold and tap tests no longer compare against the press point.
    */
   private int pressPos;
   /**
    * Pointer coordinates of the last three frames, newest at index 0, used for per-frame movement
    * and fling speed.
    */
   private int[] touchHistory = new int[3];
   private boolean dragging;
   /**
    * Set when a press lands during a fling: that press stops the fling and cannot select.
    */
   private boolean wasFlinging;
   /**
    * Pixels per frame times 100; zero when idle.
    */
   private int flingSpeed;
   /**
    * -1 when nothing is selected.
    */
   private int selectedIndex;
   public int cellSize;
   /**
    * More than 1 makes vertical selection use rows and columns.
    */
   private int columns;
   private boolean vertical = true;

   /**
    * Clears offsets, motion and limits but keeps the view rectangle, axis, columns, selection and
    * drag state. Until configure runs again both limits are 0, so nothing can scroll.
    */
   public final void reset() {
      this.targetX = 0;
      this.targetY = 0;
      this.posX = 0;
      this.posY = 0;
      this.accelX = 0;
      this.accelY = 0;
      this.velX = 0;
      this.velY = 0;
      this.flingSpeed = 0;
      this.maxX = 0;
      this.maxY = 0;
      this.viewWidth = 0;
      this.viewHeight = 0;
   }

   /**
    * Clips to the given rectangle minus its last row and translates by minus the scroll position,
    * so content drawn at its own coordinates appears scrolled.
    */
   public final void setClipArea(Graphics g, int x, int y, int width, int height) {
      g.setClip(x, y, width, height - 1);
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(-this.posX, -this.posY);
   }

   public final void setClipToView(Graphics g) {
      g.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight - 1);
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(-this.posX, -this.posY);
   }

   /**
    * Returns this frame's result. selected is true only on the frame of the release that picked
    * the index, while index keeps the last pick until the next press or movement clears it.
    */
   public final ScrollState updateState() {
      if (this.vertical) {
         int left = this.viewX;
         int top = this.viewY;
         int width = this.viewWidth;
         int height = this.viewHeight;
         if (GameCanvas.pressed) {
            // A press starts a drag only inside the view; seeding the history with the press point
            // makes the first delta zero.
            if (!this.dragging && GameCanvas.isPointerIn(left, top, width, height)) {
               for (int i = 0; i < this.touchHistory.length; i++) {
                  this.touchHistory[i] = GameCanvas.pointerY;
               }

               this.pressPos = GameCanvas.pointerY;
               this.dragging = true;
               this.selectedIndex = -1;
               this.wasFlinging = this.flingSpeed != 0;
               this.flingSpeed = 0;
            } else if (this.dragging) {
               this.dragFrames++;
               // holding still long enough selects the cell under the pointer
               if (this.dragFrames > 5
                  && this.pressPos == GameCanvas.pointerY
                  && !this.wasFlinging) {
                  this.pressPos = -1000;
                  if (this.columns > 1) {
                     // The cell index adds the scroll offset to the pointer's offset inside the
                     // view. For example, targetY 40, pointer y 70, top 10 and cellSize 20 give
                     // row 5; with 3 columns and an x offset of 45, column 2 follows, so the index
                     // is 17.
                     int row = (this.targetY + GameCanvas.pointerY - top) / this.cellSize;
                     int column = (this.targetX + GameCanvas.pointerX - left) / this.cellSize;
                     this.selectedIndex = row * this.columns + column;
                  } else {
                     this.selectedIndex = (this.targetY + GameCanvas.pointerY - top) / this.cellSize;
                  }
               }

               int delta;
               // Any movement since the last frame cancels a pending long-press selection.
               if ((delta = GameCanvas.pointerY - this.touchHistory[0]) != 0 && this.selectedIndex != -1) {
                  this.selectedIndex = -1;
               }

               for (int i = this.touchHistory.length - 1; i > 0; i--) {
                  this.touchHistory[i] = this.touchHistory[i - 1];
               }

               this.touchHistory[0] = GameCanvas.pointerY;
               // The target follows the full delta but stays clamped, while the drawn position
               // below can overshoot.
               this.targetY -= delta;
               if (this.targetY < 0) {
                  this.targetY = 0;
               }

               if (this.targetY > this.maxY) {
                  this.targetY = this.maxY;
               }

               // dragging past the edges moves at half speed
               if (this.posY < 0 || this.posY > this.maxY) {
                  delta /= 2;
               }

               this.posY -= delta;
            }
         }

         boolean selected = false;
         if (GameCanvas.released && this.dragging) {
            int delta = GameCanvas.pointerY - this.touchHistory[0];
            // Consuming the release flag keeps other handlers from acting on the same release.
            GameCanvas.released = false;
            // A release counts as a tap when both the last frame and the whole press moved under
            // 20 pixels and the press did not stop a fling.
            if (MathUtil.abs(delta) < 20
               && MathUtil.abs(GameCanvas.pointerY - this.pressPos) < 20
               && !this.wasFlinging) {
               this.flingSpeed = 0;
               // Stops easing at the current position, kept within 0..max, so the index matches
               // what is on screen.
               this.targetY = Math.max(0, Math.min(this.posY, this.maxY));
               this.pressPos = -1000;
               if (this.columns > 1) {
                  int row = (this.targetY + GameCanvas.pointerY - top) / this.cellSize;
                  int column = (this.targetX + GameCanvas.pointerX - left) / this.cellSize;
                  this.selectedIndex = row * this.columns + column;
               } else {
                  this.selectedIndex = (this.targetY + GameCanvas.pointerY - top) / this.cellSize;
               }

               this.dragFrames = 0;
               selected = true;
            } else if (this.selectedIndex != -1 && this.dragFrames > 5) {
               this.dragFrames = 0;
               selected = true;
            } else if (this.selectedIndex == -1 && !this.wasFlinging) {
               // Otherwise a release past an edge snaps the target back, and a release inside the
               // range may start a fling.
               if (this.posY < 0) {
                  this.targetY = 0;
               } else if (this.posY > this.maxY) {
                  this.targetY = this.maxY;
               } else {
                  // The three differences telescope to pointer minus touchHistory[2], the movement
                  // over the last three frames. Anything within 10 pixels gives no fling, and
                  // anything beyond becomes exactly 10, so a fling always starts at 1000, that is
                  // 10 pixels per frame, continuing the drag's offset direction. For example,
                  // moving up 30 pixels gives speed -10 and flingSpeed 1000.
                  int speed = GameCanvas.pointerY - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                  if (speed > 10) {
                     speed = 10;
                  } else if (speed < -10) {
                     speed = -10;
                  } else {
                     speed = 0;
                  }

                  this.flingSpeed = -speed * 100;
               }
            }

            this.dragging = false;
            this.dragFrames = 0;
            GameCanvas.released = false;
         }

         ScrollState state;
         (state = new ScrollState()).index = this.selectedIndex;
         state.selected = selected;
         state.dragging = this.dragging;
         return state;
      } else {
         // Horizontal mode mirrors the vertical logic on x with single-row indexing; columns is
         // ignored here.
         int left = this.viewX;
         int top = this.viewY;
         int width = this.viewWidth;
         int height = this.viewHeight;
         if (GameCanvas.pressed) {
            if (!this.dragging && GameCanvas.isPointerIn(left, top, width, height)) {
               for (int i = 0; i < this.touchHistory.length; i++) {
                  this.touchHistory[i] = GameCanvas.pointerX;
               }

               this.pressPos = GameCanvas.pointerX;
               this.dragging = true;
               this.selectedIndex = -1;
               this.wasFlinging = this.flingSpeed != 0;
               this.flingSpeed = 0;
            } else if (this.dragging) {
               this.dragFrames++;
               if (this.dragFrames > 5
                  && this.pressPos == GameCanvas.pointerX
                  && !this.wasFlinging) {
                  this.pressPos = -1000;
                  this.selectedIndex = (this.targetX + GameCanvas.pointerX - left) / this.cellSize;
               }

               int delta;
               if ((delta = GameCanvas.pointerX - this.touchHistory[0]) != 0 && this.selectedIndex != -1) {
                  this.selectedIndex = -1;
               }

               for (int i = this.touchHistory.length - 1; i > 0; i--) {
                  this.touchHistory[i] = this.touchHistory[i - 1];
               }

               this.touchHistory[0] = GameCanvas.pointerX;
               this.targetX -= delta;
               if (this.targetX < 0) {
                  this.targetX = 0;
               }

               if (this.targetX > this.maxX) {
                  this.targetX = this.maxX;
               }

               if (this.posX < 0 || this.posX > this.maxX) {
                  delta /= 2;
               }

               this.posX -= delta;
            }
         }

         boolean selected = false;
         if (GameCanvas.released && this.dragging) {
            int delta = GameCanvas.pointerX - this.touchHistory[0];
            GameCanvas.released = false;
            if (MathUtil.abs(delta) < 20
               && MathUtil.abs(GameCanvas.pointerX - this.pressPos) < 20
               && !this.wasFlinging) {
               this.flingSpeed = 0;
               this.targetX = Math.max(0, Math.min(this.posX, this.maxX));
               this.pressPos = -1000;
               this.selectedIndex = (this.targetX + GameCanvas.pointerX - left) / this.cellSize;
               this.dragFrames = 0;
               selected = true;
            } else if (this.selectedIndex != -1 && this.dragFrames > 5) {
               this.dragFrames = 0;
               selected = true;
            } else if (this.selectedIndex == -1 && !this.wasFlinging) {
               if (this.posX < 0) {
                  this.targetX = 0;
               } else if (this.posX > this.maxX) {
                  this.targetX = this.maxX;
               } else {
                  int speed = GameCanvas.pointerX - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                  if (speed > 10) {
                     speed = 10;
                  } else if (speed < -10) {
                     speed = -10;
                  } else {
                     speed = 0;
                  }

                  this.flingSpeed = -speed * 100;
               }
            }

            this.dragging = false;
            this.dragFrames = 0;
            GameCanvas.released = false;
         }

         ScrollState state;
         (state = new ScrollState()).index = this.selectedIndex;
         state.selected = selected;
         state.dragging = this.dragging;
         return state;
      }
   }

   public final void advance() {
      // A fling moves the target by flingSpeed / 100 pixels each frame. The drawn position jumps
      // along with it only inside the range; at an edge it eases to the clamped target instead.
      if (this.flingSpeed != 0 && !this.dragging) {
         if (this.vertical) {
            this.targetY = this.targetY + this.flingSpeed / 100;
            if (this.targetY < 0) {
               this.targetY = 0;
            } else if (this.targetY > this.maxY) {
               this.targetY = this.maxY;
            } else {
               this.posY = this.targetY;
            }
         } else {
            this.targetX = this.targetX + this.flingSpeed / 100;
            if (this.targetX < 0) {
               this.targetX = 0;
            } else if (this.targetX > this.maxX) {
               this.targetX = this.maxX;
            } else {
               this.posX = this.targetX;
            }
         }

         // Decays by a tenth per frame and stops below 100, e.g. 1000, 900, 810, 729 and so on
         // until 105 becomes 94 and then 0.
         this.flingSpeed = this.flingSpeed * 9 / 10;
         if (this.flingSpeed < 100 && this.flingSpeed > -100) {
            this.flingSpeed = 0;
         }
      }

      // ease the position towards the target in 1/16 steps
      if (this.posX != this.targetX && !this.dragging) {
         // Each frame adds four times the remaining distance to vel and moves by vel / 16, keeping
         // the low four bits for the next frame. For example, going from 0 to target 100 moves 25,
         // then 300 >> 4 = 18 with 12 carried, roughly a quarter of the remaining gap per frame.
         this.accelX = this.targetX - this.posX << 2;
         this.velX += this.accelX;
         this.posX += this.velX >> 4;
         this.velX &= 15;
      }

      // Returns early rather than nesting; nothing follows the y easing.
      if (this.posY == this.targetY || this.dragging) {
         return;
      }

      this.accelY = this.targetY - this.posY << 2;
      this.velY += this.accelY;
      this.posY += this.velY >> 4;
      this.velY &= 15;
   }

   /**
    * Sets only the target, so advance eases there. The offset centers a cell starting at position,
    * e.g. viewHeight 200, cellSize 20 and position 300 give 210 before clamping.
    */
   public final void centerOn(int position) {
      if (this.vertical) {
         this.targetY = position - (this.viewHeight - this.cellSize) / 2;
         if (this.targetY < 0) {
            this.targetY = 0;
         }

         if (this.targetY > this.maxY) {
            this.targetY = this.maxY;
         }
      } else {
         this.targetX = position - (this.viewWidth - this.cellSize) / 2;
         if (this.targetX < 0) {
            this.targetX = 0;
         }

         if (this.targetX > this.maxX) {
            this.targetX = this.maxX;
         }
      }
   }

   /**
    * The scroll limit is content length minus view length, floored at 0, e.g. 30 items of 20
    * pixels in a 200-pixel view give maxY 400. Only the active axis is recomputed, and offsets are
    * left as they are.
    */
   public final void configure(int itemCount, int cellSize, int viewX, int viewY, int viewWidth, int viewHeight, boolean vertical, int columns) {
      this.viewX = viewX;
      this.viewY = viewY;
      this.cellSize = cellSize;
      this.viewWidth = viewWidth;
      this.viewHeight = viewHeight;
      this.vertical = vertical;
      this.columns = columns;
      if (vertical) {
         this.maxY = itemCount * cellSize - viewHeight;
      } else {
         this.maxX = itemCount * cellSize - viewWidth;
      }

      if (this.maxY < 0) {
         this.maxY = 0;
      }

      if (this.maxX < 0) {
         this.maxX = 0;
      }
   }

   /**
    * Created lazily on first call, outside any lock.
    */
   public static ScrollController getInstance() {
      if (instance == null) {
         instance = new ScrollController();
      }

      return instance;
   }
}
