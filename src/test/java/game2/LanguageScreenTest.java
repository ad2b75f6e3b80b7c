/*
 * Drives LanguageScreen with touch and keypad input and checks which language ends up in
 * Texts.languageIndex and in the "indLanguage" record. setUp replaces Input.screen with a screen
 * whose enter sets movedOn, so a finished choice shows up as a switch to the next screen. Rows are
 * 35 px apart and start 50 px below the top of a 175 px high menu that is centred on the screen.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class LanguageScreenTest {
    private final LanguageScreen screen = new LanguageScreen();
    private boolean movedOn;

    @Before
    public void setUp() {
        Host.reset();
        Input.screen = new BaseScreen() {
            public void enter() {
                LanguageScreenTest.this.movedOn = true;
            }
        };
    }

    /**
     * The record holds the index as a single int, read in ByteBuffer's default big-endian order.
     */
    private static int savedLanguage() {
        return ByteBuffer.wrap(DataStore.loadRecord("indLanguage")).getInt();
    }

    @Test
    public void aTapOnARowStoresThatLanguageReloadsAndMovesOn() {
        this.screen.enter();
        this.screen.tick();
        Graphics g = new Graphics(Input.screenWidth, Input.screenHeight);
        this.screen.paint(g);
        // Without a keypad the first row is chosen: it is drawn highlighted (menu 170 x 175 centred).
        int rowY = Input.screenHeight / 2 - 175 / 2 + 50;
        assertEquals(UiPainter.highlightColor, g.image.getRGB(Input.screenWidth / 2 - 70, rowY + 14) & 0xFFFFFF);
        // A pointer 35 + 5 px below the first row's top falls inside the second row, which is
        // index 1.
        Input.pointerX = Input.screenWidth / 2;
        Input.pointerY = rowY + 35 + 5;
        Input.pressed = true;
        Input.dragging = true;
        this.screen.handleInput();
        assertEquals(1, Texts.languageIndex);
        assertEquals(1, savedLanguage());
        // The call order shows the flag is set and the language applied before it is persisted,
        // and input is reset before the frame ends.
        assertEquals(Arrays.asList("setFlag true", "applyLanguage 1", "persist", "resetInput", "endFrame"), GameScreen.calls);
        assertTrue(this.movedOn);
    }

    @Test
    public void aTapWithoutDraggingChoosesTheRowUnderIt() {
        this.screen.enter();
        Input.pointerX = Input.screenWidth / 2;
        Input.pointerY = Input.screenHeight / 2 - 175 / 2 + 50 + 35 + 5;
        Input.pressed = true;
        this.screen.handleInput();
        assertEquals(1, Texts.languageIndex);
    }

    @Test
    public void keysToggleTheRowAndOnlyTheConfirmCommandActs() {
        Input.hasKeypad = true;
        this.screen.enter();
        GameScreen.calls.clear();
        // Command 8885 is ignored, so no call is recorded.
        this.screen.handleAction(8885, null);
        assertTrue(GameScreen.calls.isEmpty());
        // With a keypad no row is chosen, which confirms the second language.
        this.screen.handleAction(1000, null);
        assertEquals(1, Texts.languageIndex);
        // Holding key 2 for one input pass moves the choice to the first row, so the next confirm
        // stores 0.
        Input.keysDown[2] = true;
        this.screen.handleInput();
        Input.keysDown[2] = false;
        this.screen.handleAction(1000, null);
        assertEquals(0, Texts.languageIndex);
        assertEquals(0, savedLanguage());
    }
}
