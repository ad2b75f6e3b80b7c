/*
 * Sends one text message through the wireless messaging API on its own thread and reports the
 * outcome through one of two buttons. send passes the address as both the connection URL and the
 * logged recipient. run then sets that same string as the message address, sends, logs and
 * activates onSuccess. If activating onSuccess throws, the catch activates onFailure as well, just
 * as for a failed send.
 */
package game3;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
	private final String url;
	private final String text;
	private final String recipient;
	private final Button onSuccess;
	private final Button onFailure;

	public static void send(final String text, final String address, final Button onSuccess, final Button onFailure) {
		new Thread(new SmsSender(address, text, address, onSuccess, onFailure)).start();
	}

	private SmsSender(final String url, final String text, final String recipient, final Button onSuccess,
			final Button onFailure) {
		this.url = url;
		this.text = text;
		this.recipient = recipient;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	public final void run() {
		MessageConnection connection = null;
		try {
			final TextMessage textMessage;
			(textMessage = (TextMessage) (connection = (MessageConnection) Connector.open(this.url))
					.newMessage("text")).setAddress(this.url);
			textMessage.setPayloadText(this.text);
			// The blocking send runs on the worker thread, not the caller's.
			connection.send(textMessage);
			System.out.println(new StringBuffer("SMS data: ").append(this.text).append(", to: ").append(this.recipient).toString());
			this.onSuccess.activate();
		} catch (Exception ex) {
			this.onFailure.activate();
		} finally {
			// The opened connection is closed whether the send worked or not.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception ex) {}
		}
	}
}
