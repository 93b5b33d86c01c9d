package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class DrawSettingsScreen extends ItemListView
{
    public DrawSettingsScreen(WindowCanvas paramWindowCanvas, Theme paramTheme1, Theme paramTheme2, ActionListener paramActionListener)
    {
        super(0, 0, paramWindowCanvas.clientWidth, paramWindowCanvas.clientHeight, true, paramTheme1, paramActionListener);
        this.drawDepthItem = new TextInputItem(paramTheme2,null, "Одночасно вікон", "-1", 700, 2);
        addItem(this.drawDepthItem);
        this.drawShadowItem = new CheckBoxItem(paramTheme2,null, "Вікна мають тінь", 701, false);
        addItem(this.drawShadowItem);
        this.gradientBackgroundItem = new CheckBoxItem(paramTheme2,null, "Напівпрозорі вікна", 702, false);
        addItem(this.gradientBackgroundItem);
        this.itemsGradientItem = new CheckBoxItem(paramTheme2,null, "Градієнтний курсор", 703, false);
        addItem(this.itemsGradientItem);
        Vector localVector = new Vector(3);
        localVector.addElement("Маленький");
        localVector.addElement("Середній");
        localVector.addElement("Великий");
        this.fontSizeItem = new ChoiceItem(paramWindowCanvas,paramTheme2, paramTheme2, null, "Розмір шрифту", localVector, 704, this);
        this.fontSizeItem.setSelectedIndex(Settings.getInt("FontSize"));
        addItem(this.fontSizeItem);
        this.duplicateSoftKeysItem = new CheckBoxItem(paramTheme2,null, "Дублювати софт-клавіші", 705, false);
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
        Settings.setString("DrawDepth", this.drawDepthItem.getText());
        Settings.setBoolean("DrawShadow", isDrawShadow());
        Settings.setBoolean("GradientBackground", isGradientBackground());
        Settings.setBoolean("ItemsGradient", isItemsGradient());
        Settings.setInt("FontSize", this.fontSizeItem.getSelectedIndex());
        Settings.setBoolean("DuplicateSoftKeys", this.duplicateSoftKeysItem.isChecked());
    }

    public final void ProcessAction(int paramInt, DisplayItem paramDisplayItem)
    {
        if (paramDisplayItem != this.fontSizeItem.getList()) {
            super.ProcessAction(paramInt, paramDisplayItem);
        }
        if (paramDisplayItem == null) {
            return;
        }
        try
        {
            if (((paramInt == KeyCodes.fireKey) || (paramInt == KeyCodes.selectKey)) && (paramDisplayItem == this.fontSizeItem.getList()))
            {
                int i = this.theme.font.getSize();
                int j;
                // map the chosen index to the Font size constants (small, medium, large)
                if ((j = this.fontSizeItem.getSelectedIndex()) == 0) {
                    j = 8;
                } else if (j == 1) {
                    j = 0;
                } else {
                    j = 16;
                }
                Font localObject;
                if (i != j)
                {
                    localObject = Font.getFont(this.theme.font.getFace(), this.theme.font.getStyle(), j);
                    this.theme.font = ((Font)localObject);
                    this.drawDepthItem.theme.font = ((Font)localObject);
                    this.drawShadowItem.theme.font = ((Font)localObject);
                    this.gradientBackgroundItem.theme.font = ((Font)localObject);
                    this.itemsGradientItem.theme.font = ((Font)localObject);
                    this.fontSizeItem.theme.font = ((Font)localObject);
                    this.duplicateSoftKeysItem.theme.font = ((Font)localObject);
                    this.owner.refresh();
                }
            }
            return;
        }
        catch (Exception localException) {}
    }

    public final String getDrawDepth()
    {
        return this.drawDepthItem.getText();
    }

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
