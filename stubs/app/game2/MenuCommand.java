// Stand-in for the game's soft-key command: a label, an id and an argument handed to a listener.
package app.game2;

public class MenuCommand {
    public String label;
    public int id;
    public Object arg;
    public CommandListener listener;
    public int x;
    public int y;

    public MenuCommand(final String label, final int id) {
        this(label, null, id, null);
    }

    public MenuCommand(final String label, final int id, final Object arg) {
        this(label, null, id, arg);
    }

    public MenuCommand(final String label, final CommandListener listener, final int id, final Object arg) {
        this.label = label;
        this.listener = listener;
        this.id = id;
        this.arg = arg;
    }

    /** Hands the command to its listener, or to the game screen's listener when it has none. */
    public void perform() {
        (this.listener != null ? this.listener : GameCanvas.current().listener).onCommand(this.id, this.arg);
    }
}
