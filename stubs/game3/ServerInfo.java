// Stand-in for the server's hit notice, naming the caster by its 1-based team slot.
package game3;

public class ServerInfo {
    public int index;
}
