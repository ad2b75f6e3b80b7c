// Stand-in for a game button or soft key: activating it hands its command to its handler or the open menu.
package game3;

public class Button {
    public String label;
    public ActionHandler handler;
    public int id, x, y, activations;
    public Object data;

    public Button(final String label, final ActionHandler handler, final int id, final Object data) {
        this.label = label;
        this.handler = handler;
        this.id = id;
        this.data = data;
    }

    public Button(final String label, final int id) {
        this(label, null, id, null);
    }

    public Button(final String label, final int id, final Object data) {
        this(label, null, id, data);
    }

    public void activate() {
        this.activations++;
        if (this.handler != null) {
            this.handler.onAction(this.id, this.data);
        } else if (Engine.getMenu().commandHandler != null) {
            Engine.getMenu().commandHandler.handleCommand(this.id, this.data);
        }
    }
}
