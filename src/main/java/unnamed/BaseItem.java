package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Common state for all items. Fields are public and set directly by containers and subclasses,
 * with no accessors or checks.
 */
public class BaseItem {

    /** Item position */
    public int x, y;

    /** Item dimensions */
    public int width, height;

    /** This item's parent DisplayItem instance */
    public DisplayItem parent;

    /** This item's associated WindowCanvas instance */
    protected WindowCanvas host;

    /** Template used for this item */
    public Theme theme;

    /** Item icon */
    public Image icon;

    /** Item enabled/disabled state */
    public boolean enabled;

    /** Item focused/unfocused state */
    public boolean focused;

    /** Item text */
    public String text;

    /** Item index */
    public int index;

}
