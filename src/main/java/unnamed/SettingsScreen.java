/*
 * Builds a full-screen form for one operator account: name and prefix inputs, then SMTP, WWW and
 * e2s groups, each with a centred heading row, a transliteration checkbox and two numeric count
 * inputs. loadSettings fills every row and enables only the name, the prefixes and the groups
 * whose protocol appears among the three method names. The static save then gathers the rows and
 * the passed-through values into a ParamMap, writes it for the given operator and refreshes the
 * operator list. The gate, encoding, URL, post data and WWW method are never shown; they are only
 * carried from loadSettings to save.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

import com.stealthms.StealthMS;

/**
 * Every widget and value field is static, so constructing a second instance replaces the rows that
 * save and getName read. Calling either of these before any instance exists hits null fields.
 */
public final class SettingsScreen
        extends ItemListView {

    /** Account name item */
    private static TextInputItem nameField;

    /** Account number prefixes item */
    private static TextInputItem prefixField;

    /** SMTP parameters menu item */
    private static ListItem smtpLabel;

    /** SMTP transliteration option */
    private static CheckBoxItem smtpTranslit;

    /** SMTP latin symbols count */
    private static TextInputItem smtpLatCount;

    /** SMTP cyrillic symbols count */
    private static TextInputItem smtpCyrCount;

    /** WWW parameters menu item */
    private static ListItem wwwLabel;

    /** WWW transliteration option */
    private static CheckBoxItem wwwTranslit;

    /** WWW latin symbols count */
    private static TextInputItem wwwLatCount;

    /** WWW cyrillic symbols count */
    private static TextInputItem wwwCyrCount;

    /** e2s.org.ua parameters menu item */
    private static ListItem e2sLabel;

    /** e2s.org.ua transliteration option */
    private static CheckBoxItem e2sTranslit;

    /** e2s.org.ua latin symbols count */
    private static TextInputItem e2sLatCount;

    /** e2s.org.ua cyrillic symbols count */
    private static TextInputItem e2sCyrCount;

    /** Whether the account supports SMTP protocol */
    private static boolean haveSmtp = false;

    /** Whether the account supports HTTP protocol */
    private static boolean haveWww = false;

    /** Whether the account supports e2s.org.ua protocol */
    private static boolean haveE2s = false;

    /** Account send methods */
    private static String methodName1 = "немає", methodName2 = "немає", methodName3 = "немає";

    /** Account SMTP gate */
    private static String smtpGate;

    /** Account SMTP encoding */
    private static String smtpEncoding;

    /** Account WWW url */
    private static String wwwUrl;

    /** Account WWW encoding */
    private static String wwwEncoding;

    /** Account WWW post data */
    private static String wwwPost;

    /** Account WWW transport method */
    private static String wwwMethod;

    /**
     * Creates new instance of SettingsScreen class
     *
     * @param host the WindowCanvas host class which to attach
     *        this item to
     * @param windowTheme custom template for drawing this window
     * @param itemTheme custom template for drawing items
     * @param listener The ActionListener to notify
     *        when button is pressed.
     */
    public SettingsScreen(WindowCanvas host, Theme windowTheme, Theme itemTheme, ActionListener listener) {
        // The window covers the whole client area of the host, at 0, 0.
        super(0, 0, host.clientWidth, host.clientHeight, true, windowTheme, listener);

        // starts construction
        beginBusy();
        // The indexes 700 to 710 give each editable row a distinct id, while all three heading
        // rows use 0.
        nameField = new TextInputItem(itemTheme,
                                    null, "Назва", "Невідомий оператор", 700, TextField.ANY);
        addItem(nameField);
        prefixField = new TextInputItem(itemTheme,
                                        null, "Префікси", "", 701, TextField.ANY);
        addItem(prefixField);
        // Heading rows are plain ListItems centred with align 2. They hold no value, and save
        // never reads them.
        smtpLabel = new ListItem(itemTheme, null, "-=SMTP=-", 0);
        smtpLabel.align = 2;
        addItem(smtpLabel);
        smtpTranslit = new CheckBoxItem(itemTheme,
                                        null, "Увімкнути трансліт", 702, false);
        addItem(smtpTranslit);
        smtpLatCount = new TextInputItem(itemTheme,
                                        null, "Кількість символів лат", "", 703, TextField.NUMERIC);
        addItem(smtpLatCount);
        smtpCyrCount = new TextInputItem(itemTheme,
                                        null, "Кількість символів кир", "", 704, TextField.NUMERIC);
        addItem(smtpCyrCount);
        wwwLabel = new ListItem(itemTheme, null, "-=WWW=-", 0);
        wwwLabel.align = 2;
        addItem(wwwLabel);
        wwwTranslit = new CheckBoxItem(itemTheme,
                                       null, "Увімкнути трансліт", 705, false);
        addItem(wwwTranslit);
        wwwLatCount = new TextInputItem(itemTheme,
                                        null, "Кількість символів лат", "", 706, TextField.NUMERIC);
        addItem(wwwLatCount);
        wwwCyrCount = new TextInputItem(itemTheme,
                                        null, "Кількість символів кир", "", 707, TextField.NUMERIC);
        addItem(wwwCyrCount);
        e2sLabel = new ListItem(itemTheme, null, "-=e2s.org.ua=-", 0);
        e2sLabel.align = 2;
        addItem(e2sLabel);
        e2sTranslit = new CheckBoxItem(itemTheme,
                                       null, "Увімкнути трансліт", 708, false);
        addItem(e2sTranslit);
        e2sLatCount = new TextInputItem(itemTheme,
                                        null, "Кількість символів лат", "", 709, TextField.NUMERIC);
        addItem(e2sLatCount);
        e2sCyrCount = new TextInputItem(itemTheme,
                                        null, "Кількість символів кир", "", 710, TextField.NUMERIC);
        addItem(e2sCyrCount);
        // ends construction
        endBusy();
    }

    /**
     * Sets soft key labels
     */
    public final void onRelease() {
        // The soft key labels are set, left to right, to save, empty and back, and the selection
        // returns to the first row each time onRelease runs.
        owner.setSoftKeyLabels("Зберегти", "", "Назад");
        setSelected(0);
    }

    /**
     * Loads the settings to this window
     */
    public final void loadSettings(String name, String prefixes, String methodName1, String methodName2,
                                   String methodName3, String smtpGate, String smtpEncoding,
                                   boolean smtpTranslit, String smtpLatCount, String smtpCyrCount,
                                   String wwwUrl, String wwwEncoding, String wwwMethod, String wwwPost,
                                   boolean wwwTranslit, String wwwLatCount, String wwwCyrCount,
                                   boolean e2sTranslit, String e2sLatCount, String e2sCyrCount) {

        // begins settings load routine
        beginBusy();

        nameField.setText(name);
        prefixField.setText(prefixes);
        haveSmtp = false;
        haveWww = false;
        haveE2s = false;
        // Every row is disabled first, and the rest of this method enables only the rows that
        // apply, so the groups from an earlier load don't stay enabled.
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).enabled = false;
        }

        // Each slot is matched exactly and case-sensitively against three names, and any slot can
        // set a flag. Example: "SMTP", "no", "" enables only the SMTP group. A null method name
        // throws NullPointerException here.
        if (methodName1.equals("SMTP")) {
            haveSmtp = true;
        }
        if (methodName1.equals("HTTP")) {
            haveWww = true;
        }
        if (methodName1.equals("e2.org.ua")) {
            haveE2s = true;
        }
        if (methodName2.equals("SMTP")) {
            haveSmtp = true;
        }
        if (methodName2.equals("HTTP")) {
            haveWww = true;
        }
        if (methodName2.equals("e2.org.ua")) {
            haveE2s = true;
        }
        if (methodName3.equals("SMTP")) {
            haveSmtp = true;
        }
        if (methodName3.equals("HTTP")) {
            haveWww = true;
        }
        if (methodName3.equals("e2.org.ua")) {
            haveE2s = true;
        }
        // A name that is "no" or blank after trimming is stored as "немає". Other names are kept
        // untrimmed, so " no " becomes "немає" while " SMTP " is kept as given and enabled nothing
        // above.
        this.methodName1 = methodName1;
        this.methodName2 = methodName2;
        this.methodName3 = methodName3;
        if (this.methodName1.trim().equals("no")) {
            this.methodName1 = "немає";
        }
        if (this.methodName2.trim().equals("no")) {
            this.methodName2 = "немає";
        }
        if (this.methodName3.trim().equals("no")) {
            this.methodName3 = "немає";
        }
        if (this.methodName1.trim().equals("")) {
            this.methodName1 = "немає";
        }
        if (this.methodName2.trim().equals("")) {
            this.methodName2 = "немає";
        }
        if (this.methodName3.trim().equals("")) {
            this.methodName3 = "немає";
        }
        nameField.enabled = true;
        prefixField.enabled = true;
        // The gate and encoding are not shown in any row; they are held only so that save can
        // write them back.
        this.smtpGate = smtpGate;
        this.smtpEncoding = smtpEncoding;
        // Checkbox and count values are set even when the group stays disabled, so save writes the
        // loaded values for hidden groups as well.
        SettingsScreen.smtpTranslit.setChecked(smtpTranslit);
        SettingsScreen.smtpLatCount.setText(smtpLatCount);
        SettingsScreen.smtpCyrCount.setText(smtpCyrCount);
        if (haveSmtp) {
            SettingsScreen.smtpLabel.enabled = true;
            SettingsScreen.smtpTranslit.enabled = true;
            SettingsScreen.smtpLatCount.enabled = true;
            SettingsScreen.smtpCyrCount.enabled = true;
        }
        // The WWW strings are passed through to save in the same way as the SMTP gate and
        // encoding.
        this.wwwUrl = wwwUrl;
        this.wwwMethod = wwwMethod;
        this.wwwPost = wwwPost;
        this.wwwEncoding = wwwEncoding;
        SettingsScreen.wwwTranslit.setChecked(wwwTranslit);
        SettingsScreen.wwwLatCount.setText(wwwLatCount);
        SettingsScreen.wwwCyrCount.setText(wwwCyrCount);
        if (haveWww) {
            SettingsScreen.wwwLabel.enabled = true;
            SettingsScreen.wwwTranslit.enabled = true;
            SettingsScreen.wwwLatCount.enabled = true;
            SettingsScreen.wwwCyrCount.enabled = true;
        }
        // The e2s group has no passed-through strings; only its checkbox and counts are loaded.
        SettingsScreen.e2sTranslit.setChecked(e2sTranslit);
        SettingsScreen.e2sLatCount.setText(e2sLatCount);
        SettingsScreen.e2sCyrCount.setText(e2sCyrCount);
        if (haveE2s) {
            SettingsScreen.e2sLabel.enabled = true;
            SettingsScreen.e2sTranslit.enabled = true;
            SettingsScreen.e2sLatCount.enabled = true;
            SettingsScreen.e2sCyrCount.enabled = true;
        }

        // ends settings load routine
        endBusy();
    }

    /**
     * Saves settings
     *
     * @param selected_operator Selected operator number
     */
    public static void save(int selected_operator) {
        ParamMap map = new ParamMap(26);
        map.put("Name", nameField.getText());
        map.put("Prefixes", prefixField.getText());
        // Flags and checkbox states are stored as the strings "1" and "0".
        map.put("HaveSMTP", (haveSmtp) ? "1" : "0");
        map.put("HaveWWW", (haveWww) ? "1" : "0");
        map.put("HaveE2S", (haveE2s) ? "1" : "0");
        // "HaveUN" is written as the constant "0" whatever was loaded, and "UNTranslit" below is
        // written the same way.
        map.put("HaveUN", "0");
        map.put("SMTPGate", smtpGate);
        map.put("SMTPEncoding", smtpEncoding);
        map.put("SMTPTranslit", (smtpTranslit.isChecked()) ? "1" : "0");
        map.put("SMTPSymbolCountLat", smtpLatCount.getText());
        map.put("SMTPSymbolCountCyr", smtpCyrCount.getText());
        map.put("WWWUrl", wwwUrl);
        map.put("WWWEncoding", wwwEncoding);
        map.put("WWWPost", wwwPost);
        map.put("WWWTranslit", (wwwTranslit.isChecked()) ? "1" : "0");
        map.put("WWWSymbolCountLat", wwwLatCount.getText());
        map.put("WWWSymbolCountCyr", wwwCyrCount.getText());
        map.put("WWWMethod", wwwMethod);
        map.put("E2STranslit", (e2sTranslit.isChecked()) ? "1" : "0");
        map.put("E2SSymbolCountLat", e2sLatCount.getText());
        map.put("E2SSymbolCountCyr", e2sCyrCount.getText());
        map.put("UNTranslit", "0");
        map.put("UNSymbolCountLat", smtpLatCount.getText());
        map.put("UNSymbolCountCyr", smtpCyrCount.getText());
        // Takes the first entry of Settings.getMethodList(). If that list is empty, elementAt
        // throws ArrayIndexOutOfBoundsException and nothing is written.
        map.put("UNDefMethod", (String) Settings.getMethodList().elementAt(0));
        // The method names are written in their normalized form, so a loaded "no" is saved as
        // "немає".
        map.put("Method1", methodName1);
        map.put("Method2", methodName2);
        map.put("Method3", methodName3);
        // The map is written under the selected_operator number first, and only then is the
        // operator list refreshed.
        SettingsWriter.writeOperator(selected_operator, map);
        // Updates operators list
        StealthMS.FlushOperatorsFm();
    }

    /**
     * Gets the account name
     *
     * @return the account name
     */
    public static String getName() {
        // Reads the static name row, so the result includes edits that haven't been saved yet.
        return nameField.getText();
    }
}
