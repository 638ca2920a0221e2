/*
 * Keeps int arrays in two record stores, one for the high scores and one for the saved game. Each
 * store holds a single record: the count, then the values. The public pairs only choose the store
 * name. load returns null for a missing store, an empty store or a failed read. save overwrites
 * record 1, or adds it when the store is empty. Both close the store in finally.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Two RMS stores of ints: the five high scores and the saved game {level, score}. Each store holds
 * one record: the count of ints, then the ints.
 */
public final class RecordStorage {
	private static final String SCORE_STORE = "frogScores";
	private static final String BACKUP_STORE = "frogBackup";

	static boolean hasRecord() {
		return load(SCORE_STORE) != null;
	}

	static int[] loadInts() {
		return load(SCORE_STORE);
	}

	static void saveInts(int[] values) {
		save(SCORE_STORE, values);
	}

	static boolean hasBackupRecord() {
		return load(BACKUP_STORE) != null;
	}

	static int[] loadBackupInts() {
		return load(BACKUP_STORE);
	}

	static void saveBackupInts(int[] values) {
		save(BACKUP_STORE, values);
	}

	//读出记录，没有记录时返回 null
	private static int[] load(String name) {
		RecordStore store = null;
		try {
			// The name is looked up first, so a store that was never saved reads as null without
			// being opened.
			String[] names = RecordStore.listRecordStores();
			boolean found = false;
			for (int i = 0; names != null && i < names.length; i++) {
				if (names[i].equals(name)) {
					found = true;
				}
			}
			if (!found) {
				return null;
			}
			store = RecordStore.openRecordStore(name, false);
			if (store.getNumRecords() == 0) {
				return null;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			// The first int sizes the array; a record holding fewer ints than it claims throws,
			// and the catch turns that into null.
			int[] values = new int[in.readInt()];
			for (int i = 0; i < values.length; i++) {
				values[i] = in.readInt();
			}
			return values;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(store);
		}
	}

	//写入记录，覆盖旧记录
	private static void save(String name, int[] values) {
		RecordStore store = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.length);
			for (int i = 0; i < values.length; i++) {
				out.writeInt(values[i]);
			}
			out.flush();
			byte[] data = bytes.toByteArray();
			store = RecordStore.openRecordStore(name, true);
			// The first record added to a store gets id 1, the record both later saves and load
			// use.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
