/*
 * Tests a screen listing three gems, driving it only through the static input flags in Display and
 * reading results from Game's static fields and Engine.requests. Each test starts from
 * Host.reset() and then opens and draws the screen, so Game.scroller already holds the geometry
 * that tap positions are computed from. Key presses and taps move Game.selectedIndex. Button ids
 * passed to handleCallback send actions for an item or close the window.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ItemListScreenTest {
    private ItemListScreen screen;
    private final Canvas canvas = new Canvas(240, 320);

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // The first argument, 12, comes back as the middle argument of every sendAction the test
        // checks.
        this.screen = new ItemListScreen(12, "Luyen Ngoc", "Chon ngoc", "3 mon", "Luyen tat ca");
        this.screen.addItem(new GemItem(652, 1, 5, "Ngoc Do", "Luyen", new String[] {"Cap 5", "Tan cong"}));
        this.screen.addItem(new GemItem(653, 2, 1, "Ngoc Xanh", "Luyen", new String[] {"Cap 1"}));
        // This gem has an empty action label and no detail lines, and selecting it leaves
        // Game.actionButton null.
        this.screen.addItem(new GemItem(654, 3, 2, "Ngoc Vang", "", new String[0]));
    }

    private void open() {
        this.screen.open();
        // Every test draws once after opening, before any input, because tap() reads the
        // scroller's viewTop, viewLeft and itemSize.
        this.screen.draw(this.canvas);
    }

    private void key(final int key) {
        // The flag is set here but not cleared. The dialog test shows it stays true when the
        // screen ignores the key.
        Display.keys[key] = true;
        this.screen.update();
    }

    // A press and release at x, in the icon row.
    private void tap(final int x) {
        Display.touchX = x;
        // Five pixels below the view's top edge falls inside the single icon row.
        Display.touchY = Game.scroller.viewTop + 5;
        Display.pressed = Display.touched = true;
        this.screen.update();
        // A second frame with released set completes the tap, so selection is judged on release.
        Display.pressed = Display.released = true;
        this.screen.update();
    }

    private Game game() {
        return Game.getGame();
    }

    @Test
    public void keysAndTapsChooseAnItemAndTheButtonsSendItsActions() {
        this.open();
        assertEquals(990003, this.game().commandButton.id);
        this.key(6);
        assertEquals(1, Game.selectedIndex);
        final Button action = this.game().actionButton;
        assertEquals(990002, action.id);
        // viewLeft + 2 × itemSize + 5 lies 5 pixels into the third cell, so index 2 is selected.
        this.tap(Game.scroller.viewLeft + 2 * Game.scroller.itemSize + 5);
        assertEquals(2, Game.selectedIndex);
        assertNull(this.game().actionButton);
        // The action button captured while item 1 was selected keeps its data, so it sends item id
        // 653 even though the selection has moved to item 2.
        this.screen.handleCallback(action.id, action.data);
        // Command 990003 with null data targets the current selection, index 2, and sends -1 as
        // the last argument.
        this.screen.handleCallback(990003, null);
        assertEquals("[sendAction(1, 12, 653), sendAction(2, 12, -1)]", Engine.requests.toString());
        // Id 990001 closes the window and clears Game.callback.
        this.screen.handleCallback(990001, null);
        assertFalse(Game.windowOpen);
        assertNull(this.game().callback);
    }

    @Test
    public void theSelectionWrapsAndATapPastTheLastItemClearsIt() {
        this.open();
        // Key 4 from index 0 wraps to the last of three items (2). Key 6 from 2 then wraps back to
        // 0.
        this.key(4);
        assertEquals(2, Game.selectedIndex);
        this.key(6);
        assertEquals(0, Game.selectedIndex);
        // The fifth cell lies past the last of three items, so the tap clears the selection to -1.
        this.tap(Game.scroller.viewLeft + 4 * Game.scroller.itemSize + 5);
        assertEquals(-1, Game.selectedIndex);
        // Drawing must still work with no item selected.
        this.screen.draw(this.canvas);
    }

    @Test
    public void inputIsIgnoredWhileClosedOrUnderADialog() {
        // The screen has not been opened yet, so the key changes nothing.
        this.key(6);
        assertEquals(0, Game.selectedIndex);
        this.open();
        // Any non-null dialog is enough to block input to the screen.
        Display.dialog = new Object();
        this.key(6);
        assertEquals(0, Game.selectedIndex);
        assertTrue(Display.keys[6]);
    }

    @Test
    public void anEmptyMenuDrawsAnEmptyDetailPanel() {
        // Null prompt, command and button texts are accepted. With no items the detail panel is 4
        // high and no command button is made.
        final ItemListScreen empty = new ItemListScreen(13, "Trong", null, null, null);
        empty.open();
        empty.draw(this.canvas);
        assertEquals(4, Game.detailHeight);
        assertNull(this.game().commandButton);
    }
}
