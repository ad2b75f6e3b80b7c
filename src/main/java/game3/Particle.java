/*
 * Holds a particle's position and speed, which starts at 3, keeping the starting y in savedY.
 */
package game3;

public final class Particle {
    public int x;
    public int savedY;
    public int speed;
    public int y;
    public boolean dirty;

    public Particle(final int x, final int y) {
        super();
        this.speed = 3;
        this.x = x;
        this.y = y;
        this.savedY = y;
        this.dirty = false;
    }
}
