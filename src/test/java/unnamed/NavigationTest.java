/*
 * Drives the window canvas's key handling through AppRunner's presses on the main menu, the
 * operators list it opens, and the display settings screen. It covers moving with wrap-around,
 * repeat while a key is held, opening and closing windows with several keys, toggling a check box,
 * editing and cancelling a text row, and picking from a choice's list. Record stores are wiped
 * once for the class, and each test starts the MIDlet again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 2: moving, wrapping, repeating, selecting and closing, on the started MIDlet's windows.
 */
public class NavigationTest {

    private static AppRunner app;

    /**
     * The wipe runs once for the class, not before each test.
     */
    @BeforeClass
    public static void wipe() {
        AppRunner.wipeRecordStores();
    }

    @Before
    public void start() throws Exception {
        app = AppRunner.start();
    }

    @Test
    public void keysMoveWrapOpenAndClose() throws Exception {
        ItemListView menu = app.midlet.mainMenu;
        // The main menu has eight entries: up from entry 0 wraps to 7, and down from 7 wraps back
        // to 0.
        app.press(KeyCodes.upKey);
        assertEquals(7, menu.getSelectedIndex());
        app.press(KeyCodes.downKey);
        assertEquals(0, menu.getSelectedIndex());
        // KEY_NUM8 and KEY_NUM2 move down and up like the direction keys: two presses of 8 reach
        // 2, then one press of 2 goes back to 1.
        app.press(Canvas.KEY_NUM8, 2);
        assertEquals(2, menu.getSelectedIndex());
        app.press(Canvas.KEY_NUM2);
        assertEquals(1, menu.getSelectedIndex());
        assertFalse(menu.getItem(0).focused);

        // Entry 1 opens the operators list. The right soft key and the clear key each close it
        // back to the menu, and the fire key opens it just as select does.
        app.press(KeyCodes.selectKey);
        assertSame(app.midlet.operatorsList, app.front());
        app.paint();
        app.press(KeyCodes.rightSoftKey);
        assertSame(menu, app.front());
        app.press(KeyCodes.fireKey);
        assertSame(app.midlet.operatorsList, app.front());
        app.press(KeyCodes.clearKey);
        assertSame(menu, app.front());
    }

    @Test
    public void heldKeyRepeatsUntilReleased() throws Exception {
        ItemListView menu = app.midlet.mainMenu;
        // Holding down for 650 ms must move at least three rows by repeat. Once the key is
        // released, a further 300 ms must leave the selection unchanged.
        app.desktop.keyPressed(KeyCodes.downKey);
        Thread.sleep(650);
        app.desktop.keyReleased(KeyCodes.downKey);
        int moved = menu.getSelectedIndex();
        assertTrue("moved " + moved, moved >= 3);
        Thread.sleep(300);
        assertEquals(moved, menu.getSelectedIndex());
        // select and the soft keys never repeat
        app.desktop.keyPressed(KeyCodes.leftSoftKey);
        Thread.sleep(450);
        app.desktop.keyReleased(KeyCodes.leftSoftKey);
        assertEquals(moved, menu.getSelectedIndex());
    }

    @Test
    public void rowsOfAScreenToggleEditAndChoose() throws Exception {
        // Entry 4 opens the display settings, whose left soft key reads the save label.
        app.openEntry(4);
        DrawSettingsScreen screen = app.midlet.drawSettings;
        assertSame(screen, app.front());
        assertEquals("Зберегти", app.desktop.leftLabel);

        // Row 1 is a check box, and the select key flips it.
        screen.setSelected(1);
        CheckBoxItem box = (CheckBoxItem) screen.getSelectedItem();
        boolean before = box.isChecked();
        app.press(KeyCodes.selectKey);
        assertEquals(!before, box.isChecked());
        app.paint();

        // Row 0 is set to "2" through its TextBox and Ok. The editor is then reopened on the same
        // row to show that Cancel keeps "2" even though "5" was typed.
        app.type(screen, 0, "2");
        assertEquals("2", ((TextInputItem) screen.getItem(0)).getText());
        screen.setSelected(0);
        app.press(KeyCodes.selectKey);
        final TextBox editor = (TextBox) app.shown(TextBox.class);
        final TextInputItem depth = (TextInputItem) screen.getItem(0);
        final Command cancel = (Command) AppRunner.field(depth, "cancelCommand");
        // a paint while the editor is open takes its text, so no paint may come between these two
        app.serially(new Runnable() {
            public void run() {
                editor.setString("5");
                depth.commandAction(cancel, editor);
            }
        });
        app.shown(WindowCanvas.class);
        assertEquals("2", depth.getText());

        // Row 4 is the font size choice. Select brings its list to the front, and the right soft
        // key closes the list with no change.
        screen.setSelected(4);
        ChoiceItem fontSize = (ChoiceItem) screen.getSelectedItem();
        app.press(KeyCodes.selectKey);
        assertSame(fontSize.getList(), app.front());
        app.paint();
        app.press(KeyCodes.rightSoftKey);
        assertSame(screen, app.front());
        // Reopened, the list takes index 2. The choice and the screen's theme font change at once,
        // before anything is saved.
        app.press(KeyCodes.selectKey);
        fontSize.getList().setSelected(2);
        app.press(KeyCodes.selectKey);
        assertSame(screen, app.front());
        assertEquals(2, fontSize.getSelectedIndex());
        assertEquals(Font.SIZE_LARGE, screen.theme.font.getSize());
        assertEquals("Зберегти", app.desktop.leftLabel);
        app.paint();
        // The right soft key leaves the screen for the main menu.
        app.press(KeyCodes.rightSoftKey);
        assertSame(app.midlet.mainMenu, app.front());
    }
}
