/*
 * Tests RefineMenu, a strip of item slots shown in the shared Engine menu screen. show sets the
 * panel geometry and soft keys, and update reads keys and taps to move Engine.selectedIndex. The
 * soft keys send "menu" requests built from menu id 5, the action and the selected item. setUp
 * adds three slots for items 652 to 654, then shows and paints the menu so tap tests find laid-out
 * cells.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class RefineMenuTest {
    private RefineMenu menu;
    private final Engine screen = Engine.getMenu();

    @Before
    public void setUp() {
        Fixture.reset();
        Engine.rowHeight = 20;
        // A default right key is set so the tests can check that closing restores it.
        this.screen.defaultRightKey = new Button("Menu", 1);
        this.menu = new RefineMenu(5, "Luyen Ngoc", "Ngoc", "Cap", "Luyen");
        for (int i = 0; i < 3; ++i) {
            final ItemSlot slot = new ItemSlot();
            slot.name = "Ngoc " + i;
            slot.item = 652 + i;
            slot.quantity = i;
            // Slot 1 gets an empty label, which must leave it without a left soft key.
            slot.actionLabel = i == 1 ? "" : "Chon";
            slot.description = new String[] { "Cap " + i };
            this.menu.addItem(slot);
        }
        this.menu.show();
        this.menu.paint(new Graphics(240, 320));
    }

    /** One press and one still release at (x, y), a frame each. */
    private void tap(final int x, final int y) {
        Input.pointerX = x;
        Input.pointerY = y;
        Input.pointerDown = Input.pointerPending = true;
        this.menu.update();
        Input.pointerDown = false;
        Input.pointerReleased = Input.pointerPending = true;
        this.menu.update();
    }

    @Test
    public void theSoftKeysSendTheItemAndFooterActionsAndClose() {
        // A panel 175 wide is centred in a width of 240: (240 - 175) / 2 rounds down to 32.
        assertEquals(175, Engine.panelWidth);
        assertEquals(32, Engine.panelX);
        assertTrue(Engine.menuOpen);
        assertSame(this.menu, this.screen.commandHandler);
        assertEquals("Chon", this.screen.leftSoftKey.label);
        assertEquals("Luyen", this.screen.rightSoftKey.label);
        assertEquals(Strings.CLOSE, this.screen.centerSoftKey.label);
        this.screen.leftSoftKey.activate();
        this.screen.rightSoftKey.activate();
        // Left sends action 1 with selected item 652, and the footer action sends 2 with -1 as the
        // item.
        assertArrayEquals(new Object[] { "menu 1 5 652", "menu 2 5 -1" }, Network.log.toArray());
        this.screen.centerSoftKey.activate();
        assertFalse(Engine.menuOpen);
        assertNull(this.screen.commandHandler);
        assertSame(this.screen.defaultRightKey, this.screen.rightSoftKey);
        assertNull(this.screen.leftSoftKey);
    }

    @Test
    public void keysStepAndWrapUnlessBlocked() {
        // Key 4 from item 0 wraps back to item 2, and key 6 steps forward, wrapping from 2 to 0.
        Input.keysDown[4] = true;
        this.menu.update();
        assertEquals(2, Engine.selectedIndex);
        Input.keysDown[6] = true;
        this.menu.update();
        assertEquals(0, Engine.selectedIndex);
        Input.keysDown[6] = true;
        this.menu.update();
        assertEquals(1, Engine.selectedIndex);
        assertNull("item 1 has no action", this.screen.leftSoftKey);
        Input.keysDown[6] = Input.keysDown[8] = true;
        this.menu.update();
        assertEquals(1, Engine.selectedIndex);
        // No input while a dialog is up or the menu is closed; the keys stay unread.
        Input.keysDown[6] = true;
        // Any non-null active screen counts as a dialog here.
        Input.activeScreen = new Object();
        this.menu.update();
        Input.activeScreen = null;
        Engine.menuOpen = false;
        this.menu.update();
        assertEquals(1, Engine.selectedIndex);
        assertTrue(Input.keysDown[6]);
    }

    @Test
    public void tapsPickAStripCellOrADetailLine() {
        // The strip's cells are 22 wide from x 38 at y 105; the detail lines are 12 tall from y 133.
        tap(38 + 2 * 22 + 5, 110);
        assertEquals(2, Engine.selectedIndex);
        assertEquals("Chon", this.screen.leftSoftKey.label);
        this.menu.paint(new Graphics(240, 320));
        // y 163 is 30 below the top of the detail lines, which is inside the third 12-pixel line,
        // so the action index becomes 2.
        tap(100, 133 + 30);
        assertEquals(2, Engine.actionIndex);
        tap(38 + 5 * 22 + 5, 110);
        assertEquals("past the last item", -1, Engine.selectedIndex);
        assertNull(this.screen.leftSoftKey);
    }

    @Test
    public void theSelectedIconIsDrawnOverItsWhiteSquare() {
        final Graphics g = new Graphics(240, 320);
        this.menu.paint(g);
        // Item 0's icon box has its left edge at x 39, inside the white square.
        assertEquals(0xC0C0C0, g.image.getRGB(39, 112) & 0xFFFFFF);
    }
}
