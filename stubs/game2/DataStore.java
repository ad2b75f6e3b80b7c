// Stand-in for the game's record storage, handing on to the phone's record store (lib.RecordFiles).
package game2;

public final class DataStore {
    public static byte[] loadRecord(final String name) {
        return lib.RecordFiles.load(name);
    }

    public static void saveRecord(final String name, final byte[] data) {
        lib.RecordFiles.save(name, data);
    }

    /** Keeps the int as a 4-byte record. */
    public static void save(final String name, final int value) {
        saveRecord(name, java.nio.ByteBuffer.allocate(4).putInt(value).array());
    }

    /** The game flushes its settings here; every record is already in its file. */
    public static void persist() {
        GameScreen.record("persist");
    }
}
