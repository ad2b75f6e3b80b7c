// Stand-in for the game's screen base class with its three soft-key commands.
package app.util;

public class BaseScreen {
    public Command leftCommand, middleCommand, rightCommand;

    public void initScreen() {
    }

    public void drawScreen(final Graphics g) {
    }

    public void updateScreen() {
    }

    public void handleInput() {
    }
}
