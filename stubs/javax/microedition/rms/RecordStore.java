package javax.microedition.rms;

import com.yc.framework.core.JoyYiCaiLibActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MIDP's RecordStore: each store is one file in the app's files folder, holding its
 * records (numbered from 1), so saves last across starts. Every change is written at once.
 */
public class RecordStore {
	private final File file;
	private final List<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	private static File fileOf(String name) {
		return new File(JoyYiCaiLibActivity.hostActivity.getFilesDir(), "rms_" + name);
	}

	/**
	 * Each call reads a new instance from the file; MIDP throws RecordStoreNotFoundException where
	 * this throws a plain RecordStoreException.
	 */
	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
		RecordStore store = new RecordStore(fileOf(name));
		if (!store.file.exists()) {
			if (!createIfNecessary) {
				throw new RecordStoreException("no record store " + name);
			}
			store.write();
			return store;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(store.file));
			try {
				for (int n = in.readInt(); n > 0; n--) {
					byte[] record = new byte[in.readInt()];
					in.readFully(record);
					store.records.add(record);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		return store;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		if (!fileOf(name).delete()) {
			throw new RecordStoreException("no record store " + name);
		}
	}

	public int getNumRecords() {
		return records.size();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		// A record with no data comes back as an empty array, where MIDP returns null.
		return record(recordId).clone();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		records.add(copy(data, offset, numBytes));
		write();
		return records.size();
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		record(recordId);
		records.set(recordId - 1, copy(data, offset, numBytes));
		write();
	}

	/**
	 * Does nothing: the store stays usable after closing, where MIDP then throws
	 * RecordStoreNotOpenException.
	 */
	public void closeRecordStore() {
	}

	private byte[] record(int recordId) throws RecordStoreException {
		if (recordId < 1 || recordId > records.size()) {
			throw new RecordStoreException("no record " + recordId);
		}
		return records.get(recordId - 1);
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] record = new byte[numBytes];
		System.arraycopy(data, offset, record, 0, numBytes);
		return record;
	}

	private void write() throws RecordStoreException {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(records.size());
				for (byte[] record : records) {
					out.writeInt(record.length);
					out.write(record);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
