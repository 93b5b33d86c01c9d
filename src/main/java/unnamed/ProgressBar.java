/*
 * Draws a framed bar whose filled width is offset plus value as a share of maxValue, clipped to
 * the parent window, with a text label over the fill. setValue rebuilds that label as a percentage
 * and refreshes the host, so paint only reads the stored fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends ListItem {
    /**
     * These defaults are always overwritten by the constructor.
     */
    private int offset = 0, maxValue = 80, value = 0;

    public ProgressBar(Theme theme, Image icon, String text, int offset, int initialValue, int maxValue) {
        super(theme, icon, text, 0);
        this.text = text;
        this.offset = offset;
        this.value = initialValue;
        this.maxValue = maxValue;
    }

    public final void paint(Graphics g, int x, int y, int lw) {
        Theme my_theme = theme;
        int item_x = x, item_y = y;
        int width = lw;

        /* Sets up the clip */
        int[] clip = ClipUtil.saveClip(g);
        int windowClipHeight = parent.y + parent.height - 2;
        int clipHeight;
        // The clip is cut short where the row would run past 2 px above the parent window's bottom
        // edge.
        if ((windowClipHeight) < item_y + (height)) {
            clipHeight = windowClipHeight - item_y;
        } else {
            clipHeight = height;
        }
        g.setClip(item_x, item_y, width, clipHeight);
        int xx = offset + value;
        // Example: width 100, offset 10, value 30, maxValue 80 gives xx 40 and ww 100 * 40 / 80 =
        // 50. A maxValue of 0 throws ArithmeticException here.
        int ww = width * xx / maxValue;

        // The outline uses the colours the other way round from the text: selectedTextColor when
        // unfocused, textColor when focused.
        if (!focused) {
            g.setColor(my_theme.selectedTextColor);
        } else {
            g.setColor(my_theme.textColor);
        }
        g.drawRect(item_x + 1, item_y + 1, width - 2, height - 2);
        // The inner clip sits 2 px inside, so the fills below leave the 1 px outline drawn above
        // untouched.
        g.setClip(item_x + 2, item_y + 2, width - 4, clipHeight - 3);
        g.setColor(my_theme.bgColor);
        g.fillRect(item_x, item_y, width, height);
        g.setColor(my_theme.selectedBgColor);

        g.fillRect(item_x, item_y, ww, height);

        g.setFont(my_theme.font);
        if (!focused) {
            g.setColor(my_theme.textColor);
        } else {
            g.setColor(my_theme.selectedTextColor);
        }
        int tx;
        tx = 3;
        if (icon != null) {
            tx = item_x + 3 + icon.getWidth();
            g.drawImage(icon, item_x + 2, item_y + (height - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (text.length() > 0) {
            // The text is centred xx pixels into the bar. The floor keeps its left half
            // from running past the bar's left edge.
            xx = 2 + (ww - tx) / 2;
            tx = 2 + g.getFont().stringWidth(text) / 2;
            if (xx < tx) {
                xx = tx;
            }
            // HCENTER anchors the string's centre, not its left edge, at item_x + xx + 2.
            g.drawString(text, item_x + xx + 2, item_y + height - g.getFont().getHeight() - 1, Graphics.TOP | Graphics.HCENTER);
        }

        ClipUtil.restoreClip(g, clip);
    }

    /**
     * Returns this progress bar's value
     *
     * @return this progress bar's value
     */
    public final int getValue() {
        return value;
    }

    /**
     * Sets this progress bar's value
     *
     * @param newValue this progress bar's new value
     */
    public final void setValue(int newValue) {
        value = newValue;
        // Multiplying before dividing keeps precision: offset 10, value 30, maxValue 80 gives
        // (1000 + 3000) / 80 = 50, so the text becomes "50%".
        text = new StringBuffer().append(Integer.toString((offset * 100 + value * 100) / maxValue)).append("%").toString();
        if (host != null) {
            host.refresh();
        }
    }
}
