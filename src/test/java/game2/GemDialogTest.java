/*
 * Drives GemDialog, a list of three gem entries shown as an icon strip above a detail panel,
 * through single input steps. frame runs one step by calling isLocalPlayerIdle, so press and tap
 * set Input's key and pointer flags and then run one or two steps. The tests cover the soft keys
 * that show sets and the requests they send, selection with keys 4 and 6 and wraparound, input
 * ignored before show or under a pending dialog, and pointer taps that select, clear or hover.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class GemDialogTest {
    private final GemDialog dialog = new GemDialog(46, "Luyện ngọc", "Ngọc", "Cấp", "Luyện hết");
    private final GameScreen screen = GameScreen.current();

    @Before
    public void setUp() {
        Host.reset();
        for (int i = 0; i < 3; i++) {
            ListEntry entry = new ListEntry();
            entry.id = 652 + i;
            entry.name = "Ngoc " + i;
            // The third entry gets an empty detail text, which later leaves it without a right
            // soft key.
            entry.detailText = i == 2 ? "" : "Cấp " + i;
            entry.lines = new String[] {"Dong 1", "Dong 2"};
            this.dialog.addItem(entry);
        }
    }

    private void frame() {
        this.dialog.isLocalPlayerIdle();
    }

    private void press(final int key) {
        Input.keys[key] = true;
        frame();
    }

    /** A press and a release at one point, the game flagging both frames as a click. */
    private void tap(final int x, final int y) {
        Input.pointerX = x;
        Input.pointerY = y;
        Input.clicked = Input.pointerDown = true;
        frame();
        // pointerDown is lowered and pointerReleased raised, so the second step sees a release at
        // the same point.
        Input.pointerDown = false;
        Input.clicked = Input.pointerReleased = true;
        frame();
    }

    @Test
    public void showSetsTheSoftKeysWhichReachTheServerOrClose() {
        this.dialog.show();
        this.dialog.render(new Graphics(Input.screenWidth, Input.screenHeight));
        assertTrue(GameScreen.dialogOpen);
        assertSame(this.dialog, this.screen.activeDialog);
        Message left = this.screen.leftMessage;
        Message right = this.screen.rightMessage;
        // The left key carries the dialog's last title and the right key the selected entry's
        // detail text; the ids run down from 990003 for left, through right, to 990001 for cancel.
        assertEquals("Luyện hết 990003", left.text + " " + left.id);
        assertEquals("Cấp 0 990002", right.text + " " + right.id);
        assertEquals("Đóng 990001", this.screen.cancelMessage.text + " " + this.screen.cancelMessage.id);
        this.dialog.handleEvent(right.id, right.data);
        this.dialog.handleEvent(left.id, left.data);
        // The right key's request carries 1, the dialog's 46 and the selected entry's id 652; the
        // left key's carries 2, 46 and -1.
        assertEquals(Arrays.asList("send 1 46 652", "send 2 46 -1"), NetworkSender.requests);
        Message saved = new Message("Menu", 1);
        this.screen.savedLeftMessage = saved;
        // Cancel closes the dialog, puts back the saved left message and clears the right and
        // cancel keys.
        this.dialog.handleEvent(990001, null);
        assertFalse(GameScreen.dialogOpen);
        assertNull(this.screen.activeDialog);
        assertSame(saved, this.screen.leftMessage);
        assertNull(this.screen.rightMessage);
        assertNull(this.screen.cancelMessage);
    }

    @Test
    public void keysFourAndSixMoveTheSelectionWithWrapAround() {
        this.dialog.show();
        // Key 4 from index 0 wraps to the last entry, index 2, while the hover stays at 0.
        press(4);
        assertEquals(2, GameScreen.selectedIndex);
        // The last gem has no detail text, so it has no right soft key.
        assertNull(this.screen.rightMessage);
        assertEquals(0, GameScreen.hoverIndex);
        press(6);
        // Two presses of key 6 from index 2 wrap through 0 to 1.
        press(6);
        assertEquals(1, GameScreen.selectedIndex);
        assertEquals("Cấp 1", this.screen.rightMessage.text);
        // Holding key 8 together with 6 blocks the move, so the selection stays at 1.
        Input.keys[8] = true;
        press(6);
        assertEquals(1, GameScreen.selectedIndex);
    }

    @Test
    public void inputIsIgnoredUntilShownAndWhileAnotherDialogIsPending() {
        // Before show, key 6 leaves the selection at 0.
        press(6);
        assertEquals(0, GameScreen.selectedIndex);
        this.dialog.show();
        // Any non-null pendingDialog blocks input to this dialog.
        Input.pendingDialog = "dialog";
        press(6);
        assertEquals(0, GameScreen.selectedIndex);
    }

    @Test
    public void aTapOnTheStripSelectsPastTheEndClearsAndBelowHoversALine() {
        this.dialog.show();
        this.dialog.render(new Graphics(Input.screenWidth, Input.screenHeight));
        // Icons are 26 px apart from one pixel right of the strip's left edge.
        int left = GameScreen.panelX + 6;
        int top = GameScreen.panelY + 45;
        // left + 26 + 5 lands 5 px inside the second icon, selecting index 1.
        tap(left + 26 + 5, top + 5);
        assertEquals(1, GameScreen.selectedIndex);
        assertEquals("Cấp 1", this.screen.rightMessage.text);
        this.dialog.render(new Graphics(Input.screenWidth, Input.screenHeight));
        // Detail lines are 12 px apart from below the strip.
        tap(left + 20, top + 6 + 26 + 12 + 3);
        // That tap hit the second detail line, setting the hover to 1 and keeping the selection.
        assertEquals(1, GameScreen.hoverIndex);
        assertEquals(1, GameScreen.selectedIndex);
        // Four icon widths in lands past the last of the three entries, which clears the selection
        // to -1 and removes the right key.
        tap(left + 4 * 26 + 5, top + 5);
        assertEquals(-1, GameScreen.selectedIndex);
        assertNull(this.screen.rightMessage);
    }
}
