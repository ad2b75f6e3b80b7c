/*
 * Tests GemSelectMenu, a gem list opened over the shared GameScreen with key and pointer
 * selection. setUp saves a left command, adds three gems (the third with an empty hint) and opens
 * the menu. Tests then drive it by setting GameCanvas key or pointer fields and calling update,
 * and check the screen's commands, the selected index and the requests sent for menu 46.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GemSelectMenuTest {
    private final GemSelectMenu menu = new GemSelectMenu(46, "Luyen Ngoc", "Ngoc: 3", "Cap 1-9", "Luyen het");
    private GameScreen screen;

    @Before
    public void setUp() {
        Host.reset();
        screen = GameScreen.current();
        // A saved left command is in place so the test can check that closing the menu restores
        // it.
        screen.savedCommandLeft = new Command("Menu", 1);
        GameScreen.rowHeight = 20;
        menu.addItem(Example.gem(652, "Ngoc do", 10, "Luyen"));
        menu.addItem(Example.gem(653, "Ngoc xanh", 1, "Luyen"));
        menu.addItem(Example.gem(654, "Ngoc vang", 3, ""));
        menu.open();
    }

    /**
     * Sets the key flag and runs one update; the menu is expected to consume the flag.
     */
    private void press(final int key) {
        GameCanvas.keyStates[key] = true;
        menu.update();
    }

    @Test
    public void theMenuOpensMovesPaintsAndSendsItsCommands() {
        assertTrue(GameScreen.menuOpen);
        assertSame(menu, screen.listener);
        assertEquals(175, GameScreen.width);
        assertEquals("Luyen het", screen.commandLeft.caption);
        assertEquals("Dong", screen.commandRight.caption);
        // Key 6 moves the selection from the first gem to the second.
        press(6);
        assertEquals(1, GameScreen.selectedIndex);
        assertFalse(GameCanvas.keyStates[6]);
        menu.render(new Graphics(240, 320));
        assertEquals(6, GameScreen.detailLines);
        // The middle command sends action 1 with the selected gem's id, 653, while the left
        // command sends action 2 with gem -1, independent of the selection.
        screen.commandMiddle.execute();
        screen.commandLeft.execute();
        assertTrue(Host.sent("menu 46 action 1 gem 653") && Host.sent("menu 46 action 2 gem -1"));
        // Closing restores the saved left command and clears the listener and the right command.
        screen.commandRight.execute();
        assertFalse(GameScreen.menuOpen);
        assertNull(screen.listener);
        assertSame(screen.savedCommandLeft, screen.commandLeft);
        assertNull(screen.commandRight);
    }

    @Test
    public void keysWrapAroundAndAreIgnoredWhileKeyEightIsDown() {
        // Key 4 from index 0 wraps to the last gem, and key 6 from there wraps back to 0.
        press(4);
        assertEquals(2, GameScreen.selectedIndex);
        // The third gem has no hint, so no middle command.
        assertNull(screen.commandMiddle);
        press(6);
        assertEquals(0, GameScreen.selectedIndex);
        // While key 8 is held, key 6 leaves the selection where it is.
        GameCanvas.keyStates[8] = true;
        press(6);
        assertEquals(0, GameScreen.selectedIndex);
    }

    /**
     * A full tap at y 110: a press with the pointer down, then a release, each followed by an
     * update.
     */
    private void tap(final int x) {
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = 110;
        GameCanvas.pointerPressed = GameCanvas.pointerDown = true;
        menu.update();
        GameCanvas.pointerPressed = GameCanvas.pointerReleased = true;
        menu.update();
    }

    @Test
    public void aTapPicksAGemAndATapPastTheLastClearsTheSelection() {
        final Graphics g = new Graphics(240, 320);
        menu.render(g);
        // The icon row starts at x 38, one gem every 22 px.
        tap(38 + 2 * 22 + 5);
        assertEquals(2, GameScreen.selectedIndex);
        // 38 + 2 * 22 + 5 = 87 falls in the third slot, 82 to 103. 38 + 3 * 22 + 5 = 109 falls
        // past it, so the selection becomes -1, the middle command goes and render fills no detail
        // lines (the counter is zeroed first so any fill would show).
        tap(38 + 3 * 22 + 5);
        assertEquals(-1, GameScreen.selectedIndex);
        assertNull(screen.commandMiddle);
        GameScreen.detailLines = 0;
        menu.render(g);
        assertEquals(0, GameScreen.detailLines);
    }
}
