/*
 * Keeps one save as record 1 of a MIDP record store. The first write adds the record and later
 * writes replace it in place. read gives null until something has been written.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's save: one record (record 1) in a MIDP record store.
 */
public final class SaveStore {
    private final RecordStore store;

    /** Opens the record store of that name, creating it if it does not exist yet. */
    public SaveStore(String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    /** The stored bytes, or null while nothing has been written. */
    public byte[] read() throws RecordStoreException {
        if (store.getNumRecords() == 0) {
            return null;
        }
        return store.getRecord(1);
    }

    /** Stores len bytes of b from off as record 1. */
    public void write(byte[] b, int off, int len) throws RecordStoreException {
        // A store with no records has no record 1 for setRecord to replace, so addRecord creates
        // it; in a new store the first added record gets id 1.
        if (store.getNumRecords() == 0) {
            store.addRecord(b, off, len);
        } else {
            store.setRecord(1, b, off, len);
        }
    }

    public void close() throws RecordStoreException {
        store.closeRecordStore();
    }
}
