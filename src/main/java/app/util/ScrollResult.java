package app.util;

/**
 * Return value from {@link ScrollPhysics#onPointerUpdate()}.
 */
public final class ScrollResult {
   /** Index of the item that was selected, or -1. */
   public int snapIndex   = -1;
   /** True when an item was selected on release. */
   public boolean snapped     = false;
   /** True while the pointer is held on the view. */
   public boolean touching    = false;
}
