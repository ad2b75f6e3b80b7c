// Stand-in for the game's effect base: the running effects and those to drop, updated and drawn each frame.
package app.game;

public class EffectList {
    public static ParticleList effects = new ParticleList();
    public static ParticleList discarded = new ParticleList();

    public void update() {
    }

    public void draw(final Canvas g) {
    }
}
