/*
 * Shows a language picker. initLayout sizes and centres a panel and sets up the two commands.
 * paint draws a title and one row per language name, and handleInput moves the selection with keys
 * or sets it by pointer. Command 1000 stores the choice, reloads texts and screens, and shows the
 * screen stack. In guest mode the selection starts at -1, so no row is highlighted until input
 * arrives.
 */
package app.game2;

public final class LanguageScreen extends BaseScreen implements CommandListener {
    private int width;
    private int height;
    private int x;
    private int y;
    /**
     * paint compares each row index with this value, so -1 highlights no row.
     */
    private int selectedIndex = -1;

    public final void initLayout() {
        GameCanvas.canvasHeight = MainCanvas.screenHeight;
        // The background is applied from the current bgIndex before bgIndex is re-rolled below, so
        // the new random value only affects later uses.
        if (MainCanvas.mode == 2) {
            MainCanvas.setBackground(0);
        } else {
            MainCanvas.setBackground(GameState.bgIndex);
        }

        super.initLayout();

        if (GameCanvas.currentMenu != null) {
            GameCanvas.currentMenu = null;
        }

        // The current time modulo 9 gives 0 to 8. Values 5 and 6 are replaced by 4, so those two
        // never remain.
        GameState.bgIndex = (byte) (System.currentTimeMillis() % 9L);
        if (GameState.bgIndex == 5 || GameState.bgIndex == 6) {
            GameState.bgIndex = 4;
        }

        GameCanvas.setBackgroundVisible(true);
        GameCanvas.tickCounter = 100;

        // The panel is 170 by 175 by default, or 126 by 160 on a 128-wide screen or one at most
        // 208 tall. It is centred: on a 240x320 screen, x = 120 - 85 = 35 and y = 160 - 87 = 73.
        width = 170;
        height = 175;
        if (MainCanvas.screenWidth == 128 || MainCanvas.screenHeight <= 208) {
            width = 126;
            height = 160;
        }

        x = MainCanvas.screenWidth / 2 - width / 2;
        y = MainCanvas.screenHeight / 2 - height / 2;
        // Screens at most 250 px tall lift the panel a further 10 px.
        if (MainCanvas.screenHeight <= 250) {
            y -= 10;
        }

        // In guest mode the left command has an empty label but is still wired to command 1000 on
        // this screen. The right command sends 8885 to MainCanvas.host.
        super.leftCommand = new MenuCommand(MainCanvas.guestMode ? "" : Texts.loginLabel, this, 1000, null);
        super.rightCommand = new MenuCommand(Texts.serverLabel, MainCanvas.host, 8885, null);
        // The selection is reset on every layout, to -1 in guest mode and to row 0 otherwise.
        selectedIndex = -1;
        if (!MainCanvas.guestMode) {
            selectedIndex = 0;
        }

        // On wide guest-mode screens both commands share a row 26 px above the bottom, at 35 px
        // left of and 88 px right of the centre.
        if (MainCanvas.guestMode && MainCanvas.screenWidth >= 320) {
            super.leftCommand.x = MainCanvas.screenWidth / 2 - 35;
            super.rightCommand.x = MainCanvas.screenWidth / 2 + 88;
            super.leftCommand.y = super.rightCommand.y = MainCanvas.screenHeight - 26;
        }
    }

    public final void paint(GraphicsWrapper g) {
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.paintBackground(g);
        Painter.drawPanel(x, y, width, height, g);

        g.setColor(Painter.fillColor);
        // The title box is the text width plus 22, starting 12 px left of the text's half width,
        // so it stays roughly centred on centerX. The same rectangle is filled, then outlined.
        g.fillRoundRect(MainCanvas.centerX - FontSet.titleFont.width(Texts.titleText) / 2 - 12, y + 7,
                FontSet.titleFont.width(Texts.titleText) + 22, 24, 6, 6);
        g.setColor(Painter.borderColor);
        g.drawRoundRect(MainCanvas.centerX - FontSet.titleFont.width(Texts.titleText) / 2 - 12, y + 7,
                FontSet.titleFont.width(Texts.titleText) + 22, 24, 6, 6);
        FontSet.titleFont.draw(g, Texts.titleText, MainCanvas.centerX, y + 12, 2);

        String[] labels = Texts.languageNames;
        // Rows start 50 px below the panel top and are 35 px apart, each 28 px tall, which leaves
        // a 7 px gap. The selected row is refilled with the border colour over its normal fill.
        int top = y + 50;
        for (int idx = 0; idx < labels.length; idx++) {
            g.setColor(Painter.fillColor);
            g.fillRect(x + 10, top + idx * 35, width - 20, 28);
            g.setColor(5720393);
            g.drawRect(x + 10, top + idx * 35, width - 20, 28);

            if (idx == selectedIndex) {
                g.setColor(Painter.borderColor);
                g.fillRect(x + 10, top + idx * 35, width - 20, 28);
                g.setColor(11053224);
                g.drawRect(x + 10, top + idx * 35, width - 20, 28);
            }

            FontSet.itemFont.draw(g, labels[idx], x + width / 2, top + idx * 35 + 8, 2);
        }

        super.paint(g);
        Painter.drawCommands(g, super.centerCommand, super.leftCommand, super.rightCommand);
    }

    public final void tick() {
        // tickCounter climbs from 100 to three screen widths plus 100, then wraps back to 100, the
        // value initLayout also sets.
        if (++GameCanvas.tickCounter > MainCanvas.screenWidth * 3 + 100) {
            GameCanvas.tickCounter = 100;
        }

        super.tick();
    }

    public final void handleInput() {
        // Any direction key toggles between the two languages
        if (MainCanvas.keyStates[2] || MainCanvas.keyStates[4] || MainCanvas.keyStates[6] || MainCanvas.keyStates[8]) {
            // Any value other than 0, including -1, maps to 0, so the first key press in guest
            // mode selects row 0.
            selectedIndex = selectedIndex == 0 ? 1 : 0;
        }

        // The touch area starts at y + 45 and is 70 px tall, covering two 35 px rows. While held,
        // the row is (pointerY - (y + 45)) / 35, so a touch 40 px in gives row 1. A press inside
        // the area confirms at once with whatever selection is current.
        if (MainCanvas.pointerPressed && MainCanvas.isPointerIn(x + 10, y + 45, width - 10, 70)) {
            if (MainCanvas.pointerHeld) {
                selectedIndex = (MainCanvas.pointerY - (y + 45)) / 35;
            }
            onCommand(1000, null);
        }

        super.handleInput();
        MainCanvas.clearKeys();
    }

    public final void onCommand(int command, Object data) {
        switch (command) {
            case 1000:
                MainCanvas.pendingScreen = null;
                // Any selection other than 0, including -1, is stored as language 1. The index is
                // saved under "indLanguage" before the texts load and the record store is saved.
                // Screens are then reloaded and the screen stack is shown.
                Texts.languageIndex = selectedIndex == 0 ? 0 : 1;
                RecordStorage.saveInt("indLanguage", Texts.languageIndex);
                Texts.load();
                RecordStorage.save();
                MainCanvas.reloadScreens();
                MainCanvas.screenStack.show();
                break;
            default:
                break;
        }
    }
}
