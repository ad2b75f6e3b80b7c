/*
 * Runs AutoPlayer(2) on the calling thread and checks what it does depending on
 * Config.currentScreen. On screen 72 it sends one command, then makes three flushes and three
 * input polls. On screen 22 it only posts a message and sends nothing.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class AutoPlayerTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    @Test
    public void atMap72ItSendsOnceThenFlushesAndPolls() {
        Config.currentScreen = 72;
        new AutoPlayer(2).run();
        assertArrayEquals(new Object[] { "command 30 0 0" }, Network.log.toArray());
        assertEquals(3, NetworkSender.flushes);
        assertEquals(3, Input.polls);
    }

    @Test
    public void elsewhereItOnlyTellsWhereToStand() {
        Config.currentScreen = 22;
        new AutoPlayer(2).run();
        assertEquals("Đứng ở Okaza để auto", Fixture.lastMessage());
        assertTrue(Network.log.isEmpty());
        assertEquals(0, NetworkSender.flushes + Input.polls);
    }
}
