/*
 * Shows a menu dialog with a horizontal strip of item icons and a scrollable detail pane for the
 * selected item. render draws each frame from GameScreen's panel geometry and writes list
 * position, scroll settings and detail height back into GameScreen static fields.
 * isLocalPlayerIdle reads keys and clicks to change selectedIndex and hoverIndex and rebuild the
 * commands. refreshCommands attaches command ids that handleEvent later receives, and handleEvent
 * turns them into network requests carrying menuId. show must run first to make the dialog active.
 */
package game2;

public final class GemDialog {
    /**
     * Sent with every request from handleEvent.
     */
    private int menuId;
    private String title;
    private ItemList items;
    private String leftText;
    private String rightText;
    private String actionText;

    public GemDialog(int menuId, String title, String leftText, String rightText, String actionText) {
        this.menuId = menuId;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        this.actionText = actionText;
        // Starts empty; addItem appends in display order.
        this.items = new ItemList();
    }

    public final void addItem(ListEntry item) { this.items.addElement(item); }

    public final void render(Graphics g) {
        int dx = GameScreen.panelX;
        int dy = GameScreen.panelY;
        int dw = GameScreen.panelWidth;
        int dh = GameScreen.panelHeight;
        int rowHeight = GameScreen.rowHeight;
        
        // Removes any earlier translation so drawing uses screen coordinates.
        translateCanvas(g);
        
        // Panel
        UiPainter.drawPanel(dx, dy, dw, dh, g);
        
        // Title tab
        String title = this.title;
        // The title tab is centred on the screen. For a 100-pixel title on a 240-pixel screen,
        // cx=120, the tab starts at 120-50-12=58 and is 122 pixels wide.
        int cx = GameScreen.screenWidth / 2;
        
        g.setColor(UiPainter.borderColor);
        g.fillRoundRect(cx - FontSet.titleFont.stringWidth(title) / 2 - 12, GameScreen.panelY + 5, FontSet.titleFont.stringWidth(title) + 22, 24, 6, 6);
        
        g.setColor(UiPainter.highlightColor);
        g.drawRoundRect(cx - FontSet.titleFont.stringWidth(title) / 2 - 12, GameScreen.panelY + 5, FontSet.titleFont.stringWidth(title) + 22, 24, 6, 6);
        
        FontSet.titleFont.drawText(g, title, cx, GameScreen.panelY + 9, 2);
        
        // Text trái/phải
        if (leftText != null && !leftText.equals("")) {
            FontSet.smallFont.drawText(g, leftText, dx + 10, dy + 30, 0);
        }
        if (rightText != null && !rightText.equals("")) {
            FontSet.smallFont.drawText(g, rightText, dx + dw - 10, dy + 30, 1);
        }
        
        // Separator
        g.setColor(0);
        // An outlined strip for the icon row at dy+44, its filled interior, then the lower fill
        // for the detail pane, which is dh-64-rowHeight tall.
        g.drawRect(dx + 4, dy + 44, dw - 7, rowHeight + 3);
        g.setColor(0xBB6611);
        g.fillRect(dx + 5, dy + 45, dw - 10, rowHeight);
        g.setColor(UiPainter.separatorColor);
        g.fillRect(dx + 5, dy + 48 + rowHeight, dw - 10, dh - 64 - rowHeight);
        
        // Item list scroll
        int count = this.items.size();
        // Reassigned every frame, so the offsets added after the loop never accumulate.
        GameScreen.listX = dx + 5;
        GameScreen.listY = dy + 45;
        // Icons are laid out with a pitch of rowHeight+2. The scroll item size must match this pitch,
        // because key navigation scrolls to selectedIndex * itemSize.
        GameScreen.listScroll.configure(count, rowHeight + 2, GameScreen.listX + 1, GameScreen.listY, dw - 12, rowHeight + 2, false, 1);
        GameScreen.listScroll.applyClip(g);
        
        for (int i = 0; i < count; i++) {
            ListEntry e = (ListEntry)this.items.elementAt(i);
            // Icon i is centred at listX+i*(rowHeight+2)+rowHeight/2. With rowHeight 24 and listX
            // 20, icon 2 sits at 20+52+12=84.
            ItemIcon.draw(g, e.iconId, GameScreen.listX + i * (rowHeight + 2) + rowHeight/2, GameScreen.listY + rowHeight/2, 0, Graphics.HCENTER | Graphics.VCENTER);
            // Badges are drawn only for counts from 1 to 16.
            if (e.count > 0 && e.count <= 16) {
                GameScreen.current().drawBadge(GameScreen.listX + i * (rowHeight + 2) + rowHeight/2, GameScreen.listY + rowHeight/2, e.count, g);
            }
            if (i == GameScreen.selectedIndex) {
                // The selected icon gets a white square inset 2 pixels, then the selection frame.
                g.setColor(0xFFFFFF);
                g.fillRect(GameScreen.listX + i * (rowHeight + 2) + 2, GameScreen.listY + 2, rowHeight - 4, rowHeight - 4);
                GameScreen.drawSelection(GameScreen.listX + i * (rowHeight + 2), GameScreen.listY, g);
            }
        }
        
        GameScreen.listX += 8;
        GameScreen.listY += 6;
        
        // Description detail
        if (GameScreen.selectedIndex >= 0) {
            translateCanvas(g);
            ListEntry entry = (ListEntry)this.items.elementAt(GameScreen.selectedIndex);
            // Detail height in 12-pixel rows is the description lines plus 4. Three lines give 7
            // rows, and configure uses this value below. An index past the list has no entry.
            GameScreen.detailHeight = 4 + (entry != null ? entry.lines.length : 0);
            int infoY = GameScreen.listY + rowHeight + 2;
            GameScreen.detailScroll.applyClipAt(g, dx, infoY, dw - 6, dh - 70 - rowHeight);
            // textY starts 18 below listY and each drawn line first adds 12. The name therefore
            // lands at listY+30 and the first description line at listY+42.
            GameScreen.current().textY = GameScreen.listY + 18;
            
            if (entry != null) {
                // Name
                FontSet.smallFont.drawText(g, entry.name, GameScreen.listX + 5, GameScreen.current().textY += 12, 0);
                // Description
                for (int i = 0; i < entry.lines.length; i++) {
                    FontSet.bodyFont.drawText(g, entry.lines[i], GameScreen.listX + 5, GameScreen.current().textY += 12, 0);
                }
            }
            
            // Configured after drawing with detailHeight rows of 12 pixels.
            GameScreen.detailScroll.configure(GameScreen.detailHeight, 12, dx, infoY, dw - 6, dh - 70 - rowHeight, true, 1);
            
            if (GameScreen.hoverIndex >= 0) {
                // The marker row is at listY+32+hoverIndex*12, so hoverIndex 1 puts it at
                // listY+44.
                ItemIcon.draw(g, 942, GameScreen.listX + 2, GameScreen.listY + 32 + GameScreen.hoverIndex * 12, 0, GLevelColor.selectColor);
            }
        }
    }

