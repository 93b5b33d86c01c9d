/*
 * Shows the display settings as a list of editable items and moves their values to and from
 * Settings. onSelect loads the stored values into the items, save writes them back under the same
 * keys, and onRelease sets the soft-key labels. Picking an entry in the font-size choice list
 * builds a font at the chosen size. That font goes to this screen's theme and to each item's
 * theme, and the owner is refreshed, so the new size is previewed before it is saved.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class DrawSettingsScreen extends ItemListView
{
    public DrawSettingsScreen(WindowCanvas host, Theme windowTheme, Theme itemTheme, ActionListener listener)
    {
        super(0, 0, host.clientWidth, host.clientHeight, true, windowTheme, listener);
        // The draw-depth text starts as "-1" and the checkboxes start unchecked; onSelect replaces
        // these with the stored values each time the screen opens.
        this.drawDepthItem = new TextInputItem(itemTheme,null, "Одночасно вікон", "-1", 700, 2);
        addItem(this.drawDepthItem);
        this.drawShadowItem = new CheckBoxItem(itemTheme,null, "Вікна мають тінь", 701, false);
        addItem(this.drawShadowItem);
        this.gradientBackgroundItem = new CheckBoxItem(itemTheme,null, "Напівпрозорі вікна", 702, false);
        addItem(this.gradientBackgroundItem);
        this.itemsGradientItem = new CheckBoxItem(itemTheme,null, "Градієнтний курсор", 703, false);
        addItem(this.itemsGradientItem);
        Vector fontSizes = new Vector(3);
        fontSizes.addElement("Маленький");
        fontSizes.addElement("Середній");
        fontSizes.addElement("Великий");
        // The stored FontSize is an index into fontSizes: 0 small, 1 medium, anything else large,
        // as mapped in ProcessAction.
        this.fontSizeItem = new ChoiceItem(host,itemTheme, itemTheme, null, "Розмір шрифту", fontSizes, 704, this);
        this.fontSizeItem.setSelectedIndex(Settings.getInt("FontSize"));
        addItem(this.fontSizeItem);
        this.duplicateSoftKeysItem = new CheckBoxItem(itemTheme,null, "Дублювати софт-клавіші", 705, false);
        addItem(this.duplicateSoftKeysItem);
    }

    public final void onSelect()
    {
        this.drawDepthItem.setText(Settings.getString("DrawDepth"));
        this.drawShadowItem.setChecked(Settings.getBoolean("DrawShadow"));
        this.gradientBackgroundItem.setChecked(Settings.getBoolean("GradientBackground"));
        this.itemsGradientItem.setChecked(Settings.getBoolean("ItemsGradient"));
        this.fontSizeItem.setSelectedIndex(Settings.getInt("FontSize"));
        this.duplicateSoftKeysItem.setChecked(Settings.getBoolean("DuplicateSoftKeys"));
    }

    public final void onRelease()
    {
        this.owner.setSoftKeyLabels("Зберегти", "", "Назад");
    }

    public final void save()
    {
        // Keys here must match the ones read in onSelect, or saved values would not show up when
        // the screen is opened again.
        Settings.setString("DrawDepth", this.drawDepthItem.getText());
        Settings.setBoolean("DrawShadow", isDrawShadow());
        Settings.setBoolean("GradientBackground", isGradientBackground());
        Settings.setBoolean("ItemsGradient", isItemsGradient());
        Settings.setInt("FontSize", this.fontSizeItem.getSelectedIndex());
        Settings.setBoolean("DuplicateSoftKeys", this.duplicateSoftKeysItem.isChecked());
    }

    public final void ProcessAction(int key, DisplayItem sender)
    {
        // Events from the font-size list are not passed to ItemListView; every other sender is
        // handled there first.
        if (sender != this.fontSizeItem.getList()) {
            super.ProcessAction(key, sender);
        }
        // A null sender can match nothing below, so processing stops after the parent's handling.
        if (sender == null) {
            return;
        }
        try
        {
            if (((key == KeyCodes.fireKey) || (key == KeyCodes.selectKey)) && (sender == this.fontSizeItem.getList()))
            {
                int currentSize = this.theme.font.getSize();
                int size;
                // map the chosen index to the Font size constants (small, medium, large)
                if ((size = this.fontSizeItem.getSelectedIndex()) == 0) {
                    size = Font.SIZE_SMALL;
                } else if (size == 1) {
                    size = Font.SIZE_MEDIUM;
                } else {
                    size = Font.SIZE_LARGE;
                }
                Font font;
                // Only a real size change rebuilds the font, keeping its face and style; e.g.
                // index 2 while the current font is medium gives SIZE_LARGE and a refresh, while
                // picking the current size again does nothing.
                if (currentSize != size)
                {
                    font = Font.getFont(this.theme.font.getFace(), this.theme.font.getStyle(), size);
                    this.theme.font = font;
                    // Each item's theme is set on its own, because the items were built with
                    // itemTheme rather than this screen's windowTheme.
                    this.drawDepthItem.theme.font = font;
                    this.drawShadowItem.theme.font = font;
                    this.gradientBackgroundItem.theme.font = font;
                    this.itemsGradientItem.theme.font = font;
                    this.fontSizeItem.theme.font = font;
                    this.duplicateSoftKeysItem.theme.font = font;
                    this.owner.refresh();
                }
            }
            return;
        }
        catch (Exception ignored) {}
    }

    public final String getDrawDepth()
    {
        return this.drawDepthItem.getText();
    }

    /**
     * Reads the live checkbox state; the preference is only stored when save runs.
     */
    public final boolean isDrawShadow()
    {
        if (this.drawShadowItem.isChecked()) {
            return true;
        }
        return false;
    }

    public final boolean isGradientBackground()
    {
        if (this.gradientBackgroundItem.isChecked()) {
            return true;
        }
        return false;
    }

    public final boolean isItemsGradient()
    {
        if (this.itemsGradientItem.isChecked()) {
            return true;
        }
        return false;
    }

    private CheckBoxItem duplicateSoftKeysItem;
    private ChoiceItem fontSizeItem;
    private CheckBoxItem itemsGradientItem;
    private CheckBoxItem gradientBackgroundItem;
    private CheckBoxItem drawShadowItem;
    private TextInputItem drawDepthItem;
}
