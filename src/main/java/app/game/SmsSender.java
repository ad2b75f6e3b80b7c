/*
 * Sends one text message on a new thread and reports the outcome through one of two Message
 * callbacks. send passes the number as both the connection address and the logged recipient, and
 * the text as the payload. run opens the connection, builds and sends a text message, logs it,
 * then delivers onSuccess.
 */
package app.game;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
  private final String address;
  private final String message;
  private final String recipient;
  private final Message onSuccess;
  private final Message onFailure;

  public static void send(final String text, final String number, final Message onSuccess,
      final Message onFailure) {
    // The argument order differs from the constructor's: there the number comes first, twice, and
    // the text second.
    new Thread(new SmsSender(number, text, number, onSuccess, onFailure)).start();
  }

  private SmsSender(final String address, final String message, final String recipient,
      final Message onSuccess, final Message onFailure) {
    this.address = address;
    this.message = message;
    this.recipient = recipient;
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
  }

  @Override
  public final void run() {
    // Runs on its own thread, so callbacks arrive off the caller's thread. Any failure to open,
    // build or send delivers onFailure. The connection is closed either way.
    MessageConnection messageConnection = null;
    try {
      TextMessage textMessage = null;
      // The same address string both opens the connection and addresses the message.
      messageConnection = (MessageConnection) Connector.open(this.address);
      textMessage = (TextMessage) messageConnection.newMessage("text");
      textMessage.setAddress(this.address);
      textMessage.setPayloadText(this.message);
      messageConnection.send(textMessage);
      // Logged only after send returns without throwing.
      System.out.println(
          new StringBuffer("SMS data: ").append(this.message).append(", to: ").append(this.recipient).toString());
      // An exception thrown by onSuccess.deliver is caught below and then also delivers onFailure.
      this.onSuccess.deliver();
    } catch (Exception ex) {
      this.onFailure.deliver();
    } finally {
      if (messageConnection != null) {
        try {
          messageConnection.close();
        } catch (Exception ex) {
          // A failed close changes neither callback.
        }
      }
    }
  }
}
