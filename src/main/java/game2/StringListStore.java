/*
 * Keeps a persistent list of distinct strings in a static ItemList, loaded once when the class
 * initializes. After every change the whole list is rewritten to the same record, as an int count
 * followed by that many writeUTF strings.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class StringListStore {
    private static ItemList entries;

    static {
        entries = new ItemList();
        entries.removeAllElements();
        try {
            // Any failure while loading is caught and printed, leaving the entries read before it,
            // possibly none.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(DataStore.loadRecord("V6PKS"));
            DataInputStream dataStream = new DataInputStream(byteStream);
            int count = dataStream.readInt();
            for (int i = 0; i < count; i++) {
                entries.addElement(dataStream.readUTF());
            }
            dataStream.close();
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytes);
        try {
            dataOut.writeInt(entries.size());
            for (int i = 0; i < entries.size(); i++) {
                dataOut.writeUTF((String) entries.elementAt(i));
            }
            dataOut.flush();
            bytes.flush();
            DataStore.saveRecord("V6PKS", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a display copy numbered from 0, as in "0. text"; the stored list is unchanged.
     */
    public static ItemList getNumberedEntries() {
        ItemList list = new ItemList();
        for (int i = 0; i < entries.size(); i++) {
            list.addElement(new StringBuffer().append(i).append(". ").append((String) entries.elementAt(i)).toString());
        }
        return list;
    }

    /**
     * Duplicates are ignored and cause no write.
     */
    public static void add(String entry) {
        if (!entries.contains(entry)) {
            entries.addElement(entry);
            save();
        }
    }

    public static void remove(String entry) {
        if (entries.contains(entry)) {
            entries.removeElement(entry);
            save();
        }
    }

    /**
     * Saves an empty list with a count of 0.
     */
    public static void clear() {
        entries.removeAllElements();
        save();
    }

    public static boolean contains(String entry) {
        return entries.contains(entry);
    }
}
