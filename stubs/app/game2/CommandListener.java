// Stand-in for the game's soft-key command listener.
package app.game2;

public interface CommandListener {
    void onCommand(int id, Object arg);
}
