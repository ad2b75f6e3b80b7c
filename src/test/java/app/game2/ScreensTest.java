/*
 * Tests the language chooser and the gem list menu, both painted into a 240x320 GraphicsWrapper.
 * The language screen stores its choice in the "indLanguage" record and switches the Texts
 * strings. The gem menu turns its commands into NetworkSender sends, and tests drive keys and
 * pointer taps through MainCanvas flags. setUp fixes the shared list geometry in GameCanvas so the
 * pointer positions in the tests fall on known rows.
 */
package app.game2;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ScreensTest {
    private final GraphicsWrapper g = new GraphicsWrapper(240, 320);

    @Before
    public void setUp() {
        Fixture.reset();
        // Deleting the record makes every test start with no stored language.
        lib.RecordFiles.delete("indLanguage");
        GameCanvas.listX = 32;
        GameCanvas.listY = 40;
        GameCanvas.listW = 176;
        GameCanvas.listH = 220;
        GameCanvas.rowH = 20;
        GameCanvas.screenW = 240;
    }

    private static LanguageScreen languageScreen() {
        final LanguageScreen screen = new LanguageScreen();
        screen.initLayout();
        return screen;
    }

    @Test
    public void aToggledLanguageIsStoredAndLoaded() {
        final LanguageScreen screen = languageScreen();
        screen.paint(g);
        // Key 8 is consumed by handleInput and tick and moves the choice to language 1. The left
        // command then saves it: the four bytes equal 1 as a big-endian int, and Texts.BACK
        // switches to "Back".
        MainCanvas.keyStates[8] = true;
        screen.handleInput();
        screen.tick();
        assertFalse(MainCanvas.keyStates[8]);
        screen.leftCommand.perform();
        assertEquals(1, Texts.languageIndex);
        assertArrayEquals(new byte[] { 0, 0, 0, 1 }, RecordStorage.loadRecord("indLanguage"));
        assertEquals("Back", Texts.BACK);
        assertTrue(MainCanvas.screenStack.shown);
    }

    @Test
    public void onlyAPressInsideTheRowsConfirms() {
        final LanguageScreen screen = languageScreen();
        MainCanvas.pointerX = 120;
        MainCanvas.pointerY = 60;
        // With the list at y 40, a press at y 60 confirms nothing. A press at 125 confirms
        // language 0 and shows the screen stack, and one at 160 picks language 1.
        MainCanvas.pointerPressed = MainCanvas.pointerHeld = true;
        screen.handleInput();
        assertFalse(MainCanvas.screenStack.shown);
        MainCanvas.pointerY = 125;
        screen.handleInput();
        assertTrue(MainCanvas.screenStack.shown);
        assertEquals(0, Texts.languageIndex);
        MainCanvas.pointerY = 160;
        screen.handleInput();
        assertEquals(1, Texts.languageIndex);
    }

    @Test
    public void inGuestModeNoRowIsChosenSoLanguage1IsTaken() {
        // In guest mode the left command has an empty label, and command 1000 falls back to
        // language 1.
        MainCanvas.guestMode = true;
        final LanguageScreen screen = languageScreen();
        assertEquals("", screen.leftCommand.label);
        screen.onCommand(1000, null);
        assertEquals(1, Texts.languageIndex);
    }

    /**
     * Builds menu 7 whose items have ids 652 upward and levels 1 upward. Item 1 has an empty
     * action text, so it gets no centre command.
     */
    private static GemListScreen menu(final int count, final String help) {
        final GemListScreen menu = new GemListScreen(7, "Ngoc", "sub", "foot", help);
        for (int i = 0; i < count; i++) {
            final GemItem item = new GemItem();
            item.id = 652 + i;
            item.name = "gem" + i;
            item.level = i + 1;
            item.actionText = i == 1 ? "" : "Luyen";
            item.lines = new String[] { "line" };
            menu.addItem(item);
        }
        menu.open();
        return menu;
    }

    @Test
    public void theCommandsSendTheItemTheHelpAndClose() {
        final GemListScreen menu = menu(1, "h");
        menu.render(g);
        GameCanvas.current().centerCommand.perform();
        GameCanvas.current().leftCommand.perform();
        // Centre sends the selected id 652 with action 1, and left sends action 2 with id -1 for
        // the help. Right closes the panel and drops the listener. With empty help text there is
        // no left command.
        assertEquals("[send 1 7 652, send 2 7 -1]", NetworkSender.log.toString());
        GameCanvas.current().rightCommand.perform();
        assertFalse(GameCanvas.panelOpen);
        assertNull(GameCanvas.current().listener);
        menu(1, "");
        assertNull(GameCanvas.current().leftCommand);
    }

    @Test
    public void keysWrapAndAnItemWithoutActionHasNoCentreKey() {
        final GemListScreen menu = menu(3, "h");
        menu.render(g);
        // From index 0, key 4 wraps to the last item, 2, and key 6 wraps back to 0. The key flag
        // is set again before every update, and landing on item 1 removes the centre command.
        MainCanvas.keyStates[4] = true;
        menu.update();
        assertEquals(2, GameCanvas.selectedIndex);
        MainCanvas.keyStates[6] = true;
        menu.update();
        assertEquals(0, GameCanvas.selectedIndex);
        MainCanvas.keyStates[6] = true;
        menu.update();
        assertEquals(1, GameCanvas.selectedIndex);
        assertNull(GameCanvas.current().centerCommand);
    }

    /**
     * Presses, then releases, 3 px inside the cell's top-left corner, measured from the scroll
     * bar's view origin and cell size.
     */
    private static void tap(final GemListScreen menu, final int cell) {
        MainCanvas.pointerX = GameCanvas.scrollBar.viewX + cell * GameCanvas.scrollBar.cellSize + 3;
        MainCanvas.pointerY = GameCanvas.scrollBar.viewY + 3;
        MainCanvas.selectPressed = MainCanvas.pressed = true;
        menu.update();
        MainCanvas.selectPressed = MainCanvas.released = true;
        menu.update();
    }

    @Test
    public void aTapSelectsItsCellAndOnePastTheEndSelectsNothing() {
        final GemListScreen menu = menu(3, "h");
        menu.render(g);
        tap(menu, 2);
        assertEquals(2, GameCanvas.selectedIndex);
        GameCanvas.current().centerCommand.perform();
        assertEquals("[send 1 7 654]", NetworkSender.log.toString());
        // Cell 5 lies past the three items, so nothing is selected and there is no centre command.
        // With nothing selected, render leaves detailHeight at 0.
        tap(menu, 5);
        assertEquals(-1, GameCanvas.selectedIndex);
        assertNull(GameCanvas.current().centerCommand);
        GameCanvas.detailHeight = 0;
        menu.render(g);
        assertEquals(0, GameCanvas.detailHeight);
    }
}
