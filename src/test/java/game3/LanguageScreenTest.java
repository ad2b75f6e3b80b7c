/*
 * Tests LanguageScreen, which offers two language rows picked by key or by touch. On confirm it
 * closes itself and stores the chosen index in Texts, Prefs.settings and the indLanguage record.
 * It also reloads texts, releases input and starts the loader exactly once each, which
 * assertConfirmed checks for every way of confirming.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class LanguageScreenTest {
    private LanguageScreen screen;

    @Before
    public void setUp() {
        Fixture.reset();
        Input.displayMode = 2;
        this.screen = new LanguageScreen();
        Input.activeScreen = this.screen;
    }

    /**
     * The stored record is four bytes with the index in the last one. Every side effect counter
     * must read exactly 1.
     */
    private void assertConfirmed(final int language) {
        assertNull(Input.activeScreen);
        assertEquals(language, Texts.languageIndex);
        assertEquals(Integer.valueOf(language), Prefs.settings.get("indLanguage"));
        assertArrayEquals(new byte[] { 0, 0, 0, (byte) language }, Prefs.load("indLanguage"));
        assertEquals(1, Texts.reloads);
        assertEquals(1, Input.releases);
        assertEquals(1, Input.loader.starts);
    }

    @Test
    public void keysPickTheOtherRowAndConfirmStoresIt() {
        // initialize turns display mode 2 into 0, sets scroll to 100 and the last height to 320,
        // and keeps the theme away from 5 and 6.
        this.screen.initialize();
        assertEquals(0, Input.displayMode);
        assertEquals(100, Engine.scroll);
        assertTrue(GameState.theme != 5 && GameState.theme != 6);
        assertEquals(320, Engine.lastHeight);
        // Key 8 moves the selection from row 0 to row 1 and is cleared once read.
        Input.keysDown[8] = true;
        this.screen.handleInput();
        assertFalse("input is consumed", Input.keysDown[8]);
        this.screen.paint(new Graphics(240, 320));
        this.screen.confirmButton.activate();
        assertConfirmed(1);
    }

    @Test
    public void onATouchScreenOnlyAPressInTheRowsConfirms() {
        Input.touch = true;
        this.screen.initialize();
        // The rows start at (45, 118): the panel is 170 x 175 in the middle of 240 x 320.
        Input.pointerDown = Input.pointerTapped = true;
        // x 44 is one pixel left of the rows, so this tap confirms nothing.
        Input.pointerX = 44;
        Input.pointerY = 130;
        this.screen.handleInput();
        assertEquals(0, Texts.reloads);
        // From no row a key goes to row 0; a press that is not a tap keeps that row.
        Input.keysDown[2] = true;
        Input.pointerX = 100;
        Input.pointerY = 170;
        this.screen.handleInput();
        assertConfirmed(0);
    }

    @Test
    public void aTapPicksTheRowItHits() {
        Input.touch = true;
        this.screen.initialize();
        Input.pointerDown = Input.pointerTapped = true;
        Input.pointerX = 100;
        // A tap 35 pixels below the top of the rows lands in row 1 and confirms it.
        Input.pointerY = 118 + 35;
        this.screen.handleInput();
        assertConfirmed(1);
    }
}
