// Stand-in for the game's effect base: the effect lists the game advances and draws each frame.
package app.gem;

public class EffectBase {
   public static ObjectList active = new ObjectList();
   public static ObjectList pending = new ObjectList();

   public void advance() {
   }

   public void render(final Graphics g) {
   }
}
