// Stand-in for the game's callback message: deliver() runs it; here it counts its deliveries.
package app.game;

public class Message {
    public volatile int delivered;

    public void deliver() {
        ++this.delivered;
    }
}
