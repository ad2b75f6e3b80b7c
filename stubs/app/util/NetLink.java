// Stand-in for the game's server connection state.
package app.util;

public class NetLink {
    public static boolean disconnected;
}
