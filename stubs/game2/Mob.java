// Stand-in for the game's monster on the map.
package game2;

public final class Mob {
    public int x;
    public int y;
    public int spawnX;
    public int spawnY;
    public int hp;
    public int level;
    public int mobId;
    public int priority;
    public int state;
    public int typeId;
    public boolean isAggro;
    public boolean buffA;
    public boolean buffB;
    public boolean buffC;
    private final MobStats stats = new MobStats();

    public MobStats getStats() {
        return this.stats;
    }
}
