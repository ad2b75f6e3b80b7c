/*
 * Shows a modal panel with a horizontal row of gem icons and a detail area for the selected gem,
 * and turns key, pointer and button input into server commands. Its state lives mostly in shared
 * GameEngine fields: selectedIndex, hoverIndex, the two scroll helpers, the list origin and the
 * buttons. show opens the panel, builds the buttons and registers the dialog as listener. update
 * changes the selection only while dialogOpen is set, and paint draws from the same fields.
 * onCallback handles the three button codes, closing the dialog or sending a command that carries
 * ownerId.
 */
package app.gem;

public final class ItemListDialog {
    /**
     * Passed as the second argument of every command the dialog sends.
     */
    private int ownerId;
    private String title;
    private ObjectList items;
    private String topText;
    private String bottomText;
    private String secondaryLabel;

    public ItemListDialog(int ownerId, String title, String topText, String bottomText, String secondaryLabel) {
        this.ownerId = ownerId;
        this.title = title;
        this.topText = topText;
        this.bottomText = bottomText;
        this.secondaryLabel = secondaryLabel;
        this.items = new ObjectList();
    }

    /**
     * Insertion order sets both the display order and the index that selectedIndex refers to.
     */
    public final void addItem(Gem g) {
        this.items.addElement(g);
    }

    public final void paint(Graphics g) {
        int l = GameEngine.panelX;
        int t = GameEngine.panelY;
        int w = GameEngine.panelW;
        int h = GameEngine.panelH;
        int line = GameEngine.rowH;
        prepareCanvas(g);
        Palette.drawFrame(l, t, w, h, g);
        String title = this.title;
        int cx = GameEngine.screenW / 2;
        g.setColor(Palette.panelFill);
        // The title backing box is the text width plus 22, starting 12 left of the text's left
        // edge. For a 100-pixel title with cx 120, the box starts at x 58 and is 122 wide.
        g.fillRoundRect(cx - FontSet.titleFont.stringWidth(title) / 2 - 12, GameEngine.panelY + 5, FontSet.titleFont.stringWidth(title) + 22, 24, 6, 6);
        g.setColor(Palette.panelBorder);
        g.drawRoundRect(cx - FontSet.titleFont.stringWidth(title) / 2 - 12, GameEngine.panelY + 5, FontSet.titleFont.stringWidth(title) + 22, 24, 6, 6);
        FontSet.titleFont.drawString(g, title, cx, GameEngine.panelY + 9, 2);
        if (this.topText != null && !this.topText.equals("")) {
            FontSet.labelFont.drawString(g, this.topText, l + 10, t + 30, 0);
        }
        if (this.bottomText != null && !this.bottomText.equals("")) {
            FontSet.labelFont.drawString(g, this.bottomText, (l + w) - 10, t + 30, 1);
        }
        g.setColor(0);
        g.fillRect(l + 4, t + 44, w - 7, line + 3);
        g.setColor(12281361);
        g.drawRect(l + 5, t + 45, w - 10, line);
        g.setColor(Palette.listFill);
        g.drawRect(l + 5, t + 48 + line, w - 10, (h - 64) - line);
        int n = this.items.size();
        GameEngine.listX = l + 5;
        GameEngine.listY = t + 45;
        GameEngine.listScroll.configure(n, line + 2, GameEngine.listX + 1, GameEngine.listY, w - 12, line + 2, false, 1);
        GameEngine.listScroll.setClipToView(g);
        for (int i = 0; i < n; i++) {
            Gem item = (Gem) this.items.elementAt(i);
            ItemIcon.draw(g, item.iconId, GameEngine.listX + (i * (line + 2)) + (line / 2), GameEngine.listY + (line / 2), 0, Graphics.ANCHOR_HCENTER | Graphics.ANCHOR_VCENTER);
            // The count badge is drawn only for counts from 1 to 16.
            if (item.count > 0 && item.count <= 16) {
                GameEngine.current().drawCount(GameEngine.listX + (i * (line + 2)) + (line / 2), GameEngine.listY + (line / 2), item.count, g);
            }
            if (i == GameEngine.selectedIndex) {
                g.setColor(16777215);
                g.drawRect(GameEngine.listX + (i * (line + 2)) + 2, GameEngine.listY + 2, line - 4, line - 4);
                GameEngine.drawCursor(GameEngine.listX + (i * (line + 2)), GameEngine.listY, g);
            }
        }
        // listX and listY are shifted to offset the detail text. Because these are shared fields,
        // the shift lasts until the next paint sets them again.
        GameEngine.listX += 8;
        GameEngine.listY += 6;
        // The detail pane appears only with a selection. A pointer tap past the last cell leaves
        // selectedIndex at -1.
        if (GameEngine.selectedIndex >= 0) {
            prepareCanvas(g);
            Gem selected = (Gem) this.items.elementAt(GameEngine.selectedIndex);
            // Four rows more than the body lines. This becomes the content size given to
            // detailScroll.configure below, at 12 pixels a row.
            GameEngine.detailLines = 4 + (selected != null ? selected.lines.length : 0);
            int dy = GameEngine.listY + line + 2;
            int dw = w - 6;
            int dh = (h - 70) - line;
            GameEngine.detailScroll.setClipArea(g, l, dy, dw, dh);
            GameEngine.current().detailY = GameEngine.listY + 18;
            if (selected != null) {
                // detailY is increased by 12 before each line, so the name sits at listY + 30 and
                // the first body line at listY + 42.
                FontSet.labelFont.drawString(g, selected.name, GameEngine.listX + 5, GameEngine.current().detailY += 12, 0);
                for (int j = 0; j < selected.lines.length; j++) {
                    FontSet.bodyFont.drawString(g, selected.lines[j], GameEngine.listX + 5, GameEngine.current().detailY += 12, 0);
                }
            }
            GameEngine.detailScroll.configure(GameEngine.detailLines, 12, l, dy, dw, dh, true, 1);
            if (GameEngine.hoverIndex >= 0) {
                // Marks the hovered detail row on the same 12-pixel pitch, at listY + 32 +
                // hoverIndex * 12.
                ItemIcon.draw(g, 942, GameEngine.listX + 2, GameEngine.listY + 32 + (GameEngine.hoverIndex * 12), 0, Layout.cursorAnchor);
            }
        }
    }

