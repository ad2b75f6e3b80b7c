/*
 * Holds a marker's position, its starting y, a dead flag and three starting lives.
 */
package game2;

public final class Marker {

   public int posX;
   public int posY;
   public int startY;
   public boolean dead;
   public int lives = 3;

   public Marker(int x, int y) {
      this.posX = x;
      this.startY = y;
      this.posY = y;
      this.dead = false;
   }
}
