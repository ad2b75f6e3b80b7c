/*
 * Keeps a list of distinct strings in memory and mirrors it to one record-store entry. The static
 * block loads that record once, when the class is first used, as an int count followed by that
 * many UTF strings. save writes the same layout back after every add, remove or clear. A missing
 * or unreadable record is printed and leaves the list empty or holding the entries read before the
 * failure.
 */
package app.game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 字符串存储管理 - 管理游戏中保存的字符串列表
 */
public final class StringStore {
    
    private static ObjectList entries;
    
    static {
        entries = new ObjectList();
        entries.removeAllElements();
        
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(RecordStorage.loadRecord("V6PKS"));
            DataInputStream dis = new DataInputStream(bais);
            int count = dis.readInt();
            
            for (int i = 0; i < count; i++) {
                entries.addElement(dis.readUTF());
            }
            
            dis.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void save() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        try {
            dos.writeInt(entries.size());
            
            for (int i = 0; i < entries.size(); i++) {
                dos.writeUTF((String) entries.elementAt(i));
            }
            
            dos.flush();
            baos.flush();
            RecordStorage.saveRecord("V6PKS", baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static ObjectList getDisplayList() {
        ObjectList displayList = new ObjectList();
        
        for (int i = 0; i < entries.size(); i++) {
            // Prefixes each entry with its zero-based position, so the list reads 0. first, 1.
            // second.
            displayList.addElement(new StringBuffer()
                    .append(i)
                    .append(". ")
                    .append((String) entries.elementAt(i))
                    .toString());
        }
        
        return displayList;
    }
    
    public static void add(String entry) {
        // A duplicate is ignored and causes no write.
        if (!entries.contains(entry)) {
            entries.addElement(entry);
            save();
        }
    }
    
    public static void remove(String entry) {
        // Removing an absent entry does nothing and causes no write.
        if (entries.contains(entry)) {
            entries.removeElement(entry);
            save();
        }
    }
    
    public static void clear() {
        entries.removeAllElements();
        save();
    }
    
    public static boolean contains(String entry) {
        return entries.contains(entry);
    }
}
