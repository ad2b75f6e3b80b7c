// Stand-in for the game's skill template: id, type (1 attack, 2 buff, 4 revive) and the buff it gives.
package app.util;

public class SkillInfo {
    public int id, type, buffId;
}
