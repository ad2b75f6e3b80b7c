/*
 * Shows a two-row language picker centred on the screen and, on confirm, stores the choice,
 * reloads the texts and starts the loader. initialize sizes the panel and places the buttons,
 * paint draws one row per entry of Texts.languageNames, handleInput moves or sets the selection
 * from keys and pointer, and onAction applies it. The selected index stays -1 on touch devices
 * until a row is tapped, and starts at 0 otherwise.
 */
package game3;

public final class LanguageScreen extends BaseScreen implements ActionHandler {

    private int panelX;
    private int panelW;
    private int panelY;
    private int panelH;
    private int selectedIndex;

    public LanguageScreen() {
        super();
        this.selectedIndex = -1;
    }

    public final void initialize() {
        Engine.lastHeight = Input.screenHeight;
        if (Input.displayMode == 2) {
            Input.setDisplayMode(0);
        } else {
            Input.setDisplayMode(GameState.theme);
        }
        super.initialize();
        if (Engine.cache != null) {
            Engine.cache = null;
        }
        // The theme comes from the clock modulo 9, giving 0 to 8, with 5 and 6 folded into 4.
        GameState.theme = (byte) (System.currentTimeMillis() % 9);
        if (GameState.theme == 5 || GameState.theme == 6) {
            GameState.theme = 4;
        }
        Engine.refresh(true);
        Engine.scroll = 100;
        this.panelW = 170;
        this.panelH = 175;
        // Screens 128 wide or at most 208 tall get the narrower 126 by 160 panel.
        if (Input.screenWidth == 128 || Input.screenHeight <= 208) {
            this.panelW = 126;
            this.panelH = 160;
        }
        // Centres the panel: on a 240 by 320 screen the 170 by 175 panel lands at x 120 - 85 = 35
        // and y 160 - 87 = 73.
        this.panelX = Input.screenWidth / 2 - this.panelW / 2;
        this.panelY = Input.screenHeight / 2 - this.panelH / 2;
        if (Input.screenHeight <= 250) {
            this.panelY -= 10;
        }
        // The confirm button reports id 1000 back to onAction here, while the back button's id
        // 8885 goes to Input.parent.
        this.confirmButton = new Button(Input.touch ? "" : Texts.confirmLabel, this, 1000, null);
        this.backButton = new Button(Texts.backLabel, Input.parent, 8885, null);
        this.selectedIndex = -1;
        if (!Input.touch) {
            this.selectedIndex = 0;
        }
        if (Input.touch && Input.screenWidth >= 320) {
            this.confirmButton.x = Input.screenWidth / 2 - 35;
            this.backButton.x = Input.screenWidth / 2 + 88;
            this.confirmButton.y = this.backButton.y = Input.screenHeight - 26;
        }
    }

    public final void paint(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Input.screenWidth, Input.screenHeight);
        Input.drawControls(g);
        UiPainter.drawPanel(this.panelX, this.panelY, this.panelW, this.panelH, g);
        g.setColor(UiPainter.normalColor);
        g.fillRoundRect(Input.centerX - FontSet.title.stringWidth(Texts.titleText) / 2 - 12, this.panelY + 7, FontSet.title.stringWidth(Texts.titleText) + 22, 24, 6, 6);
        g.setColor(UiPainter.selectedColor);
        g.drawRoundRect(Input.centerX - FontSet.title.stringWidth(Texts.titleText) / 2 - 12, this.panelY + 7, FontSet.title.stringWidth(Texts.titleText) + 22, 24, 6, 6);
        FontSet.title.drawString(g, Texts.titleText, Input.centerX, this.panelY + 12, 2);
        final String[] languageNames = Texts.languageNames;
        // Rows start 50 below the panel top and step 35 pixels, each 28 tall, so a 7-pixel gap
        // separates them.
        final int rowsY = this.panelY + 50;
        for (int i = 0; i < languageNames.length; ++i) {
            g.setColor(UiPainter.normalColor);
            g.fillRect(this.panelX + 10, rowsY + i * 35, this.panelW - 20, 28);
            g.setColor(5720393);
            g.drawRect(this.panelX + 10, rowsY + i * 35, this.panelW - 20, 28);
            if (i == this.selectedIndex) {
                g.setColor(UiPainter.selectedColor);
                g.fillRect(this.panelX + 10, rowsY + i * 35, this.panelW - 20, 28);
                g.setColor(11053224);
                g.drawRect(this.panelX + 10, rowsY + i * 35, this.panelW - 20, 28);
            }
            FontSet.item.drawString(g, languageNames[i], this.panelX + this.panelW / 2, rowsY + i * 35 + 8, 2);
        }
        super.paint(g);
        UiPainter.drawButtons(g, super.focus, this.confirmButton, this.backButton);
    }

    public final void tick() {
        if (++Engine.scroll > Input.screenWidth * 3 + 100) {
            Engine.scroll = 100;
        }
        super.tick();
    }

    public final void handleInput() {
        if (Input.keysDown[2] || Input.keysDown[4] || Input.keysDown[6] || Input.keysDown[8]) {
            // Any of the four direction keys flips between rows 0 and 1; from -1 it goes to 0.
            this.selectedIndex = ((this.selectedIndex == 0) ? 1 : 0);
        }
        // The hit area starts 45 below the panel top and is 70 tall, two 35-pixel rows. A press
        // inside it confirms at once, and a tap first sets the row: a pointer 80 below the panel
        // top gives (80 - 45) / 35 = 1.
        if (Input.pointerDown && Input.isPointerIn(this.panelX + 10, this.panelY + 40 + 5, this.panelW - 10, 70)) {
            if (Input.pointerTapped) {
                this.selectedIndex = (Input.pointerY - (this.panelY + 40 + 5)) / 35;
            }
            this.onAction(1000, null);
        }

        super.handleInput();
        Input.clearInput();
    }


    public final void onAction(final int id, final Object data) {
        switch (id) {
            case 1000: {
                Input.activeScreen = null;
                // Any selection other than 0, including -1, is stored as language 1; the index is
                // set before reload so the texts load in the chosen language, and only then is it
                // saved.
                Prefs.setInt("indLanguage", Texts.languageIndex = ((this.selectedIndex == 0) ? 0 : 1));
                Texts.reload();
                Prefs.save();
                Input.release();
                Input.loader.start();
                break;
            }
            default:
                break;
        }
    }
}
