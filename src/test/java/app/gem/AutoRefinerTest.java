/*
 * Tests AutoRefiner, which feeds level-one gems into a chosen gem to raise its level as a
 * background run. BotConfig.active is set for a run and is null once it has ended. bagOfGems
 * starts on map 1 with gem 652 at level 3 in slot 0, level-one gems 652 to 654 in slots 1 to 3,
 * and gem 655 at level 2 in slot 4. finished polls up to 3 s for the run to end.
 */
package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class AutoRefinerTest extends GemTestBase {
   private ItemSlot[] bag;
   private ItemSlot gem;

   @Before
   public void bagOfGems() {
      GameConfig.mapId = 1;
      bag = GameState.getPlayer().bag = new ItemSlot[30];
      gem = slot(bag, 0, 652, 3);
      for (int i = 1; i <= 3; i++) {
         slot(bag, i, 651 + i, 1);
      }
      slot(bag, 4, 655, 2);
   }

   private static boolean finished() throws InterruptedException {
      return waitUntil(() -> BotConfig.active == null, 3000L);
   }

   @Test
   public void refineTravelsFeedsTheLevelOneGemsAndRaisesTheGem() throws Exception {
      // From map 1 the run travels to map 22, selects option 46 and sends one refine with the
      // three level-one gems. That raises the gem from 3 to 4, empties the fed slots and keeps the
      // level-2 gem in slot 4.
      AutoRefiner.start(gem);
      assertNotNull(BotConfig.active);
      assertTrue(finished());
      assertEquals(4, gem.level);
      assertEquals("Hoan thanh Auto Luyen Ngoc", GameEngine.lastMessage);
      assertEquals(22, GameConfig.mapId);
      assertTrue(sent("selectOption 46"));
      assertEquals(1, count("sendRefine Item 652 cap 3 with 3 gems"));
      assertNull(bag[1]);
      assertNull(bag[3]);
      assertNotNull(bag[4]);
      assertSame("closing the panel puts the gem back", gem, bag[0]);
   }

   @Test
   public void runEndsAtLevelTenEvenWithGemsLeftOrWhenNoGemIsLeft() throws Exception {
      // At level 9 with 22 more level-one gems, one refine reaches 10 and the run stops with gems
      // left over. Starting on map 22, it sends no travel.
      gem.level = 9;
      for (int i = 5; i < 27; i++) {
         slot(bag, i, 653, 1);
      }
      GameConfig.mapId = 22;
      AutoRefiner.start(gem);
      assertTrue(finished());
      assertEquals(10, gem.level);
      assertNotNull(bag[26]);
      assertFalse(sent("travelTo 22"));
      // without level-1 gems the run ends at once, as done
      ItemSlot other = slot(bag, 28, 654, 2);
      // Clearing the leftover gem, the refine target and the queued requests makes the next run
      // start with no feed at all.
      bag[26] = null;
      GameEngine.refineTarget = null;
      GameLoop.requests.removeAllElements();
      AutoRefiner.start(other);
      assertTrue(finished());
      assertEquals("Hoan thanh Auto Luyen Ngoc", GameEngine.lastMessage);
      assertEquals(2, other.level);
      assertEquals(0, count("sendRefine Item 654 cap 2 with 0 gems"));
   }

   @Test
   public void onlyGemsOfLevelOneToNineAndOneRunAtATime() throws Exception {
      ItemSlot top = slot(bag, 5, 652, 10);
      ItemSlot stone = slot(bag, 6, 300, 3);
      // A null slot, a level-10 gem and a non-gem item (id 300) all get the same refusal, and no
      // run starts.
      for (ItemSlot item : new ItemSlot[] {null, top, stone}) {
         GameEngine.lastMessage = null;
         AutoRefiner.start(item);
         assertEquals("Chon ngoc cap 1-9 de luyen", GameEngine.lastMessage);
         assertNull(BotConfig.active);
      }
      // With the loop silent the first run stays waiting, so a second start is refused.
      GameLoop.silent = true;
      AutoRefiner.start(gem);
      AutoRefiner.start(bag[4]);
      assertEquals("Auto luyen ngoc dang chay", GameEngine.lastMessage);
      // ended without a word, the next start is taken
      AutoRefiner.cycleZone();
      assertNull(BotConfig.active);
      AutoRefiner.start(bag[4]);
      assertEquals("Bat Auto Luyen Ngoc", GameEngine.lastMessage);
   }

   @Test
   public void refusalOrStopWhileWaitingEndsTheRunWithTheServerError() throws Exception {
      GameLoop.silent = true;
      AutoRefiner.start(gem);
      assertTrue(waitUntil(() -> count("sendRefine Item 652 cap 3 with 3 gems") == 1, 3000L));
      // A result of 0 ends the run with the server-error message and leaves the gem at level 3.
      AutoRefiner.onResult((byte) 0);
      assertTrue(finished());
      assertEquals("Auto Luyen Ngoc dung do loi may chu", GameEngine.lastMessage);
      assertEquals(3, gem.level);
      // closing the panel gave the gem and its unused feed back, so the next run sends them again
      AutoRefiner.start(gem);
      assertTrue(waitUntil(() -> count("sendRefine Item 652 cap 3 with 3 gems") == 2, 3000L));
      // Asking to stop while a refine is waiting ends the run with the same server-error message.
      AutoRefiner.requestStop();
      assertTrue(finished());
      assertEquals("Auto Luyen Ngoc dung do loi may chu", GameEngine.lastMessage);
   }

   @Test
   public void anotherGemInTheRefineSlotStopsTheRun() throws Exception {
      GameConfig.mapId = 22;
      AutoRefiner.start(gem);
      assertTrue(waitUntil(() -> sent("selectOption 46"), 3000L));
      // Putting a different slot into the refine target mid-run ends the run with the server
      // error.
      GameEngine.refineTarget = bag[4];
      assertTrue(finished());
      assertEquals("Auto Luyen Ngoc dung do loi may chu", GameEngine.lastMessage);
   }
}