    private static void translateCanvas(Graphics g) {
        // Undoes the current translation and allows drawing up to 200 pixels above the screen top.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, -200, Input.screenWidth, 200 + Input.screenHeight);
    }

    public final void isLocalPlayerIdle() {
        // Input is left untouched while the dialog is closed or another dialog is pending. Holding
        // key 8 blocks keys 4 and 6.
        if (!GameScreen.dialogOpen) return;
        if (Input.pendingDialog != null) return;
        if (!Input.keys[8]) {
            // Phím 4/6 → di chuyển item trong list
            if (Input.keys[4]) {
                GameScreen.hoverIndex = -1;
                // Wraps from the first item to the last. With an empty list this gives -1.
                if (--GameScreen.selectedIndex < 0) GameScreen.selectedIndex = this.items.size() - 1;
                GameScreen screen = GameScreen.current();
                GameScreen.current().rightMessage = null;
                screen.leftMessage = null;
                refreshCommands();
                GameScreen.listScroll.centerOn(GameScreen.selectedIndex);
                GameScreen.detailScroll.reset();
                // hoverIndex returns to 0 for the new selection after the commands and detail
                // scroll are reset.
                GameScreen.hoverIndex = 0;
            } else if (Input.keys[6]) {
                GameScreen.hoverIndex = -1;
                if (++GameScreen.selectedIndex >= this.items.size()) GameScreen.selectedIndex = 0;
                GameScreen screen = GameScreen.current();
                GameScreen.current().rightMessage = null;
                screen.leftMessage = null;
                refreshCommands();
                GameScreen.listScroll.centerOn(GameScreen.selectedIndex);
                GameScreen.detailScroll.reset();
                GameScreen.hoverIndex = 0;
            }
        }
        
        // Xử lý click
        if (Input.clicked) {
            ScrollResult sel = GameScreen.listScroll.processInput();
            // The icon list gets the click first. Only when it neither drags nor snaps does the
            // detail scroll handle it and possibly move hoverIndex.
            if (!sel.dragging && !sel.snapped) {
                ScrollResult detailSel = GameScreen.detailScroll.processInput();
                if ((detailSel.dragging || detailSel.snapped) && GameScreen.hoverIndex != detailSel.targetIndex) {
                    GameScreen.hoverIndex = detailSel.targetIndex;
                }
            } else if (GameScreen.selectedIndex != sel.targetIndex) {
                // A target past the last item clears the selection to -1.
                if ((GameScreen.selectedIndex = sel.targetIndex) >= this.items.size()) GameScreen.selectedIndex = -1;
                GameScreen screen = GameScreen.current();
                GameScreen.current().rightMessage = null;
                screen.leftMessage = null;
                refreshCommands();
                GameScreen.detailScroll.reset();
                GameScreen.hoverIndex = 0;
            }
        }
        // Input is consumed even when nothing matched, so it does not carry into the next frame.
        Input.consumeClick();
        Input.consumeKeys();
    }

