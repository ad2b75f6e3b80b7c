/*
 * Tests several small helpers. SmsSender sends through connections registered with the
 * MicroEmulator's GCF factory, and StringStore keeps a name list in the "V6PKS" record.
 * AutoPlayTask is checked for the map it needs, and MathUtils for its fixed-point and text
 * results. setUp registers lib.SmsService and empties its sent list, which holds an address and
 * body pair for each delivered message.
 */
package app.game2;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

import javax.microedition.io.Connection;
import javax.wireless.messaging.MessageConnection;

import org.junit.Before;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmallJobsTest {
    /**
     * Volatile because the listener sets it and waitFor reads it, possibly from different threads.
     */
    private static volatile String smsResult;

    @Before
    public void setUp() {
        Fixture.reset();
        lib.SmsService.register();
        lib.SmsService.sent.removeAllElements();
        smsResult = null;
    }

    /**
     * The success command (id 1) and the failure command (id 2) share one listener, which maps the
     * id to "sent" or "failed". The result is polled for up to 2000 ms.
     */
    private static String sms(final String address) {
        final CommandListener listener = new CommandListener() {
            public void onCommand(final int id, final Object arg) {
                smsResult = id == 1 ? "sent" : "failed";
            }
        };
        smsResult = null;
        SmsSender.send("NAP 100", address, new MenuCommand("", listener, 1, null), new MenuCommand("", listener, 2, null));
        assertTrue(Fixture.waitFor(() -> smsResult != null, 2000L));
        return smsResult;
    }

    @Test
    public void anSmsGoesToItsAddressOrTheFailureCommandRuns() {
        assertEquals("sent", sms("sms://+8490123"));
        assertEquals("sms://+8490123", lib.SmsService.sent.elementAt(0)[0]);
        assertEquals("NAP 100", lib.SmsService.sent.elementAt(0)[1]);
        assertEquals("failed", sms("sms://abc"));
        ImplFactory.registerGCF("plain", new ConnectorAdapter() {
            public Connection open(final String name, final int mode, final boolean timeouts) throws IOException {
                return new Connection() {
                    public void close() {
                    }
                };
            }
        });
        assertEquals("failed", sms("plain://x"));
        assertEquals(1, lib.SmsService.sent.size());
    }

    @Test
    public void aSentSmsClosesItsConnection() {
        final int[] closes = new int[1];
        // Wraps a real SmsService connection in a MessageConnection proxy that counts close calls
        // and forwards every call.
        ImplFactory.registerGCF("sms", new ConnectorAdapter() {
            public Connection open(final String name, final int mode, final boolean timeouts) throws IOException {
                final Connection phone = new lib.SmsService().open(name, mode, timeouts);
                return (Connection) Proxy.newProxyInstance(MessageConnection.class.getClassLoader(),
                        new Class<?>[] { MessageConnection.class }, (proxy, method, args) -> {
                            if (method.getName().equals("close")) {
                                closes[0]++;
                            }
                            return method.invoke(phone, args);
                        });
            }
        });
        assertEquals("sent", sms("sms://+8490123"));
        // The close is polled for, not checked at once, since it may come after the success
        // command has run.
        assertTrue(Fixture.waitFor(() -> closes[0] == 1, 1000L));
    }

    @Test
    public void theNameListSkipsDuplicatesAndKeepsItsRecord() throws IOException {
        // The repeated "a" is skipped, so the display list is numbered from 0 and the record holds
        // the count 2 followed by each name as UTF. After removing "a", "b" is renumbered 0.
        StringStore.clear();
        StringStore.add("a");
        StringStore.add("a");
        StringStore.add("b");
        assertEquals("[0. a, 1. b]", StringStore.getDisplayList().toString());
        final DataInputStream record = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("V6PKS")));
        assertEquals(2, record.readInt());
        assertEquals("a", record.readUTF());
        assertEquals("b", record.readUTF());
        StringStore.remove("a");
        assertFalse(StringStore.contains("a"));
        assertTrue(StringStore.contains("b"));
        assertEquals("[0. b]", StringStore.getDisplayList().toString());
    }

    @Test
    public void theAutoLoopRunsOnlyOnMap72() {
        // Off map 72 the task only shows its message, with nothing sent and no steps. On map 72
        // with argument 2 it sends one sendAction and ends with steps and frameCount both at 3.
        new AutoPlayTask(2).run();
        assertEquals("Đứng ở Okaza để auto", GameCanvas.lastMessage);
        assertEquals(0, NetworkSender.log.size() + AutoController.getInstance().steps);
        GameState.state = 72;
        new AutoPlayTask(2).run();
        assertEquals("[sendAction 30 0 0]", NetworkSender.log.toString());
        assertEquals(3, AutoController.getInstance().steps);
        assertEquals(3, MainCanvas.frameCount);
    }

    @Test
    public void theMathHelpersGiveTheirFixedPointValues() {
        // Sine and cosine are scaled by 1024, so cos 60 gives 512. angle is in degrees, with (0,0)
        // giving 270. 3725500 ms left shows as "1h02m" and 5500 ms as "05s". sqrt gives 0 for 0
        // and below, and distance(0,0,3,4) is 5.
        assertEquals(512, MathUtils.cos(60));
        assertEquals(-512, MathUtils.cos(120));
        assertEquals(-1024, MathUtils.sin(270));
        assertEquals(135, MathUtils.angle(-10, 10));
        assertEquals(270, MathUtils.angle(0, 0));
        assertArrayEquals(new String[] { "a", "b", "c" }, MathUtils.split("a,b,c", ",", 0));
        assertEquals("1h02m", MathUtils.formatCountdown(System.currentTimeMillis(), 3725500));
        assertEquals("05s", MathUtils.formatCountdown(System.currentTimeMillis(), 5500));
        assertEquals(10, MathUtils.sqrt(100));
        assertEquals(0, MathUtils.sqrt(0));
        assertEquals(0, MathUtils.sqrt(-4));
        assertEquals(5, MathUtils.distance(0, 0, 3, 4));
    }

    @Test
    public void theIntegerRootOfSmallValuesIsRight() {
        // Roots are rounded down: sqrt(8) is 2 and sqrt(15) is 3.
        assertEquals(1, MathUtils.sqrt(1));
        assertEquals(2, MathUtils.sqrt(8));
        assertEquals(3, MathUtils.sqrt(15));
    }
}
