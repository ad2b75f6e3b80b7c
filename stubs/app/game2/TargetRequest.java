// Stand-in for the game's skill-hit request: which skill slot it comes from.
package app.game2;

public class TargetRequest {
    public int slotIndex;
}
