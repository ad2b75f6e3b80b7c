/*
 * Tests StringListStore, a static list of unique names that is mirrored into the "V6PKS" record.
 * setUp clears it so each test starts empty. record() decodes that record as an int count followed
 * by UTF strings and joins them with spaces.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class StringListStoreTest {
    @Before
    public void setUp() {
        Host.reset();
        StringListStore.clear();
    }

    private static String record() throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(DataStore.loadRecord("V6PKS")));
        StringBuffer names = new StringBuffer().append(in.readInt());
        // Reads strings until the stream is exhausted instead of trusting the count, so any extra
        // string would show up in the result.
        while (in.available() > 0) {
            names.append(' ').append(in.readUTF());
        }
        return names.toString();
    }

    @Test
    public void keepsUniqueNamesAndRewritesTheRecordOnEachChange() throws IOException {
        StringListStore.add("Hung");
        StringListStore.add("Lan");
        assertEquals("2 Hung Lan", record());
        // Entries are numbered from 0 in the order they were added.
        assertEquals(Arrays.asList("0. Hung", "1. Lan"), StringListStore.getNumberedEntries());
        StringListStore.remove("Hung");
        assertEquals("1 Lan", record());
        assertTrue(StringListStore.contains("Lan"));
        assertFalse(StringListStore.contains("Hung"));
        StringListStore.clear();
        assertEquals("0", record());
    }

    @Test
    public void aDuplicateOrAnUnknownNameWritesNothing() {
        StringListStore.add("Hung");
        // After the record is deleted, any later write would recreate it; the null at the end
        // shows that neither the duplicate add nor removing an unknown name wrote anything.
        lib.RecordFiles.delete("V6PKS");
        StringListStore.add("Hung");
        StringListStore.remove("Lan");
        assertNull(DataStore.loadRecord("V6PKS"));
        assertEquals(Arrays.asList("0. Hung"), StringListStore.getNumberedEntries());
    }
}
