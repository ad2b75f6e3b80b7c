// Stand-in for the game's screen base class: soft keys and the per-frame hooks.
package app.game2;

public class BaseScreen {
    public MenuCommand leftCommand;
    public MenuCommand rightCommand;
    public MenuCommand centerCommand;
    public boolean shown;

    public void initLayout() {
    }

    public void paint(final GraphicsWrapper g) {
    }

    public void tick() {
    }

    public void handleInput() {
    }

    public void show() {
        this.shown = true;
        System.out.println("[screen] shown " + getClass().getSimpleName());
    }
}
