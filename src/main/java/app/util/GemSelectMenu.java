/*
 * Shows a modal menu of Gem entries as one horizontal row of icons, with a detail pane for the
 * selected gem. open makes this object GameScreen's listener and sets menuOpen. After that, update
 * turns keys and touches into changes of GameScreen.selectedIndex and hoverIndex, and render draws
 * from those same static fields and the two GameScreen scrollers. Every selection change rebuilds
 * the soft buttons through refreshButtons. onCommand handles the three command ids those buttons
 * carry: close, send the chosen gem's id, or send -1. Because the selection state lives in
 * GameScreen statics, it is shared with anything else that uses those fields.
 */
package app.util;

public final class GemSelectMenu {
   /**
    * Sent as the second value of every request from onCommand.
    */
   private int menuId;
   private String title;
   private ObjectList items;
   private String firstLine;
   private String secondLine;
   /**
    * Label of the left button. When it is null or empty, no left button is shown.
    */
   private String subtitle;

   public GemSelectMenu(int menuId, String title, String firstLine, String secondLine, String subtitle) {
      this.menuId = menuId;
      this.title = title;
      this.firstLine = firstLine;
      this.secondLine = secondLine;
      this.subtitle = subtitle;
      this.items = new ObjectList();
   }

   public final void addItem(Gem gem) {
      this.items.addElement(gem);
   }

