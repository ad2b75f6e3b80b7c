/*
 * ScrollController's per-frame report: item index or -1, selection flag, drag state.
 */
package game2;

public final class ScrollResult {
    public boolean dragging;
    public int targetIndex = -1;
    public boolean snapped = false;

    public ScrollResult() {
    }
}
