/*
 * Shows a centered panel of language names and saves the chosen index. setup sizes the panel and
 * picks a theme from the clock, and paint draws the rows from the selected field. handleInput
 * moves or sets the selection, and the back command in onCommand stores the index, reloads
 * resources and opens the next screen. A tap on a row commits at once, while keys only toggle
 * between the first two rows.
 */
package app.gem;

public final class LanguageScreen extends BaseScreen implements CommandListener {

    private int width;
    private int height;
    private int left;
    private int top;
    private int selected = -1;

    @Override
    public final void setup() {
        GameEngine.screenHeight = GameCanvas.screenHeight;
        // Mode 2 drops back to mode 0. Any other mode reapplies the stored theme before a new one
        // replaces it.
        if (GameCanvas.mode == 2) {
            GameCanvas.setMode(0);
        } else {
            GameCanvas.setMode(GameConfig.theme);
        }
        super.setup();
        if (GameEngine.dialog != null) {
            GameEngine.dialog = null;
        }
        // The theme is the clock modulo 9, so 0 to 8, with 5 and 6 folded into 4; a time whose
        // remainder is 6 gives theme 4.
        GameConfig.theme = (byte) (System.currentTimeMillis() % 9L);
        if (GameConfig.theme == 5 || GameConfig.theme == 6) {
            GameConfig.theme = 4;
        }
        GameEngine.applyLayout(true);
        GameEngine.scroll = 100;
        width = 170;
        height = 175;
        // The panel is 170 by 175, shrunk to 126 by 160 on 128-wide or at most 208-tall screens.
        // On a 240 by 320 screen, left is 120 - 85 = 35 and top is 160 - 87 = 73, with no upward
        // shift.
        if (GameCanvas.screenWidth == 128 || GameCanvas.screenHeight <= 208) {
            width = 126;
            height = 160;
        }
        left = GameCanvas.screenWidth / 2 - width / 2;
        top = GameCanvas.screenHeight / 2 - height / 2;
        if (GameCanvas.screenHeight <= 250) {
            top -= 10;
        }
        // In compact mode the back button has an empty label and nothing starts selected. The
        // confirm command goes to GameCanvas.listener, not to onCommand here.
        super.firstButton = new Button(GameCanvas.compact ? "" : Resources.backLabel, this, CMD_BACK, null);
        super.secondButton = new Button(Resources.confirmLabel, GameCanvas.listener, CMD_CONFIRM, null);
        selected = -1;
        if (!GameCanvas.compact) {
            selected = 0;
        }
        if (GameCanvas.compact && GameCanvas.screenWidth >= 320) {
            super.firstButton.x = GameCanvas.screenWidth / 2 - 35;
            super.secondButton.x = GameCanvas.screenWidth / 2 + 88;
            super.firstButton.y = GameCanvas.screenHeight - 26;
            super.secondButton.y = GameCanvas.screenHeight - 26;
        }
    }

    @Override
    public final void paint(Graphics g) {
        g.setColor(BACK_COLOR);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawOverlay(g);
        Palette.drawPanel(left, top, width, height, g);
        g.setColor(Palette.panelColor);
        g.fillRoundRect(GameCanvas.centerX - FontSet.titleFont.stringWidth(Resources.titleText) / 2 - 12, top + 7, FontSet.titleFont.stringWidth(Resources.titleText) + 22, 24, 6, 6);
        g.setColor(Palette.accentColor);
        g.drawRoundRect(GameCanvas.centerX - FontSet.titleFont.stringWidth(Resources.titleText) / 2 - 12, top + 7, FontSet.titleFont.stringWidth(Resources.titleText) + 22, 24, 6, 6);
        FontSet.titleFont.drawText(g, Resources.titleText, GameCanvas.centerX, top + 12, ALIGN_CENTER);
        String[] items = Resources.languageNames;
        // Rows start 50 px below the panel top, are 28 px tall and sit 35 px apart, so row 1 spans
        // top+85 to top+113.
        int listTop = top + 50;
        for (int i = 0; i < items.length; i++) {
            g.setColor(Palette.panelColor);
            g.fillRect(left + 10, listTop + i * 35, width - 20, 28);
            g.setColor(0x574949);
            g.drawRect(left + 10, listTop + i * 35, width - 20, 28);
            if (i == selected) {
                g.setColor(Palette.accentColor);
                g.fillRect(left + 10, listTop + i * 35, width - 20, 28);
                g.setColor(0xA8A8A8);
                g.drawRect(left + 10, listTop + i * 35, width - 20, 28);
            }
            FontSet.itemFont.drawText(g, items[i], left + width / 2, listTop + i * 35 + 8, ALIGN_CENTER);
        }
        super.paint(g);
        Palette.drawFocus(g, activeIndex, super.firstButton, super.secondButton);
    }

    @Override
    public final void updateFrame() {
        // Scroll rises once per frame and wraps back to 100 once it passes three screen widths
        // plus 100, which is after 820 on a 240-wide screen.
        GameEngine.scroll++;
        if (GameEngine.scroll > GameCanvas.screenWidth * 3 + 100) {
            GameEngine.scroll = 100;
        }
        super.updateFrame();
    }

    @Override
    public final void handleInput() {
        if (GameCanvas.keys[2] || GameCanvas.keys[4] || GameCanvas.keys[6] || GameCanvas.keys[8]) {
            // Any of the four direction keys flips the selection between rows 0 and 1; from -1 the
            // first press selects row 0.
            selected = selected == 0 ? 1 : 0;
        }
        // The touch band starts 45 px below the panel top and is 70 px tall, covering two 35 px
        // rows. The row is (pointerY - bandTop) / 35, chosen by a tap or a drag.
        if (GameCanvas.touched && GameCanvas.inArea(left + 10, top + 45, width - 10, 70)) {
            selected = (GameCanvas.pointerY - (top + 45)) / 35;
            // The tap commits straight away through the back command, so no separate confirm press
            // is needed.
            onCommand(CMD_BACK, null);
        }
        super.handleInput();
        GameCanvas.clearInput();
    }

    @Override
    public final void onCommand(int command, Object data) {
        switch (command) {
            case CMD_BACK:
                GameCanvas.pendingAction = null;
                // Any selection other than 0 stores index 1, including -1 when nothing was chosen.
                // The index is set before resources reload and settings are flushed.
                SettingsStore.put("indLanguage", Resources.languageIndex = selected == 0 ? 0 : 1);
                Resources.reload();
                SettingsStore.flush();
                GameCanvas.resetInput();
                GameCanvas.nextScreen.show();
                break;
        }
    }

    private static final int BACK_COLOR = 0x000000;
    private static final int ALIGN_CENTER = 2;
    private static final int CMD_BACK = 1000;
    private static final int CMD_CONFIRM = 8885;
}
