/*
 * Sends a text through SmsSender and checks that exactly one of two callbacks runs: the sent one
 * after the message reaches the registered SmsService, or the failed one when the address is
 * refused. Each callback appends its own word to a shared vector, and the tests inspect that
 * vector and SmsService.sent.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import lib.SmsService;

public class SmsSenderTest {
    private final Vector<String> results = new Vector<String>();

    @Before
    public void setUp() {
        Host.reset();
        SmsService.register();
    }

    private Command command(final String result) {
        // The handler ignores the id and data it receives and only records which of the two
        // callbacks ran.
        return new Command("", (id, data) -> results.addElement(result), 0, null);
    }

    private void send(final String address) {
        SmsSender.send("DK V6 Lan", address, command("sent"), command("failed"));
        // Waiting for a single entry keeps the assertions from reading the vector before either
        // callback has run.
        assertTrue(Host.waitFor(() -> results.size() == 1));
    }

    @Test
    public void theTextGoesToTheAddressAndThenOnSentRuns() {
        send("sms://+84901234567");
        assertEquals("[sent]", results.toString());
        assertArrayEquals(new String[] { "sms://+84901234567", "DK V6 Lan" }, SmsService.sent.firstElement());
    }

    @Test
    public void anAddressThePhoneRefusesRunsOnFailed() {
        send("sms://tong-dai");
        assertEquals("[failed]", results.toString());
        assertTrue(SmsService.sent.isEmpty());
    }
}
