// Stand-in for the game's record store: each named record's bytes in its own file.
package app.game2;

public class RecordStorage {
    public static byte[] loadRecord(final String name) {
        return lib.RecordFiles.load(name);
    }

    public static void saveRecord(final String name, final byte[] data) {
        lib.RecordFiles.save(name, data);
    }

    public static void saveInt(final String name, final int value) {
        saveRecord(name, new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
    }

    /** Records are written at once, so there is nothing left to flush. */
    public static void save() {
    }
}
