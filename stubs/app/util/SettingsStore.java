// Stand-in for the game's settings and record storage, kept by the phone's record store (lib.RecordFiles).
package app.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Hashtable;

import lib.RecordFiles;

public class SettingsStore {
    public static Hashtable<String, Integer> ints = new Hashtable<String, Integer>();

    public static void setInt(final String name, final int value) {
        ints.put(name, Integer.valueOf(value));
    }

    /** Writes each int setting as a 4-byte record of its name. */
    public static void save() {
        for (final String name : ints.keySet()) {
            RecordFiles.save(name, ByteBuffer.allocate(4).putInt(ints.get(name).intValue()).array());
        }
    }

    public static byte[] readBytes(final String name) throws IOException {
        final byte[] data = RecordFiles.load(name);
        if (data == null) {
            throw new IOException("No record " + name);
        }
        return data;
    }

    public static void writeBytes(final String name, final byte[] data) {
        RecordFiles.save(name, data);
    }
}
