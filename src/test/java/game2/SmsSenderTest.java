/*
 * Checks SmsSender.sendSms against lib.SmsService, which is registered as the "sms" connection
 * handler and records each sent address and text in lib.SmsService.sent. sendSms runs on its own
 * thread and reports through two ActionButton callbacks: the first on success and the second on
 * failure. The tests record each callback's name in answers and wait until the expected number has
 * arrived. A callback built with fails set throws after recording, which shows how an exception
 * from the success callback is handled.
 */
package game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.MessageConnection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmsSenderTest {
    /**
     * A Vector is used because the callbacks add to it from the sender's thread while the test
     * thread reads it.
     */
    private final Vector<String> answers = new Vector<String>();

    @BeforeClass
    public static void registerSms() {
        lib.SmsService.register();
    }

    @Before
    public void setUp() {
        // sent is static and shared by every test, so it is emptied before each one.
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
    public void theConnectionIsClosedAfterSending() {
        final Vector<String> closed = new Vector<String>();
        // Replaces the sms handler with one that wraps the real connection in a MessageConnection
        // proxy; the proxy notes each close and forwards every call unchanged.
        ImplFactory.registerGCF("sms", new ConnectorAdapter() {
            public Connection open(final String name, final int mode, final boolean timeouts) throws java.io.IOException {
                final Connection phone = new lib.SmsService().open(name, mode, timeouts);
                return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MessageConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("close")) {
                        closed.addElement(name);
                    }
                    return method.invoke(phone, args);
                });
            }
        });
        try {
            // The success callback throws, so two answers arrive: sent, then failed.
            send("sms://+84901234567", true, 2);
            assertTrue(Host.waitUntil(() -> closed.size() == 1));
        } finally {
            // Re-registers the plain handler so that later tests do not go through the proxy.
            lib.SmsService.register();
        }
    }

    @Test
    public void aFailedSendOrAFailingSentCallbackReportsFailure() {
        // The service sends nothing to this address, and only the failure callback runs.
        send("sms://hotline", false, 1);
        assertTrue(lib.SmsService.sent.isEmpty());
        assertEquals("[failed]", this.answers.toString());
        // Here the send succeeds but its callback throws, so the answers grow from one to three,
        // ending with failed.
        send("sms://8490", true, 3);
        assertEquals("[failed, sent, failed]", this.answers.toString());
    }
}
