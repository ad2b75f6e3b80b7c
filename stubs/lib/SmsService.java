// Stand-in for the phone's SMS service: the "sms" connection scheme, keeping each message sent.
package lib;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

public final class SmsService extends ConnectorAdapter {
    /** Each message sent, as {address, text}, in order. */
    public static final Vector<String[]> sent = new Vector<String[]>();

    /** Makes Connector.open("sms://...") answer with this service, as the phone does. */
    public static void register() {
        ImplFactory.registerGCF("sms", new SmsService());
    }

    public Connection open(final String name, final int mode, final boolean timeouts) throws IOException {
        return new SmsConnection(name);
    }

    /** A phone takes "sms://" and a number, with an optional leading + and an optional :port. */
    static boolean isAddress(final String address) {
        return address != null && address.matches("sms://\\+?[0-9]+(:[0-9]+)?");
    }

    static final class SmsConnection implements MessageConnection {
        private final String address;

        SmsConnection(final String address) throws IOException {
            if (!isAddress(address)) {
                throw new IOException("Invalid SMS address: " + address);
            }
            this.address = address;
        }

        public Message newMessage(final String type) {
            return newMessage(type, this.address);
        }

        public Message newMessage(final String type, final String to) {
            // Only text messages are made here; the phone also makes binary messages for
            // BINARY_MESSAGE, which this stub rejects.
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("Unsupported message type: " + type);
            }
            final SmsText message = new SmsText();
            message.setAddress(to);
            return message;
        }

        /**
         * Always one segment here, whereas the phone's connection counts the segments a message
         * needs.
         */
        public int numberOfSegments(final Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("Receiving is not supported");
        }

        public void send(final Message message) throws IOException {
            if (!(message instanceof TextMessage) || !isAddress(message.getAddress())) {
                throw new IOException("Cannot send to: " + message.getAddress());
            }
            final String text = ((TextMessage) message).getPayloadText();
            sent.addElement(new String[] { message.getAddress(), text });
            System.out.println("[sms] sent to " + message.getAddress() + ": " + text);
        }

        public void setMessageListener(final MessageListener listener) {
        }

        public void close() {
        }
    }

    static final class SmsText implements TextMessage {
        private String address;
        private String text;
        private final Date timestamp = new Date();

        public String getAddress() {
            return this.address;
        }

        public void setAddress(final String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return this.timestamp;
        }

        public String getPayloadText() {
            return this.text;
        }

        public void setPayloadText(final String text) {
            this.text = text;
        }
    }
}
