// Stand-in for the game's callback command (run when an SMS is sent or fails).
package game2;

public abstract class ActionButton {
    public abstract void perform();
}
