/*
 * Tests StringStore, a list of names kept in memory and in the V6PKS record, which numbers the
 * names from 0 when listed. add and remove write the record only when they change the list. The
 * loaded helper reads what a fresh start would see by loading StringStore in a separate class
 * loader.
 */
package game3;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class StringStoreTest {

    @Before
    public void setUp() {
        Fixture.reset();
        StringStore.clear();
    }

    /** The list as a fresh start of the game loads it from the record. */
    private static Vector<?> loaded() throws Exception {
        // A loader with no parent loads its own StringStore and RecordFiles with empty static
        // state, so that copy knows only what is in the record. Copying the folder into its
        // RecordFiles makes both copies read the same files.
        final URL classes = StringStore.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
            loader.loadClass("lib.RecordFiles").getField("folder").set(null, lib.RecordFiles.folder);
            return (Vector<?>) Class.forName("game3.StringStore", true, loader).getMethod("numberedList").invoke(null);
        }
    }

    @Test
    public void keepsNamesInTheRecord() throws Exception {
        StringStore.add("bob");
        StringStore.add("amy");
        assertEquals(Arrays.asList("0. bob", "1. amy"), StringStore.numberedList());
        assertEquals(Arrays.asList("0. bob", "1. amy"), loaded());
        StringStore.remove("bob");
        assertFalse(StringStore.contains("bob"));
        assertEquals(Arrays.asList("0. amy"), loaded());
    }

    @Test
    public void noChangeWritesNothing() throws Exception {
        StringStore.add("bob");
        // Deleting the record after the first add shows that the duplicate add and the removal of
        // an absent name write nothing.
        lib.RecordFiles.delete("V6PKS");
        StringStore.add("bob");
        StringStore.remove("zed");
        assertNull(Prefs.load("V6PKS"));
        assertEquals(Arrays.asList("0. bob"), StringStore.numberedList());
    }

    @Test
    public void aMissingOrCutRecordLoadsWhatItCan() throws Exception {
        lib.RecordFiles.delete("V6PKS");
        assertTrue(loaded().isEmpty());
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        // The count says three names, but only one follows, and loading keeps that one.
        out.writeInt(3);
        out.writeUTF("bob");
        Prefs.save("V6PKS", bytes.toByteArray());
        assertEquals(Arrays.asList("0. bob"), loaded());
    }
}
