package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ScrollControllerTest extends GemTestBase {
   private final ScrollController scroll = new ScrollController();

   @Before
   public void tenRowsOfForty() {
      scroll.configure(10, 40, 0, 0, 200, 200, true, 1);
   }

   private ScrollState frame(final boolean held, final int at) {
      GameCanvas.pressed = held;
      GameCanvas.released = !held;
      GameCanvas.pointerX = GameCanvas.pointerY = at;
      return scroll.updateState();
   }

   @Test
   public void tapSelectsTheCellUnderThePointerOnRelease() {
      assertTrue(frame(true, 50).dragging);
      ScrollState tap = frame(false, 52);
      assertTrue(tap.selected);
      assertEquals(1, tap.index);
      scroll.configure(10, 40, 0, 0, 200, 200, false, 1);
      frame(true, 130);
      assertEquals(3, frame(false, 130).index);
   }

   @Test
   public void dragMovesTheListThenFlingsAndSelectsNothing() {
      frame(true, 150);
      assertEquals(-1, frame(true, 100).index);
      assertEquals(50, scroll.posY);
      ScrollState release = frame(false, 100);
      assertFalse(release.selected);
      assertEquals(-1, release.index);
      scroll.advance();
      assertEquals(60, scroll.posY);
      scroll.advance();
      assertEquals(69, scroll.posY);
      // a press that stops the fling cannot select
      frame(true, 50);
      ScrollState stop = frame(false, 50);
      assertFalse(stop.selected);
      assertEquals(-1, stop.index);
   }

   @Test
   public void holdingStillSelectsAfterFiveFrames() {
      frame(true, 50);
      for (int i = 0; i < 5; i++) {
         assertEquals(-1, frame(true, 50).index);
      }
      assertEquals(1, frame(true, 50).index);
      assertTrue(frame(false, 50).selected);
   }

   @Test
   public void dragPastTheEdgeGoesHalfSpeedAndEasesBack() {
      frame(true, 50);
      frame(true, 90);
      assertEquals(-40, scroll.posY);
      frame(true, 130);
      assertEquals(-60, scroll.posY);
      frame(false, 130);
      scroll.advance();
      assertEquals(-45, scroll.posY);
   }

   @Test
   public void tapWhileEasingBackFromPastTheEdgeStaysInRange() {
      frame(true, 50);
      frame(true, 90);
      frame(true, 130);
      frame(false, 130);
      assertEquals(-60, scroll.posY);
      frame(true, 10);
      ScrollState tap = frame(false, 10);
      assertTrue(tap.selected);
      assertEquals(0, tap.index);
      scroll.advance();
      assertEquals(-45, scroll.posY);
   }

   @Test
   public void centringClampsAndEasesAQuarterOfTheGapThenClips() {
      scroll.centerOn(400);
      scroll.advance();
      assertEquals(50, scroll.posY);
      scroll.advance();
      assertEquals(87, scroll.posY);
      Graphics g = new Graphics(100, 100);
      g.translate(5, 5);
      scroll.setClipToView(g);
      assertEquals(-87, g.getTranslateY());
      scroll.setClipArea(g, 0, 0, 50, 50);
      assertEquals(0, g.getTranslateX());
      assertEquals(-87, g.getTranslateY());
   }
}
