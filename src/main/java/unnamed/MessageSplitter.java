package unnamed;

/**
 * Measures a message as it will be sent, and turns Cyrillic into Latin for transliteration.
 */
public final class MessageSplitter {

    private static final String cyrillic = "абвгґдеєжзиіїйклмнопрстуфхцчшщьюяыэъё";

    private static final String[] latin = {"a", "b", "v", "h", "g", "d", "e", "ye", "zh", "z", "y", "i", "yi", "y",
            "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "'", "yu", "ya",
            "y", "e", "", "yo"};

    /**
     * The length the message takes once sent: its transliteration's length when transliterate is
     * set, else its own. Every encoding counts one symbol per character.
     */
    public static int encodedLength(String message, String encoding, boolean transliterate) {
        return transliterate ? transliterate(message).length() : message.length();
    }

    /**
     * Replaces each Cyrillic letter with its Latin spelling; an upper-case letter starts an
     * upper-case spelling.
     */
    public static String transliterate(String message) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            char lower = Character.toLowerCase(c);
            int index = cyrillic.indexOf(lower);
            if (index < 0) {
                result.append(c);
            } else if (lower != c && latin[index].length() > 0) {
                result.append(Character.toUpperCase(latin[index].charAt(0))).append(latin[index].substring(1));
            } else {
                result.append(latin[index]);
            }
        }
        return result.toString();
    }
}
