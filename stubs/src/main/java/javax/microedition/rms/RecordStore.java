/*
 * Stand-in for the MIDP record store javax.microedition.rms.RecordStore, kept in memory, with the members
 * the programs call. It goes ahead of MicroEmulator on the class path: MicroEmulator 2.0.4's store keeps
 * no open count (one close closes it for every opener) and its enumeration cannot walk backwards from
 * the start, which is how the personal phrasebooks list their entries.
 */
package javax.microedition.rms;

import java.util.Hashtable;
import java.util.Vector;

public class RecordStore {

	/** What one store may hold, as a phone limits it. */
	private static final int CAPACITY = 64 * 1024;

	private static final Hashtable stores = new Hashtable();

	private final Vector recordIds = new Vector();

	private final Vector records = new Vector();

	private String name;

	private int nextRecordId = 1;

	private int openCount;

	/** MicroEmulator's own store class extends this one. */
	protected RecordStore() {
	}

	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
			throws RecordStoreException {
		synchronized (stores) {
			RecordStore store = (RecordStore) stores.get(recordStoreName);
			if (store == null) {
				if (!createIfNecessary) {
					throw new RecordStoreNotFoundException(recordStoreName);
				}
				store = new RecordStore();
				store.name = recordStoreName;
				stores.put(recordStoreName, store);
			}
			store.openCount++;
			return store;
		}
	}

	public static void deleteRecordStore(String recordStoreName) throws RecordStoreException {
		synchronized (stores) {
			RecordStore store = (RecordStore) stores.get(recordStoreName);
			if (store == null) {
				throw new RecordStoreNotFoundException(recordStoreName);
			}
			if (store.openCount > 0) {
				throw new RecordStoreException(recordStoreName + " is open");
			}
			stores.remove(recordStoreName);
		}
	}

	public synchronized void closeRecordStore() throws RecordStoreException {
		checkOpen();
		openCount--;
	}

	public synchronized int getNumRecords() throws RecordStoreNotOpenException {
		checkOpen();
		return records.size();
	}

	public synchronized int getSize() throws RecordStoreNotOpenException {
		checkOpen();
		int size = 0;
		for (int i = 0; i < records.size(); i++) {
			size += ((byte[]) records.elementAt(i)).length;
		}
		return size;
	}

	public synchronized int getSizeAvailable() throws RecordStoreNotOpenException {
		return CAPACITY - getSize();
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		checkSpace(numBytes);
		recordIds.addElement(new Integer(nextRecordId));
		records.addElement(copy(data, offset, numBytes));
		return nextRecordId++;
	}

	public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreException {
		int index = indexOf(recordId);
		checkSpace(numBytes - ((byte[]) records.elementAt(index)).length);
		records.setElementAt(copy(newData, offset, numBytes), index);
	}

	/**
	 * A record stored with no bytes comes back here as an empty array, whereas MIDP's RecordStore
	 * returns null for a record with no data.
	 */
	public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
		byte[] data = (byte[]) records.elementAt(indexOf(recordId));
		return copy(data, 0, data.length);
	}

	public synchronized int getRecord(int recordId, byte[] buffer, int offset) throws RecordStoreException {
		byte[] data = (byte[]) records.elementAt(indexOf(recordId));
		System.arraycopy(data, 0, buffer, offset, data.length);
		return data.length;
	}

	public synchronized void deleteRecord(int recordId) throws RecordStoreException {
		int index = indexOf(recordId);
		recordIds.removeElementAt(index);
		records.removeElementAt(index);
	}

	/**
	 * The records in the order of their ids, as they are when it is called (the programs pass no filter
	 * and no comparator). The first nextRecordId() after creation or reset() gives the first record, the
	 * first previousRecordId() the last.
	 */
	public synchronized RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException {
		// The filter, comparator and keepUpdated arguments are ignored in this stub, unlike MIDP's
		// RecordStore, which applies them; the enumeration's own keepUpdated(true) changes nothing
		// either.
		checkOpen();
		final int[] ids = new int[recordIds.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Integer) recordIds.elementAt(i)).intValue();
		}
		return new RecordEnumeration() {
			// position of the last record given; -1 after creation or reset()
			private int position = -1;

			public boolean hasNextElement() {
				return position == -1 ? ids.length > 0 : position < ids.length - 1;
			}

			public int nextRecordId() throws InvalidRecordIDException {
				if (!hasNextElement()) {
					throw new InvalidRecordIDException();
				}
				position = position == -1 ? 0 : position + 1;
				return ids[position];
			}

			public boolean hasPreviousElement() {
				return position == -1 ? ids.length > 0 : position > 0;
			}

			public int previousRecordId() throws InvalidRecordIDException {
				if (!hasPreviousElement()) {
					throw new InvalidRecordIDException();
				}
				position = position == -1 ? ids.length - 1 : position - 1;
				return ids[position];
			}

			public void reset() {
				position = -1;
			}

			public void destroy() {
			}

			public int numRecords() {
				return ids.length;
			}

			public byte[] nextRecord() throws RecordStoreException {
				return getRecord(nextRecordId());
			}

			public byte[] previousRecord() throws RecordStoreException {
				return getRecord(previousRecordId());
			}

			public void keepUpdated(boolean keepUpdated) {
			}

			public boolean isKeptUpdated() {
				return false;
			}

			public void rebuild() {
			}
		};
	}

	private void checkOpen() throws RecordStoreNotOpenException {
		if (openCount <= 0) {
			throw new RecordStoreNotOpenException(name + " is not open");
		}
	}

	private void checkSpace(int moreBytes) throws RecordStoreException {
		if (moreBytes > getSizeAvailable()) {
			throw new RecordStoreFullException(name + " is full");
		}
	}

	private int indexOf(int recordId) throws RecordStoreException {
		checkOpen();
		int index = recordIds.indexOf(new Integer(recordId));
		if (index < 0) {
			throw new InvalidRecordIDException(String.valueOf(recordId));
		}
		return index;
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] copy = new byte[numBytes];
		if (numBytes > 0) {
			System.arraycopy(data, offset, copy, 0, numBytes);
		}
		return copy;
	}
}
