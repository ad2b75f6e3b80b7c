package app.gem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

public class SavedStringListTest extends GemTestBase {
   private static String[] record() throws Exception {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.read("V6PKS")));
      String[] names = new String[in.readInt()];
      for (int i = 0; i < names.length; i++) {
         names[i] = in.readUTF();
      }
      return names;
   }

   @Test
   public void namesAreLoadedOnceAndEveryChangeIsSaved() throws Exception {
      assertEquals(Arrays.asList("0. KeThu"), namesAtStart);
      SavedStringList.clearEntries();
      SavedStringList.addEntry("SatThu");
      SavedStringList.addEntry("KeThu");
      assertEquals(Arrays.asList("0. SatThu", "1. KeThu"), SavedStringList.getNumberedEntries());
      assertEquals(Arrays.asList("SatThu", "KeThu"), Arrays.asList(record()));
      SavedStringList.removeEntry("SatThu");
      assertFalse(SavedStringList.hasEntry("SatThu"));
      assertTrue(SavedStringList.hasEntry("KeThu"));
      assertEquals(Arrays.asList("KeThu"), Arrays.asList(record()));
   }

   @Test
   public void duplicateOrMissingNameWritesNothing() throws Exception {
      SavedStringList.clearEntries();
      SavedStringList.addEntry("KeThu");
      lib.RecordFiles.delete("V6PKS");
      SavedStringList.addEntry("KeThu");
      SavedStringList.removeEntry("Khac");
      assertNull(lib.RecordFiles.load("V6PKS"));
      assertEquals(1, SavedStringList.getNumberedEntries().size());
   }
}
