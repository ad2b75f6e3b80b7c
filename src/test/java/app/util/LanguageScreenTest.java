/*
 * Tests LanguageScreen, which stores the chosen language index under the indLanguage setting and
 * closes by clearing GameCanvas.activeScreen. Each test makes this screen the active one after
 * Host.reset and drives it through key flags, pointer fields or the left command.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import lib.RecordFiles;

public class LanguageScreenTest {
    private final LanguageScreen screen = new LanguageScreen();

    @Before
    public void setUp() {
        Host.reset();
        GameCanvas.activeScreen = screen;
    }

    /**
     * Checks the loaded index, the stored setting and that the screen has closed.
     */
    private static void assertStored(final int language) {
        assertEquals(language, Strings.languageIndex);
        assertEquals(Integer.valueOf(language), SettingsStore.ints.get("indLanguage"));
        assertNull(GameCanvas.activeScreen);
    }

    @Test
    public void aKeyMovesTheHighlightAndTheLeftKeyStoresTheLanguage() {
        screen.initScreen();
        // Key 2 moves the highlight from language 0 to 1 and is consumed.
        GameCanvas.keyStates[2] = true;
        screen.handleInput();
        assertFalse(GameCanvas.keyStates[2]);
        screen.updateScreen();
        screen.drawScreen(new Graphics(240, 320));
        screen.leftCommand.execute();
        assertStored(1);
        // The index is recorded as four big-endian bytes. The strings are reloaded, so the title
        // changes, and the screen manager refreshes once.
        assertArrayEquals(new byte[] { 0, 0, 0, 1 }, RecordFiles.load("indLanguage"));
        assertEquals("Language", Strings.titleText);
        assertEquals(1, GameCanvas.screenManager.refreshes);
    }

    /**
     * Marks the pointer as pressed and held at (x, y), without a release.
     */
    private static void press(final int x, final int y) {
        GameCanvas.pointerPressed = GameCanvas.pointerHeld = true;
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
    }

    @Test
    public void aTapPicksTheRowUnderItAndAPressOutsideTheListIsIgnored() {
        Strings.languageIndex = 1;
        screen.initScreen();
        // The panel is 170x175 at (35, 73); the list area starts at (45, 118).
        press(40, 125);
        screen.handleInput();
        assertSame(screen, GameCanvas.activeScreen);
        assertEquals(1, Strings.languageIndex);
        press(100, 125);
        screen.handleInput();
        assertStored(0);
    }

    @Test
    public void aTapOnTheFirstRowStoresItBeforeThePointerCountsAsHeld() {
        GameCanvas.touch = true;
        screen.initScreen();
        press(100, 125);
        // Clearing pointerHeld shows that a press on the first row alone stores it.
        GameCanvas.pointerHeld = false;
        screen.handleInput();
        assertStored(0);
    }

    @Test
    public void inTouchModeAConfirmWithoutATapStoresTheSecondLanguage() {
        GameCanvas.touch = true;
        screen.initScreen();
        // In touch mode the left command has an empty caption, and running it without a tap stores
        // language 1.
        assertEquals("", screen.leftCommand.caption);
        screen.leftCommand.execute();
        assertStored(1);
    }
}
