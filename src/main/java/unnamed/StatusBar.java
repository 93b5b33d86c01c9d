/*
 * Draws a one-line bar at the bottom of the owner canvas with left, right and centre labels. Its
 * height is one font height plus 2, but it gets zero height and is hidden when the owner reports
 * soft keys enabled. Changing the left or right text also copies it to the owner's label field and
 * asks the owner to rebuild its commands, while the centre text stays local to the bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatusBar extends DisplayItem
{
    public StatusBar(String leftText, String rightText, String centerText, boolean visible, Theme theme, ActionListener listener, WindowCanvas owner)
    {
        super(0, 0, 0, theme.font.getHeight() + 2, true, theme, listener);
        this.owner = owner;
        if (owner.getSoftKeysEnabled())
        {
            this.height = 0;
            this.visible = false;
        }
        this.y = (owner.getHeight() - theme.font.getHeight());
        this.opaque = true;
        this.width = owner.getWidth();
        this.leftText = leftText;
        this.rightText = rightText;
        this.centerText = centerText;
    }

    public final void paint(Graphics g)
    {
        g.setColor(16711422);
        g.drawRect(this.x, this.y, this.width, this.height - 2);
        g.setColor(this.theme.bgColor);
        g.setColor(this.theme.selectedBgColor);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(0);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        g.setColor(this.theme.bgColor ^ 0xFFFFFFFF);
        g.setFont(this.theme.font);
        g.setColor(this.theme.textColor);
        if (this.leftText.length() > 0) {
            // Each label's top is placed so the text ends one pixel above the bar's bottom; e.g.
            // with a 14-pixel font the bar is 16 tall, and the text starts at y + 16 - 14 - 1, one
            // pixel below the top.
            g.drawString(this.leftText, 2, this.y + this.height - g.getFont().getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        }
        if (this.rightText.length() > 0) {
            g.drawString(this.rightText, this.width - 1, this.y + this.height - g.getFont().getHeight() - 1, Graphics.TOP | Graphics.RIGHT);
        }
        if (this.centerText.length() > 0) {
            // The centre x is half of width minus x; with x at 0 this is the middle of the bar.
            g.drawString(this.centerText, (this.width - this.x) / 2, this.y + this.height - g.getFont().getHeight() - 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void setLeftText(String text)
    {
        this.leftText = text;
        this.owner.leftLabel = text;
        this.owner.rebuildCommands();
    }

    public final void setRightText(String text)
    {
        this.rightText = text;
        this.owner.rightLabel = text;
        this.owner.rebuildCommands();
    }

    public final void setCenterText(String text)
    {
        this.centerText = text;
    }

    private String leftText;
    private String rightText;
    private String centerText;
}