   public final void render(Graphics g) {
      int x = GameScreen.originX;
      int y = GameScreen.originY;
      int w = GameScreen.width;
      int h = GameScreen.height;
      int rowHeight = GameScreen.rowHeight;
      setupCanvas(g);
      Palette.drawPanel(x, y, w, h, g);
      String title = this.title;
      int centerX = GameCanvas.screenWidth / 2;
      g.setColor(Palette.BUTTON_FILL);
      // The title box sits 12 px left of the text and is 22 px wider than the text. That leaves 12
      // px of margin on the left and 10 px on the right.
      g.fillRoundRect(centerX - FontSet.titleFont.stringWidth(title) / 2 - 12, GameScreen.originY + 5, FontSet.titleFont.stringWidth(title) + 22, 24, 6, 6);
      g.setColor(Palette.BUTTON_STROKE);
      g.drawRoundRect(centerX - FontSet.titleFont.stringWidth(title) / 2 - 12, GameScreen.originY + 5, FontSet.titleFont.stringWidth(title) + 22, 24, 6, 6);
      FontSet.titleFont.draw(g, title, centerX, GameScreen.originY + 9, 2);
      if (this.firstLine != null && !this.firstLine.equals("")) {
         FontSet.bodyFont.draw(g, this.firstLine, x + 10, y + 30, 0);
      }

      if (this.secondLine != null && !this.secondLine.equals("")) {
         // firstLine starts 10 px from the left edge, and secondLine is placed 10 px from the
         // right edge.
         FontSet.bodyFont.draw(g, this.secondLine, x + w - 10, y + 30, 1);
      }

      g.setColor(0);
      // Black strip behind the icon row, one row tall plus 3 px.
      g.fillRect(x + 4, y + 44, w - 7, rowHeight + 3);
      g.setColor(12281361);
      g.drawRect(x + 5, y + 45, w - 10, rowHeight);
      g.setColor(Palette.LIST_FILL);
      g.drawRect(x + 5, y + 48 + rowHeight, w - 10, h - 64 - rowHeight);
      int count = this.items.size();
      GameScreen.listX = x + 5;
      GameScreen.listY = y + 45;
      // Each item takes rowHeight + 2 px across. For example, with rowHeight 20, icon i is centred
      // at listX + 22·i + 10.
      GameScreen.listScroll.configure(count, rowHeight + 2, GameScreen.listX + 1, GameScreen.listY, w - 12, rowHeight + 2, false, 1);
      GameScreen.listScroll.clipToView(g);

      for(int i = 0; i < count; ++i) {
         Gem gem = (Gem)this.items.elementAt(i);
         ItemIcon.draw(g, gem.iconId, GameScreen.listX + i * (rowHeight + 2) + rowHeight / 2, GameScreen.listY + rowHeight / 2, 0, Graphics.ANCHOR_HCENTER | Graphics.ANCHOR_VCENTER);
         // A level outside 1 to 16 draws no level label.
         if (gem.level > 0 && gem.level <= 16) {
            GameScreen.current().drawGemLevel(GameScreen.listX + i * (rowHeight + 2) + rowHeight / 2, GameScreen.listY + rowHeight / 2, gem.level, g);
         }

         // The selected icon gets a white frame inset 2 px on each side.
         if (i == GameScreen.selectedIndex) {
            g.setColor(16777215);
            g.drawRect(GameScreen.listX + i * (rowHeight + 2) + 2, GameScreen.listY + 2, rowHeight - 4, rowHeight - 4);
            GameScreen.drawSelection(GameScreen.listX + i * (rowHeight + 2), GameScreen.listY, g);
         }
      }

      // Shifts the origin that the detail text and hover marker are measured from.
      GameScreen.listX += 8;
      GameScreen.listY += 6;
      // An index of -1 means nothing is selected, so no detail pane is drawn.
      if (GameScreen.selectedIndex >= 0) {
         setupCanvas(g);
         Gem gem = (Gem)this.items.elementAt(GameScreen.selectedIndex);
         // The line count is the details plus 4 more, so 2 details give 6. The detail scroller
         // below uses it. An index past the list gives no gem and no details.
         GameScreen.detailLines = 4 + (gem != null ? gem.details.length : 0);
         int boxY = GameScreen.listY + rowHeight + 2;
         int boxWidth = w - 6;
         int boxHeight = h - 70 - rowHeight;
         GameScreen.detailScroll.clipToRegion(g, x, boxY, boxWidth, boxHeight);
         // Each line pre-increments detailY by 12, so the name lands at listY + 30 and the details
         // follow every 12 px. This matches the 12 px row size given to detailScroll.
         GameScreen.current().detailY = GameScreen.listY + 18;
         if (gem != null) {
            FontSet.bodyFont.draw(g, gem.name, GameScreen.listX + 5, GameScreen.current().detailY += 12, 0);

            for(int line = 0; line < gem.details.length; ++line) {
               FontSet.detailFont.draw(g, gem.details[line], GameScreen.listX + 5, GameScreen.current().detailY += 12, 0);
            }
         }

         GameScreen.detailScroll.configure(GameScreen.detailLines, 12, x, boxY, boxWidth, boxHeight, true, 1);
         if (GameScreen.hoverIndex >= 0) {
            ItemIcon.draw(g, 942, GameScreen.listX + 2, GameScreen.listY + 32 + GameScreen.hoverIndex * 12, 0, Anchors.ICON_ANCHOR);
         }
      }

   }

