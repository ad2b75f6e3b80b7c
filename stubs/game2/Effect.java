// Stand-in for the game's effect base: the effects the game updates and draws each frame.
package game2;

public class Effect {
    public static ItemList activeFollowers = new ItemList();
    /** Effects that asked to be taken off activeFollowers after this frame. */
    public static ItemList pendingFollowers = new ItemList();

    public void update() {
    }

    public void render(final Graphics g) {
    }
}