    public final void show() {
        GameScreen.openDialog(175, 200);
        // Commands are built before the dialog becomes active.
        refreshCommands();
        GameScreen.current().activeDialog = this;
        GameScreen.dialogOpen = true;
    }

    private void refreshCommands() {
        // Each command is rebuilt from scratch: left only with actionText, right only when the
        // selected entry has detailText, and cancel always.
        GameScreen.current().rightMessage = null;
        GameScreen.current().leftMessage = null;
        // Menu trái
        if (this.actionText != null && !this.actionText.equals("")) {
            GameScreen.current().leftMessage = new Message(this.actionText, 990003);
        }
        // Item đang chọn → menu phải
        ListEntry e = (ListEntry)this.items.elementAt(GameScreen.selectedIndex);
        if (e != null && e.detailText != null && !e.detailText.equals("")) {
            // The entry travels with the command and comes back to handleEvent as data.
            GameScreen.current().rightMessage = new Message(e.detailText, 990002, e);
        }
        // Cancel
        GameScreen.current().cancelMessage = new Message(Texts.closeText, 990001);
    }

    public final void handleEvent(int id, Object data) {
        switch (id) {
            case 990001: // Đóng (cancel)
                GameScreen.dialogOpen = false;
                GameScreen.current().activeDialog = null;
                GameScreen.current().rightMessage = null;
                // Restores the left command that was saved before the dialog opened.
                GameScreen.current().leftMessage = GameScreen.current().savedLeftMessage;
                GameScreen.current().cancelMessage = null;
                break;
            case 990002: // Action cho item được chọn
                {
                    ListEntry entry = (ListEntry)data;
                    // Sends request type 1 with the chosen entry's id for this menu.
                    NetworkSender.instance().send(1, this.menuId, entry.id);
                    return;
                }
            case 990003: // Luôn gửi action với index -1
                NetworkSender.instance().send(2, this.menuId, -1);
                return;
            default:
                break;
        }
    }
}
