/*
 * Holds GemItem entries and draws them as a horizontal row of icons, with a detail panel of text
 * lines for the selected entry. Selection, hover, the scroll bar, the panel and the three soft-key
 * commands are static fields on GameCanvas. open must run first to install this object as listener
 * and set panelOpen, since update does nothing without it. Each selection change rebuilds the soft
 * keys. The center key sends request 1 with the item id, the left key sends request 2 with -1, and
 * the right key closes the screen.
 */
package app.game2;

/**
 * Generic list/selection screen with a detail panel; chosen actions are sent to the server.
 */
public final class GemListScreen implements CommandListener {

    /**
     * Passed as the second argument of every send made by this screen.
     */
    private int callbackId;
    private String title;
    private ObjectList items;
    private String subtitle;
    private String footer;
    private String helpText;

    public GemListScreen(int callbackId, String title, String subtitle, String footer, String helpText) {
        this.callbackId = callbackId;
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
        this.helpText = helpText;
        this.items = new ObjectList();
    }

    /**
     * Items keep insertion order; an item's position here is the value selectedIndex uses.
     */
    public final void addItem(GemItem item) {
        this.items.addElement(item);
    }

    public final void render(GraphicsWrapper g) {
        int x = GameCanvas.listX;
        int y = GameCanvas.listY;
        int w = GameCanvas.listW;
        int h = GameCanvas.listH;
        int rowH = GameCanvas.rowH;
        setupViewport(g);
        Painter.drawPanel(x, y, w, h, g);

        // Draw title badge
        String badgeText = title;
        // The badge is 22 px wider than the title and starts half the title width plus 12 left of
        // screen centre; for a 100-px title on a 240-px screen, x = 120 - 50 - 12 = 58 and width =
        // 122.
        int badgeW = FontSet.titleFont.width(badgeText) + 22;
        int badgeX = GameCanvas.screenW / 2 - FontSet.titleFont.width(badgeText) / 2 - 12;
        g.setColor(Painter.fillColor);
        g.fillRoundRect(badgeX, GameCanvas.listY + 5, badgeW, 24, 6, 6);
        g.setColor(Painter.borderColor);
        g.drawRoundRect(badgeX, GameCanvas.listY + 5, badgeW, 24, 6, 6);
        FontSet.titleFont.draw(g, badgeText, GameCanvas.screenW / 2, GameCanvas.listY + 9, 2);

        // Draw subtitle and footer
        if (subtitle != null && !subtitle.equals("")) {
            // The subtitle is drawn left-aligned from the left edge and the footer right-aligned
            // from the right edge, on the same row at y + 30.
            FontSet.smallFont.draw(g, subtitle, x + 10, y + 30, 0);
        }
        if (footer != null && !footer.equals("")) {
            FontSet.smallFont.draw(g, footer, x + w - 10, y + 30, 1);
        }

        // Draw header row
        g.setColor(0x000000);
        // The dark-bordered strip at y + 44 holds the icon row; the inner fill below it leaves h -
        // 64 - rowH px for details.
        g.drawRect(x + 4, y + 44, w - 7, rowH + 3);
        g.setColor(0xBB6611);
        g.fillRect(x + 5, y + 45, w - 10, rowH);
        g.setColor(Painter.innerFill);
        g.fillRect(x + 5, y + 48 + rowH, w - 10, h - 64 - rowH);

        int itemCount = this.items.size();
        
        // Setup scroll bar
        GameCanvas.contentX = x + 5;
        GameCanvas.contentY = y + 45;
        // Each cell is rowH + 2 wide, so the scroll bar's snap index matches an item index.
        GameCanvas.scrollBar.configure(itemCount, rowH + 2, GameCanvas.contentX + 1, GameCanvas.contentY, w - 12, rowH + 2, false, 1);
        GameCanvas.scrollBar.draw(g);

        // Draw items row
        for (int i = 0; i < itemCount; i++) {
            GemItem item = (GemItem) this.items.elementAt(i);
            // Icon i is centred at contentX + i * (rowH + 2) + rowH / 2; with rowH 20 and i = 3
            // that is contentX + 76.
            ImageDrawer.draw(g, item.iconId, GameCanvas.contentX + i * (rowH + 2) + rowH / 2, GameCanvas.contentY + rowH / 2, 0, GraphicsWrapper.ANCHOR_HCENTER | GraphicsWrapper.ANCHOR_VCENTER);
            // A level badge is drawn only for levels 1 to 16.
            if (item.level > 0 && item.level <= 16) {
                GameCanvas.current().drawLevel(GameCanvas.contentX + i * (rowH + 2) + rowH / 2, GameCanvas.contentY + rowH / 2, item.level, g);
            }
            if (i == GameCanvas.selectedIndex) {
                g.setColor(0xFFFFFF);
                g.fillRect(GameCanvas.contentX + i * (rowH + 2) + 2, GameCanvas.contentY + 2, rowH - 4, rowH - 4);
                GameCanvas.drawHighlight(GameCanvas.contentX + i * (rowH + 2), GameCanvas.contentY, g);
            }
        }

        GameCanvas.contentX += 8;
        GameCanvas.contentY += 6;

        // Draw detail panel if selected
        if (GameCanvas.selectedIndex >= 0) {
            setupViewport(g);
            // detailHeight counts panel rows of 12 px: the item's lines plus 4.
            GemItem selectedItem = (GemItem) this.items.elementAt(GameCanvas.selectedIndex);
            GameCanvas.detailHeight = 4 + selectedItem.lines.length;
            int detailY = GameCanvas.contentY + rowH + 2;
            int detailW = w - 6;
            int detailH = h - 70 - rowH;
            GameCanvas.panel.drawClipped(g, x, detailY, detailW, detailH);
            // textY moves 12 px before each draw, so the name sits at contentY + 30 and each line
            // follows 12 px lower.
            GameCanvas.current().textY = GameCanvas.contentY + 18;

            if (selectedItem != null) {
                FontSet.smallFont.draw(g, selectedItem.name, GameCanvas.contentX + 5, GameCanvas.current().textY += 12, 0);
                for (int j = 0; j < selectedItem.lines.length; j++) {
                    FontSet.lineFont.draw(g, selectedItem.lines[j], GameCanvas.contentX + 5, GameCanvas.current().textY += 12, 0);
                }
            }

            GameCanvas.panel.configure(GameCanvas.detailHeight, 12, x, detailY, detailW, detailH, true, 1);
            if (GameCanvas.hoverIndex >= 0) {
                // The hover marker lines up with the 12-px text rows, starting at contentY + 32.
                ImageDrawer.draw(g, 942, GameCanvas.contentX + 2, GameCanvas.contentY + 32 + GameCanvas.hoverIndex * 12, 0, Palette.highlight);
            }
        }
    }

