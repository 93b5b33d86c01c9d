package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Combo-style row that shows the current option and, when activated, opens a full-screen
 * ItemListView with one row per option. A row's index is its position in the options vector.
 */
public final class ChoiceItem extends ListItem {

    /** List of options */
    Vector options;

    /** List control that opens when control is clicked */
    private ItemListView list;

    /** 1x1 image passed as the icon of every option in the list */
    private Image placeholderImage = Image.createImage(1, 1);

    /** Template for drawing list items */
    private Theme listTheme;

    /** The listener which is notified when new option is selected */
    private ActionListener listener;

    /** Index of currently selected item */
    private int selectedIndex;

    /** Y offset of item label */
    private int topY;

    /** The icon to show */
    Image image;

    /** The value box drawn under the label, kept between paints */
    Image cachedImage;

    /**
     * Creates new instance of ChoiceItem
     *
     * @param host the parent WindowCanvas instance
     * @param theme template for drawing item content
     * @param listTheme template for drawing list items
     * @param icon item icon
     * @param text item text
     * @param items list of options
     * @param index item's index
     * @param listener the listener which is notified when new option is selected
     */
    public ChoiceItem(WindowCanvas host, Theme theme, Theme listTheme, Image icon, String text, Vector items, int index, ActionListener listener) {
        super(theme, null, text, index);
        this.options = items;
        this.listTheme = listTheme;
        this.listener = listener;
        this.host = host;
        label = text;
        // store item's label offset
        topY = super.height;
        // Adds one more text line plus 6 pixels below the label for the chosen value. With a 12 px
        // font and no icon, the base height is 14, so topY is 14 and the height becomes 32.
        super.height += theme.font.getHeight() + 6;
        // This item is the list's listener, so key presses inside the opened list come back here
        // with the list as sender.
        list = new ItemListView(0, 0, host.clientWidth, host.clientHeight, true, theme, this);
        if (options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                // Every row gets the same 1x1 image as its icon. The row index equals the option
                // position, which is read back as the selected index when a row is chosen.
                ListItem item = new ListItem(listTheme, placeholderImage, (String) options.elementAt(i), i);
                list.addItem(item);
            }
        }
    }

    /**
     * Draws list item
     *
     * @param g Graphics context
     * @param x left
     * @param y top
     * @param w width
     */
    public final void paint(Graphics g, int x, int y, int w) {
        theme.paintChoiceItem(this, g, x, y, w, topY);
    }

    /**
     * Processes action
     *
     * @param button Button code.
     * @param sender The child item which initiated
     * 				 this event.
     */
    public final void ProcessAction(int button, DisplayItem sender) {
        try {
            if (sender == list) {
                if ((button == KeyCodes.leftSoftKey) || (button == KeyCodes.fireKey) || (button == KeyCodes.selectKey)) {
                    // The selection is stored before the listener is called, so the listener
                    // already sees the new index. The list window is closed afterwards.
                    setSelectedIndex(list.getSelectedItem().index);
                    if (listener != null) {
                        listener.ProcessAction(button, sender);
                    }
                    host.removeWindow(sender);
                }
                // The right soft key closes the list and leaves the selection unchanged.
                if (button == KeyCodes.rightSoftKey) {
                    host.removeWindow(sender);
                    return;
                }
            } else {
                if ((button == KeyCodes.fireKey) || (button == KeyCodes.selectKey)) {
                    // The list opens with the stored selection highlighted.
                    list.setSelected(selectedIndex);
                    host.addWindow(list);
                    host.setSoftKeyLabels(softKeyLabels[0], softKeyLabels[1], softKeyLabels[2]);
                }
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Gets the index of the currently selected item
     *
     * @return the index of the currently selected item
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the index of the currently selected item
     *
     * @param i index of the selected item
     */
    public final void setSelectedIndex(int i) {
        selectedIndex = i;

        try {
            // While the list is busy, refreshes are skipped, so rebuilding the options repaints
            // nothing halfway through.
            if (!list.busy) {
                host.refresh();
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Sets new options
     *
     * @param options new options
     */
    public final void setOptions(Vector options) {
        list.beginBusy();
        // The old choice is remembered by its text, not its index, so it can be highlighted again
        // in the new options.
        String selected_option = list.getSelectedItem().text;
        setSelectedIndex(0);
        this.options = options;
        list.clear();
        boolean found = false;
        if (options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                ListItem item = new ListItem(listTheme, placeholderImage, (String) options.elementAt(i), i);
                list.addItem(item);
                // If several options share the remembered text, the last one stays highlighted.
                if (item.text.equals(selected_option)) {
                    list.setSelected(i);
                    setSelectedIndex(i);
                    found = true;
                }
            }
        }
        // With no match, or an empty vector, the highlight and the choice fall back to the first
        // row.
        if (!found) {
            list.setSelected(0);
        }
        list.endBusy();
    }

    /**
     * Gets currently selected item's text
     *
     * @return currently selected item's text
     */
    public final String getSelectedText() {
        // Assumes list rows are still in option order, so the row index equals the selected index.
        return list.getItem(selectedIndex).text;
    }

    public final ItemListView getList() {
        return list;
    }
}
