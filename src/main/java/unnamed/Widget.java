package unnamed;

/**
 * Common state of every window: its bounds, look and the canvas it is attached to. Fields are
 * public and set directly by the canvas and subclasses.
 */
public class Widget {

    /** Window position */
    public int x, y;

    /** Window dimensions */
    public int width, height;

    /** Whether the canvas paints this window */
    public boolean visible;

    /** Template used for this window */
    public Theme theme;

    /** Set when the window's caches must be rebuilt on the next paint */
    public boolean dirty;

    /** Set on the window when the canvas adds it */
    public boolean focused;

    /** The canvas this window is attached to; set by WindowCanvas.addWindow and setSoftKeys */
    public WindowCanvas owner;

    /** Set when a list must be painted again */
    protected boolean needsRepaint;

    /** Layout caches of a list, dropped on every paint */
    protected int[] cacheWidths, cacheHeights;

    public Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
