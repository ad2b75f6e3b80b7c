// Stand-in for the game's effect base: the effects being drawn and those the host removes after the frame.
package app.util;

public abstract class TrailBase {
    public static ObjectList activeTrails = new ObjectList();
    public static ObjectList pendingTrails = new ObjectList();
}
