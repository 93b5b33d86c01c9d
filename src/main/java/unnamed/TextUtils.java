package unnamed;

/**
 * Text helpers of the senders.
 */
public final class TextUtils {

    /**
     * Marks put before each part's text, indexed by part number: the first part has none, the
     * following ones their number.
     */
    public static final String[] separators = new String[256];

    static {
        separators[0] = "";
        separators[1] = "";
        for (int i = 2; i < separators.length; i++) {
            separators[i] = i + ") ";
        }
    }

    /**
     * Returns the first of the prefixes, separated by commas, semicolons or spaces, that starts
     * the number, or "" when none does.
     */
    public static String prefixOf(String number, String prefixes) {
        if (prefixes == null) {
            return "";
        }
        int start = 0;
        for (int i = 0; i <= prefixes.length(); i++) {
            if (i == prefixes.length() || ",; ".indexOf(prefixes.charAt(i)) >= 0) {
                String prefix = prefixes.substring(start, i);
                if (prefix.length() > 0 && number.startsWith(prefix)) {
                    return prefix;
                }
                start = i + 1;
            }
        }
        return "";
    }

    /**
     * An operator's flag is on when it is stored as "1".
     */
    public static boolean getFlag(int operator, String key) {
        return "1".equals(SettingsWriter.getValue(operator, key));
    }

    /**
     * The number of parts a message of the given length takes when each part holds
     * symbolsPerPart symbols, overhead of them taken by what every part repeats. At least one.
     */
    public static int partCount(int length, int overhead, int symbolsPerPart) {
        int room = symbolsPerPart - overhead;
        if (room < 1) {
            room = 1;
        }
        int count = (length + room - 1) / room;
        return count < 1 ? 1 : count;
    }

    /**
     * Percent-encodes the UTF-8 bytes of the text, leaving letters, digits and "-_.*" as they are.
     */
    public static String urlEncode(String text) {
        StringBuffer encoded = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                encoded.append((char) b);
            } else {
                encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return encoded.toString();
    }
}
