// Stand-in for the game client's thread class: a java.lang.Thread made from a Runnable.
package lib;

public class Thread extends java.lang.Thread {
    public Thread(final Runnable target) {
        super(target);
    }
}
