// Stand-in for the game's command listener: what a soft key calls.
package app.game;

public interface CommandListener {
    void onCommand(int action, Object source);
}
