/*
 * Shows a vertical, scrollable list of ListItem rows with one selected row, which carries the
 * focused flag. Rows whose enabled flag is false take no height when drawn and are skipped by
 * navigation. findFirstEnabled and findLastEnabled bound the selection, clampSelection wraps it
 * between them, and updateScroll picks topIndex, the first row drawn, so that the selection stays
 * on screen. ProcessAction moves the selection on up and down keys, hands other keys to the
 * selected row, then passes every key to the listener given at construction. Changes ask the owner
 * to refresh unless busy is set.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemListView extends DisplayItem implements ActionListener {

    /**
     * Rows in display order; selectedIndex and topIndex are indexes into this vector.
     */
    private ItemVector items;

    /**
     * Index of the focused row; clampSelection wraps it back between the first and last enabled
     * rows.
     */
    protected int selectedIndex = 0;

    /**
     * Index of the first row painted; both updateScroll and paint move it.
     */
    private int topIndex = 0;

    private ActionListener listener;

    private int[] layoutCache;


    /**
     * Fills the background, then makes two passes from topIndex. The first adds up enabled row
     * heights and moves topIndex down one row if the selected row ends past height. The second
     * draws each enabled row, inset two pixels, until the running y passes height.
     */
    @Override
    public void paint(Graphics g) {
        // Drops the inherited size caches and the layout cache before drawing.
        cacheWidths = cacheHeights = null;
        layoutCache = null;

        g.setColor(theme.bgColor);
        g.fillRect(x, y, width, height);
        needsRepaint = false;

        int y1 = y;
        int n = items.size();

        updateScroll();

        if (topIndex >= 0) {
            for (int i = topIndex; i < n; i++) {
                ListItem item = items.itemAt(i);

                if (item.enabled) {
                    y1 += item.height;
                }

                // With y 0, height 60, rows 20 high and topIndex 0, a selected row 3 ends at y1
                // 80, so topIndex becomes 1 before the drawing pass.
                if (item.equals(getSelectedItem()) && y1 > height) {
                    topIndex++;
                    break;
                }

                if (y1 > height) {
                    break;
                }
            }
        }

        y1 = y;

        for (int i = topIndex; i < n; i++) {
            ListItem item = items.itemAt(i);

            // The clip is set for disabled rows too, but only enabled rows draw and advance y1.
            g.setClip(x + 2, y1 + 2, width - 4, item.height);

            if (item.enabled) {
                item.paint(g, x + 2, y1 + 2, width - 4);

                y1 += item.height;
            }

            if (y1 > height) {
                break;
            }
        }
    }

    /**
     * The new index is taken only when clampSelection leaves the current selection unchanged;
     * otherwise the clamped selection stays. The focus flag then moves to the final selection, and
     * the list rescrolls and refreshes.
     */
    public final void setSelected(int newIndex) {
        // Requests outside the list are pinned to its ends: -3 becomes 0, and 12 on a 10-row list
        // becomes 9.
        if (newIndex < 0) newIndex = 0;
        if (newIndex >= items.size()) newIndex = items.size() - 1;

        if (!items.itemAt(newIndex).enabled) {
            return;
        }

        int index0 = selectedIndex;

        clampSelection();

        if (selectedIndex == index0) {
            items.itemAt(selectedIndex).focused = false;
            selectedIndex = newIndex;
        }

        // Row 0 is unfocused here and is focused again below only if it is the selection.
        items.itemAt(0).focused = false;

        clampSelection();
        updateScroll();

        items.itemAt(selectedIndex).focused = true;

        if (owner != null && !busy) {
            owner.refresh();
        }
    }

    /**
     * The superclass gets position 0,0 whatever x and y are. The view registers itself as the
     * inherited itemListener, and iface receives every key after the list has handled it.
     */
    public ItemListView(int x, int y, int width, int height, boolean scrollable, Theme theme, ActionListener iface) {
        super(0, 0, width, height, true, theme, null);
        super.itemListener = this;

        this.listener = iface;
        this.items = new ItemVector();

        needsRepaint = true;
    }

    public final void addItem(ListItem item) {
        items.addElement(item);
        item.parent = this;

        // The first row added is focused, which matches the initial selectedIndex of 0.
        if (items.size() == 1) {
            items.itemAt(0).focused = true;
        }

        if (owner != null && !busy) {
            owner.refresh();
        }
    }

    public final void onAttach() {
        for (int i = 0; i < items.size(); i++) {
            items.itemAt(i);
        }
    }

    /**
     * Keeps selectedIndex on the same row where it can. A removed selected row loses focus, and
     * clampSelection wraps the index back into the enabled range before the new selection is
     * focused.
     */
    public final void removeItemAt(int index) {
        if (selectedIndex == index) {
            items.itemAt(index).focused = false;
        }
        // A row removed before the selection moves the selected row up by one.
        if (index < selectedIndex) {
            selectedIndex--;
        }

        items.removeElementAt(index);
        clampSelection();

        items.itemAt(selectedIndex).focused = true;

        if (owner != null && !busy) {
            owner.refresh();
        }
    }

    /**
     * Follows the same steps as removeItemAt after looking the row up; a row not in the list
     * changes nothing.
     */
    public final void removeItem(ListItem item) {
        int index;

        if ((index = items.indexOf(item)) > -1) {
            if (selectedIndex == index) {
                items.itemAt(index).focused = false;
            }
            if (index < selectedIndex) {
                selectedIndex--;
            }

            items.removeElementAt(index);
            clampSelection();

            items.itemAt(selectedIndex).focused = true;

            if (owner != null && !busy) {
                owner.refresh();
            }
        }
    }

    public void clear() {
        while (items.size() > 0) {
            items.removeElementAt(0);
        }
        selectedIndex = 0;
        topIndex = 0;

        if (owner != null && !busy) {
            owner.refresh();
        }

        // Hints the VM to collect the dropped rows.
        System.gc();
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Keys 2 and 8 and the device's up and down codes move the selection. Any other key goes to
     * the selected row, and exceptions from that row are swallowed. The listener is called for
     * every key, handled or not.
     */
    public void ProcessAction(int key, DisplayItem item) {
        boolean processed = false;

        switch (key) {
            case Canvas.KEY_NUM2:
                moveUp();
                processed = true;
                break;

            case Canvas.KEY_NUM8:
                moveDown();
                processed = true;
                break;
        }

        if (!processed) {
            if (key == KeyCodes.downKey) {
                moveDown();
                processed = true;
            } else if (key == KeyCodes.upKey) {
                moveUp();
                processed = true;
            }
        }

        try {
            if (!processed && items.size() > selectedIndex) {
                items.itemAt(selectedIndex).ProcessAction(key, this);
            }
        } catch (Exception exception) {
        }

        listener.ProcessAction(key, this);
    }

    /**
     * Steps to the next enabled row and wraps past the end. For example, with rows 3 and 4
     * disabled and row 2 selected, the scan reaches 5, and clampSelection turns 5 into the first
     * enabled row.
     */
    private void moveDown() {
        int index0 = selectedIndex;
        clampSelection();

        // If clampSelection already moved an out-of-range selection, that move counts as the step.
        if (selectedIndex == index0) {
            items.itemAt(selectedIndex).focused = false;
            selectedIndex++;
        }

        try {
            while (selectedIndex < items.size() && !items.itemAt(selectedIndex).enabled) {
                selectedIndex++;
            }
        } catch (Exception exception) {
        }

        clampSelection();
        updateScroll();

        // A wrap that still lands on a disabled row past the start is reset to the first enabled
        // row.
        if (!items.itemAt(selectedIndex).enabled && selectedIndex > index0) {
            selectedIndex = findFirstEnabled();
        }

        items.itemAt(selectedIndex).focused = true;

        if (owner != null && !busy) {
            owner.refresh();
        }
    }

    /**
     * Mirrors moveDown. With row 0 disabled and row 1 selected, the scan ends at -1, and
     * clampSelection turns that into the last enabled row.
     */
    private void moveUp() {
        int index0 = selectedIndex;
        clampSelection();

        if (selectedIndex == index0) {
            items.itemAt(selectedIndex).focused = false;
            selectedIndex--;
        }

        try {
            while (selectedIndex >= 0 && !items.itemAt(selectedIndex).enabled) {
                selectedIndex--;
            }
        } catch (Exception exception) {
        }

        clampSelection();
        updateScroll();

        if (!items.itemAt(selectedIndex).enabled) {
            selectedIndex = findLastEnabled();
        }

        items.itemAt(selectedIndex).focused = true;

        if (owner != null && !busy) {
            owner.refresh();
        }
    }

    /**
     * Wraps rather than pins: an index below the first enabled row becomes the last one, and an
     * index above the last becomes the first. When no row is enabled, both bounds are 0.
     */
    private void clampSelection() {
        if (selectedIndex < findFirstEnabled()) {
            selectedIndex = findLastEnabled();
        }

        if (selectedIndex > findLastEnabled()) {
            selectedIndex = findFirstEnabled();
        }
    }

    /**
     * Counts how many rows fit in height minus 2 pixels, then moves topIndex so the selection is
     * visible and the last page is full.
     */
    private void updateScroll() {
        int lastEnabled = findLastEnabled() + 1;

        if (lastEnabled == 0) {
            topIndex = 0;
            return;
        }
        int visibleCount = 0;
        int n = items.size();

        if (n == 0) {
            visibleCount = 0;
        } else {
            int start = topIndex;

            if (start < 0) start = findFirstEnabled();
            if (start >= n) start = findLastEnabled();

            int occupied = 0;
            int i = start;

            while (true) {
                // Once the scan reaches the last row, the count is redone upward from the bottom.
                // With height 62 and rows 20 high, the available space goes 60, 40, 20, 0, -20, so
                // visibleCount is 3.
                if (i >= n - 1) {
                    int available = height - 2;
                    visibleCount = 0;

                    for (int j = n - 1; j >= 0; j--) {
                        if (items.itemAt(j).enabled) {
                            available -= items.itemAt(j).height;
                        }

                        if (available < 0) break;
                        visibleCount++;
                    }
                    break;
                }

                if (items.itemAt(i).enabled) {
                    occupied += items.itemAt(i).height;
                }

                // Disabled rows add no height but still count toward visibleCount.
                if (occupied > height - 2) {
                    break;
                }

                visibleCount++;
                i++;
            }
        }

        // Puts the selection in the last visible slot: visibleCount 4 and selectedIndex 5 give
        // topIndex 2.
        if (selectedIndex >= (topIndex + visibleCount) - 1) {
            topIndex = (selectedIndex - visibleCount) + 1;
        }

        if (selectedIndex < topIndex) {
            topIndex = selectedIndex;
        }

        // Keeps the last page full. For example, lastEnabled 10, visibleCount 5 and topIndex 7
        // give topIndex 5.
        if (lastEnabled - topIndex <= visibleCount) {
            topIndex = (lastEnabled > visibleCount) ? (lastEnabled - visibleCount) : 0;
        }

        if (topIndex < 0) {
            topIndex = 0;
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final ListItem getSelectedItem() {
        return items.itemAt(selectedIndex);
    }

    /**
     * Errors from an invalid index or from the refresh are swallowed.
     */
    public final void setItemText(int index, String text) {
        try {
            ListItem item = items.itemAt(index);
            item.text = text;

            if (!busy) {
                owner.refresh();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Returns null instead of throwing for any index outside 0 to size-1.
     */
    public final ListItem getItem(int index) {
        if (index >= items.size()) index = -1;

        if (index >= 0) {
            return items.itemAt(index);
        }

        return null;
    }

    /**
     * Returns 0 both when no row is enabled and when row 0 is the first enabled row.
     */
    private int findFirstEnabled() {
        for (int i = 0; i < items.size(); i++) {
            if (items.itemAt(i).enabled) {
                return i;
            }
        }

        return 0;
    }

    private int findLastEnabled() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.itemAt(i).enabled) {
                return i;
            }
        }

        return 0;
    }
}