    /**
     * Resets the translation to the origin and clips to the screen width, with the height extended
     * 200 pixels above the top edge.
     */
    private static void prepareCanvas(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.clipRect(0, -200, GameCanvas.screenWidth, 200 + GameCanvas.screenHeight);
    }

    /**
     * Keys 4 and 6 move the selection with wrap-around, but not while key 8 is held. With 3 items
     * and selection 0, key 4 gives -1, which wraps to 2.
     */
    public final void update() {
        if (GameEngine.dialogOpen && GameCanvas.pendingCommand == null) {
            if (!GameCanvas.keys[8]) {
                if (GameCanvas.keys[4]) {
                    GameEngine.hoverIndex = -1;
                    GameEngine.selectedIndex--;
                    if (GameEngine.selectedIndex < 0) {
                        GameEngine.selectedIndex = this.items.size() - 1;
                    }
                    GameEngine.current().actionButton = null;
                    GameEngine.current().secondaryButton = null;
                    refreshSelection();
                    // Centres the selected cell, which starts at index * cellSize.
                    GameEngine.listScroll.centerOn(GameEngine.selectedIndex * GameEngine.listScroll.cellSize);
                    GameEngine.detailScroll.reset();
                    GameEngine.hoverIndex = 0;
                } else if (GameCanvas.keys[6]) {
                    GameEngine.hoverIndex = -1;
                    GameEngine.selectedIndex++;
                    if (GameEngine.selectedIndex >= this.items.size()) {
                        GameEngine.selectedIndex = 0;
                    }
                    GameEngine.current().actionButton = null;
                    GameEngine.current().secondaryButton = null;
                    refreshSelection();
                    GameEngine.listScroll.centerOn(GameEngine.selectedIndex * GameEngine.listScroll.cellSize);
                    GameEngine.detailScroll.reset();
                    GameEngine.hoverIndex = 0;
                }
            }
            if (GameCanvas.pointerPressed) {
                // The list gets the pointer first; the detail pane sees it only when the list
                // reports no drag or selection.
                ScrollState listState = GameEngine.listScroll.updateState();
                if (listState.dragging || listState.selected) {
                    if (GameEngine.selectedIndex != listState.index) {
                        GameEngine.selectedIndex = listState.index;
                        if (GameEngine.selectedIndex >= this.items.size()) {
                            GameEngine.selectedIndex = -1;
                        }
                        GameEngine.current().actionButton = null;
                        GameEngine.current().secondaryButton = null;
                        refreshSelection();
                        GameEngine.detailScroll.reset();
                        GameEngine.hoverIndex = 0;
                    }
                } else {
                    ScrollState detailState = GameEngine.detailScroll.updateState();
                    if ((detailState.dragging || detailState.selected) && GameEngine.hoverIndex != detailState.index) {
                        GameEngine.hoverIndex = detailState.index;
                    }
                }
            }
            // Clears keys and pointer on every update while the dialog is open, so each press is
            // handled once.
            GameCanvas.clearKeys();
            GameCanvas.clearPointer();
        }
    }

    /**
     * The panel is 175 by 200. Buttons are built before the dialog becomes the listener and marks
     * itself open.
     */
    public final void show() {
        GameEngine.openPanel(175, 200);
        refreshSelection();
        GameEngine.current().listener = this;
        GameEngine.dialogOpen = true;
    }

    /**
     * Rebuilds the buttons for the current selection. The secondary button exists only when
     * secondaryLabel is non-empty. The action button exists only when the selected gem has a label.
     * Close is always set.
     */
    private void refreshSelection() {
        GameEngine.current().actionButton = null;
        GameEngine.current().secondaryButton = null;
        if (this.secondaryLabel != null && !this.secondaryLabel.equals("")) {
            GameEngine.current().secondaryButton = new Button(this.secondaryLabel, 990003);
        }
        Gem selected = (Gem) this.items.elementAt(GameEngine.selectedIndex);
        if (selected != null && selected.actionLabel != null && !selected.actionLabel.equals("")) {
            GameEngine.current().actionButton = new Button(selected.actionLabel, 990002, selected);
        }
        GameEngine.current().closeButton = new Button(Resources.closeLabel, 990001);
    }

    // 990001 closes the dialog, 990002 acts on the chosen item, 990003 runs the secondary action
    public final void onCallback(int code, Object param) {
        switch (code) {
            // Closing puts the default button back into the secondary slot and removes the other
            // buttons.
            case 990001:
                GameEngine.dialogOpen = false;
                GameEngine.current().listener = null;
                GameEngine.current().actionButton = null;
                GameEngine.current().secondaryButton = GameEngine.current().defaultButton;
                GameEngine.current().closeButton = null;
                return;
            case 990002:
                Gem chosen = (Gem) param;
                // Command 1 carries the owner and the chosen gem's id; command 2 below sends -1 in
                // place of an item id.
                GameLoop.getInstance().sendCommand(1, this.ownerId, chosen.id);
                return;
            case 990003:
                GameLoop.getInstance().sendCommand(2, this.ownerId, -1);
                return;
            default:
                return;
        }
    }
}
