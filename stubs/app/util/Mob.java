// Stand-in for a monster on the game's map.
package app.util;

public class Mob {
    public int x, y, spawnX, spawnY, hp, level, state, priority, monsterId, mobIndex;
    public boolean marked, flying, immune, ranged;
    public MobStats stats = new MobStats();

    public MobStats getStats() {
        return this.stats;
    }
}
