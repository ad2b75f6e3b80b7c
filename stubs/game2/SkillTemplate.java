// Stand-in for the game's skill template (the skill kind a player's skill is made from).
package game2;

public final class SkillTemplate {
    public int id;
    public int kind;
    public int effectId;
}
