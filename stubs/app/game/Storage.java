// Stand-in for the game's record storage: each record a file under rms/ (lib.RecordFiles).
package app.game;

import java.io.IOException;

import lib.RecordFiles;

public final class Storage {
    public static byte[] read(final String name) throws IOException {
        final byte[] data = RecordFiles.load(name);
        if (data == null) {
            throw new IOException(new StringBuffer("No record ").append(name).toString());
        }
        return data;
    }

    public static void write(final String name, final byte[] data) {
        RecordFiles.save(name, data);
    }

    public static void setInt(final String name, final int value) {
        Storage.write(name, new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    // Each write is already on disk.
    public static void flush() {
    }
}
