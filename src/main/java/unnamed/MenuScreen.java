/*
 * Holds menu rows in an ItemVector and paints them over a background fill, each at its own stored
 * position, inset by 2 px and clipped to that inset. Rows added through addItem get this screen as
 * parent, and the first row added becomes focused. The owner is refreshed on each add unless a
 * busy section is open.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends DisplayItem implements ActionListener {

    private ItemVector items;
    private int[] layoutCache;

    public final void paint(Graphics g) {
        cacheRows = null;
        cacheCols = null;
        layoutCache = null;
        // erases background
        g.setColor(theme.bgColor);
        g.fillRect(x, y, width, height);
        focused = false;
        // draws items
        int len = items.size();
        for (int i = 0; i < len; i++) {

            ListItem xItem = items.itemAt(i);
            // manipulates clip to prevent menu items from being drawn over caption
            g.setClip(xItem.x + 2, xItem.y + 2, xItem.width - 4, xItem.height);
            // draws item
            if (xItem.enabled) {
                // The clip set just above is never restored, so each row's clip replaces the last
                // one. Disabled rows are skipped, but their clip is still set.
                xItem.paint(g, xItem.x + 2, xItem.y + 2, xItem.width - 4);
            }
        }
    }

    public MenuScreen(int rx, int ry, int width, int height, boolean fs, Theme theme) {
        super(0, 0, width, height, true, theme, null);

        super.itemListener = this;

        items = new ItemVector();
        focused = true;
    }

    public final void addItem(ListItem item) {
        items.addElement(item);
        item.parent = this;
        // Only the first row added is given focus, so the menu opens with row 0 highlighted.
        if (items.size() == 1) {
            items.itemAt(0).focused = true;
        }
        if (owner != null) {
            if (!busy) {
                owner.refresh();
            }
        }
    }

    public final void ProcessAction(int button, DisplayItem sender) {
    }

    public final void onAttach() {

        for (int k = 0; k < items.size(); k++) {
            items.itemAt(k);
        }
    }
}
