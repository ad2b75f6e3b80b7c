// Stand-in for the game's skill state: the skill being cast.
package app.game;

public final class Skills {
    public static Skill activeSkill;
}
