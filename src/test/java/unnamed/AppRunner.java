package unnamed;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.stealthms.StealthMS;

/**
 * Starts the MIDlet in MicroEmulator as org.microemu.app.Headless does, with file record stores
 * under the test JVM's user.home, and presses keys on its desktop.
 */
public final class AppRunner {

    public StealthMS midlet;

    public WindowCanvas desktop;

    /** Deletes every record store, so that the next start is a first start */
    public static void wipeRecordStores() {
        File[] suites = new File(System.getProperty("user.home"), ".microemulator").listFiles();
        for (int i = 0; suites != null && i < suites.length; i++) {
            File[] stores = suites[i].listFiles();
            for (int j = 0; stores != null && j < stores.length; j++) {
                if (stores[j].getName().endsWith(".rs")) {
                    stores[j].delete();
                }
            }
        }
    }

    /** Starts the MIDlet and waits for the main menu */
    public static AppRunner start() throws Exception {
        Headless.main(new String[]{"--rms", "file", "--appclassloader", "system", StealthMS.class.getName()});
        final AppRunner app = new AppRunner();
        app.midlet = (StealthMS) MIDletBridge.getCurrentMIDlet();
        app.desktop = app.midlet.desktop;
        waitFor(new Check() {
            public boolean done() {
                return StealthMS.isInitialized && app.current() == app.desktop;
            }
        });
        return app;
    }

    public Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses and releases a key on the desktop */
    public void press(int key) {
        desktop.keyPressed(key);
        desktop.keyReleased(key);
    }

    public void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Opens the main menu's entry: moves down to it and selects it */
    public void openEntry(int entry) {
        while (midlet.mainMenu.getSelectedIndex() != entry) {
            press(KeyCodes.DOWN);
        }
        press(KeyCodes.selectKey);
    }

    /** Selects the row of the front list, types the text into the TextBox it opens and presses Ok */
    public void type(ItemListView list, int row, String text) throws Exception {
        list.setSelected(row);
        TextInputItem item = (TextInputItem) list.getSelectedItem();
        press(KeyCodes.selectKey);
        ((TextBox) current()).setString(text);
        item.commandAction((Command) field(item, "okCommand"), current());
    }

    /** Waits up to ten seconds for a background step */
    public static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public interface Check {
        boolean done() throws Exception;
    }

    public static Object field(Object owner, String name) throws Exception {
        Class type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }
}
