package game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmsSenderTest {
    private final Vector<String> answers = new Vector<String>();

    @BeforeClass
    public static void registerSms() {
        lib.SmsService.register();
    }

    @Before
    public void setUp() {
        lib.SmsService.sent.clear();
    }

    private ActionButton answer(final String name, final boolean fails) {
        return new ActionButton() {
            public void perform() {
                SmsSenderTest.this.answers.addElement(name);
                if (fails) {
                    throw new IllegalStateException(name);
                }
            }
        };
    }

    /** Sends on the sender's own thread and waits for the answers expected by then. */
    private void send(final String address, final boolean sentFails, final int answered) {
        SmsSender.sendSms("Xin chao", address, answer("sent", sentFails), answer("failed", false));
        assertTrue(Host.waitUntil(() -> this.answers.size() == answered));
    }

    @Test
    public void sendsTheTextToTheAddress() {
        send("sms://+84901234567", false, 1);
        assertEquals(1, lib.SmsService.sent.size());
        assertArrayEquals(new String[] {"sms://+84901234567", "Xin chao"}, lib.SmsService.sent.elementAt(0));
        assertEquals("[sent]", this.answers.toString());
    }

    @Test
    public void aFailedSendOrAFailingSentCallbackReportsFailure() {
        send("sms://hotline", false, 1);
        assertTrue(lib.SmsService.sent.isEmpty());
        assertEquals("[failed]", this.answers.toString());
        send("sms://8490", true, 3);
        assertEquals("[failed, sent, failed]", this.answers.toString());
    }
}
