// Stand-in for the game's screen base class: soft-key buttons and the per-frame hooks.
package app.game;

public class BaseScreen {
    public Button leftButton, centerButton, cancelButton;
    public boolean closed;

    public void init() {
    }

    public void paint(final Canvas g) {
    }

    public void tick() {
    }

    public void handleInput() {
    }

    public void close() {
        this.closed = true;
    }
}
