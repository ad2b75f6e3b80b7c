package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ItemListDialogTest extends GemTestBase {
   private final ItemListDialog dialog = new ItemListDialog(7, "Tui ngoc", "Ngoc", "Cap", "Ghep het");
   private final Graphics g = new Graphics(240, 320);
   private final Gem first = new Gem(652, 40, 1, "Ngoc do", "Luyen", new String[] {"Tang 1% tan cong"});

   @Before
   public void gems() {
      Resources.closeLabel = "Dong";
      GameEngine.rowH = 20;
      dialog.addItem(first);
      dialog.addItem(new Gem(653, 41, 2, "Ngoc xanh", "Luyen", new String[0]));
      dialog.addItem(new Gem(654, 42, 0, "Ngoc vang", "", new String[0]));
   }

   private static void key(final int key) {
      GameCanvas.keys[key] = true;
   }

   private void tap(final int cell) {
      ScrollController list = GameEngine.listScroll;
      GameCanvas.pointerX = list.viewX + cell * list.cellSize + 5;
      GameCanvas.pointerY = list.viewY + 5;
      for (boolean held : new boolean[] {true, false}) {
         GameCanvas.pointerPressed = true;
         GameCanvas.pressed = held;
         GameCanvas.released = !held;
         dialog.update();
      }
   }

   @Test
   public void menuShowsButtonsMovesWithKeysAndSendsItsCommands() {
      GameEngine engine = GameEngine.current();
      engine.defaultButton = new Button("Menu", 1);
      dialog.show();
      dialog.paint(g);
      assertSame(dialog, engine.listener);
      assertTrue(GameEngine.dialogOpen);
      assertEquals(990001, engine.closeButton.code);
      assertSame(first, engine.actionButton.param);
      key(4);
      dialog.update();
      assertEquals(2, GameEngine.selectedIndex);
      assertNull(engine.actionButton);
      key(6);
      dialog.update();
      assertEquals(0, GameEngine.selectedIndex);
      engine.actionButton.fire();
      engine.secondaryButton.fire();
      assertTrue(sent("sendCommand 1,7,652"));
      assertTrue(sent("sendCommand 2,7,-1"));
      engine.closeButton.fire();
      assertFalse(GameEngine.dialogOpen);
      assertNull(engine.listener);
      assertSame(engine.defaultButton, engine.secondaryButton);
      new ItemListDialog(8, "Tui", "", "", "").show();
      assertNull(engine.secondaryButton);
   }

   @Test
   public void tapSelectsACellAndATapPastTheLastSelectsNothing() {
      dialog.show();
      dialog.paint(g);
      tap(1);
      assertEquals(1, GameEngine.selectedIndex);
      assertEquals(990002, GameEngine.current().actionButton.code);
      tap(3);
      assertEquals(-1, GameEngine.selectedIndex);
      assertNull(GameEngine.current().actionButton);
      dialog.paint(g);
   }

   @Test
   public void emptyDialogPaintsWithoutAGem() {
      ItemListDialog empty = new ItemListDialog(8, "Tui", "", "", "");
      empty.show();
      empty.paint(g);
      assertEquals(4, GameEngine.detailLines);
   }

   @Test
   public void heldKeyEightOrAPendingCommandBlocksTheKeys() {
      dialog.show();
      key(8);
      key(4);
      dialog.update();
      assertEquals(0, GameEngine.selectedIndex);
      GameCanvas.pendingCommand = "busy";
      key(6);
      dialog.update();
      assertEquals(0, GameEngine.selectedIndex);
      assertTrue(GameCanvas.keys[6]);
   }
}
