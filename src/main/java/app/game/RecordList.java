/*
 * Keeps a persistent list of distinct strings. It is loaded once from Storage when the class is
 * first used and written back in full after each change. The stored form is an int count followed
 * by that many UTF strings. add ignores values already present and remove ignores absent ones,
 * while listEntries returns numbered display copies rather than the stored list.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class RecordList {
    /**
     * In-memory copy of the stored list; every method that changes it then calls save, so storage
     * matches it.
     */
    private static ParticleList entries;

    static {
        RecordList.entries = new ParticleList();
        RecordList.entries.removeAllElements();
        // If the record is missing or unreadable, the exception is printed and the list keeps
        // whatever entries were read before the failure.
        try {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Storage.read("V6PKS"));
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            for (int count = dataInputStream.readInt(), i = 0; i < count; ++i) {
                RecordList.entries.addElement(dataInputStream.readUTF());
            }
            dataInputStream.close();
            byteArrayInputStream.close();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rewrites the whole record from scratch. A write failure is only printed, leaving memory and
     * storage out of step.
     */
    private static void save() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(RecordList.entries.size());
            for (int i = 0; i < RecordList.entries.size(); ++i) {
                dataOutputStream.writeUTF((String) RecordList.entries.elementAt(i));
            }
            dataOutputStream.flush();
            byteArrayOutputStream.flush();
            Storage.write("V6PKS", byteArrayOutputStream.toByteArray());
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds lines such as "0. text", numbered from 0 in stored order.
     */
    public static ParticleList listEntries() {
        final ParticleList list = new ParticleList();
        for (int i = 0; i < RecordList.entries.size(); ++i) {
            list.addElement(new StringBuffer().append(i).append(". ")
                    .append((String) RecordList.entries.elementAt(i)).toString());
        }
        return list;
    }

    /**
     * Duplicates are dropped, and storage is written only when the list actually changes.
     */
    public static void add(final String s) {
        if (!RecordList.entries.contains(s)) {
            RecordList.entries.addElement(s);
            save();
        }
    }

    public static void remove(final String s) {
        if (RecordList.entries.contains(s)) {
            RecordList.entries.removeElement(s);
            save();
        }
    }

    public static void clear() {
        RecordList.entries.removeAllElements();
        save();
    }

    public static boolean contains(final String value) {
        return RecordList.entries.contains(value);
    }

}
