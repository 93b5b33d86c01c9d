/*
 * Stores each setting as its own record in a record store, holding the key and value as two UTF
 * strings. Each read or write opens the store, finds the key's record by scanning every record,
 * and closes it again. A missing key falls back to the defaults table or to an empty string; store
 * errors show an alert and, on reading, also fall back to the default.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import com.stealthms.StealthMS;

/**
 * The application's settings, one record per key in the "Settings" record store. A key that was
 * never saved reads as its default; flags are stored as "1" or "0".
 */
public final class Settings {

    private static final String STORE_NAME = "Settings";

    /** Flat pairs of key and default value */
    private static final String[] defaults = {"DrawDepth", "-1", "DrawShadow", "0", "GradientBackground", "0",
            "ItemsGradient", "0", "FontSize", "1", "DuplicateSoftKeys", "0", "SymbolCounter", "1",
            "WWWName", "", "SMTPemail", "", "MyNumber", "", "UnURL", "", "UNUser", "", "UNPass", ""};

    /**
     * Unknown keys with no default read as an empty string.
     */
    public static String getString(String key) {
        String value = null;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            int id = findRecord(store, key);
            // findRecord returns 0 when no record holds the key, as record IDs start at 1.
            if (id > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                // Skips the key, which was already matched.
                in.readUTF();
                value = in.readUTF();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            StealthMS.ShowError(e, "Читання налаштування " + key);
        }
        // Reached both when the key was never saved and when reading failed.
        if (value == null) {
            value = "";
            for (int i = 0; i < defaults.length; i += 2) {
                if (defaults[i].equals(key)) {
                    value = defaults[i + 1];
                }
            }
        }
        return value;
    }

    /**
     * A null value is stored as an empty string.
     */
    public static void setString(String key, String value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.writeUTF(value == null ? "" : value);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            int id = findRecord(store, key);
            // Overwrites the key's record if there is one, so a key never takes two records.
            if (id > 0) {
                store.setRecord(id, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            StealthMS.ShowError(e, "Збереження налаштування " + key);
        }
    }

    /**
     * A value that is not a number reads as 0.
     */
    public static int getInt(String key) {
        try {
            // Trims first, so a value with spaces around the number still parses.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    public static boolean getBoolean(String key) {
        return getString(key).equals("1");
    }

    public static void setBoolean(String key, boolean value) {
        setString(key, value ? "1" : "0");
    }

    /**
     * The ukrsms send methods. An operator's UNDefMethod names one of them, and its 1-based
     * position is the gateway type sent to the ukrsms server.
     */
    public static Vector getMethodList() {
        Vector methods = new Vector(3);
        methods.addElement("Стандартний");
        methods.addElement("Економний");
        methods.addElement("Пріоритетний");
        return methods;
    }

    private static int findRecord(RecordStore store, String key) throws Exception {
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                if (in.readUTF().equals(key)) {
                    return id;
                }
            }
        } finally {
            // Releases the enumeration even when a match returns early or a read throws.
            records.destroy();
        }
        return 0;
    }
}
