// Stand-in for the game's soft-key button: a label and a command, fired by its key or a tap.
package app.gem;

public class Button {
   public String label;
   public int x;
   public int y;
   public int code;
   public Object param;
   public CommandListener listener;
   public int fired;

   public Button(final String label, final int code) {
      this(label, code, null);
   }

   public Button(final String label, final int code, final Object param) {
      this.label = label;
      this.code = code;
      this.param = param;
   }

   public Button(final String label, final CommandListener listener, final int code, final Object param) {
      this(label, code, param);
      this.listener = listener;
   }

   // a button with no listener goes to the open dialog, as the game's buttons do
   public void fire() {
      this.fired++;
      if (this.listener != null) {
         this.listener.onCommand(this.code, this.param);
      } else if (GameEngine.current().listener != null) {
         GameEngine.current().listener.onCallback(this.code, this.param);
      }
   }
}
