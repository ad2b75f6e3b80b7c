/*
 * Keeps a list of strings saved under the preference key V6PKS. The static initializer loads it
 * once, as a count followed by UTF strings. Each change through add, remove or clear rewrites the
 * whole list in the same format. A failed load is printed, and whatever entries were read before
 * the error remain.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class StringStore {
	private static ItemList entries;

	static {
		StringStore.entries = new ItemList();
		StringStore.entries.removeAllElements();
		try {
			final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Prefs.load("V6PKS"));
			final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
			for (int count = dataInputStream.readInt(), i = 0; i < count; ++i) {
				StringStore.entries.addElement(dataInputStream.readUTF());
			}
			dataInputStream.close();
			byteArrayInputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void persist() {
		DataOutputStream dataOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeInt(StringStore.entries.size());
			for (int i = 0; i < StringStore.entries.size(); ++i) {
				dataOutputStream.writeUTF((String) StringStore.entries.elementAt(i));
			}
			dataOutputStream.flush();
			byteArrayOutputStream.flush();
			// A failed write is only printed, and the in-memory list keeps the change.
			Prefs.save("V6PKS", byteArrayOutputStream.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a new list of display lines prefixed with positions counted from 0, such as "0.
	 * first". Stored entries are left unchanged.
	 */
	public static ItemList numberedList() {
		final ItemList list = new ItemList();
		for (int i = 0; i < StringStore.entries.size(); ++i) {
			list.addElement(new StringBuffer().append(i).append(". ").append((String) StringStore.entries.elementAt(i))
					.toString());
		}
		return list;
	}

	public static void add(final String s) {
		// Adds the string only when contains reports it absent, and writes only when the list
		// actually changed.
		if (!StringStore.entries.contains(s)) {
			StringStore.entries.addElement(s);
			persist();
		}
	}

	public static void remove(final String s) {
		if (StringStore.entries.contains(s)) {
			StringStore.entries.removeElement(s);
			persist();
		}
	}

	public static void clear() {
		StringStore.entries.removeAllElements();
		persist();
	}

	public static boolean contains(final String s) {
		return StringStore.entries.contains(s);
	}
}
