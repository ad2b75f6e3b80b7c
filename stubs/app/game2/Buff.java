// Stand-in for the game's active buff on a character.
package app.game2;

public class Buff {
    public Skill.Info info;
    public int remaining;
    public int startSec;
}
