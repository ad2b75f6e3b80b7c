// Stand-in for the game's engine, whose tick runs one frame of the game.
package app.util;

public class GameEngine {
    private static final GameEngine instance = new GameEngine();
    public static int ticks;

    public static GameEngine getInstance() {
        return instance;
    }

    public void tick() {
        ticks++;
    }
}
