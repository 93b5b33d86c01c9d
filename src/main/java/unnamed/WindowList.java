package unnamed;

import java.util.Vector;

/**
 * The canvas's windows, the front one at index 0.
 */
public final class WindowList extends Vector {

    public final DisplayItem windowAt(int index) {
        return (DisplayItem) elementAt(index);
    }
}
