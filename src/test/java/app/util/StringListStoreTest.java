/*
 * Tests StringListStore as an ordered set of names saved through RecordFiles. Adds and removes
 * keep insertion order, the display list numbers entries from zero, and the saved record is an int
 * count followed by each name as modified UTF-8.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import lib.RecordFiles;

public class StringListStoreTest {
    @Before
    public void setUp() {
        Host.reset();
        StringListStore.clear();
    }

    @Test
    public void namesAreKeptInOrderAndSavedAsCountAndText() throws Exception {
        StringListStore.add("Minh");
        StringListStore.add("Hoa");
        StringListStore.add("Tuan");
        StringListStore.remove("Hoa");
        assertEquals("[0. Minh, 1. Tuan]", StringListStore.getDisplayList().toString());
        assertTrue(StringListStore.contains("Tuan"));
        assertFalse(StringListStore.contains("Hoa"));
        // The record is read back in the same layout the store writes: readInt for the count, then
        // one readUTF per name.
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordFiles.load("V6PKS")));
        assertEquals(2, in.readInt());
        assertEquals("Minh", in.readUTF());
        assertEquals("Tuan", in.readUTF());
    }

    @Test
    public void aDuplicateOrAMissingNameChangesNothing() {
        StringListStore.add("Minh");
        // With the record deleted, any later save would recreate it, so the null load below shows
        // that neither the duplicate add nor the missing remove wrote anything.
        RecordFiles.delete("V6PKS");
        StringListStore.add("Minh");
        StringListStore.remove("Hoa");
        assertNull(RecordFiles.load("V6PKS"));
        assertEquals("[0. Minh]", StringListStore.getDisplayList().toString());
    }
}
