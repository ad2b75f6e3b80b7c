// Stand-in for the game's character class (job) of a player; 6 is the reviver.
package app.util;

public class Job {
    public int id;
}
