// Stand-in for the game's anchor constants for icons.
package app.util;

public class Anchors {
    public static final int ICON_ANCHOR = Graphics.LEFT | Graphics.ANCHOR_VCENTER;
}
