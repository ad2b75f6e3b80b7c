// Stand-in for the server's hit notice for a cast: its 1-based zone index.
package app.game;

public class TargetRequest {
    public int index;

    public TargetRequest(final int index) {
        this.index = index;
    }
}
