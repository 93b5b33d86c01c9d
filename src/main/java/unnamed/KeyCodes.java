package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The key codes the windows compare with. Building an instance loads them: the platform's
 * defaults, replaced by the keys that KeyMapper saved.
 */
public final class KeyCodes {

    /** The platform whose own properties the information screen shows: Sony Ericsson */
    public static final int expectedPlatformCode = 1;

    public static int platformCode;

    public static int upKey, downKey, selectKey, leftSoftKey, rightSoftKey, clearKey, backKey;

    /** The '5' key, which acts on a row like the select key */
    public static int fireKey = Canvas.KEY_NUM5;

    /** The key that is never repeated while held: the one that closes windows */
    public static int noRepeatKey;

    public KeyCodes() {
        String platform = System.getProperty("microedition.platform");
        platformCode = (platform != null && platform.startsWith("SonyEricsson")) ? expectedPlatformCode : 0;
        upKey = mapped("KeyUp", -1);
        downKey = mapped("KeyDown", -2);
        selectKey = mapped("KeySelect", -5);
        leftSoftKey = mapped("KeyLeftSoft", -6);
        rightSoftKey = mapped("KeyRightSoft", -7);
        clearKey = mapped("KeyClear", -8);
        backKey = mapped("KeyBack", -11);
        noRepeatKey = clearKey;
    }

    private static int mapped(String key, int platformDefault) {
        int code = Settings.getInt(key);
        return code == 0 ? platformDefault : code;
    }
}
