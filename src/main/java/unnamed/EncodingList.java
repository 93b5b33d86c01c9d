package unnamed;

import java.util.Vector;

/**
 * The encodings an operator's SMTP and WWW gateways can take.
 */
public final class EncodingList {

    public static Vector getEncodings() {
        Vector encodings = new Vector(4);
        encodings.addElement("UTF-8");
        encodings.addElement("windows-1251");
        encodings.addElement("KOI8-U");
        encodings.addElement("ISO-8859-5");
        return encodings;
    }
}
