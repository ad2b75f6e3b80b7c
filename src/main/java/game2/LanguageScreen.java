/*
 * Shows a two-row language chooser on a black screen, where direction keys toggle the row and a
 * tap picks one. enter sizes and centres the panel and builds the buttons, and paint highlights
 * the selected row. Confirming through handleAction id 1000 stores and applies the choice, then
 * re-enters Input.screen.
 */
package game2;

public final class LanguageScreen extends BaseScreen implements ActionHandler {

   private int selectedIndex = -1;
   private int menuX;
   private int menuY;
   private int menuWidth;
   private int menuHeight;


   public final void enter() {
      GameScreen.height = Input.screenHeight;
      if (Input.inputMode == 2) {
         Input.setMode(0);
      } else {
         Input.setMode(GameState.mode);
      }

      super.enter();
      if (GameScreen.backdrop != null) {
         GameScreen.backdrop = null;
      }

      // Takes a mode from 0 to 8 from the clock's milliseconds modulo 9, then maps 5 and 6 to 4,
      // so those two values are never kept.
      if ((GameState.mode = (byte)(System.currentTimeMillis() % 9L)) == 5 || GameState.mode == 6) {
         GameState.mode = 4;
      }

      GameScreen.setFlag(true);
      GameScreen.scrollOffset = 100;
      this.menuWidth = 170;
      this.menuHeight = 175;
      if(Input.screenWidth == 128 || Input.screenHeight <= 208) {
         this.menuWidth = 126;
         this.menuHeight = 160;
      }

      // Centres the panel: a 240 by 320 screen with the 170 by 175 panel gives menuX 35 and menuY
      // 73, before the 10-pixel lift for screens up to 250 tall.
      this.menuX = Input.screenWidth / 2 - this.menuWidth / 2;
      this.menuY = Input.screenHeight / 2 - this.menuHeight / 2;
      if(Input.screenHeight <= 250) {
         this.menuY -= 10;
      }

      super.confirmButton = new Message(Input.hasKeypad ? "" : Texts.titleLabel, this, 1000, null);
      super.backButton = new Message(Texts.hostLabel, Input.host, 8885, null);
      // With a keypad no row starts highlighted until a direction key is pressed; without one, row
      // 0 starts selected.
      this.selectedIndex = -1;
      if(!Input.hasKeypad) {
         this.selectedIndex = 0;
      }

      if(Input.hasKeypad && Input.screenWidth >= 320) {
         super.confirmButton.x = Input.screenWidth / 2 - 35;
         super.backButton.x = Input.screenWidth / 2 + 88;
         super.confirmButton.y = super.backButton.y = Input.screenHeight - 26;
      }
   }

   public final void handleAction(int actionId, Object data) {
      switch(actionId) {
      case 1000:
         Input.pendingDialog = null;
         // Row 0 stores language 0, and every other value, including an unset -1, stores 1.
         Texts.languageIndex = this.selectedIndex == 0?0:1;
         DataStore.save("indLanguage", Texts.languageIndex);
         Texts.applyLanguage();
         DataStore.persist();
         Input.reset();
         Input.screen.enter();
         break;
      default:
         break;
      }

   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Input.screenWidth, Input.screenHeight);
      Input.drawOverlay(g);
      UiPainter.drawPanel(this.menuX, this.menuY, this.menuWidth, this.menuHeight, g);
      g.setColor(UiPainter.panelColor);
      // The title box is 22 pixels wider than the title text and starts 12 pixels left of its
      // half-width from centre, so a 100-pixel title gives x = centerX - 62 and width 122.
      g.fillRoundRect(Input.centerX - FontSet.largeFont.stringWidth(Texts.languageTitle) / 2 - 12, this.menuY + 7, FontSet.largeFont.stringWidth(Texts.languageTitle) + 22, 24, 6, 6);
      g.setColor(UiPainter.highlightColor);
      g.drawRoundRect(Input.centerX - FontSet.largeFont.stringWidth(Texts.languageTitle) / 2 - 12, this.menuY + 7, FontSet.largeFont.stringWidth(Texts.languageTitle) + 22, 24, 6, 6);
      FontSet.largeFont.drawText(g, Texts.languageTitle, Input.centerX, this.menuY + 12, 2);
      String[] items = Texts.languageNames;
      int itemY = this.menuY + 50;

      for(int i = 0; i < items.length; ++i) {
         g.setColor(UiPainter.panelColor);
         g.fillRect(this.menuX + 10, itemY + i * 35, this.menuWidth - 20, 28);
         g.setColor(5720393);
         g.drawRect(this.menuX + 10, itemY + i * 35, this.menuWidth - 20, 28);
         if(i == this.selectedIndex) {
            g.setColor(UiPainter.highlightColor);
            g.fillRect(this.menuX + 10, itemY + i * 35, this.menuWidth - 20, 28);
            g.setColor(11053224);
            g.drawRect(this.menuX + 10, itemY + i * 35, this.menuWidth - 20, 28);
         }
         FontSet.smallFont.drawText(g, items[i], this.menuX + this.menuWidth / 2, itemY + i * 35 + 8, 2);
      }
      super.paint(g);
      UiPainter.drawButtons(g, super.extraButton, super.confirmButton, super.backButton);
   }

   public final void tick() {
      // The offset climbs one per tick from 100 and wraps back to 100 once it passes three screen
      // widths plus 100, for example past 400 on a 100-wide screen.
      ++GameScreen.scrollOffset;
      if(GameScreen.scrollOffset > Input.screenWidth * 3 + 100) {
         GameScreen.scrollOffset = 100;
      }
      super.tick();
   }

   public final void handleInput() {
      // Any of keys 2, 4, 6 or 8 toggles between the two rows, and from -1 the first press selects
      // row 0.
      if(Input.keysDown[2] || Input.keysDown[4] || Input.keysDown[6] || Input.keysDown[8]) {
         this.selectedIndex = this.selectedIndex == 0?1:0;
      }
      // The hit box begins at menuY + 45, so pointer offsets 0 to 34 give row 0 and 35 to 69 give
      // row 1, and the pick is confirmed at once.
      if(Input.pressed && Input.isPointerInRect(this.menuX + 10, this.menuY + 45, this.menuWidth - 10, 70)) {
         // The row under the pointer is chosen on a tap as on a drag.
         this.selectedIndex = (Input.pointerY - (this.menuY + 45)) / 35;
         this.handleAction(1000, null);
      }

      super.handleInput();
      Input.endFrame();
   }
}
