/*
 * Keeps the key codes chosen in the key settings in static fields and writes all of them to
 * Settings at once. KeyCodes reads those keys when it is built, so a saved mapping takes effect
 * when the desktop is next created.
 */
package unnamed;

/**
 * Collects the keys chosen in the key settings and saves them, for KeyCodes to read at the next
 * start.
 */
public final class KeyMapper {

    /**
     * Each code is 0 until its setter runs.
     */
    private static int upKey, downKey, selectKey, leftSoftKey, rightSoftKey, clearKey, backKey;

    public static void setUpKey(int key) {
        upKey = key;
    }

    public static void setDownKey(int key) {
        downKey = key;
    }

    public static void setSelectKey(int key) {
        selectKey = key;
    }

    public static void setLeftSoftKey(int key) {
        leftSoftKey = key;
    }

    public static void setRightSoftKey(int key) {
        rightSoftKey = key;
    }

    public static void setClearKey(int key) {
        clearKey = key;
    }

    public static void setBackKey(int key) {
        backKey = key;
    }

    /**
     * Writes all seven; one never set is stored as 0, which KeyCodes reads as the platform
     * default.
     */
    public static void save() {
        Settings.setInt("KeyUp", upKey);
        Settings.setInt("KeyDown", downKey);
        Settings.setInt("KeySelect", selectKey);
        Settings.setInt("KeyLeftSoft", leftSoftKey);
        Settings.setInt("KeyRightSoft", rightSoftKey);
        Settings.setInt("KeyClear", clearKey);
        Settings.setInt("KeyBack", backKey);
    }
}
