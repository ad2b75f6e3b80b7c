package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LightningTest extends GemTestBase {
   private static ObjectList points(final int... xy) {
      ObjectList points = new ObjectList();
      for (int i = 0; i < xy.length; i += 2) {
         points.addElement(new LightPoint(xy[i], xy[i + 1]));
      }
      return points;
   }

   @Test
   public void lightningDropsFarPointsAndGoesAfterItsFifthRebuild() {
      ObjectList points = points(150, 110, 250, 100, 260, 100, 100, 160, 130, 90);
      Lightning.spawn(points, new LightPoint(100, 100), 0xFF0000);
      assertEquals(2, points.size());
      assertEquals(130, ((LightPoint) points.elementAt(1)).x);
      Lightning lightning = (Lightning) EffectBase.active.elementAt(0);
      Graphics g = new Graphics(240, 320);
      for (int tick = 1; tick <= 8; tick++) {
         GameCanvas.tickCount = tick;
         lightning.advance();
         lightning.render(g);
      }
      assertTrue(EffectBase.active.contains(lightning));
      GameCanvas.tickCount = 9;
      lightning.advance();
      assertEquals(0, EffectBase.active.size());
      int lit = 0;
      for (int x = 90; x < 160; x++) {
         for (int y = 80; y < 130; y++) {
            lit += (g.image.getRGB(x, y) & 0xFFFFFF) != 0 ? 1 : 0;
         }
      }
      assertTrue(lit > 0);
   }

   @Test
   public void dispatchedTargetsGetTheEffectAndTwoOrMoreGetLightning() {
      Mob a = new Mob(1, 2, 100, 100, 50);
      Mob b = new Mob(2, 2, 140, 110, 50);
      GameState other = new GameState();
      other.x = 120;
      other.y = 105;
      BotBase.selectedMobs.addElement(a);
      BotBase.selectedMobs.addElement(b);
      BotBase.selectedPlayers.addElement(other);
      Packet packet = new Packet();
      packet.effectId = 2;
      BotBase.dispatchTargets(packet);
      TargetSlot[] slots = GameState.getPlayer().attackTargets;
      assertEquals(3, slots.length);
      assertSame(b, slots[1].mob);
      assertSame(other, slots[2].character);
      assertEquals("burn", slots[2].effect);
      assertEquals(1, EffectBase.active.size());
      BotBase.selectedMobs.removeElement(b);
      BotBase.selectedPlayers.removeAllElements();
      BotBase.dispatchTargets(packet);
      assertEquals(1, GameState.getPlayer().attackTargets.length);
      assertEquals(1, EffectBase.active.size());
   }
}
