// Stand-in for the game's particle: a point of an effect with its parent link, kind and frame.
package app.game;

public class Particle {
    public int x, y, parent, kind, frame;

    public Particle() {
    }

    public Particle(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public Particle(final int x, final int y, final int parent) {
        this(x, y);
        this.parent = parent;
    }
}
