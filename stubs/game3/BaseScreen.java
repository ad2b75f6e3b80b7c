// Stand-in for the game's screen base: its buttons and per-frame hooks.
package game3;

public class BaseScreen {
    public Button confirmButton, backButton, focus;

    public void initialize() {
    }

    public void paint(final Graphics g) {
    }

    public void tick() {
    }

    public void handleInput() {
    }
}
