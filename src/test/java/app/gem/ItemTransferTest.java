package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ItemTransferTest extends GemTestBase {
   private GameState player;
   private ItemSlot[] bag;

   @Before
   public void bagWithStones() {
      player = GameState.getPlayer();
      bag = player.bag = new ItemSlot[4];
      slot(bag, 0, 300, 0);
      bag[1] = new ItemSlot(1, new ItemTemplate(20, 1, "Binh HP", true), 0);
      slot(bag, 2, 300, 0);
   }

   @Test
   public void everyStackMovesToTheChestAndBack() throws Exception {
      ItemSlot first = bag[0];
      ItemTransfer.start(300, false);
      assertTrue(waitMessage("Da cat 2 mon Item 300", 3000L));
      assertTrue(sent("openTab 4"));
      assertNull(bag[0]);
      assertNull(bag[2]);
      assertSame(first, player.warehouse[0]);
      assertEquals(1, player.warehouse[1].index);
      ItemTransfer.start(300, true);
      assertTrue(waitMessage("Da rut 2 mon Item 300", 3000L));
      assertSame(first, bag[0]);
      assertEquals(2, bag[2].index);
      assertNull(player.warehouse[0]);
   }

   @Test
   public void missingItemOrAFullDestinationStopsTheMove() throws Exception {
      ItemTransfer.start(999, false);
      assertTrue(waitMessage("Khong con vat pham cung ID", 3000L));
      player.warehouse = new ItemSlot[1];
      slot(player.warehouse, 0, 20, 0);
      ItemTransfer.start(300, false);
      assertTrue(waitMessage("Ruang da day", 3000L));
      bag[3] = bag[1];
      slot(bag, 1, 301, 0);
      ItemTransfer.start(20, true);
      assertTrue(waitMessage("Hanh trang da day", 3000L));
      assertEquals(300, bag[0].template.id);
   }

   @Test
   public void stackableItemGoesOntoItsStackInAFullBag() throws Exception {
      player.warehouse = new ItemSlot[2];
      player.warehouse[0] = new ItemSlot(0, bag[1].template, 0);
      slot(bag, 3, 301, 0);
      ItemTransfer.start(20, true);
      assertTrue(waitMessage("Da rut 1 mon Binh HP", 3000L));
      assertNull(player.warehouse[0]);
   }

   @Test
   public void silentServerStopsTheMoveAndASecondStartWaits() throws Exception {
      GameLoop.silent = true;
      ItemTransfer.start(300, false);
      ItemTransfer.start(20, false);
      assertEquals("Dang cat/rut vat pham, vui long cho", GameEngine.lastMessage);
      assertTrue(waitMessage("Cat/rut dung: may chu khong phan hoi", 3000L));
      assertEquals(1, count("depositItem 0"));
      GameLoop.silent = false;
      ItemTransfer.start(20, false);
      assertTrue(waitMessage("Da cat 1 mon Binh HP", 3000L));
   }
}
