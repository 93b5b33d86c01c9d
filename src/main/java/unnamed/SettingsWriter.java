/*
 * Stores each operator as one record of the "Operators" store: an int count followed by that many
 * key and value UTF pairs. readOperator rebuilds a ParamMap from a record, writeOperator
 * serialises one back, and getValue reads a single key by loading the whole record. Every call
 * opens and closes the store, and any failure is rethrown as a RuntimeException carrying the
 * original's text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

/**
 * The operators' settings, one ParamMap per record of the "Operators" record store. Operators are
 * numbered from 0 in the order they were added: operator n is record n + 1.
 */
public final class SettingsWriter {

    private static final String STORE_NAME = "Operators";

    public static int getOperatorCount() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            int count = store.getNumRecords();
            store.closeRecordStore();
            return count;
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static ParamMap readOperator(int operator) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] record;
            try {
                // Operator n is record n + 1, because record IDs start at 1.
                record = store.getRecord(operator + 1);
            } finally {
                // The store is closed before parsing, and even when the record is missing.
                store.closeRecordStore();
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            // Same layout as writeOperator: the pair count, then each key and value.
            int count = in.readInt();
            ParamMap params = new ParamMap(count);
            for (int i = 0; i < count; i++) {
                params.put(in.readUTF(), in.readUTF());
            }
            return params;
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * An index past the stored operators adds a new one.
     */
    public static void writeOperator(int operator, ParamMap params) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(params.values.size());
            // Pairs follow the Hashtable's enumeration order; readOperator does not depend on it.
            for (Enumeration keys = params.values.keys(); keys.hasMoreElements(); ) {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeUTF(params.getValue(key));
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                // An index below the record count overwrites record index + 1; any larger index
                // adds a record.
                if (operator < store.getNumRecords()) {
                    store.setRecord(operator + 1, record, 0, record.length);
                } else {
                    store.addRecord(record, 0, record.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static String getValue(int operator, String key) {
        // Reads and parses the whole record on each call; a key the operator never had returns
        // null.
        return readOperator(operator).getValue(key);
    }
}
