package unnamed;

import java.util.Vector;

/**
 * The rows of a list, in display order.
 */
public final class ItemVector extends Vector {

    public final ListItem itemAt(int index) {
        return (ListItem) elementAt(index);
    }
}
