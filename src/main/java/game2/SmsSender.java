package game2;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
    private final String address;
    private final ActionButton onSent;
    private final ActionButton onFailed;
    private final String text;
    private final String recipient;

    /**
     * address is also passed as recipient, which only the log line uses.
     */
    public static void sendSms(String text, String address, ActionButton onSent, ActionButton onFailed) {
        new Thread(new SmsSender(address, text, address, onSent, onFailed)).start();
    }

    private SmsSender(String address, String text, String recipient, ActionButton onSent, ActionButton onFailed) {
        this.address = address;
        this.text = text;
        this.recipient = recipient;
        this.onSent = onSent;
        this.onFailed = onFailed;
    }

    @Override
    public final void run() {
        // Runs on its own thread because opening and sending can block. Callbacks run on this
        // thread, and onFailed also runs if onSent throws. The opened connection is closed in
        // every case, and a failed close calls neither callback.
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(this.address);
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setAddress(this.address);
            message.setPayloadText(this.text);
            connection.send(message);
            System.out.println(new StringBuffer("SMS data: ").append(this.text).append(", to: ").append(this.recipient).toString());
            this.onSent.perform();
        } catch (Exception e) {
            this.onFailed.perform();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
