package unnamed;

import java.util.Hashtable;

/**
 * One operator's settings by key.
 */
public final class ParamMap {

    Hashtable values;

    public ParamMap(int size) {
        values = new Hashtable(size);
    }

    /**
     * A null value is stored as an empty string.
     */
    public final void put(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    /**
     * Returns null for a key that was never put.
     */
    public final String getValue(String key) {
        return (String) values.get(key);
    }
}
