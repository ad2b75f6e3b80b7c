/*
 * Tests SmsSender.send, which sends a text through lib.SmsService without blocking the caller and
 * then activates either the success or the failure button. The send helper waits until either
 * button has fired before the checks run.
 */
package game3;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SmsSenderTest {
    /**
     * Buttons count their activations, so each test can tell which outcome fired and how many
     * times.
     */
    private final Button sent = new Button("ok", 1), failed = new Button("fail", 2);

    @Before
    public void setUp() {
        Fixture.reset();
        lib.SmsService.register();
        lib.SmsService.sent.clear();
    }

    private void send(final String address) throws InterruptedException {
        SmsSender.send("MW 123", address, this.sent, this.failed);
        // Waits up to 3 s for either callback, then 20 ms more so that a second activation would
        // be counted too.
        Fixture.await(() -> this.sent.activations + this.failed.activations > 0, 3000);
        Thread.sleep(20);
    }

    @Test
    public void sendsTheTextAndReportsSuccessOnce() throws InterruptedException {
        send("sms://+84901234");
        assertEquals(1, lib.SmsService.sent.size());
        assertArrayEquals(new String[] { "sms://+84901234", "MW 123" }, lib.SmsService.sent.firstElement());
        assertEquals(1, this.sent.activations);
        assertEquals(0, this.failed.activations);
    }

    @Test
    public void aBareNumberFails() throws InterruptedException {
        send("84901234");
        assertTrue(lib.SmsService.sent.isEmpty());
        assertEquals(0, this.sent.activations);
        assertEquals(1, this.failed.activations);
    }
}
