// Stand-in for the game server's skill-hit message: the caster's 1-based player slot.
package app.util;

public class TargetRequest {
    public int slot;
}
