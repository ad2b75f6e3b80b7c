package app.util;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends an SMS message in a background thread.
 * The caller provides a {@link Command} to invoke on success/failure.
 */
public final class SmsSender implements Runnable {

   private final String  smsUrl;
   private final String  text;
   private final String  destination;
   private final Command onSent;
   private final Command onFailed;

   public static void send(String text, String smsUrl,
                            Command onSent, Command onFailed) {
      // smsUrl fills both the url and the destination. send takes text before smsUrl, while the
      // constructor takes smsUrl first.
      new Thread(new SmsSender(smsUrl, text, smsUrl, onSent, onFailed)).start();
   }

   private SmsSender(String smsUrl, String text, String destination,
                      Command onSent, Command onFailed) {
      this.smsUrl      = smsUrl;
      this.text        = text;
      this.destination = destination;
      this.onSent      = onSent;
      this.onFailed    = onFailed;
   }

   public final void run() {
      MessageConnection conn = null;
      try {
         conn = (MessageConnection) Connector.open(this.smsUrl);
         TextMessage msg = (TextMessage) conn.newMessage("text");
         msg.setAddress(this.smsUrl);
         msg.setPayloadText(this.text);
         conn.send(msg);
         System.out.println("SMS data: " + this.text
               + ", to: " + this.destination);
         // onSent runs inside the try, so if it throws, onFailed runs too. Both callbacks must be
         // non-null.
         this.onSent.execute();
      } catch (Exception e) {
         this.onFailed.execute();
      } finally {
         // The connection is closed whether the message went or not; a close failure runs no
         // callback.
         if (conn != null) {
            try {
               conn.close();
            } catch (Exception e) {
            }
         }
      }
   }
}
