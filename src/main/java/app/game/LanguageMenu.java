/*
 * Shows a two-choice language picker over a blacked-out screen. init sizes and centres the panel
 * for the display and builds the OK and cancel buttons. paint draws one row per language name and
 * highlights the selected row, and handleInput moves or sets the selection from keys or touch.
 * Confirming goes through onCommand, which saves the choice, reloads the strings and closes the
 * panel.
 */
package app.game;

public final class LanguageMenu extends BaseScreen implements CommandListener {
    private int menuW;
    private int menuH;
    private int menuX;
    private int menuY;
    /**
     * Highlighted row; on compact displays it stays -1 until a key or tap picks a row.
     */
    private int sel = -1;

    @Override
    public final void init() {
        Game.viewHeight = Display.screenHeight;
        // The display mode is set from the old theme before a new theme is drawn below.
        if (Display.inputMode == 2) {
            Display.setMode(0);
        } else {
            Display.setMode(MapController.theme);
        }
        super.init();
        if (Game.popup != null) {
            Game.popup = null;
        }
        // Time in milliseconds modulo 9 gives 0 to 8, and 5 and 6 fold into 4, so only 0 to 4, 7
        // and 8 can result.
        MapController.theme = (byte)(System.currentTimeMillis() % 9L);
        if (MapController.theme == 5 || MapController.theme == 6) {
            MapController.theme = 4;
        }
        Game.setBusy(true);
        Game.tickCounter = 100;
        this.menuW = 170;
        this.menuH = 175;
        if (Display.screenWidth == 128 || Display.screenHeight <= 208) {
            this.menuW = 126;
            this.menuH = 160;
        }
        // Centres the panel: on a 240 x 320 screen the 170 x 175 panel gets menuX 35 and menuY 73,
        // with no upward shift since the height is above 250.
        this.menuX = Display.screenWidth / 2 - this.menuW / 2;
        this.menuY = Display.screenHeight / 2 - this.menuH / 2;
        if (Display.screenHeight <= 250) {
            this.menuY -= 10;
        }
        // Action 1000 comes back to this screen's onCommand, while the cancel button's 8885 goes
        // to the display's listener instead.
        this.centerButton = new Button(Display.compact ? "" : Strings.okLabel, this, 1000, null);
        this.cancelButton = new Button(Strings.cancelLabel, Display.listener, 8885, null);
        this.sel = -1;
        if (!Display.compact) {
            this.sel = 0;
        }
        if (Display.compact && Display.screenWidth >= 320) {
            this.centerButton.x = Display.screenWidth / 2 - 35;
            this.cancelButton.x = Display.screenWidth / 2 + 88;
            this.centerButton.y = Display.screenHeight - 26;
            this.cancelButton.y = Display.screenHeight - 26;
        }
    }

    @Override
    public final void paint(Canvas g) {
        g.setColor(0);
        g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        Display.paintOverlay(g);
        Paints.drawPanel(this.menuX, this.menuY, this.menuW, this.menuH, g);
        g.setColor(Paints.panelColor);
        g.fillRoundRect(Display.centerX - Fonts.font.stringWidth(Strings.header) / 2 - 12, this.menuY + 7, Fonts.font.stringWidth(Strings.header) + 22, 24, 6, 6);
        g.setColor(Paints.accentColor);
        g.drawRoundRect(Display.centerX - Fonts.font.stringWidth(Strings.header) / 2 - 12, this.menuY + 7, Fonts.font.stringWidth(Strings.header) + 22, 24, 6, 6);
        Fonts.font.drawText(g, Strings.header, Display.centerX, this.menuY + 12, 2);
        String[] names = Strings.languageNames;
        // Rows start 50 px below the panel top, 35 px apart and 28 px tall, leaving a 7 px gap
        // between rows.
        int startY = this.menuY + 50;
        for (int i = 0; i < names.length; ++i) {
            g.setColor(Paints.panelColor);
            g.fillRect(this.menuX + 10, startY + i * 35, this.menuW - 20, 28);
            g.setColor(5720393);
            g.drawRect(this.menuX + 10, startY + i * 35, this.menuW - 20, 28);
            if (i == this.sel) {
                g.setColor(Paints.accentColor);
                g.fillRect(this.menuX + 10, startY + i * 35, this.menuW - 20, 28);
                g.setColor(11053224);
                g.drawRect(this.menuX + 10, startY + i * 35, this.menuW - 20, 28);
            }
            Fonts.large.drawText(g, names[i], this.menuX + this.menuW / 2, startY + i * 35 + 8, 2);
        }
        super.paint(g);
        Paints.drawButtons(g, this.leftButton, this.centerButton, this.cancelButton);
    }

    @Override
    public final void tick() {
        // tickCounter climbs from 100 and wraps back to 100 once it passes screenWidth * 3 + 100,
        // which is 820 on a 240-wide screen.
        if (++Game.tickCounter > Display.screenWidth * 3 + 100) {
            Game.tickCounter = 100;
        }
        super.tick();
    }

    @Override
    public final void handleInput() {
        // Any of these four keys toggles between rows 0 and 1, and from -1 it lands on 0, so keys
        // reach only the first two rows.
        if (Display.keysDown[2] || Display.keysDown[4] || Display.keysDown[6] || Display.keysDown[8]) {
            this.sel = this.sel == 0 ? 1 : 0;
        }
        // The touch area checked here starts 45 px below the panel top, so a touchY 40 px past
        // that gives row 40 / 35 = 1.
        if (Display.pressed && Display.isTouchIn(this.menuX + 10, this.menuY + 45, this.menuW - 10, 70)) {
            // A tap or a drag picks the row under the finger, and the press confirms it at once.
            this.sel = (Display.touchY - (this.menuY + 45)) / 35;
            this.onCommand(1000, null);
        }
        super.handleInput();
        Display.clearInput();
    }

    @Override
    public final void onCommand(int action, Object source) {
        switch (action) {
            case 1000: {
                Display.dialog = null;
                // Only row 0 stores index 0; row 1 and an unset -1 both store 1. The strings are
                // reloaded before storage is flushed and the panel closes.
                Storage.setInt("indLanguage", Strings.languageIndex = this.sel == 0 ? 0 : 1);
                Strings.reload();
                Storage.flush();
                Display.resetInput();
                Display.panel.close();
                break;
            }
        }
    }
}
