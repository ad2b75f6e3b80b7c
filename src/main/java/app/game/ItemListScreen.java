/*
 * Shows a modal window with a horizontal strip of GemItem icons and a scrollable pane below that
 * lists the selected item's title and text lines. It works through shared static state on Game:
 * panel geometry, listX/listY, selectedIndex, hoverRow, the list scroller, the detail panel and
 * the game's buttons. open registers the screen as the game's callback. update moves the selection
 * by key or touch and rebuilds the buttons. handleCallback answers button ids 990001 to 990003,
 * sending engine actions tagged with windowId.
 */
package app.game;

public final class ItemListScreen {

    /**
     * Passed with every sendAction call from handleCallback.
     */
    private int windowId;
    private String title;
    private ParticleList items;
    private String subtitle;
    private String hint;
    private String footer;

    /**
     * subtitle, hint and footer may be null or empty; draw then skips that text, and reloadButtons
     * adds no command button for an empty footer.
     */
    public ItemListScreen(int windowId, String title, String subtitle, String hint, String footer) {
        this.windowId = windowId;
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.footer = footer;
        this.items = new ParticleList();
    }

    public final void addItem(GemItem item) {
        items.addElement(item);
    }

    /**
     * Redraws the whole window on each call and reconfigures the scroller and detail panel that
     * update later polls for touch input.
     */
    public final void draw(Canvas canvas) {
        int panelLeft = Game.panelX;
        int panelTop = Game.panelY;
        int panelW = Game.panelW;
        int panelH = Game.panelH;
        int listH = Game.rowH;
        
        ItemListScreen.setupClip(canvas);
        Paints.drawFrame(panelLeft, panelTop, panelW, panelH, canvas);
        
        String label = this.title;
        int cx = Display.screenWidth / 2;
        
        canvas.setColor(Paints.panelColor);
        // The title box is the title width plus 22, starting 12 px left of its centred text; a
        // 100-px title at cx 120 spans x 58 to 180.
        canvas.fillRoundRect(cx - Fonts.titleFont.width(label) / 2 - 12, Game.panelY + 5, Fonts.titleFont.width(label) + 22, 24, 6, 6);
        canvas.setColor(Paints.borderColor);
        canvas.drawRoundRect(cx - Fonts.titleFont.width(label) / 2 - 12, Game.panelY + 5, Fonts.titleFont.width(label) + 22, 24, 6, 6);
        Fonts.titleFont.draw(canvas, label, cx, Game.panelY + 9, 2);

        if (subtitle != null && !subtitle.equals("")) {
            // The subtitle and hint share the row 30 px below the panel top, placed at the panel's
            // left and right insets.
            Fonts.bodyFont.draw(canvas, subtitle, panelLeft + 10, panelTop + 30, 0);
        }
        if (hint != null && !hint.equals("")) {
            Fonts.bodyFont.draw(canvas, hint, panelLeft + panelW - 10, panelTop + 30, 1);
        }
        
        canvas.setColor(0);
        // The outlined icon strip is listH tall. The fill below it ends 16 px above the panel
        // bottom: panelTop+48+listH plus panelH-64-listH.
        canvas.drawRect(panelLeft + 4, panelTop + 44, panelW - 7, listH + 3);
        canvas.setColor(12281361);
        canvas.fillRect(panelLeft + 5, panelTop + 45, panelW - 10, listH);
        canvas.setColor(Paints.listColor);
        canvas.fillRect(panelLeft + 5, panelTop + 48 + listH, panelW - 10, panelH - 64 - listH);
        
        int itemCount = items.size();
        
        Game.listX = panelLeft + 5;
        Game.listY = panelTop + 45;
        
        // Each item takes listH+2 px across, the same step used for the icon positions below, so
        // scroller indices line up with item indices.
        Game.scroller.configure(
            itemCount, listH + 2, Game.listX + 1, Game.listY, 
            panelW - 12, listH + 2, false, 1
        );
        Game.scroller.clipToView(canvas);
        
        for (int i = 0; i < itemCount; ++i) {
            GemItem item = (GemItem) items.elementAt(i);
            // Icon i is centred at listX + i*(listH+2) + listH/2; with listH 30, item 2 centres 79
            // px right of listX.
            ImageDrawer.draw(canvas, item.iconId, Game.listX + i * (listH + 2) + listH / 2, Game.listY + listH / 2, 0, Canvas.HCENTER | Canvas.VCENTER);
            
            // A badge is drawn only for levels 1 to 16.
            if (item.level > 0 && item.level <= 16) {
                Game.getGame().drawBadge(Game.listX + i * (listH + 2) + listH / 2, Game.listY + listH / 2, item.level, canvas);
            }
            
            if (i == Game.selectedIndex) {
                canvas.setColor(16777215);
                canvas.fillRect(Game.listX + i * (listH + 2) + 2, Game.listY + 2, listH - 4, listH - 4);
                Game.drawCursor(Game.listX + i * (listH + 2), Game.listY, canvas);
            }
        }
        
        // Shifts the shared list origin by 8,6 for the detail text; the offset stays in Game until
        // the next draw resets it.
        Game.listX += 8;
        Game.listY += 6;
        
        if (Game.selectedIndex >= 0) {
            ItemListScreen.setupClip(canvas);
            GemItem selectedItem = (GemItem) items.elementAt(Game.selectedIndex);
            // The detail row count is the title, each text line and 4 extra rows; it feeds the
            // detail panel's configure call.
            Game.detailHeight = 4 + (selectedItem != null ? selectedItem.lines.length : 0);
            
            int detailY = Game.listY + listH + 2;
            int detailW = panelW - 6;
            int detailH = panelH - 70 - listH;
            
            Game.detailPanel.clipRegion(canvas, panelLeft, detailY, detailW, detailH);
            // textY grows by 12 before each line, so the title lands at listY+30.
            Game.getGame().textY = Game.listY + 18;
            
            if (selectedItem != null) {
                Fonts.bodyFont.draw(canvas, selectedItem.title, Game.listX + 5, Game.getGame().textY += 12, 0);
                for (int i = 0; i < selectedItem.lines.length; ++i) {
                    Fonts.lineFont.draw(canvas, selectedItem.lines[i], Game.listX + 5, Game.getGame().textY += 12, 0);
                }
            }
            
            // Rows are 12 px high, matching the text step. hoverRow therefore indexes text rows,
            // and the marker for row r sits at listY+32+12r.
            Game.detailPanel.configure(Game.detailHeight, 12, panelLeft, detailY, detailW, detailH, true, 1);
            if (Game.hoverRow >= 0) {
                ImageDrawer.draw(canvas, 942, Game.listX + 2, Game.listY + 32 + Game.hoverRow * 12, 0, Tints.selectedTint);
            }
        }
    }

