// Stand-in for a gem entry the game hands to its gem menu.
package app.util;

public class Gem {
    public int id, level, iconId;
    public String name, hint;
    public String[] details = new String[0];
}
