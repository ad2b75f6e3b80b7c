// Stand-in for the game's effect base class and its lists of live and finished effects.
package app.game2;

public class Effect {
    public static ObjectList effects = new ObjectList();
    public static ObjectList removedEffects = new ObjectList();

    public void update() {
    }

    public void paint(final GraphicsWrapper g) {
    }
}
