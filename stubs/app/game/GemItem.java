// Stand-in for an entry of the game's item menu: icon, level, title, detail lines and action label.
package app.game;

public class GemItem {
    public int id, iconId, level;
    public String title, actionLabel;
    public String[] lines;

    public GemItem(final int id, final int iconId, final int level, final String title, final String actionLabel, final String[] lines) {
        this.id = id;
        this.iconId = iconId;
        this.level = level;
        this.title = title;
        this.actionLabel = actionLabel;
        this.lines = lines;
    }
}
