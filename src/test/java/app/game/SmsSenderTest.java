/*
 * Tests SmsSender.send against lib.SmsService, which records each sent message as an [address,
 * text] pair. Exactly one of the two Message objects counts a delivery: the first on success, the
 * second on failure. setUp registers the service and empties its log so each test sees only its
 * own send.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SmsSenderTest {
    private final Message sent = new Message();
    private final Message failed = new Message();

    @Before
    public void setUp() {
        lib.SmsService.register();
        lib.SmsService.sent.removeAllElements();
    }

    private void send(final String text, final String number) {
        SmsSender.send(text, number, this.sent, this.failed);
        // Sending finishes asynchronously, so the helper waits until exactly one counter has
        // reached 1.
        assertTrue(Host.await(() -> this.sent.delivered + this.failed.delivered == 1));
    }

    @Test
    public void sendsTheTextToTheNumber() {
        this.send("Xin chao", "sms://+84901234567");
        assertEquals(1, this.sent.delivered);
        assertArrayEquals(new String[] {"sms://+84901234567", "Xin chao"}, lib.SmsService.sent.firstElement());
    }

    @Test
    public void aNumberWithoutTheSchemeFails() {
        this.send("Xin chao", "5556");
        assertEquals(1, this.failed.delivered);
        assertTrue(lib.SmsService.sent.isEmpty());
    }
}
