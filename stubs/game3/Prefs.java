// Stand-in for the game's stored settings and records, kept in the phone's record store.
package game3;

import java.util.Hashtable;

public class Prefs {
    public static Hashtable<String, Integer> settings = new Hashtable<String, Integer>();

    public static byte[] load(final String name) {
        return lib.RecordFiles.load(name);
    }

    public static void save(final String name, final byte[] data) {
        lib.RecordFiles.save(name, data);
    }

    public static void setInt(final String name, final int value) {
        Prefs.settings.put(name, Integer.valueOf(value));
    }

    /** Writes each setting as a record of its own. */
    public static void save() {
        for (final String name : Prefs.settings.keySet()) {
            final int value = Prefs.settings.get(name).intValue();
            Prefs.save(name, new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
        }
    }
}
