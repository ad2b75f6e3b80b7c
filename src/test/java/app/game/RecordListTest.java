/*
 * Tests a persisted list of unique names. It is stored in record "V6PKS" as an int count followed
 * by one UTF string per name, and listEntries formats each entry as "index. name".
 */
package app.game;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;

public class RecordListTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
        RecordList.clear();
    }

    @Test
    public void keepsUniqueNamesInTheRecord() throws Exception {
        RecordList.add("a");
        RecordList.add("b");
        // Adding a name that is already listed is ignored, so the count stays 2.
        RecordList.add("a");
        assertEquals("[0. a, 1. b]", RecordList.listEntries().toString());
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(Storage.read("V6PKS")));
        assertEquals(2, in.readInt());
        assertEquals("a", in.readUTF());
        assertEquals("b", in.readUTF());
        assertTrue(RecordList.contains("b"));
    }

    @Test
    public void removeAndClearRewriteTheRecord() throws Exception {
        RecordList.add("a");
        RecordList.add("b");
        RecordList.remove("a");
        // Removing a name that is not listed does nothing.
        RecordList.remove("c");
        assertEquals("[0. b]", RecordList.listEntries().toString());
        assertFalse(RecordList.contains("a"));
        RecordList.clear();
        // The cleared record still holds a 4-byte count of zero.
        assertEquals(4, Storage.read("V6PKS").length);
        assertEquals(0, RecordList.listEntries().size());
    }
}
