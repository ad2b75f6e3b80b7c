// Stand-in for the game's gem menu entry: icon, level, name, action text and detail lines.
package app.game2;

public class GemItem {
    public int id;
    public int iconId;
    public int level;
    public String name;
    public String actionText;
    public String[] lines = new String[0];
}