    private static void setupViewport(GraphicsWrapper g) {
        // Moves the origin back to 0,0 by undoing the current translation; the clip reaches 200 px
        // above the top edge.
        g.translate(-g.originX(), -g.originY());
        g.clipRect(0, -200, MainCanvas.viewW, 200 + MainCanvas.viewH);
    }

    public final void update() {
        if (GameCanvas.panelOpen && MainCanvas.modal == null) {
            // While key 8 is held, keys 4 and 6 are ignored; 4 moves left and wraps to the last
            // item, 6 moves right and wraps to 0, so with 5 items pressing 4 at index 0 gives 4.
            if (!MainCanvas.keyStates[8]) {
                if (MainCanvas.keyStates[4]) {
                    GameCanvas.hoverIndex = -1;
                    GameCanvas.selectedIndex--;
                    if (GameCanvas.selectedIndex < 0) {
                        GameCanvas.selectedIndex = this.items.size() - 1;
                    }
                    GameCanvas.current().centerCommand = null;
                    GameCanvas.current().leftCommand = null;
                    rebuildButtons();
                    // Scrolls so the new selection's pixel offset, its index times the cell size,
                    // is centred.
                    GameCanvas.scrollBar.centerOn(GameCanvas.selectedIndex * GameCanvas.scrollBar.cellSize);
                    GameCanvas.panel.reset();
                    GameCanvas.hoverIndex = 0;
                } else if (MainCanvas.keyStates[6]) {
                    GameCanvas.hoverIndex = -1;
                    GameCanvas.selectedIndex++;
                    if (GameCanvas.selectedIndex >= this.items.size()) {
                        GameCanvas.selectedIndex = 0;
                    }
                    GameCanvas.current().centerCommand = null;
                    GameCanvas.current().leftCommand = null;
                    rebuildButtons();
                    GameCanvas.scrollBar.centerOn(GameCanvas.selectedIndex * GameCanvas.scrollBar.cellSize);
                    GameCanvas.panel.reset();
                    GameCanvas.hoverIndex = 0;
                }
            }
            // Pointer input goes to the scroll bar first; only when the bar is neither dragged nor
            // released does the detail panel get it to move hoverIndex.
            if (MainCanvas.selectPressed) {
                ScrollResult scrollResult = GameCanvas.scrollBar.handleInput();
                if (scrollResult.dragging || scrollResult.released) {
                    if (GameCanvas.selectedIndex != scrollResult.snapIndex) {
                        GameCanvas.selectedIndex = scrollResult.snapIndex;
                        // A snap past the last item sets the selection to -1, which hides the
                        // detail panel.
                        if (GameCanvas.selectedIndex >= this.items.size()) {
                            GameCanvas.selectedIndex = -1;
                        }
                        GameCanvas.current().centerCommand = null;
                        GameCanvas.current().leftCommand = null;
                        rebuildButtons();
                        GameCanvas.panel.reset();
                        GameCanvas.hoverIndex = 0;
                    }
                } else {
                    ScrollResult panelResult = GameCanvas.panel.handleInput();
                    if (panelResult.dragging || panelResult.released) {
                        if (GameCanvas.hoverIndex != panelResult.snapIndex) {
                            GameCanvas.hoverIndex = panelResult.snapIndex;
                        }
                    }
                }
            }
            MainCanvas.flush();
            MainCanvas.resetFrame();
        }
    }