    // Removes any translation and clips to the whole screen
    private static void setupClip(Canvas canvas) {
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        // The clip starts 200 px above the screen top, so drawing above it is not cut off.
        canvas.setClip(0, -200, Display.screenWidth, 200 + Display.screenHeight);
    }

    /**
     * Does nothing while the window is closed or a dialog is shown. While key 8 is held, keys 4
     * and 6 do not move the selection.
     */
    public final void update() {
        if (!Game.windowOpen || Display.dialog != null) {
            return;
        }
        
        if (!Display.keys[8]) {
            if (Display.keys[4]) {
                Game.hoverRow = -1;
                // Wraps around: stepping back from 0 selects the last item, size-1.
                if (--Game.selectedIndex < 0) {
                    Game.selectedIndex = items.size() - 1;
                }
                Game game = Game.getGame();
                Game.getGame().actionButton = null;
                game.commandButton = null;
                this.reloadButtons();
                // Scrolls the strip so the newly selected item's offset, index times itemSize, is
                // centred.
                Game.scroller.centerOn(Game.selectedIndex * Game.scroller.itemSize);
                Game.detailPanel.reset();
                Game.hoverRow = 0;
            } else if (Display.keys[6]) {
                Game.hoverRow = -1;
                if (++Game.selectedIndex >= items.size()) {
                    Game.selectedIndex = 0;
                }
                Game game = Game.getGame();
                Game.getGame().actionButton = null;
                game.commandButton = null;
                this.reloadButtons();
                Game.scroller.centerOn(Game.selectedIndex * Game.scroller.itemSize);
                Game.detailPanel.reset();
                Game.hoverRow = 0;
            }
        }
        
        // A touch goes first to the list scroller and reaches the detail pane only when the list
        // reports neither a drag nor a tap. A tapped index past the last item sets the selection
        // to -1.
        if (Display.pressed) {
            ScrollResult listResult = Game.scroller.updateScroll();
            if (listResult.dragging || listResult.tapped) {
                if (Game.selectedIndex != listResult.selectedIndex) {
                    Game.selectedIndex = listResult.selectedIndex;
                    if (Game.selectedIndex >= items.size()) {
                        Game.selectedIndex = -1;
                    }
                    Game game = Game.getGame();
                    Game.getGame().actionButton = null;
                    game.commandButton = null;
                    this.reloadButtons();
                    Game.detailPanel.reset();
                    Game.hoverRow = 0;
                }
            } else {
                ScrollResult detailResult = Game.detailPanel.updateScroll();
                if (detailResult.dragging || detailResult.tapped) {
                    if (Game.hoverRow != detailResult.selectedIndex) {
                        Game.hoverRow = detailResult.selectedIndex;
                    }
                }
            }
        }
        
        // Input is consumed and cleared every frame, even when nothing matched.
        Display.consume();
        Display.clear();
    }

    /**
     * Sizes the window to 175 by 200; update ignores input until windowOpen is set here.
     */
    public final void open() {
        Game.resize(175, 200);
        this.reloadButtons();
        Game.getGame().callback = this;
        Game.windowOpen = true;
    }

    /**
     * Rebuilds every button from scratch: the command button from footer (990003), the action
     * button from the selected item's actionLabel with the item attached (990002), and the close
     * button (990001), which is always added.
     */
    private void reloadButtons() {
        Game.getGame().actionButton = null;
        Game.getGame().commandButton = null;
        if (footer != null && !footer.equals("")) {
            Game.getGame().commandButton = new Button(footer, 990003);
        }
        GemItem item;
        if ((item = (GemItem) items.elementAt(Game.selectedIndex)) != null && item.actionLabel != null && !item.actionLabel.equals("")) {
            Game.getGame().actionButton = new Button(item.actionLabel, 990002, item);
        }
        Game.getGame().closeButton = new Button(Strings.closeLabel, 990001);
    }

    /**
     * 990001 closes the window and restores defaultButton as the command button. 990002 sends
     * action 1 with the item's id. 990003 sends action 2 with -1 in place of an item id.
     */
    public final void handleCallback(int id, Object data) {
        switch (id) {
            case 990001:
                Game.windowOpen = false;
                Game.getGame().callback = null;
                Game.getGame().actionButton = null;
                Game.getGame().commandButton = Game.getGame().defaultButton;
                Game.getGame().closeButton = null;
                break;
            case 990002:
                GemItem selectedItem = (GemItem) data;
                Engine.getInstance().sendAction(1, this.windowId, selectedItem.id);
                break;
            case 990003:
                Engine.getInstance().sendAction(2, this.windowId, -1);
        }
    }
}
