// Stand-in for the game's command listener: what a button calls when it is fired.
package app.gem;

public interface CommandListener {
   void onCommand(int command, Object data);
}
