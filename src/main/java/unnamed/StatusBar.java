package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatusBar extends DisplayItem
{
    public StatusBar(String paramString1, String paramString2, String paramString3, boolean paramBoolean, Theme paramTheme, ActionListener paramActionListener, WindowCanvas paramWindowCanvas)
    {
        super(0, 0, 0, paramTheme.font.getHeight() + 2, true, paramTheme, paramActionListener);
        this.owner = paramWindowCanvas;
        if (paramWindowCanvas.getSoftKeysEnabled())
        {
            this.height = 0;
            this.visible = false;
        }
        this.y = (paramWindowCanvas.getHeight() - paramTheme.font.getHeight());
        this.opaque = true;
        this.width = paramWindowCanvas.getWidth();
        this.leftText = paramString1;
        this.rightText = paramString2;
        this.centerText = paramString3;
    }

    public final void paint(Graphics paramGraphics)
    {
        paramGraphics.setColor(16711422);
        paramGraphics.drawRect(this.x, this.y, this.width, this.height - 2);
        paramGraphics.setColor(this.theme.bgColor);
        paramGraphics.setColor(this.theme.selectedBgColor);
        paramGraphics.fillRect(this.x, this.y, this.width, this.height);
        paramGraphics.setColor(0);
        paramGraphics.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        paramGraphics.setColor(this.theme.bgColor ^ 0xFFFFFFFF);
        paramGraphics.setFont(this.theme.font);
        paramGraphics.setColor(this.theme.textColor);
        if (this.leftText.length() > 0) {
            paramGraphics.drawString(this.leftText, 2, this.y + this.height - paramGraphics.getFont().getHeight() - 1, 20);
        }
        if (this.rightText.length() > 0) {
            paramGraphics.drawString(this.rightText, this.width - 1, this.y + this.height - paramGraphics.getFont().getHeight() - 1, 24);
        }
        if (this.centerText.length() > 0) {
            paramGraphics.drawString(this.centerText, (this.width - this.x) / 2, this.y + this.height - paramGraphics.getFont().getHeight() - 1, 17);
        }
    }

    public final void setLeftText(String paramString)
    {
        this.leftText = paramString;
        this.owner.leftLabel = paramString;
        this.owner.rebuildCommands();
    }

    public final void setRightText(String paramString)
    {
        this.rightText = paramString;
        this.owner.rightLabel = paramString;
        this.owner.rebuildCommands();
    }

    public final void setCenterText(String paramString)
    {
        this.centerText = paramString;
    }

    private String leftText;
    private String rightText;
    private String centerText;
}
