// Stand-in for the game's soft-key command: a caption, an id and the listener that runs it.
package app.util;

public class Command {
    public String caption;
    public ActionListener listener;
    public int id, x, y;
    public Object data;

    public Command(final String caption, final int id) {
        this(caption, null, id, null);
    }

    public Command(final String caption, final int id, final Object data) {
        this(caption, null, id, data);
    }

    public Command(final String caption, final ActionListener listener, final int id, final Object data) {
        this.caption = caption;
        this.listener = listener;
        this.id = id;
        this.data = data;
    }

    /** Runs its own listener, else the menu the game screen routes commands to. */
    public void execute() {
        if (this.listener != null) {
            this.listener.onAction(this.id, this.data);
        } else if (GameScreen.current().listener != null) {
            GameScreen.current().listener.onCommand(this.id, this.data);
        }
    }
}
