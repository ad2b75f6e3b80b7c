// Stand-in for the game's soft-key command: a label, an id and data for its handler.
package game2;

public final class Message {
    public String text;
    public ActionHandler handler;
    public int id;
    public Object data;
    public int x;
    public int y;

    public Message(final String text, final ActionHandler handler, final int id, final Object data) {
        this.text = text;
        this.handler = handler;
        this.id = id;
        this.data = data;
    }

    public Message(final String text, final int id) {
        this(text, null, id, null);
    }

    public Message(final String text, final int id, final Object data) {
        this(text, null, id, data);
    }
}
