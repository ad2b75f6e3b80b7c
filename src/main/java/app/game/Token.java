/*
 * Position with its starting y kept separately, three lives, and inactive at creation.
 */
package app.game;

public final class Token {
    public int posX;
    public int posY;
    public int lives = 3;
    public int startY;
    public boolean active;

    public Token(int x, int y) {
        this.posX = x;
        this.startY = y;
        this.posY = y;
        this.active = false;
    }
}
