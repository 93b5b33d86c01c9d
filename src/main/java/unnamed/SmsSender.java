/*
 * Sends an SMS through an HTTP gateway by filling URL and POST body templates with placeholders
 * such as %prefix%, %phone% and %msg%, then issuing one request per message part. The two public
 * entry points read gate settings: the prefix list, the transliteration flag, the per-part symbol
 * limit and the encoding. They split the number into prefix and local part and hand off to
 * sendParts, which builds each request with buildRequest and dispatches it to getRequest or
 * postRequest. Each entry point resets the shared fields ukrsmsMode, transliterate and symbolCount
 * before sendParts runs. ukrsmsMode later forces GET and turns on reply-code decoding. All
 * progress and errors go to the shared SendProgressForm.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SmsSender {
    /**
     * Receives every status line; each entry point sets its liveUpdates flag for its own mode
     * before sending.
     */
    private SendProgressForm logger;
    /**
     * Per-part character limit loaded from settings; stays -1 until an entry point has parsed it.
     */
    private int symbolCount;

    private boolean transliterate = true;
    /**
     * When true, every part goes by GET whatever WWWMethod says, and getRequest maps the reply's
     * first character to a message and a result.
     */
    private boolean ukrsmsMode = false;

    /**
     * Flat pairs: each even index holds an entity and the next odd index holds its replacement, so
     * the length must stay even for the step-by-two loop in stripHtml. Because "&amp;" comes
     * before "&lt;", a reply containing "&amp;lt;" first becomes "&lt;" and then "<".
     */
    private String[] htmlEntities =
            {"&nbsp;", " ", "&iexcl;", "?", "&cent;", "?", "&pound;", "?", "&curren;", "¤", "&yen;", "?", "&brvbar;",
                    "¦", "&sect;", "§", "&uml;", "?", "&copy;", "©", "&ordf;", "?", "&laquo;", "«", "&not;", "¬",
                    "&shy;", "", "&reg;", "®", "&macr;", "?", "&deg;", "°", "&plusmn;", "±", "&sup2;", "?", "&sup3;",
                    "?", "&acute;", "?",
                    "&micro;", "µ", "&para;", "¶", "&middot;", "·", "&cedil;", "?", "&sup1;", "?", "&ordm;", "?",
                    "&raquo;", "»", "&frac14;", "?", "&frac12;", "?", "&frac34;", "?", "&iquest;", "?", "&amp;", "&",
                    "&lt;", "<", "&gt;", ">", "&quot;", "\"", "&tilde;", "?", "&ndash;", "–", "&mdash;", "—",
                    "&lsquo;", "‘", "&rsquo;", "’", "&sbquo;", "‚", "&ldquo;", "“", "&rdquo;", "”", "&bdquo;", "„",
                    "&dagger;", "†", "&Dagger;", "‡", "&permil;", "‰", "&lsaquo;", "‹", "&rsaquo;", "›", "&euro;", "€"};

    public SmsSender(SendProgressForm logger) {
        this.logger = logger;
    }

    /**
     * Returns false before any request when no configured prefix is found. Otherwise it returns
     * whatever sendParts returns. A non-numeric symbol-count setting makes Integer.parseInt throw,
     * and nothing here catches it.
     */
    public final boolean sendWwwMessage(int gateNum, String message, String fullNumber) {
        logger.liveUpdates = true;

        ukrsmsMode = false;
        symbolCount = -1;
        String prefix = null;

        // Only the length of the returned prefix is used below, to cut the local number off
        // fullNumber.
        prefix = TextUtils.prefixOf(fullNumber, SettingsWriter.getValue(gateNum, "Prefixes"));

        // A blank or whitespace-only prefix is treated as "not found".
        if (prefix.trim().equals("")) {
            logger.addStatus("Префікс не знайдено!");
            return false;
        }

        transliterate = TextUtils.getFlag(gateNum, "WWWTranslit");

        // The translit flag picks the Lat or Cyr limit key and is also passed on as the translit
        // switch for every part.
        if (transliterate) // Translit used
        {
            symbolCount = Integer.parseInt(SettingsWriter.getValue(gateNum, "WWWSymbolCountLat"));
        } else // Translit not used
        {
            symbolCount = Integer.parseInt(SettingsWriter.getValue(gateNum, "WWWSymbolCountCyr"));
        }

        String encoding = SettingsWriter.getValue(gateNum, "WWWEncoding");

        logger.addMessage("Префікс: " + prefix);
        // For example, fullNumber "+380501234567" with prefix "+38050" leaves "1234567".
        String number = fullNumber.substring(prefix.length());
        logger.addMessageForced("Номер: " + number, true);

        String senderName = Settings.getString("WWWName");

        // WWW mode passes empty login and password, so any %login% and %pass% placeholders in the
        // gate URL become empty.
        boolean sent = sendParts(SettingsWriter.getValue(gateNum, "WWWUrl"), "", "", message, senderName, gateNum,
                prefix, number, transliterate, symbolCount, encoding);

        return sent;
    }

    /**
     * Unlike sendWwwMessage, this uses a fixed query template on the server URL from UnURL, always
     * sends by GET with "UTF8" as the encoding, and takes the sender name from the email setting.
     */
    public final boolean sendUkrsmsMessage(int gateNum, String message, String fullNumber) {
        logger.liveUpdates = false;

        ukrsmsMode = true;
        symbolCount = -1;
        String prefix = null;

        prefix = TextUtils.prefixOf(fullNumber, SettingsWriter.getValue(gateNum, "Prefixes"));

        if (prefix.trim().equals("")) {
            logger.addStatus("Префікс не знайдено!");
            return false;
        }

        transliterate = TextUtils.getFlag(gateNum, "UNTranslit");

        if (transliterate) // Translit used
        {
            symbolCount = Integer.parseInt(SettingsWriter.getValue(gateNum, "UNSymbolCountLat"));
        } else // Translit not used
        {
            symbolCount = Integer.parseInt(SettingsWriter.getValue(gateNum, "UNSymbolCountCyr"));
        }

        // The gateway type is the 1-based position of UNDefMethod in the encodings list, with 1 as
        // the fallback.
        int type = 1;

        String defMethod = SettingsWriter.getValue(gateNum, "UNDefMethod");
        Vector encodings = Settings.getMethodList();

        try {
            type = encodings.indexOf(defMethod) + 1;
        } catch (Exception e) // Encoding not found
        {
            type = 1;
        }

        // indexOf gives -1 for a missing method, which becomes 0 here and is raised to 1; a method
        // at index 2 gives type 3.
        if (type < 1) {
            type = 1;
        }

        String typeString = Integer.toString(type);

        logger.addMessageForced("Спосіб: " + Integer.toString(type) + " - " + defMethod, true);
        logger.addMessage("Префікс: " + prefix);

        String number = fullNumber.substring(prefix.length());
        logger.addMessage("Номер: " + number);

        String senderEmail = Settings.getString("SMTPemail");
        String senderName = senderEmail;

        // For example, "user@example" yields "user"; without '@' the whole setting is used as the
        // sender name.
        int index = senderEmail.indexOf("@");

        if (index != -1) {
            senderName = senderEmail.substring(0, index);
        }

        String script = Settings.getString("UnURL").trim();

        // Only the "http" start is checked here; an "https" address passes this check but is
        // refused later in getRequest.
        if (!script.startsWith("http")) {
            logger.addStatus("Не введено адресу серверу ukrsms!");
            return false;
        }

        // %type% is filled immediately, and the remaining placeholders are filled per part in
        // buildRequest. %type% and %icyr% sit side by side, so type 3 without transliteration
        // yields "type=31".
        String urlBase = script
                + "?id=%login%&log=%pass%&type=%type%%icyr%&text=%msg%&nomer=%prefix%%phone%&from=%myphone%&java=1&v=3";

        String usr = Settings.getString("UNUser");
        String pswd = Settings.getString("UNPass");

        urlBase = replaceFirst(urlBase, "%type%", typeString);

        boolean sent = sendParts(urlBase, usr, pswd, message, senderName, gateNum, prefix, number, transliterate,
                symbolCount, "UTF8");

        return sent;
    }

    /**
     * Turns an HTML reply into plain text. It removes style and script blocks, replaces each
     * remaining tag with a space, collapses spaces and blank lines, then decodes the entities in
     * htmlEntities. Each removal cuts from the first opening tag to the first closing tag of the
     * same kind.
     */
    private String stripHtml(String s) {
        // Strip styles
        String ret = s;

        for (int index = ret.indexOf("<style");
             index >= 0;
             index = ret.indexOf("<style")) {
            int index2 = ret.indexOf("</style>");

            ret = ret.substring(0, index) +
                    ret.substring(index2 + "</style>".length(), ret.length());
        }

        // Strip scripts
        for (int index = ret.indexOf("<script");
             index >= 0;
             index = ret.indexOf("<script")) {
            int index2 = ret.indexOf("</script>");

            ret = ret.substring(0, index) +
                    ret.substring(index2 + "</script>".length(), ret.length());
        }

        // Replace remaining tags with spaces
        while (ret.indexOf("<") >= 0) {
            StringBuffer sb = new StringBuffer(ret);

            StringBuffer sb2 = new StringBuffer("");

            while (sb.length() > 0) {
                if (sb.charAt(0) == '<') {
                    while (sb.charAt(0) != '>') {
                        sb.deleteCharAt(0);

                        if (sb.length() < 1) {
                            break;
                        }
                    }

                    // A tag cut off before its '>' leaves nothing to delete.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(0);
                    }

                    sb2.append(' ');
                }

                // A tag at the very end leaves sb empty, so this check stops the copy before
                // charAt(0) is called.
                if (sb.length() < 1) {
                    break;
                }

                sb2.append(sb.charAt(0));

                sb.deleteCharAt(0);
            }

            ret = sb2.toString();
        }

        // replaceAll repeats until no match is left, so any run of spaces collapses to one, for
        // example "a    b" becomes "a b".
        ret = replaceAll(ret, "  ", " ");
        ret = replaceAll(ret, " \n", "\n");
        ret = replaceAll(ret, "\n ", "\n");
        ret = replaceAll(ret, "\n\n", "\n");

        // Entities are decoded after tags are stripped, so "&lt;b&gt;" survives as the literal
        // text "<b>".
        for (int i = 0; i < htmlEntities.length; i += 2) {
            ret = replaceAll(ret, htmlEntities[i], htmlEntities[i + 1]);
        }

        return ret;
    }

    /**
     * Sends the message part by part and returns true only if every part's request reports
     * success. It stops at the first failure, whether the failure comes from a false result or a
     * caught exception.
     */
    private boolean sendParts(String urlBase, String usr, String pswd, String message, String sender, int gateNum,
                              String prefix, String number, boolean transliterate, int symbolCount, String encoding) {
        String ytranslit = null;
        String btranslit = null;

        String itranslit, icyr;
        itranslit = icyr = null;

        String myPhone = Settings.getString("MyNumber");

        if (!urlBase.startsWith("http")) {
            logger.addStatus("Некоректна адреса серверу!");
            return false;
        }

        int numberPart = 0;

        // Set translit properties

        if (transliterate) // Translit
        {
            // itranslit and icyr are complementary 1/0 flags for %itranslit% and %icyr%, while
            // ytranslit and btranslit, yes/no and true/false, feed %ytranslit% and %btranslit%, so a
            // template can use whichever form its gateway expects.
            itranslit = "1";
            icyr = "0";
            ytranslit = "yes";
            btranslit = "true";
        } else // No translit
        {
            itranslit = "0";
            icyr = "1";
            ytranslit = "no";
            btranslit = "false";
        }

        // Split by parts

        int startPart;
        // The part count comes from the encoded length, a per-part overhead of the sender name
        // plus its newline, and the symbol limit.
        int messageLength = MessageSplitter.encodedLength(message, encoding, transliterate);
        int partCount = TextUtils.partCount(messageLength, sender.length() + 1, symbolCount);
        // The message is cut into partCount slices of equal length, the last one shorter.
        int sliceLength = (message.length() + partCount - 1) / partCount;

        // Parts are sent from the highest number down to 1. A failure returns at once, so
        // lower-numbered parts are not sent.
        for (numberPart = partCount,
             startPart = 1; numberPart >= startPart; numberPart--) {
            // TextUtils.separators is indexed by part number, so it must hold at least partCount +
            // 1 entries.
            int sliceStart = Math.min((numberPart - 1) * sliceLength, message.length());
            String msg = sender + "\n" + TextUtils.separators[numberPart]
                    + message.substring(sliceStart, Math.min(sliceStart + sliceLength, message.length()));
            // Remaining room in the part: with symbolCount 160 and a 10-character msg this gives
            // "150".
            String leftLength = Integer.toString(symbolCount - msg.length());
            String length = Integer.toString(msg.length());

            boolean sent;

            // Read on every part, but ignored when ukrsmsMode is set.
            String method = SettingsWriter.getValue(gateNum, "WWWMethod");

            String url = buildRequest(prefix, usr, pswd, number, myPhone, msg, length,
                    leftLength, itranslit, icyr, ytranslit, btranslit, urlBase);

            sent = false;

            try {
                sent = false;

                if (ukrsmsMode == true) {
                    sent = getRequest(url);
                } else if (method.equals("GET")) {
                    sent = getRequest(url);
                } else {
                    String postTemplate = SettingsWriter.getValue(gateNum, "WWWPost");

                    // The POST body comes from the WWWPost template and, like the URL, carries
                    // this part's text and its length.
                    String post = buildRequest(prefix, usr, pswd, number, myPhone, msg, length,
                            leftLength, itranslit, icyr, ytranslit, btranslit, postTemplate);

                    sent = postRequest(url, post);
                }
            } catch (SecurityException e) {
                logger.addStatus("Немає доступу до інтернету");
            } catch (IOException e) {
                logger.addStatus("Помилка вводу-виводу");
            } catch (Exception e) {
                logger.addStatus("Невідома помилка!");
                String error = e.getMessage();

                if (error != null) {
                    logger.addStatus(error);
                }
            }

            if (sent == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces only the first occurrence of each placeholder with its URL-encoded value. A
     * placeholder missing from the template leaves the text unchanged, so a template may use any
     * subset of them.
     */
    private String buildRequest(String prefix, String usr, String pswd, String number, String from, String message,
                                String length, String leftLength, String itranslit, String icyr, String ytranslit,
                                String btranslit, String template) {
        String text = template;

        String enclen = TextUtils.urlEncode(length);
        String enclen2 = TextUtils.urlEncode(leftLength);

        String xitranslit = TextUtils.urlEncode(itranslit);
        String xicyr = TextUtils.urlEncode(icyr);

        String xtranslit1 = TextUtils.urlEncode(ytranslit);
        String xtranslit3 = TextUtils.urlEncode(btranslit);

        text = replaceFirst(text, "%len%", enclen);

        text = replaceFirst(text, "%leftlen%", enclen2);
        text = replaceFirst(text, "%itranslit%", xitranslit);
        text = replaceFirst(text, "%icyr%", xicyr);
        text = replaceFirst(text, "%ytranslit%", xtranslit1);

        text = replaceFirst(text, "%btranslit%", xtranslit3);

        // A leading '+' is dropped before encoding, so "+38050" is sent as "38050".
        if (prefix.startsWith("+")) {
            prefix = prefix.substring(1);
        }

        text = replaceFirst(text, "%prefix%", TextUtils.urlEncode(prefix));

        text = replaceFirst(text, "%phone%", TextUtils.urlEncode(number));
        text = replaceFirst(text, "%msg%", TextUtils.urlEncode(message));
        text = replaceFirst(text, "%login%", TextUtils.urlEncode(usr));

        text = replaceFirst(text, "%pass%", TextUtils.urlEncode(pswd));
        text = replaceFirst(text, "%myphone%", TextUtils.urlEncode(from));

        return text;
    }

    /**
     * Calls replaceFirst from the start until st1 no longer occurs. st1 must be non-empty and st2
     * must not contain st1, otherwise the loop never ends.
     */
    private String replaceAll(String str, String st1, String st2) {
        String r = str;

        while (r.indexOf(st1) >= 0) {
            r = replaceFirst(r, st1, st2);
        }

        return r;
    }

    /**
     * For example, ("a%x%b", "%x%", "1") gives "a1b"; when st1 is absent the input is returned as
     * is.
     */
    private static String replaceFirst(String str, String st1, String st2) {
        int index = str.indexOf(st1);
        String result;

        if (index < 0) {
            result = str;
        } else {
            int end = index + st1.length();
            String head = str.substring(0, index) + st2;
            result = head + str.substring(end, str.length());
        }

        return result;
    }

    /**
     * HTTPS is refused before any connection is opened. Otherwise it writes the body, logs the
     * response code, reads the whole reply, strips its HTML and logs it. The response code does
     * not affect the result: it becomes false only when the stripped reply contains the failure
     * phrase checked below.
     */
    private boolean postRequest(String url, String sendString) throws IOException {
        boolean result = true;

        logger.addMessage("Адреса: " + url);

        logger.addMessage("Запит: " + sendString);

        if (url.toLowerCase().startsWith("https://")) {
            logger.addStatus("HTTPS підтримується лише у MIDP2");
            return false;
        }

        HttpConnection c;
        InputStream is;
        OutputStream os;
        StringBuffer b;

        c = (HttpConnection) Connector.open(url);

        c.setRequestMethod(HttpConnection.POST);
        c.setRequestProperty("User-Agent", "Opera/9.02 (Windows NT 5.1; U; ua)");
        c.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        c.setRequestProperty("Content-Length",
                String.valueOf(sendString.length()));

        os = c.openOutputStream();

        os.write(sendString.getBytes());

        os.close();

        // The code is logged only and is not compared against success values.
        int rc = c.getResponseCode();
        logger.addMessageForced("Код відповіді: " + Integer.toString(rc), true);

        is = c.openInputStream();

        c.getLength();

        {
            // Read until the connection is closed.
            b = new StringBuffer();
            int ch;

            try {
                // Each byte is cast straight to a char, so multibyte replies are not decoded. A
                // read error ends reading silently and keeps what had arrived.
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
            } catch (Exception e) {
            }
        }

        String reply = b.toString();

        System.out.println(reply);

        is.close();

        c.close();

        reply = reply.trim();

        reply = stripHtml(reply);
        System.out.println(reply);

        logger.addMessageForced(reply, true);

        int ci = reply.indexOf("Your message can not be delivered");

        if (ci >= 0) {
            result = false;
        }
        return result;
    }

    /**
     * Issues a GET and reads the reply. In ukrsmsMode the result becomes true only when the trimmed
     * reply starts with '1'; otherwise, as in postRequest, the stripped reply is logged and only the
     * failure phrase makes it false. Like postRequest, it refuses HTTPS before connecting.
     */
    private boolean getRequest(String url) throws IOException {
        boolean result = false;

        logger.addMessage("Адреса: " + url);

        if (url.toLowerCase().startsWith("https://")) {
            logger.addStatus("HTTPS підтримується лише у MIDP2");
            return false;
        }

        HttpConnection c;
        InputStream is;
        StringBuffer b;

        c = (HttpConnection) Connector.open(url);

        c.setRequestMethod(HttpConnection.GET);
        c.setRequestProperty("User-Agent", "Opera/9.02 (Windows NT 5.1; U; ua)");
        c.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        int rc = c.getResponseCode();
        logger.addMessageForced("Код відповіді: " + Integer.toString(rc), true);

        is = c.openInputStream();

        c.getLength();

        {
            // Read until the connection is closed.
            b = new StringBuffer();
            int ch;

            try {
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
            } catch (Exception e) {
                // Retry reading once after a read error
                try {
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        String reply = b.toString();
        System.out.println(reply);

        is.close();

        c.close();

        reply = reply.trim();

        if (ukrsmsMode) {
            // Only the first character of the reply decides the outcome; digits '0' and '2' to '8'
            // map to fixed error texts, and anything else, an empty reply too, is echoed back.
            char code = reply.length() > 0 ? reply.charAt(0) : ' ';
            switch (code) {
                case '0': {
                    reply = "На вибраний вами тип відправки ліміт вичерпано";
                    break;
                }

                case '1': {
                    reply = "Повідомлення успішно відправлено.";
                    result = true;
                    break;
                }

                case '2': {
                    reply = "Помилка з'єднання з базою даних";
                    break;
                }

                case '3': {
                    reply = "Хибні ID та/або пароль";
                    break;
                }

                case '4': {
                    reply = "Недостатньо коштів на віртуальному рахунку";
                    break;
                }

                case '5': {
                    reply = "Поточна версія програми більше не підтримує відправку повідомлень";
                    break;
                }

                case '6': {
                    reply = "Невідома помилка серверу";
                    break;
                }

                case '7': {
                    reply = "Повідомлення занадто довге";
                    break;
                }

                case '8': {
                    reply = "Невірний номер для обраного типу";
                    break;
                }

                default: {
                    reply = "Невідома помилка серверу " + "\n" + "Відповідь серверу: " + code;
                }
            }

            // Success is logged through addMessageForced and every error through addStatus.
            if (result == true) {
                logger.addMessageForced(reply, true);
            } else {
                logger.addStatus(reply);
                result = false;
            }
        } else {
            reply = stripHtml(reply);
            logger.addMessageForced(reply, true);
            result = reply.indexOf("Your message can not be delivered") < 0;
        }

        return result;
    }
}
