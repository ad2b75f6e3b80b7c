// Stand-in for the game's outgoing message queue.
package game3;

public class NetworkSender {
    private static final NetworkSender instance = new NetworkSender();
    public static int flushes;

    public static NetworkSender current() {
        return NetworkSender.instance;
    }

    public void flush() {
        NetworkSender.flushes++;
    }
}
