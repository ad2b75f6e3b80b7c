/*
 * Tests a two-row language menu driven by Display key and touch flags. Confirming a row writes its
 * index into the "indLanguage" record, sets Strings.languageIndex, adds one to Strings.reloads and
 * closes the menu. setUp deletes the record and records the current reload count as a baseline,
 * because Strings.reloads is static and carries over from earlier tests.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class LanguageMenuTest {
    private LanguageMenu menu;
    private int reloads;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        lib.RecordFiles.delete("indLanguage");
        this.reloads = Strings.reloads;
        Strings.languageIndex = 0;
    }

    // Opens the menu; its rows' touch box is x 45..205, y 118..188 on the 240x320 screen.
    private void open() {
        this.menu = new LanguageMenu();
        Display.panel = this.menu;
        // Display.panel points at the menu before init runs.
        this.menu.init();
    }

    private void press(final int y, final boolean drag) {
        Display.pressed = true;
        Display.dragging = drag;
        Display.touchX = 120;
        Display.touchY = y;
        this.menu.handleInput();
    }

    private static int stored() throws Exception {
        // The chosen index is the fourth byte of the stored record.
        return Storage.read("indLanguage")[3];
    }

    @Test
    public void aKeyMovesToTheSecondRowAndAPressConfirmsIt() throws Exception {
        this.open();
        // Key 8 moves down to the second row. handleInput clears the flag, as the assert below
        // shows.
        Display.keysDown[8] = true;
        this.menu.handleInput();
        this.menu.paint(new Canvas(240, 320));
        assertFalse(Display.keysDown[8]);
        // y 160 lies inside the rows box (118..188) on the second row. A press without dragging
        // confirms that row and clears Display.pressed.
        this.press(160, false);
        assertEquals(1, stored());
        assertEquals(1, Strings.languageIndex);
        assertEquals(this.reloads + 1, Strings.reloads);
        assertTrue(this.menu.closed);
        assertFalse(Display.pressed);
    }

    @Test
    public void aPressOutsideTheRowsIsIgnoredAndADragPicksTheRowUnderTheFinger() throws Exception {
        this.open();
        Display.keysDown[2] = true;
        this.menu.handleInput();
        // y 200 is below the box's bottom (188) and y 100 is above its top (118), so neither press
        // does anything, even while dragging.
        this.press(200, false);
        this.press(100, true);
        assertFalse(this.menu.closed);
        // A drag that ends on y 125 lands on the first row and confirms it, saving language 0.
        this.press(125, true);
        assertTrue(this.menu.closed);
        assertEquals(0, stored());
        assertEquals(0, Strings.languageIndex);
    }

    @Test
    public void aTapWithoutDraggingSavesTheTappedRow() throws Exception {
        this.open();
        this.press(160, false);
        assertEquals(1, stored());
    }

    @Test
    public void compactModeStartsWithNoRowAndSavesTheSecondLanguage() throws Exception {
        // In compact mode the center button starts with an empty label, and command 1000 stores
        // the second language and closes the menu.
        Display.compact = true;
        this.open();
        assertEquals("", this.menu.centerButton.label);
        this.menu.onCommand(1000, null);
        assertEquals(1, stored());
        assertTrue(this.menu.closed);
    }
}
