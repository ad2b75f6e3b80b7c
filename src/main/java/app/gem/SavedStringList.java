/*
 * Keeps a list of unique strings that survives restarts by storing it in the record store under
 * one key. The static initializer loads it once. Every change through addEntry, removeEntry or
 * clearEntries writes the whole list back. The stored form is an int count followed by that many
 * UTF strings.
 */
package app.gem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SavedStringList {
   private static ObjectList entries;

   static {
      (entries = new ObjectList()).removeAllElements();

      // A read failure, such as a missing record on first run, keeps whatever entries were read
      // before it and is only logged.
      try {
         ByteArrayInputStream bytes = new ByteArrayInputStream(RecordStore.read("V6PKS"));
         DataInputStream in = new DataInputStream(bytes);
         int count = in.readInt();

         for (int i = 0; i < count; i++) {
            entries.addElement(in.readUTF());
         }

         in.close();
         bytes.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static void save() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      try {
         out.writeInt(entries.size());

         for (int i = 0; i < entries.size(); i++) {
            out.writeUTF((String)entries.elementAt(i));
         }

         out.flush();
         bytes.flush();
         RecordStore.write("V6PKS", bytes.toByteArray());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static ObjectList getNumberedEntries() {
      ObjectList result = new ObjectList();

      for (int i = 0; i < entries.size(); i++) {
         // Numbers start at 0 and follow list order, e.g. "0. first".
         result.addElement(i + ". " + entries.elementAt(i));
      }

      return result;
   }

   public static void addEntry(String entry) {
      // Skips the save when the entry is already present.
      if (!entries.contains(entry)) {
         entries.addElement(entry);
         save();
      }
   }

   public static void removeEntry(String entry) {
      if (entries.contains(entry)) {
         entries.removeElement(entry);
         save();
      }
   }

   public static void clearEntries() {
      entries.removeAllElements();
      save();
   }

   public static boolean hasEntry(String entry) {
      return entries.contains(entry);
   }
}
