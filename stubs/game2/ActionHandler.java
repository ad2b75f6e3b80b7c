// Stand-in for the game's soft-key command handler.
package game2;

public interface ActionHandler {
    void handleAction(int actionId, Object data);
}
