// Stand-in for the game's screen base class, with its three soft keys.
package game2;

public class BaseScreen {
    public Message confirmButton;
    public Message backButton;
    public Message extraButton;

    public void enter() {
    }

    public void paint(final Graphics g) {
    }

    public void tick() {
    }

    public void handleInput() {
    }
}
