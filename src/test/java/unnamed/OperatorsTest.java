/*
 * Tests the general settings screen and the operator panel. Values typed into rows are written to
 * the stored settings and come back after a fresh start. A new operator added from the operators
 * list is stored as an operator record and reopened. The panel's group check boxes enable their
 * rows and rebuild the send method choices. Record stores are wiped once for the class; each test
 * starts the MIDlet again and first fills in the general settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 6 and 11: operators added and edited through SmsSettingsPanel, and the general settings.
 */
public class OperatorsTest {

    private static AppRunner app;

    @BeforeClass
    public static void wipe() {
        AppRunner.wipeRecordStores();
    }

    @Before
    public void start() throws Exception {
        app = AppRunner.start();
    }

    /**
     * Types into rows 0 to 5 in order, flips the check box at row 6 with one select, then saves
     * with the left soft key, which must return to the main menu.
     */
    private static void enterGeneralSettings() throws Exception {
        app.openEntry(3);
        GeneralSettingsScreen screen = app.midlet.generalSettings;
        // The URL points at port 1 on the loopback address, where nothing listens.
        String[] values = {"Ivan", "ivan@mail.example", "+380501112233", "http://127.0.0.1:1/ukrsms", "ivan", "secret"};
        for (int i = 0; i < values.length; i++) {
            app.type(screen, i, values[i]);
        }
        screen.setSelected(6);
        app.press(KeyCodes.selectKey);
        app.press(KeyCodes.leftSoftKey);
        assertSame(app.midlet.mainMenu, app.front());
    }

    @Test
    public void generalSettingsAreSavedAndComeBackAfterRestart() throws Exception {
        enterGeneralSettings();
        // Each row is stored under its own key, read back here through Settings.
        assertEquals("Ivan", Settings.getString("WWWName"));
        assertEquals("ivan@mail.example", Settings.getString("SMTPemail"));
        assertEquals("+380501112233", Settings.getString("MyNumber"));
        assertEquals("http://127.0.0.1:1/ukrsms", Settings.getString("UnURL"));
        assertEquals("ivan", Settings.getString("UNUser"));
        assertEquals("secret", Settings.getString("UNPass"));
        assertFalse(Settings.getBoolean("SymbolCounter"));

        // A second start reads the same record stores, so the screen shows the saved password in
        // row 5 and the check box still unticked.
        AppRunner again = AppRunner.start();
        again.openEntry(3);
        GeneralSettingsScreen screen = again.midlet.generalSettings;
        assertEquals("secret", ((TextInputItem) screen.getItem(5)).getText());
        assertFalse(((CheckBoxItem) screen.getItem(6)).isChecked());
        again.paint();
    }

