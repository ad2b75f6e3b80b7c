// Stand-in for the phone's record store: each record's bytes in a file named after it under rms/.
package lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class RecordFiles {
    public static File folder = new File("rms");

    /** The record's bytes, or null when there is no such record. */
    public static byte[] load(final String name) {
        final File file = new File(folder, name);
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static void save(final String name, final byte[] data) {
        try {
            folder.mkdirs();
            Files.write(new File(folder, name).toPath(), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void delete(final String name) {
        new File(folder, name).delete();
    }
}
