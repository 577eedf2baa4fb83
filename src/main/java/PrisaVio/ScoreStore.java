/*
 * Persists one string per named record store, creating the store on its first save.
 */
package PrisaVio;

import javax.microedition.rms.RecordStore;

final class ScoreStore {
	/**
	 * Keeps the value as the one record of the record store of that name, replacing it on every save.
	 */
	static void save(String name, String value) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			byte[] data = value.getBytes();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				// Record IDs in a new store start at 1, so this replaces the record the first save
				// added. Any failure only prints a message.
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("SAVING SCORE PROBLEM");
		}
	}
}
