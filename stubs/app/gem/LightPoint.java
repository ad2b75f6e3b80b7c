// Stand-in for the game's effect point: a position and the index of the point it links to.
package app.gem;

public class LightPoint {
   public int x;
   public int y;
   public int nextPoint;
   public int nextType;
   public int nextX;

   public LightPoint() {
   }

   public LightPoint(final int x, final int y) {
      this.x = x;
      this.y = y;
   }

   public LightPoint(final int x, final int y, final int nextPoint) {
      this(x, y);
      this.nextPoint = nextPoint;
   }
}