    @Test
    public void operatorIsAddedSavedAndOpenedAgain() throws Exception {
        enterGeneralSettings();
        // Entry 1 is the operators list; its new operator row opens the panel with the save label.
        app.openEntry(1);
        ItemListView operators = app.midlet.operatorsList;
        app.selectRow(operators, "Новий оператор");
        SmsSettingsPanel panel = app.midlet.operatorPanel;
        assertSame(panel, app.front());
        assertEquals("Зберегти", app.desktop.leftLabel);

        // Rows 0 and 1 are the name and prefixes. Ticking the WWW box comes before typing into its
        // rows, which are enabled only while it is ticked.
        app.type(panel, 0, "Stub");
        app.type(panel, 1, "+38050,+38066");
        app.selectRow(panel, "Увімкнути WWW");
        app.type(panel, AppRunner.rowOf(panel, "Адреса WWW"), "http://127.0.0.1:1/send");
        app.type(panel, AppRunner.rowOf(panel, "POST-запит"), "number=%prefix%%phone%&text=%msg%");
        int www = AppRunner.rowOf(panel, "Увімкнути WWW");
        // The search for the symbol count rows starts at the WWW box's row, so the rows found are
        // the first ones after it.
        app.type(panel, AppRunner.rowOf(panel, "Кількість символів лат", www), "160");
        app.type(panel, AppRunner.rowOf(panel, "Кількість символів кир", www), "70");
        app.choose(panel, "Метод 1", "HTTP");
        assertSame(panel, app.front());
        assertEquals("Зберегти", app.desktop.leftLabel);
        app.paint();
        // Saving stores the first operator at index 0 and puts its name in the list's row 0.
        // WWWMethod reads POST although it was never typed.
        app.press(KeyCodes.leftSoftKey);

        assertSame(operators, app.front());
        assertEquals("Stub", operators.getItem(0).text);
        ParamMap saved = SettingsWriter.readOperator(0);
        assertEquals("+38050,+38066", saved.getValue("Prefixes"));
        assertEquals("1", saved.getValue("HaveWWW"));
        assertEquals("http://127.0.0.1:1/send", saved.getValue("WWWUrl"));
        assertEquals("HTTP", saved.getValue("Method1"));
        assertEquals("POST", saved.getValue("WWWMethod"));
        // The stored record is changed outside the panel, to check that a fresh start shows this
        // send method and that saving again keeps it.
        saved.put("UNDefMethod", "Пріоритетний");
        SettingsWriter.writeOperator(0, saved);

        AppRunner again = AppRunner.start();
        again.openEntry(1);
        again.selectRow(again.midlet.operatorsList, "Stub");
        SmsSettingsPanel opened = again.midlet.operatorPanel;
        assertEquals("Stub", opened.getName());
        assertTrue(((CheckBoxItem) opened.getItem(AppRunner.rowOf(opened, "Увімкнути WWW"))).isChecked());
        // The WWW address row is enabled because the stored record has the WWW box ticked.
        assertTrue(opened.getItem(AppRunner.rowOf(opened, "Адреса WWW")).enabled);
        assertEquals("HTTP", ((ChoiceItem) opened.getItem(AppRunner.rowOf(opened, "Метод 1"))).getSelectedText());
        assertEquals("+38050,+38066", ((TextInputItem) opened.getItem(1)).getText());
        assertEquals("Пріоритетний", ((ChoiceItem) opened.getItem(AppRunner.rowOf(opened, "Спосіб відправлення")))
                .getSelectedText());
        again.paint();
        again.press(KeyCodes.leftSoftKey);
        assertEquals("Пріоритетний", SettingsWriter.getValue(0, "UNDefMethod"));
    }

    @Test
    public void groupBoxesShowFieldsAndRebuildMethodsKeepingChoices() throws Exception {
        enterGeneralSettings();
        // A panel built directly on the main menu's theme and added to the desktop starts with
        // both groups unticked, so their rows are disabled.
        SmsSettingsPanel panel = new SmsSettingsPanel(app.desktop, app.midlet.mainMenu.theme, app.midlet.mainMenu.theme,
                app.midlet, new EncodingList());
        app.desktop.addWindow(panel);
        int gate = AppRunner.rowOf(panel, "Шлюз SMTP");
        int url = AppRunner.rowOf(panel, "Адреса WWW");
        assertFalse(panel.getItem(gate).enabled);
        assertFalse(panel.getItem(url).enabled);

        // With SMTP and WWW both ticked, the list of Method 1 has three options, and HTTP sits at
        // index 2.
        app.selectRow(panel, "Увімкнути SMTP");
        app.selectRow(panel, "Увімкнути WWW");
        assertTrue(panel.getItem(gate).enabled);
        assertTrue(panel.getItem(url).enabled);
        ChoiceItem method1 = (ChoiceItem) panel.getItem(AppRunner.rowOf(panel, "Метод 1"));
        assertEquals(3, method1.getList().getItemCount());
        app.choose(panel, "Метод 1", "HTTP");
        assertEquals(2, method1.getSelectedIndex());

        // unticking SMTP hides its fields and keeps HTTP chosen at its new place
        app.selectRow(panel, "Увімкнути SMTP");
        // With SMTP unticked, the list shrinks to two options, yet HTTP stays selected.
        assertFalse(panel.getItem(gate).enabled);
        assertEquals(2, method1.getList().getItemCount());
        assertEquals("HTTP", method1.getSelectedText());
        // navigation skips the hidden rows
        panel.setSelected(AppRunner.rowOf(panel, "Увімкнути SMTP"));
        // Down from the SMTP box skips the SMTP rows, now disabled, and lands on the WWW box.
        app.press(KeyCodes.downKey);
        assertEquals(AppRunner.rowOf(panel, "Увімкнути WWW"), panel.getSelectedIndex());

        // unticking WWW takes HTTP away: the choice falls back to the placeholder
        app.selectRow(panel, "Увімкнути WWW");
        // With WWW unticked as well, HTTP is no longer offered, so the choice falls back to the
        // placeholder.
        assertEquals("немає", method1.getSelectedText());
        app.paint();
    }
}
