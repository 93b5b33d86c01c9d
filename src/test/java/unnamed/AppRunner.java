package unnamed;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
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
        try {
            waitFor(new Check() {
                public boolean done() {
                    return StealthMS.isInitialized && app.current() == app.desktop;
                }
            });
        } catch (AssertionError e) {
            Displayable shown = app.current();
            throw new AssertionError("the desktop is not shown but " + shown
                    + (shown instanceof javax.microedition.lcdui.Alert ? ((javax.microedition.lcdui.Alert) shown).getString() : ""));
        }
        return app;
    }

    public Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** The front window */
    public DisplayItem front() throws Exception {
        return ((WindowList) field(desktop, "windows")).windowAt(0);
    }

    /** Paints the desktop into an image, as the display does; fails where a window's paint throws */
    public void paint() throws Exception {
        serially(new Runnable() {
            public void run() {
                desktop.paint(Image.createImage(desktop.getWidth(), desktop.getHeight()).getGraphics());
            }
        });
    }

    /** Runs the step on the display's event thread, between its own paints, and waits for it */
    public void serially(final Runnable step) throws Exception {
        final Throwable[] thrown = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    step.run();
                } catch (Throwable e) {
                    thrown[0] = e;
                }
                done[0] = true;
            }
        });
        waitFor(new Check() {
            public boolean done() {
                return done[0];
            }
        });
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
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
        for (int i = 0; midlet.mainMenu.getSelectedIndex() != entry; i++) {
            if (i > 20) {
                throw new AssertionError("main menu stays on " + midlet.mainMenu.getSelectedIndex());
            }
            press(KeyCodes.downKey);
        }
        press(KeyCodes.selectKey);
    }

    /** Selects the row of the front list, types the text into the TextBox it opens and presses Ok */
    public void type(ItemListView list, int row, String text) throws Exception {
        list.setSelected(row);
        TextInputItem item = (TextInputItem) list.getSelectedItem();
        press(KeyCodes.selectKey);
        TextBox box = (TextBox) shown(TextBox.class);
        box.setString(text);
        item.commandAction((Command) field(item, "okCommand"), box);
        shown(WindowCanvas.class);
    }

    /** The index of the first row labelled text */
    public static int rowOf(ItemListView list, String text) {
        return rowOf(list, text, 0);
    }

    /** The index of the first row labelled text from the row from on */
    public static int rowOf(ItemListView list, String text, int from) {
        for (int i = from; i < list.getItemCount(); i++) {
            if (text.equals(list.getItem(i).text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Selects the row labelled text and presses the select key on it */
    public void selectRow(ItemListView list, String text) {
        list.setSelected(rowOf(list, text));
        press(KeyCodes.selectKey);
    }

    /** Opens the choice's list, picks the option and accepts it */
    public void choose(ItemListView list, String label, String option) {
        selectRow(list, label);
        ChoiceItem choice = (ChoiceItem) list.getItem(rowOf(list, label));
        choice.getList().setSelected(rowOf(choice.getList(), option));
        press(KeyCodes.selectKey);
    }

    /** Waits until the display shows a screen of the type, and returns it */
    public Displayable shown(final Class type) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                return type.isInstance(current());
            }
        });
        return current();
    }

    /** Writes the message in the editor, sends it to the number and waits for the end */
    public void send(String message, String number) throws Exception {
        openEntry(0);
        shown(SmsTextBox.class);
        midlet.editor.setText(message);
        midlet.commandAction(midlet.sendCommand, midlet.editor);
        shown(TextBox.class);
        midlet.numberBox.setString(number);
        midlet.commandAction(midlet.sendCommand, midlet.numberBox);
        waitFor(new Check() {
            public boolean done() {
                return !midlet.sending;
            }
        });
    }

    /** The rows of a list */
    public static String rows(ItemListView list) {
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < list.getItemCount(); i++) {
            rows.append(list.getItem(i).text).append('\n');
        }
        return rows.toString();
    }

    /** Stores an operator from key and value pairs, over the defaults of an HTTP operator */
    public static void storeOperator(int index, String[] values) {
        String[] defaults = {"Name", "Stub", "Prefixes", "+38050", "HaveWWW", "1", "HaveUN", "1", "WWWUrl", "",
                "WWWPost", "number=%prefix%%phone%&text=%msg%", "WWWMethod", "POST", "WWWEncoding", "UTF-8",
                "WWWTranslit", "0", "WWWSymbolCountLat", "160", "WWWSymbolCountCyr", "70", "UNTranslit", "0",
                "UNSymbolCountLat", "160", "UNSymbolCountCyr", "70", "UNDefMethod", "Економний",
                "Method1", "HTTP", "Method2", "немає", "Method3", "немає"};
        ParamMap params = new ParamMap(30);
        for (int i = 0; i < defaults.length; i += 2) {
            params.put(defaults[i], defaults[i + 1]);
        }
        for (int i = 0; i < values.length; i += 2) {
            params.put(values[i], values[i + 1]);
        }
        SettingsWriter.writeOperator(index, params);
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
