// Stand-in for the game's settings store: named numbers, flushed to the record "settings".
package app.gem;

import java.util.Hashtable;

public class SettingsStore {
   public static final Hashtable<String, Integer> values = new Hashtable<String, Integer>();

   public static void put(final String key, final int value) {
      values.put(key, value);
   }

   public static void flush() {
      StringBuffer text = new StringBuffer();
      for (String key : values.keySet()) {
         text.append(key).append('=').append(values.get(key)).append('\n');
      }
      lib.RecordFiles.save("settings", text.toString().getBytes());
   }
}
