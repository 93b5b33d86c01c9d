/*
 * Edits the general settings in a list window: onSelect copies the stored values into text and
 * check-box rows, onRelease sets the soft key labels, and save writes each row back under the same
 * key. StealthMS calls save on the left soft key before closing the window, so the keys written
 * here are the ones the isConfigured checks read.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * The settings that the senders and the editor read: sender name, e-mail, own number, the ukrsms
 * server and account, and the symbol counter.
 */
public final class GeneralSettingsScreen extends ItemListView
{
    public GeneralSettingsScreen(WindowCanvas host, Theme windowTheme, Theme itemTheme, ActionListener listener)
    {
        super(0, 0, host.clientWidth, host.clientHeight, true, windowTheme, listener);
        this.nameItem = new TextInputItem(itemTheme, null, "Ім'я відправника", "", 800, TextField.ANY);
        addItem(this.nameItem);
        this.emailItem = new TextInputItem(itemTheme, null, "E-mail", "", 801, TextField.EMAILADDR);
        addItem(this.emailItem);
        this.myNumberItem = new TextInputItem(itemTheme, null, "Мій номер", "", 802, TextField.PHONENUMBER);
        addItem(this.myNumberItem);
        this.unUrlItem = new TextInputItem(itemTheme, null, "Адреса серверу ukrsms", "", 803, TextField.URL);
        addItem(this.unUrlItem);
        this.unUserItem = new TextInputItem(itemTheme, null, "Логін ukrsms", "", 804, TextField.ANY);
        addItem(this.unUserItem);
        this.unPassItem = new TextInputItem(itemTheme, null, "Пароль ukrsms", "", 805, TextField.PASSWORD);
        addItem(this.unPassItem);
        this.symbolCounterItem = new CheckBoxItem(itemTheme, null, "Лічильник символів", 806, false);
        addItem(this.symbolCounterItem);
    }

    /**
     * Refills every row from Settings, so text typed but not saved is replaced the next time this
     * runs.
     */
    public final void onSelect()
    {
        this.nameItem.setText(Settings.getString("WWWName"));
        this.emailItem.setText(Settings.getString("SMTPemail"));
        this.myNumberItem.setText(Settings.getString("MyNumber"));
        this.unUrlItem.setText(Settings.getString("UnURL"));
        this.unUserItem.setText(Settings.getString("UNUser"));
        this.unPassItem.setText(Settings.getString("UNPass"));
        this.symbolCounterItem.setChecked(Settings.getBoolean("SymbolCounter"));
    }

    public final void onRelease()
    {
        // The left soft key reads "Зберегти", which StealthMS handles by calling save.
        this.owner.setSoftKeyLabels("Зберегти", "", "Назад");
    }

    public final void save()
    {
        // Each key matches the one onSelect reads; "WWWName", "SMTPemail" and "UnURL" also decide
        // StealthMS's isConfigured checks, where blanks count as unset.
        Settings.setString("WWWName", this.nameItem.getText());
        Settings.setString("SMTPemail", this.emailItem.getText());
        Settings.setString("MyNumber", this.myNumberItem.getText());
        Settings.setString("UnURL", this.unUrlItem.getText());
        Settings.setString("UNUser", this.unUserItem.getText());
        Settings.setString("UNPass", this.unPassItem.getText());
        // Stored as "1" or "0" by setBoolean.
        Settings.setBoolean("SymbolCounter", this.symbolCounterItem.isChecked());
    }

    private TextInputItem nameItem;
    private TextInputItem emailItem;
    private TextInputItem myNumberItem;
    private TextInputItem unUrlItem;
    private TextInputItem unUserItem;
    private TextInputItem unPassItem;
    private CheckBoxItem symbolCounterItem;
}
