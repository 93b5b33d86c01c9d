/*
 * Builds an information page that lists the application version, credits, device and runtime
 * properties, and memory figures. onSelect marks the screen busy, clears it and rebuilds every
 * entry from scratch, so values such as free memory are current each time the page opens. Almost
 * every property read sits in its own try block, so a failure drops only that row. The
 * vendor-specific properties are read only when the platform code matches the expected one. The
 * method ends by clearing the busy state and setting the soft-key labels.
 */
package unnamed;

import com.stealthms.StealthMS;

public final class InfoScreen extends ItemListView
{
    public InfoScreen(WindowCanvas host, Theme windowTheme, Theme itemTheme, ActionListener listener)
    {
        super(0, 0, host.clientWidth, host.clientHeight, true, windowTheme, listener);
        // The item theme is kept because the items are created later, in onSelect, and not in the
        // constructor.
        this.itemTheme = itemTheme;
    }

    public final void onSelect()
    {
        // Busy is raised before clearing and lowered only after every row is added; when endBusy
        // brings the count to zero, the owner is refreshed with the full list.
        beginBusy();
        // Clearing first keeps repeated openings from stacking duplicate rows.
        clear();
        try
        {
            this.infoItem = new TextInputItem(this.itemTheme, null, "StealthMS:", StealthMS.version, 0, 0);
            addItem(this.infoItem);
        }
        catch (Exception ignored) {}
        // titleItem and infoItem only hold the most recently built row; they are reassigned for
        // each entry.
        this.titleItem = new ListItem(this.itemTheme,null, "© 2007-2008 John Doe (aka Nickname)", 0);
        addItem(this.titleItem);
        this.titleItem = new ListItem(this.itemTheme, null, "Подяки:", 0);
        addItem(this.titleItem);
        this.infoItem = new TextInputItem(this.itemTheme, null, "Jane Roe:", "За розробку першої версії StealthMS", 0, 0);
        addItem(this.infoItem);
        // These property keys are vendor-specific, so they are queried only when the detected
        // platform code equals the expected one.
        if (KeyCodes.platformCode == KeyCodes.expectedPlatformCode)
        {
            try
            {
                // System.getProperty returns null for an unknown key; any exception while building
                // or adding the row only skips this row.
                this.infoItem = new TextInputItem(this.itemTheme, null, "Номер SIM:", System.getProperty("com.sonyericsson.sim.subscribernumber"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
            try
            {
                this.infoItem = new TextInputItem(this.itemTheme, null, "IMEI:", System.getProperty("com.sonyericsson.imei"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
            try
            {
                this.infoItem = new TextInputItem(this.itemTheme, null, "Версія java:", System.getProperty("com.sonyericsson.java.platform"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
            try
            {
                this.infoItem = new TextInputItem(this.itemTheme, null, "Код мережі:", System.getProperty("com.sonyericsson.net.cmnc"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
            try
            {
                this.infoItem = new TextInputItem(this.itemTheme, null, "Код країни мережі:", System.getProperty("com.sonyericsson.net.cmcc"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
            try
            {
                this.infoItem = new TextInputItem(this.itemTheme, null, "Тип мережі:", System.getProperty("com.sonyericsson.net.rat"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
            try
            {
                this.infoItem = new TextInputItem(this.itemTheme, null, "CellID:", System.getProperty("com.sonyericsson.net.cellid"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
            try
            {
                this.infoItem = new TextInputItem(this.itemTheme, null, "Положення абонента:", System.getProperty("com.sonyericsson.net.lac"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
            try
            {
                this.infoItem = new TextInputItem(this.itemTheme, null, "Стан мережі:", System.getProperty("com.sonyericsson.net.status"), 0, 0);
                addItem(this.infoItem);
            }
            catch (Exception ignored) {}
        }
        try
        {
            // The microedition.* keys are standard MIDP/CLDC properties, so these rows are
            // attempted on any platform.
            this.infoItem = new TextInputItem(this.itemTheme, null, "Платформа:", System.getProperty("microedition.platform"), 0, 0);
            addItem(this.infoItem);
        }
        catch (Exception ignored) {}
        try
        {
            this.infoItem = new TextInputItem(this.itemTheme, null, "Конфігурації:", System.getProperty("microedition.configuration"), 0, 0);
            addItem(this.infoItem);
        }
        catch (Exception ignored) {}
        try
        {
            this.infoItem = new TextInputItem(this.itemTheme, null, "Профілі:", System.getProperty("microedition.profiles"), 0, 0);
            addItem(this.infoItem);
        }
        catch (Exception ignored) {}
        try
        {
            this.infoItem = new TextInputItem(this.itemTheme, null, "Мова:", System.getProperty("microedition.locale"), 0, 0);
            addItem(this.infoItem);
        }
        catch (Exception ignored) {}
        try
        {
            this.infoItem = new TextInputItem(this.itemTheme, null, "Кодування:", System.getProperty("microedition.encoding"), 0, 0);
            addItem(this.infoItem);
        }
        catch (Exception ignored) {}
        try
        {
            // Memory figures are raw byte counts from the Runtime, turned into decimal strings.
            this.infoItem = new TextInputItem(this.itemTheme, null, "Вільно пам'яті:", Long.toString(Runtime.getRuntime().freeMemory()), 0, 0);
            addItem(this.infoItem);
        }
        catch (Exception ignored) {}
        try
        {
            this.infoItem = new TextInputItem(this.itemTheme, null, "Всього пам'яті:", Long.toString(Runtime.getRuntime().totalMemory()), 0, 0);
            addItem(this.infoItem);
        }
        catch (Exception ignored) {}
        endBusy();
        // Labels are set after endBusy, once the list is complete.
        this.owner.setSoftKeyLabels("Гаразд", "", "Назад");
    }

    private Theme itemTheme;
    private ListItem titleItem;
    private TextInputItem infoItem;
}
