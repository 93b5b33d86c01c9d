package unnamed;

/**
 * Receives the keys pressed on a window or item, with the item that passes them on.
 */
public interface ActionListener {

    /**
     * Processes action
     *
     * @param key key code
     * @param sender the item which initiated this event
     */
    void ProcessAction(int key, DisplayItem sender);
}
