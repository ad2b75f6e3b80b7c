// Stand-in for the phone's record store, as the game calls it: a missing record is an error.
package app.gem;

import java.io.IOException;

public class RecordStore {
   public static byte[] read(final String name) throws IOException {
      byte[] data = lib.RecordFiles.load(name);
      if (data == null) {
         throw new IOException("No record " + name);
      }
      return data;
   }

   public static void write(final String name, final byte[] data) {
      lib.RecordFiles.save(name, data);
   }
}
