package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

public class LanguageScreenTest extends GemTestBase {
   private final LanguageScreen screen = new LanguageScreen();
   private int reloads;

   @Before
   public void texts() {
      Resources.titleText = "Ngon ngu";
      Resources.backLabel = "Chon";
      Resources.confirmLabel = "Thoat";
      Resources.languageNames = new String[] {"Tieng Viet", "English"};
      Resources.languageIndex = -1;
      SettingsStore.values.clear();
      GameCanvas.nextScreen = new BaseScreen();
      BaseScreen.current = null;
      reloads = Resources.reloads;
   }

   private void touch(final int x, final int y, final boolean drag) {
      GameCanvas.touched = true;
      GameCanvas.dragging = drag;
      GameCanvas.pointerX = x;
      GameCanvas.pointerY = y;
      screen.handleInput();
   }

   @Test
   public void keyChoosesTheRowAndTheCommandStoresItAndMovesOn() {
      screen.show();
      Graphics g = new Graphics(240, 320);
      screen.paint(g);
      // row 0 of the centred 170x175 panel (35, 73) is highlighted
      assertEquals(Palette.accentColor, g.image.getRGB(100, 130) & 0xFFFFFF);
      GameCanvas.keys[8] = true;
      screen.handleInput();
      assertFalse(GameCanvas.keys[8]);
      screen.firstButton.fire();
      assertEquals(1, Resources.languageIndex);
      assertEquals(Integer.valueOf(1), SettingsStore.values.get("indLanguage"));
      assertEquals(reloads + 1, Resources.reloads);
      assertSame(GameCanvas.nextScreen, BaseScreen.current);
      assertEquals(8885, screen.secondButton.code);
   }

   @Test
   public void touchInTheRowBandChoosesTheRowDraggedTo() {
      screen.show();
      touch(100, 200, true);
      assertEquals(reloads, Resources.reloads);
      touch(100, 160, true);
      assertEquals(1, Resources.languageIndex);
      touch(100, 125, false);
      assertEquals(0, Resources.languageIndex);
      touch(100, 125, true);
      assertEquals(0, Resources.languageIndex);
      // a small screen gets the 126x160 panel, raised by 10
      GameCanvas.screenWidth = 128;
      GameCanvas.screenHeight = 160;
      screen.setup();
      touch(20, 30, true);
      assertEquals(reloads + 3, Resources.reloads);
      touch(20, 75, true);
      assertEquals(1, Resources.languageIndex);
   }

   @Test
   public void tapWithoutADragStoresTheTappedRow() {
      GameCanvas.compact = true;
      screen.show();
      touch(100, 125, false);
      assertEquals(0, Resources.languageIndex);
   }

   @Test
   public void compactScreenStartsWithNoRowAndStoresTheSecond() {
      GameCanvas.compact = true;
      screen.show();
      assertEquals("", screen.firstButton.label);
      screen.onCommand(1000, null);
      assertEquals(1, Resources.languageIndex);
      GameCanvas.keys[2] = true;
      screen.handleInput();
      screen.onCommand(1000, null);
      assertEquals(0, Resources.languageIndex);
   }
}
