/*
 * Carries one frame's scroll result: picked index, release-pick flag and drag flag.
 */
package app.gem;

public final class ScrollState {
   public int index = -1;
   public boolean selected = false;
   public boolean dragging;
}
