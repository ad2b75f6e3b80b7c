/*
 * Shows a centered language menu and saves the chosen language. initScreen sizes the panel and
 * sets up the soft-key commands, drawScreen paints the rows with the selection highlighted,
 * handleInput moves or sets the selection, and command 1000 stores the choice, reloads strings and
 * refreshes the screen manager.
 */
package app.util;

public final class LanguageScreen extends BaseScreen implements ActionListener {

    private int menuWidth, menuHeight;
    private int menuLeft, menuTop;
    private int selectedIndex = -1;

    public final void initScreen() {


        // The canvas style is set before super.initScreen, so that call runs with it; inputMode 2
        // forces style 0.
        GameScreen.savedHeight = GameCanvas.screenHeight;
        if (GameCanvas.inputMode == 2) {
            GameCanvas.setStyle(0);
        } else {
            GameCanvas.setStyle(GameConfig.style);
        }


        super.initScreen();
        {


            if (GameScreen.background != null) {
                GameScreen.background = null;
            }
            // A fresh style from the clock, 0 to 8 with 5 and 6 replaced by 4, is only stored
            // here, since the canvas was already styled above.
            if ((GameConfig.style = (byte) (System.currentTimeMillis() % 9L)) == 5 || GameConfig.style == 6) {
                GameConfig.style = 4;
            }

            GameScreen.setDirty(true);


            GameScreen.scrollOffset = 100;

            menuWidth = 170;
            menuHeight = 175;


            if (GameCanvas.screenWidth == 128 || GameCanvas.screenHeight <= 208) {
                menuWidth = 126;
                menuHeight = 160;
            }


            // Centers the panel; a 240 by 320 screen keeps the 170 by 175 size and gives left 35
            // and top 73.
            menuLeft = GameCanvas.screenWidth / 2 - menuWidth / 2;
            menuTop = GameCanvas.screenHeight / 2 - menuHeight / 2;

            if (GameCanvas.screenHeight <= 250) {
                menuTop -= 10;
            }

            // Command 1000 comes back to onAction here; on touch screens its label is empty.
            super.leftCommand = new Command(GameCanvas.touch ? "" : Strings.leftText, this, 1000, null);
            super.rightCommand = new Command(Strings.rightText, GameCanvas.mainListener, 8885, null);

            selectedIndex = -1;

            // Key users start on row 0; touch users have no selection until they press a row.
            if (!GameCanvas.touch) {

                selectedIndex = 0;
            }
            if (GameCanvas.touch) {
                if (GameCanvas.screenWidth >= 320) {
                    super.leftCommand.x = GameCanvas.screenWidth / 2 - 35;
                    super.rightCommand.x = GameCanvas.screenWidth / 2 + 88;
                    super.leftCommand.y = super.rightCommand.y = GameCanvas.screenHeight - 26;
                }
            }
        }
    }

    public final void drawScreen(Graphics g) {

        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawOverlay(g);


        Palette.drawPanel(menuLeft, menuTop, menuWidth, menuHeight, g);


        g.setColor(Palette.buttonColor);
        // The title box is the title width plus 22 and starts 12 px left of the centered text, so
        // 10 px remain on the right.
        g.fillRoundRect(GameCanvas.centerX - FontSet.titleFont.stringWidth(Strings.titleText) / 2 - 12, menuTop + 7, FontSet.titleFont.stringWidth(Strings.titleText) + 22, 24, 6, 6);

        g.setColor(Palette.highlightColor);
        g.drawRoundRect(GameCanvas.centerX - FontSet.titleFont.stringWidth(Strings.titleText) / 2 - 12, menuTop + 7, FontSet.titleFont.stringWidth(Strings.titleText) + 22, 24, 6, 6);
        FontSet.titleFont.draw(g, Strings.titleText, GameCanvas.centerX, menuTop + 12, 2);


        String[] items = Strings.menuItems;
        for (int startY = menuTop + 50, i = 0; i < items.length; i++) {


            g.setColor(Palette.buttonColor);
            // Rows are 28 px tall on a 35 px pitch from menuTop + 50, so row 1 starts at menuTop +
            // 85.
            g.fillRect(menuLeft + 10, startY + i * 35, menuWidth - 20, 28);

            g.setColor(5720393);
            g.drawRect(menuLeft + 10, startY + i * 35, menuWidth - 20, 28);

            if (i == selectedIndex) {
                g.setColor(Palette.highlightColor);
                g.fillRect(menuLeft + 10, startY + i * 35, menuWidth - 20, 28);

                g.setColor(11053224);
                g.drawRect(menuLeft + 10, startY + i * 35, menuWidth - 20, 28);
            }


            FontSet.menuFont.draw(g, items[i], menuLeft + menuWidth / 2, startY + i * 35 + 8, 2);
        }


        super.drawScreen(g);


        Palette.drawSoftKeys(g, super.middleCommand, super.leftCommand, super.rightCommand);
    }

    public final void updateScreen() {


        // Wraps the scroll offset back to 100 once it passes three screen widths plus 100, e.g.
        // past 820 on a 240-wide screen.
        if (++GameScreen.scrollOffset > GameCanvas.screenWidth * 3 + 100) {
            GameScreen.scrollOffset = 100;
        }


        super.updateScreen();
    }

    public final void handleInput() {
        if (GameCanvas.keyStates[2] || GameCanvas.keyStates[4] || GameCanvas.keyStates[6] || GameCanvas.keyStates[8]) {

            // Any of the four key states flips between rows 0 and 1, so keys reach only two rows.
            selectedIndex = selectedIndex == 0 ? 1 : 0;
        }
        if (GameCanvas.pointerPressed && GameCanvas.pointerInRect(menuLeft + 10, menuTop + 45, menuWidth - 10, 70)) {
            // The hit area spans 70 px from menuTop + 45, and dividing by the 35 px pitch gives
            // the row; a press at menuTop + 90 gives 45 / 35 = 1.
            selectedIndex = (GameCanvas.pointerY - (menuTop + 45)) / 35;
            // Fires the selection of the row under the press.
            onAction(1000, null);
        }
        super.handleInput();
        GameCanvas.clearInput();
    }

    public final void onAction(int commandId, Object parameter) {
        switch (commandId) {
            case 1000:
                GameCanvas.activeScreen = null;

                // Row 0 stores language 0 and any other value, -1 included, stores 1; strings
                // reload in that language before the settings are saved.
                SettingsStore.setInt("indLanguage", Strings.languageIndex = selectedIndex == 0 ? 0 : 1);
                Strings.load();

                SettingsStore.save();
                GameCanvas.resetInput();
                GameCanvas.screenManager.refresh();
                break;
        }
    }
}
