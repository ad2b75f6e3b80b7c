/*
 * Sends one text message through the Wireless Messaging API on a new thread, then runs either the
 * success or the failure MenuCommand on that thread. The connection is opened with the same
 * address string the message is sent to, and is closed in a finally block.
 */
package app.game2;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信发送器 - 在后台线程发送短信并回调
 */
public final class SmsSender implements Runnable {

    private final String address;
    private final String text;
    private final String recipient;
    private final MenuCommand onSuccess;
    private final MenuCommand onFailure;

    /**
     * 发送短信并在成功/失败时回调
     * @param data 短信内容
     * @param address 接收地址
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    public static void send(String data, String address, MenuCommand onSuccess, MenuCommand onFailure) {
        // Returns at once; both callbacks run on the worker thread, not on the caller's.
        new Thread(new SmsSender(address, data, address, onSuccess, onFailure)).start();
    }

    private SmsSender(String address, String text, String recipient, MenuCommand onSuccess, MenuCommand onFailure) {
        this.address = address;
        this.text = text;
        this.recipient = recipient;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public final void run() {
        Connection opened = null;
        try {
            opened = Connector.open(address);
            MessageConnection conn = (MessageConnection) opened;
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(address);
            msg.setPayloadText(text);
            conn.send(msg);
            // onSuccess runs only after send returns normally; any exception, including one thrown
            // by onSuccess itself, leads to onFailure.
            System.out.println("SMS data: " + text + ", to: " + recipient);
            onSuccess.perform();
        } catch (Exception e) {
            onFailure.perform();
        } finally {
            // The connection is closed whether the send worked or not; a failed close changes
            // neither callback.
            if (opened != null) {
                try {
                    opened.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
