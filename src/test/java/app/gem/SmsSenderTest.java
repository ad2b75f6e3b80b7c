/*
 * Tests that SmsSender.send delivers a message in the background and reports the outcome by firing
 * one of two buttons, the first on success and the second on failure. Each test waits on the
 * buttons' fire counts instead of assuming the send finishes before send returns. One test swaps
 * the "sms" connection handler for a proxy that counts close calls, then restores the default
 * handler through lib.SmsService.register in a finally block so later tests get the normal service
 * back.
 */
package app.gem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;

import javax.microedition.io.Connection;
import javax.wireless.messaging.MessageConnection;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsSenderTest extends GemTestBase {
   private final Button sent = new Button("OK", 1);
   private final Button failed = new Button("Loi", 2);

   /**
    * True once the two buttons together have fired at least total times, polling for up to 3000
    * ms. The sum with >= ends the wait whichever button fires, so each count is asserted on its
    * own afterwards.
    */
   private boolean fired(final int total) throws InterruptedException {
      return waitUntil(() -> sent.fired + failed.fired >= total, 3000L);
   }

   @Test
   public void messageIsSentThenTheSentButtonFires() throws Exception {
      // The size of the sent log is taken first so the new entry can be found by index even if
      // earlier tests left entries behind; each entry holds the address, then the body.
      int before = lib.SmsService.sent.size();
      SmsSender.send("Hen gap", "sms://+84901234567", sent, failed);
      assertTrue(fired(1));
      assertEquals(1, sent.fired);
      assertEquals(0, failed.fired);
      assertArrayEquals(new String[] {"sms://+84901234567", "Hen gap"}, lib.SmsService.sent.elementAt(before));
   }

   @Test
   public void theConnectionIsClosedAfterTheSend() throws Exception {
      final int[] closed = new int[1];
      // the phone's service, watched for close
      ImplFactory.registerGCF("sms", new ConnectorAdapter() {
         public Connection open(final String name, final int mode, final boolean timeouts) throws IOException {
            // Each open delegates to a fresh lib.SmsService connection. The dynamic proxy forwards
            // every call to it unchanged and adds one to closed[0] only when the method is close.
            final Connection real = new lib.SmsService().open(name, mode, timeouts);
            return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MessageConnection.class}, (proxy, method, args) -> {
               closed[0] += method.getName().equals("close") ? 1 : 0;
               return method.invoke(real, args);
            });
         }
      });
      try {
         SmsSender.send("Hen gap", "sms://+84901234567", sent, failed);
         // Waiting for exactly one close shows the connection is closed once after the send.
         assertTrue(waitUntil(() -> closed[0] == 1, 3000L));
         assertEquals(1, sent.fired);
      } finally {
         // Puts the default handler back even if an assertion above failed.
         lib.SmsService.register();
      }
   }

   @Test
   public void badAddressFiresOnlyFailedAndAFailingSentButtonFiresBoth() throws Exception {
      SmsSender.send("Hen gap", "sms://Tone", sent, failed);
      assertTrue(fired(1));
      assertEquals(0, sent.fired);
      assertEquals(1, failed.fired);
      // The success button's listener throws. The test then expects the failed button to fire too,
      // while the throwing button's own counter still reaches one.
      Button throwing = new Button("OK", new CommandListener() {
         public void onCommand(final int command, final Object data) {
            throw new IllegalStateException("screen gone");
         }
      }, 1, null);
      SmsSender.send("Hen gap", "sms://0901234567", throwing, failed);
      // The failed count is 2 because the bad address above already fired it once.
      assertTrue(waitUntil(() -> failed.fired == 2, 3000L));
      assertEquals(1, throwing.fired);
   }
}
