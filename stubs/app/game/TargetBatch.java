// Stand-in for one entry of a skill's hit list: the zone and the mob or player hit.
package app.game;

public class TargetBatch {
    public int zone;
    public Mob mob;
    public Inventory player;
}
