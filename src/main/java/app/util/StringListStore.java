/*
 * Keeps a de-duplicated list of strings in memory and mirrors it to the settings store under one
 * key. The static initializer loads it once when the class is first used; each add or remove that
 * changes the list, and each clear, rewrites the whole record through save.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Persists a list of strings under the key "V6PKS".
 */
public final class StringListStore {

   private static ObjectList strings = new ObjectList();

   static {
      strings.removeAllElements();
      try {
         byte[] data = SettingsStore.readBytes("V6PKS");
         ByteArrayInputStream bis = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bis);
         // The record is an int count followed by that many UTF strings, the same order save
         // writes them in.
         int count = dis.readInt();
         for (int i = 0; i < count; i++)
            strings.addElement(dis.readUTF());
         dis.close();
         bis.close();
      } catch (Exception e) {
         // If the record is missing or unreadable, loading stops and the list keeps whatever was
         // read before the failure.
         e.printStackTrace();
      }
   }

   private static void save() {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      try {
         dos.writeInt(strings.size());
         for (int i = 0; i < strings.size(); i++)
            dos.writeUTF((String) strings.elementAt(i));
         dos.flush();
         bos.flush();
         SettingsStore.writeBytes("V6PKS", bos.toByteArray());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** Returns an ObjectList of "index. text" entries for display. */
   public static ObjectList getDisplayList() {
      ObjectList out = new ObjectList();
      // Numbering starts at 0, so the first entry reads "0. " followed by its text.
      for (int i = 0; i < strings.size(); i++)
         out.addElement(new StringBuffer().append(i).append(". ")
               .append((String) strings.elementAt(i)).toString());
      return out;
   }

   public static void add(String s) {
      if (!strings.contains(s)) {
         strings.addElement(s);
         save();
      }
   }

   public static void remove(String s) {
      if (strings.contains(s)) {
         strings.removeElement(s);
         save();
      }
   }

   public static void clear() {
      strings.removeAllElements();
      save();
   }

   public static boolean contains(String s) {
      return strings.contains(s);
   }
}
