/*
 * Shows a popup with one horizontal row of item cells and a detail pane for the selected cell, all
 * driven by static state in Engine and Input. show sizes the panel, builds the soft keys and
 * registers this object as the command handler. paint then draws the title, the header texts, the
 * cells and the selected item's name and description. update moves Engine.selectedIndex with keys
 * 4 and 6 or with pointer drags, and rebuilds the soft keys after each move. handleCommand answers
 * the three button codes by closing the menu or sending a request tagged with menuId.
 */
package game3;

public final class RefineMenu {
    private int menuId;
    private String title;
    private ItemList items;
    private String leftText;
    private String rightText;
    private String footerText;

    public RefineMenu(int menuId, String title, String leftText, String rightText, String footerText) {
        this.menuId = menuId;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        this.footerText = footerText;
        this.items = new ItemList();
    }

    public final void addItem(ItemSlot slot) {
        this.items.addElement(slot);
    }

    public final void paint(Graphics g) {
        // The panel bounds come from Engine, which show sets through Engine.setSize.
        int x = Engine.panelX;
        int y = Engine.panelY;
        int w = Engine.panelWidth;
        int h = Engine.panelHeight;
        int rowHeight = Engine.rowHeight;
        // Each element is then drawn at an absolute screen position.
        translateCanvas(g);

        Colors.drawPanel(x, y, w, h, g);
        String title = this.title;
        int centerX = Engine.screenWidth / 2;
        g.setColor(Colors.panelFill);
        // The title badge is centred on the screen: it starts 12 px left of the text and is the
        // text width plus 22 px wide. For a 100 px title at centerX 120, it spans x 58 to 180.
        g.fillRoundRect(centerX - Fonts.titleFont.stringWidth(title) / 2 - 12, Engine.panelY + 5,
                Fonts.titleFont.stringWidth(title) + 22, 24, 6, 6);
        g.setColor(Colors.panelBorder);
        g.drawRoundRect(centerX - Fonts.titleFont.stringWidth(title) / 2 - 12, Engine.panelY + 5,
                Fonts.titleFont.stringWidth(title) + 22, 24, 6, 6);
        Fonts.titleFont.drawText(g, title, centerX, Engine.panelY + 9, 2);

        if (this.leftText != null && !this.leftText.equals("")) {
            Fonts.bodyFont.drawText(g, this.leftText, x + 10, y + 30, 0);
        }

        if (this.rightText != null && !this.rightText.equals("")) {
            // The right text is anchored at the right margin, x + w - 10, with mode 1, while the
            // left text uses mode 0 at x + 10.
            Fonts.bodyFont.drawText(g, this.rightText, x + w - 10, y + 30, 1);
        }

        g.setColor(0);
        // The framed header strip is one row tall from y + 45, and the list background fills the
        // space below it, from y + 48 + rowHeight down to h - 64 - rowHeight high.
        g.drawRect(x + 4, y + 44, w - 7, rowHeight + 3);
        g.setColor(12281361);
        g.fillRect(x + 5, y + 45, w - 10, rowHeight);
        g.setColor(Colors.listBackground);
        g.fillRect(x + 5, y + 48 + rowHeight, w - 10, h - 64 - rowHeight);

        int count = this.items.size();
        // These static origins are reused below and by the cursor and count drawing.
        Engine.listX = x + 5;
        Engine.listY = y + 45;
        // The scroll step equals the item spacing, rowHeight + 2. This lets update scroll to an
        // item with selectedIndex * cellSize.
        Engine.listScroll.configure(count, rowHeight + 2, Engine.listX + 1, Engine.listY,
                w - 12, rowHeight + 2, false, 1);
        Engine.listScroll.paint(g);

        // The cells run left to right, and each starts at listX + row * (rowHeight + 2). With
        // rowHeight 20, cell 3 starts at listX + 66 and its icon is centred at listX + 76.
        for (int row = 0; row < count; row++) {
            ItemSlot slot = (ItemSlot) this.items.elementAt(row);
            // The selected cell's white square goes under its icon and count.
            if (row == Engine.selectedIndex) {
                g.setColor(16777215);
                g.fillRect(Engine.listX + row * (rowHeight + 2) + 2, Engine.listY + 2, rowHeight - 4, rowHeight - 4);
                Engine.drawCursor(Engine.listX + row * (rowHeight + 2), Engine.listY, g);
            }
            Sprites.drawSprite(g, slot.iconId,
                    Engine.listX + row * (rowHeight + 2) + rowHeight / 2,
                    Engine.listY + rowHeight / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
            // A count is drawn only for quantities 1 to 16.
            if (slot.quantity > 0 && slot.quantity <= 16) {
                Engine.getMenu().drawCount(
                        Engine.listX + row * (rowHeight + 2) + rowHeight / 2,
                        Engine.listY + rowHeight / 2, slot.quantity, g);
            }
        }

        Engine.listX += 8;
        Engine.listY += 6;
        // A selectedIndex of -1, which update sets when a drag snaps past the last cell, leaves
        // the detail pane out.
        if (Engine.selectedIndex >= 0) {
            translateCanvas(g);
            ItemSlot slot = (ItemSlot) this.items.elementAt(Engine.selectedIndex);
            // The content length is four lines plus the description lines, and the scroller below
            // steps 12 px per line.
            Engine.detailHeight = 4 + (slot != null ? slot.description.length : 0);
            int detailY = Engine.listY + rowHeight + 2;
            w -= 6;
            int innerHeight = h - 70 - rowHeight;
            Engine.detailScroll.paintBounded(g, x, detailY, w, innerHeight);
            // detailTextY is raised by 12 before each draw, so the name sits at listY + 30 and
            // description line k at listY + 42 + 12k.
            Engine.getMenu().detailTextY = Engine.listY + 18;
            if (slot != null) {
                Fonts.bodyFont.drawText(g, slot.name, Engine.listX + 5,
                        Engine.getMenu().detailTextY += 12, 0);

                for (int line = 0; line < slot.description.length; line++) {
                    Fonts.itemFont.drawText(g, slot.description[line], Engine.listX + 5,
                            Engine.getMenu().detailTextY += 12, 0);
                }
            }

            // The scroller is configured after drawing, so update and the next frame's
            // paintBounded use these bounds.
            Engine.detailScroll.configure(Engine.detailHeight, 12, x, detailY, w, innerHeight, true, 1);
            if (Engine.actionIndex >= 0) {
                // The marker marks the chosen action, 12 px per step below listY + 32.
                Sprites.drawSprite(g, 942, Engine.listX + 2, Engine.listY + 32 + Engine.actionIndex * 12, 0, TextColors.highlight);
            }
        }
    }

    // Resets the translation and widens the clip to the whole display.
    private static void translateCanvas(Graphics g) {
        // translate adds to the current offset, so translating by its negation returns the origin
        // to 0,0.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, -200, Input.screenWidth, 200 + Input.screenHeight);
    }

    public final void update() {
        // Input is handled only while the menu is open and no other Input screen is active.
        if (Engine.menuOpen && Input.activeScreen == null) {
            // While key 8 is down, keys 4 and 6 are ignored. Otherwise they step the selection
            // with wrap-around: from index 0, key 4 moves to size - 1.
            if (!Input.keysDown[8]) {
                if (Input.keysDown[4]) {
                    // actionIndex stays -1 while the soft keys are rebuilt, then returns to 0 for
                    // the new item.
                    Engine.actionIndex = -1;
                    Engine.selectedIndex = Engine.selectedIndex - 1;
                    if (Engine.selectedIndex < 0) {
                        Engine.selectedIndex = this.items.size() - 1;
                    }
                    Engine menu = Engine.getMenu();
                    Engine.getMenu().leftSoftKey = null;
                    menu.rightSoftKey = null;
                    this.buildCommands();
                    Engine.listScroll.centerOn(Engine.selectedIndex * Engine.listScroll.cellSize);
                    Engine.detailScroll.reset();
                    Engine.actionIndex = 0;
                } else if (Input.keysDown[6]) {
                    Engine.actionIndex = -1;
                    Engine.selectedIndex = Engine.selectedIndex + 1;
                    if (Engine.selectedIndex >= this.items.size()) {
                        Engine.selectedIndex = 0;
                    }
                    Engine menu = Engine.getMenu();
                    Engine.getMenu().leftSoftKey = null;
                    menu.rightSoftKey = null;
                    this.buildCommands();
                    Engine.listScroll.centerOn(Engine.selectedIndex * Engine.listScroll.cellSize);
                    Engine.detailScroll.reset();
                    Engine.actionIndex = 0;
                }
            }

            if (Input.pointerPending) {
                ScrollResult scroll;
                // The list scroller gets the pointer first, and the detail scroller is consulted
                // only when the list is neither dragging nor snapped.
                if ((scroll = Engine.listScroll.update()).dragging || scroll.snapped) {
                    if (Engine.selectedIndex != scroll.snapIndex) {
                        // A snap past the last cell clears the selection to -1.
                        if ((Engine.selectedIndex = scroll.snapIndex) >= this.items.size()) {
                            Engine.selectedIndex = -1;
                        }
                        Engine menu = Engine.getMenu();
                        Engine.getMenu().leftSoftKey = null;
                        menu.rightSoftKey = null;
                        this.buildCommands();
                        Engine.detailScroll.reset();
                        Engine.actionIndex = 0;
                    }
                } else {
                    ScrollResult detail;
                    if ((detail = Engine.detailScroll.update()).dragging || detail.snapped) {
                        if (Engine.actionIndex != detail.snapIndex) {
                            Engine.actionIndex = detail.snapIndex;
                        }
                    }
                }
            }

            // Pointer and key state are cleared on every frame the menu is open, so this menu
            // consumes those events.
            Input.clearPointer();
            Input.clearKeys();
        }
    }

    public final void show() {
        // The panel is 175 by 200, and paint reads its bounds back from Engine.
        Engine.setSize(175, 200);
        this.buildCommands();
        // The menu is registered as the command handler before it opens, so the soft keys built
        // above are routed to handleCommand.
        Engine.getMenu().commandHandler = this;
        Engine.menuOpen = true;
    }

    private void buildCommands() {
        Engine.getMenu().leftSoftKey = null;
        ((Engine) Engine.getMenu()).rightSoftKey = null;
        // An empty or null footer leaves the right key unset.
        if (this.footerText != null && !this.footerText.equals("")) {
            ((Engine) Engine.getMenu()).rightSoftKey = new Button(this.footerText, 990003);
        }

        ItemSlot slot;
        // The left key carries the selected slot as its data, and handleCommand 990002 reads the
        // item from it.
        if ((slot = (ItemSlot) this.items.elementAt(Engine.selectedIndex)) != null
                && slot.actionLabel != null && !slot.actionLabel.equals("")) {
            Engine.getMenu().leftSoftKey = new Button(slot.actionLabel, 990002, slot);
        }

        ((Engine) Engine.getMenu()).centerSoftKey = new Button(Strings.CLOSE, 990001);
    }

    public final void handleCommand(int command, Object data) {
        switch (command) {
            case 990001 -> {
                Engine.menuOpen = false;
                Engine.getMenu().commandHandler = null;
                Engine.getMenu().leftSoftKey = null;
                ((Engine) Engine.getMenu()).rightSoftKey = Engine.getMenu().defaultRightKey;
                ((Engine) Engine.getMenu()).centerSoftKey = null;
            }
            case 990002 -> {
                ItemSlot slot = (ItemSlot) data;
                // Request 1 sends the menu id and the selected slot's item.
                Network.instance().send(1, this.menuId, slot.item);
            }
            // Request 2 sends the menu id with -1 as its value.
            case 990003 -> Network.instance().send(2, this.menuId, -1);
        }
    }
}
