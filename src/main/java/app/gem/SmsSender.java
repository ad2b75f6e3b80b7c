/*
 * Sends one text message on its own thread and reports the outcome through one of two buttons.
 * send starts the thread, and run opens a message connection to the address, sends the text and
 * fires onSent. Any exception, including one thrown by onSent, fires onFailed. Both buttons fire
 * on that worker thread.
 */
package app.gem;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
   private final String address;
   private final String text;
   private final String recipient;
   private final Button onSent;
   private final Button onFailed;

   public static void send(String text, String address, Button onSent, Button onFailed) {
      // The address is passed both as the connection address and as the recipient shown in the log
      // line.
      new Thread(new SmsSender(address, text, address, onSent, onFailed)).start();
   }

   private SmsSender(String address, String text, String recipient, Button onSent, Button onFailed) {
      this.address = address;
      this.text = text;
      this.recipient = recipient;
      this.onSent = onSent;
      this.onFailed = onFailed;
   }

   public final void run() {
      MessageConnection connection = null;
      try {
         TextMessage message;
         (message = (TextMessage)(connection = (MessageConnection)Connector.open(this.address)).newMessage("text")).setAddress(this.address);
         message.setPayloadText(this.text);
         connection.send(message);
         System.out.println("SMS data: " + this.text + ", to: " + this.recipient);
         this.onSent.fire();
      } catch (Exception e) {
         this.onFailed.fire();
      } finally {
         // The connection is released after every send, and a failing close fires no button.
         if (connection != null) {
            try {
               connection.close();
            } catch (Exception e) {
            }
         }
      }
   }
}
