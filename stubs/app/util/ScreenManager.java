// Stand-in for the game's screen manager, which rebuilds the screen after a setting changes.
package app.util;

public class ScreenManager {
    public int refreshes;

    public void refresh() {
        this.refreshes++;
    }
}
