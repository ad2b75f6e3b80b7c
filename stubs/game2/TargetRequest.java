// Stand-in for the game's multi-target request from the server (slot is 1-based).
package game2;

public final class TargetRequest {
    public int slot;
}
