/*
 * Holds one update call's outcome: drag state, selected cell and release flag.
 */
package game3;

public final class ScrollResult {
	public boolean dragging;
	public int snapIndex;
	public boolean snapped;

	public ScrollResult() {
		this.snapIndex = -1;
		this.snapped = false;
	}
}
