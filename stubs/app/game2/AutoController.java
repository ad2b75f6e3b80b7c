// Stand-in for the game's auto-play controller: each step it runs is counted.
package app.game2;

public class AutoController {
    private static final AutoController instance = new AutoController();
    public int steps;

    public static AutoController getInstance() {
        return AutoController.instance;
    }

    public void runStep() {
        this.steps++;
    }
}