    public final void open() {
        // selectedIndex is not reset here, so the previous selection carries over.
        GameCanvas.resize(175, 200);
        rebuildButtons();
        GameCanvas.current().listener = this;
        GameCanvas.panelOpen = true;
    }

    private void rebuildButtons() {
        GameCanvas.current().centerCommand = null;
        GameCanvas.current().leftCommand = null;
        
        if (this.helpText != null && !this.helpText.equals("")) {
            // Command ids: 990001 is back, 990002 is the item action carrying the item, 990003 is
            // help.
            GameCanvas.current().leftCommand = new MenuCommand(this.helpText, 990003);
        }
        
        GemItem selectedItem = (GemItem) this.items.elementAt(GameCanvas.selectedIndex);
        // The center key appears only for an item with non-empty actionText.
        if (selectedItem != null && selectedItem.actionText != null && !selectedItem.actionText.equals("")) {
            GameCanvas.current().centerCommand = new MenuCommand(selectedItem.actionText, 990002, selectedItem);
        }
        
        GameCanvas.current().rightCommand = new MenuCommand(Texts.BACK, 990001);
    }

    public final void onCommand(int commandId, Object arg) {
        switch (commandId) {
            case 990001: {
                // Closing clears the listener and restores the left key saved on the canvas.
                GameCanvas.panelOpen = false;
                GameCanvas.current().listener = null;
                GameCanvas.current().centerCommand = null;
                GameCanvas.current().leftCommand = GameCanvas.current().savedLeftCommand;
                GameCanvas.current().rightCommand = null;
                break;
            }
            case 990002: {
                GemItem selectedItem = (GemItem) arg;
                NetworkSender.instance().send(1, this.callbackId, selectedItem.id);
                break;
            }
            case 990003: {
                // Help has no item, so -1 is sent in place of an id.
                NetworkSender.instance().send(2, this.callbackId, -1);
                break;
            }
        }
    }
}
