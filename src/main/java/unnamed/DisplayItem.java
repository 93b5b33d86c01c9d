/*
 * Extends Widget with the state that list items and windows share: theme, listener, visibility,
 * highlight, a busy counter and optional cached pixel arrays. paint fills the item's bounds with
 * the theme background. When the item is dirty or has no row or column cache, paint clears the
 * dirty flag, and first drops all six cached arrays if cacheReleasable is set. beginBusy and
 * endBusy are meant to be paired; the counter sets the busy flag, and the owner is refreshed
 * whenever the count comes back down to zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DisplayItem extends Widget
{
    public DisplayItem(int x, int y, int width, int height, boolean visible, Theme theme, ActionListener itemListener)
    {
        super(x, y, width, height);
        this.opaque = false;
        this.cacheReleasable = false;
        this.highlighted = false;
        this.busy = false;
        this.busyCount = 0;
        this.active = false;
        this.visible = visible;
        this.theme = theme;
        this.itemListener = itemListener;
        // Starts dirty so the first paint goes through the cache-reset branch.
        this.dirty = true;
    }

    public void onAttach() {}

    protected void paint(Graphics g)
    {
        g.setColor(this.theme.bgColor);
        g.fillRect(this.x, this.y, this.width, this.height);
        if ((this.dirty) || (this.cacheRows == null) || (this.cacheCols == null))
        {
            if (this.cacheReleasable)
            {
                this.cacheRows = null;
                this.cacheCols = null;
                this.cacheBuffer1 = null;
                this.cacheBuffer2 = null;
                this.cacheBuffer3 = null;
                this.cacheBuffer4 = null;
            }
            this.dirty = false;
        }
    }

    public void onDetach() {}

    public void onSelect() {}

    public void onRelease() {}

    public final void beginBusy()
    {
        this.busyCount += 1;
        updateBusyState();
    }

    public final void endBusy()
    {
        this.busyCount -= 1;
        updateBusyState();
    }

    private void updateBusyState()
    {
        // Counts below one are clamped to zero, so an extra endBusy never leaves a negative count;
        // e.g. begin, begin, end keeps busy true, and a second end clears it and refreshes the
        // owner.
        if (this.busyCount < 1)
        {
            this.busyCount = 0;
            this.busy = false;
            if (this.owner != null) {
                this.owner.refresh();
            }
        }
        else
        {
            this.busy = true;
        }
    }

    public ActionListener itemListener;
    protected boolean opaque;
    protected int[] cacheRows;
    protected int[] cacheCols;
    private int[] cacheBuffer1;
    private int[] cacheBuffer2;
    private int[] cacheBuffer3;
    private int[] cacheBuffer4;
    public boolean cacheReleasable;
    public boolean highlighted;
    protected boolean busy;
    private int busyCount;
    public boolean active;
}
