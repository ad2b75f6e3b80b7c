// Stand-in for the game's command listener interface.
package app.util;

public interface ActionListener {
    void onAction(int id, Object data);
}