   /**
    * Drops any translation and sets a clip that spans the full width and reaches 200 px above the
    * screen top.
    */
   private static void setupCanvas(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, -200, GameCanvas.screenWidth, 200 + GameCanvas.screenHeight);
   }

   /**
    * Acts only while a menu is open and no dialog is active. Key 4 steps back and key 6 steps
    * forward, both wrapping around the list, and neither is read while key state 8 is set.
    */
   public final void update() {
      if (GameScreen.menuOpen && GameCanvas.activeDialog == null) {
         if (!GameCanvas.keyStates[8]) {
            if (GameCanvas.keyStates[4]) {
               GameScreen.hoverIndex = -1;
               --GameScreen.selectedIndex;
               if (GameScreen.selectedIndex < 0) {
                  GameScreen.selectedIndex = this.items.size() - 1;
               }

               GameScreen.current().commandMiddle = null;
               GameScreen.current().commandLeft = null;
               this.refreshButtons();
               // Scrolls the row so the selected item's pixel offset (index × item size) is
               // centred.
               GameScreen.listScroll.centerOn(GameScreen.selectedIndex * GameScreen.listScroll.itemSize);
               GameScreen.detailScroll.reset();
               GameScreen.hoverIndex = 0;
            } else if (GameCanvas.keyStates[6]) {
               GameScreen.hoverIndex = -1;
               ++GameScreen.selectedIndex;
               if (GameScreen.selectedIndex >= this.items.size()) {
                  GameScreen.selectedIndex = 0;
               }

               GameScreen.current().commandMiddle = null;
               GameScreen.current().commandLeft = null;
               this.refreshButtons();
               GameScreen.listScroll.centerOn(GameScreen.selectedIndex * GameScreen.listScroll.itemSize);
               GameScreen.detailScroll.reset();
               GameScreen.hoverIndex = 0;
            }
         }

         if (GameCanvas.pointerPressed) {
            ScrollResult listSelection = GameScreen.listScroll.onPointerUpdate();
            // A touch on the icon row takes priority. Only a touch that misses the row reaches the
            // detail scroller.
            if (!listSelection.touching && !listSelection.snapped) {
               // Touch outside the item row goes to the detail list
               ScrollResult detailSelection = GameScreen.detailScroll.onPointerUpdate();
               if ((detailSelection.touching || detailSelection.snapped) && GameScreen.hoverIndex != detailSelection.snapIndex) {
                  GameScreen.hoverIndex = detailSelection.snapIndex;
               }
            } else if (GameScreen.selectedIndex != listSelection.snapIndex) {
               GameScreen.selectedIndex = listSelection.snapIndex;
               // Touching past the last icon clears the selection to -1.
               if (GameScreen.selectedIndex >= this.items.size()) {
                  GameScreen.selectedIndex = -1;
               }

               GameScreen.current().commandMiddle = null;
               GameScreen.current().commandLeft = null;
               this.refreshButtons();
               GameScreen.detailScroll.reset();
               GameScreen.hoverIndex = 0;
            }
         }

         // Input is consumed every frame the menu is open, so it does not also reach other
         // handlers.
         GameCanvas.consumeKeys();
         GameCanvas.consumeTouch();
      }

   }

   public final void open() {
      // The panel size is set to 175 × 200 before the buttons are built.
      GameScreen.setPanelSize(175, 200);
      this.refreshButtons();
      GameScreen.current().listener = this;
      GameScreen.menuOpen = true;
   }

   private void refreshButtons() {
      GameScreen.current().commandMiddle = null;
      GameScreen.current().commandLeft = null;
      if (this.subtitle != null && !this.subtitle.equals("")) {
         GameScreen.current().commandLeft = new Command(this.subtitle, 990003);
      }

      Gem gem = (Gem)this.items.elementAt(GameScreen.selectedIndex);
      // The middle button appears only for a gem with a non-empty hint, and it carries that gem as
      // its data.
      if (gem != null && gem.hint != null && !gem.hint.equals("")) {
         GameScreen.current().commandMiddle = new Command(gem.hint, 990002, gem);
      }

      // The right button is always Close, whatever is selected.
      GameScreen.current().commandRight = new Command(Strings.CLOSE, 990001);
   }

   public final void onCommand(int commandId, Object data) {
      switch(commandId) {
      case 990001:
         // Closing clears the listener and restores the left command saved in GameScreen.
         GameScreen.menuOpen = false;
         GameScreen.current().listener = null;
         GameScreen.current().commandMiddle = null;
         GameScreen.current().commandLeft = GameScreen.current().savedCommandLeft;
         GameScreen.current().commandRight = null;
         break;
      case 990002:
         Gem gem = (Gem)data;
         // Sends 1 with this menu's id and the chosen gem's id.
         NetworkSender.get().send(1, this.menuId, gem.id);
         break;
      case 990003:
         // Sends 2 with this menu's id; -1 stands in the place of a gem id.
         NetworkSender.get().send(2, this.menuId, -1);
         break;
      }

   }
}
