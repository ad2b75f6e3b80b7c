// Stand-in for the game's command listener.
package game3;

public interface ActionHandler {
    void onAction(int id, Object data);
}
