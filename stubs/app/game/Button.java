// Stand-in for the game's soft-key button: a label with the command id and data it fires.
package app.game;

public final class Button {
    public String label;
    public CommandListener listener;
    public int id;
    public Object data;
    public int x, y;

    public Button(final String label, final int id) {
        this(label, null, id, null);
    }

    public Button(final String label, final int id, final Object data) {
        this(label, null, id, data);
    }

    public Button(final String label, final CommandListener listener, final int id, final Object data) {
        this.label = label;
        this.listener = listener;
        this.id = id;
        this.data = data;
    }
}
