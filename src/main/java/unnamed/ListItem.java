package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Basic list row with an optional icon and one line of text. Subclasses override paint and
 * ProcessAction.
 */
public class ListItem extends BaseItem implements ActionListener {

    /** Item horizontal label alignment: 0 = left, 1 = right, 2 = centered */
    public int align = 0;

    /** Label drawn above the value of an input row */
    public String label;

    /** Drawing priority of the row */
    public int priority;

    /** The array containing soft key labels */
    public String[] softKeyLabels = new String[]{"", "", ""};

    /**
     * Creates new instance of ListItem
     *
     * @param theme template used for drawing this item
     * @param icon the icon to show next to item label
     * @param text item label
     * @param index item's index in the list
     */
    public ListItem(Theme theme, Image icon, String text, int index) {
        this.theme = theme;
        enabled = true;
        if (icon != null) {
            // The icon is passed through Image.createImage, so the row holds an immutable image.
            this.icon = Image.createImage(icon);
        }
        this.text = text;
        this.index = index;
        // Height is the larger of the font height plus 2 and the icon height: a 12 px font with a
        // 16 px icon gives 16.
        int h1 = this.theme.font.getHeight() + 2;
        int h2 = 0;
        if (this.icon != null) {
            h2 = this.icon.getHeight();
        }
        if (h1 > h2) {
            super.height = h1;
        } else {
            super.height = h2;
        }
    }

    /**
     * Draws list item
     *
     * @param g Graphics context
     * @param x left
     * @param y top
     * @param width width
     */
    public void paint(Graphics
            g, int x, int y, int width) {
        ListItem item = this;
        /* retrieve the window Theme */
        Theme my_theme = theme;
        int item_x = x, item_y = y;

        /* Sets up the clip */
        int[] clip = ClipUtil.saveClip(g);
        // The clip is narrowed only when the row reaches past the parent's bottom, 2 px inset.
        // Otherwise the current clip is used as is.
        int windowClipHeight = parent.y + parent.height - 2;
        if ((windowClipHeight) < item_y + (height)) {
            g.setClip(item_x, item_y, width, windowClipHeight - item_y);
        }

        // If either background image exists, images are used instead of colours, even when the
        // image for the current state is missing.
        boolean okay = false;
        if (my_theme.bgImage != null) {
            okay = true;
        }
        if (my_theme.selectedBgImage != null) {
            okay = true;
        }
        if (okay) {
            if (!focused) {
                if (my_theme.bgImage != null) {
                    int bWidth = my_theme.bgImage.getWidth();
                    // Tiles start at x 0, not item_x, and repeat until they cover the width.
                    for (int xPos = 0; xPos < width; xPos += bWidth) {
                        g.drawImage(my_theme.bgImage, xPos, item_y, Graphics.TOP | Graphics.LEFT);
                    }
                }

            } else {
                if (my_theme.selectedBgImage != null) {
                    int bWidth = my_theme.selectedBgImage.getWidth();
                    for (int xPos = 0; xPos < width; xPos += bWidth) {
                        g.drawImage(my_theme.selectedBgImage, xPos, item_y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } else {
            int bgColor = 0;
            if (!focused) {
                bgColor = my_theme.bgColor;
            } else {
                bgColor = my_theme.selectedBgColor;
            }
            g.setColor(bgColor);
            // Without images, only a focused row is filled. An unfocused row leaves the parent's
            // background showing.
            if (focused) {
                bgColor = my_theme.selectedBgColor;
                g.setColor(bgColor);
                g.fillRect(item_x, item_y, width, height);
            }
        }
        g.setFont(my_theme.font);
        if (!focused) {
            g.setColor(my_theme.textColor);
        } else {
            g.setColor(my_theme.selectedTextColor);
        }
        // Default text start is 3 px from the row's left. Align 2 centres the text and align 1
        // right-aligns it.
        int tx = item_x + 3;
        if (align == 2) {
            tx = (width - item_x) / 2 - g.getFont().stringWidth(item.text) / 2;
        }
        if (align == 1) {
            tx = item_x + width - g.getFont().stringWidth(item.text) - 2;
        }
        if (item.icon != null) {
            int ix = item_x + 2;
            if (align == 1) {
                // The icon stands just before the text, which ends at the row's right edge.
                ix = item_x + width - g.getFont().stringWidth(item.text) - (3 + item.icon.getWidth());
            }
            if (align == 2) {
                ix = item.width - item.x - (3 + item.icon.getWidth() + g.getFont().stringWidth(item.text) / 2);
            }
            // Once an icon is drawn, the text starts 1 px after the icon, whatever the alignment.
            tx = ix + 1 + item.icon.getWidth();
            g.drawImage(item.icon, ix, item_y + (item.height - item.icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (item.text.length() > 0) {
            // The text sits so its bottom is 1 px above the row's bottom.
            g.drawString(item.text, tx + 2, item_y + (item.height) - g.getFont().getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        }
        /* Clean up the clip */
        ClipUtil.restoreClip(g, clip);
    }

    /**
     * Processes action
     *
     * @param button Button code.
     * @param sender The child item which initiated
     * 				 this event.
     */
    public void ProcessAction(int button, DisplayItem sender) {

    }
}
