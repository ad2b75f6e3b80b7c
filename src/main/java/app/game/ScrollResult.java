/*
 * Carries one frame's output of updateScroll: the selected index, or -1 for none, plus tap and
 * drag flags.
 */
package app.game;

public final class ScrollResult {
  public int selectedIndex;
  public boolean tapped;
  public boolean dragging;

  public ScrollResult() {
    this.selectedIndex = -1;
    this.tapped = false;
  }
}
