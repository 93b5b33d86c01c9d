/*
 * Tests three main menu entries. The display settings are saved as settings and applied to the
 * desktop and themes at the next start. The key wizard locks the desktop while it records new
 * keys, and the next start navigates with them. The information screen lists its rows and scrolls.
 * Each test wipes the record stores before starting the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 8, 9 and 10: display settings, key settings and the information screen.
 */
public class ScreensTest {

    private static AppRunner app;

    @Before
    public void start() throws Exception {
        AppRunner.wipeRecordStores();
        app = AppRunner.start();
    }

    @Test
    public void displaySettingsAreSavedAndAppliedAtTheNextStart() throws Exception {
        app.openEntry(4);
        DrawSettingsScreen screen = app.midlet.drawSettings;
        // Row 0 set to "1" is stored as DrawDepth and comes back as the desktop's maxVisibleCount.
        // Each selectRow flips one check box once, and GradientBackground, never touched, stays
        // false.
        app.type(screen, 0, "1");
        app.selectRow(screen, "Градієнтний курсор");
        app.selectRow(screen, "Вікна мають тінь");
        app.selectRow(screen, "Дублювати софт-клавіші");
        // Picking the large size changes the screen's font before saving, and is stored as
        // FontSize 2.
        app.choose(screen, "Розмір шрифту", "Великий");
        assertEquals(Font.SIZE_LARGE, screen.getItem(0).theme.font.getSize());
        app.paint();
        app.press(KeyCodes.leftSoftKey);
        assertSame(app.midlet.mainMenu, app.front());
        assertEquals("1", Settings.getString("DrawDepth"));
        assertEquals(2, Settings.getInt("FontSize"));
        assertTrue(Settings.getBoolean("ItemsGradient"));
        assertTrue(Settings.getBoolean("DrawShadow"));
        assertFalse(Settings.getBoolean("GradientBackground"));

        // At the next start, the duplicated soft keys show as soft keys enabled, and the gradient
        // cursor as a selected background image on the menu's theme.
        AppRunner again = AppRunner.start();
        assertEquals(1, again.desktop.maxVisibleCount);
        assertTrue(again.desktop.getSoftKeysEnabled());
        ListItem entry = again.midlet.mainMenu.getItem(0);
        assertEquals(Font.SIZE_LARGE, entry.theme.font.getSize());
        assertNotNull(entry.theme.selectedBgImage);
        again.paint();
        again.openEntry(4);
        assertEquals("1", ((TextInputItem) again.midlet.drawSettings.getItem(0)).getText());
        assertTrue(((CheckBoxItem) again.midlet.drawSettings.getItem(3)).isChecked());
    }

    @Test
    public void keyWizardLocksSavesAndTheNewKeysWorkAfterRestart() throws Exception {
        // Entry 5 opens the wizard. It locks the desktop and clears the left label, so no soft key
        // command is offered while keys are recorded.
        app.openEntry(5);
        KeyboardSettingsScreen wizard = app.midlet.keyboardSettings;
        assertSame(wizard, app.front());
        assertTrue(app.desktop.locked);
        assertEquals("", app.desktop.leftLabel);
        app.press('*');
        app.press(Canvas.KEY_NUM2);
        app.press(Canvas.KEY_NUM8);
        // After the first three presses, the wizard records these seven keys, staying in front
        // after each. The first is stored as KeyUp and the last as KeyBack, and the status shows
        // its finished text.
        int[] keys = {Canvas.KEY_NUM1, Canvas.KEY_NUM7, Canvas.KEY_NUM3, Canvas.KEY_NUM0, Canvas.KEY_POUND, -8, -11};
        for (int i = 0; i < keys.length; i++) {
            app.press(keys[i]);
            assertSame(wizard, app.front());
        }
        assertEquals("Готово!", AppRunner.field(wizard, "statusText"));
        assertEquals(Canvas.KEY_NUM1, Settings.getInt("KeyUp"));
        assertEquals(-11, Settings.getInt("KeyBack"));
        app.paint();
        // The select key closes the wizard and unlocks the desktop.
        app.press(KeyCodes.selectKey);
        assertSame(app.midlet.mainMenu, app.front());
        assertFalse(app.desktop.locked);

        AppRunner again = AppRunner.start();
        ItemListView menu = again.midlet.mainMenu;
        // With the new keys, 7 moves down from 0 to 1, and 1 pressed twice moves up 1, 0, then
        // wraps to 7. Then 7 twice goes 0, 1; 3 opens entry 1, and # closes it.
        again.press(Canvas.KEY_NUM7);
        assertEquals(1, menu.getSelectedIndex());
        again.press(Canvas.KEY_NUM1, 2);
        assertEquals(7, menu.getSelectedIndex());
        again.press(Canvas.KEY_NUM7, 2);
        again.press(Canvas.KEY_NUM3);
        assertSame(again.midlet.operatorsList, again.front());
        again.press(Canvas.KEY_POUND);
        assertSame(menu, again.front());
    }

    @Test
    public void informationListsItsRowsAndScrolls() throws Exception {
        // Entry 6 opens the information screen. Its first row's text is the MIDlet's version, its
        // rows include the listed labels but no IMEI row, and its left soft key has the Ok label.
        app.openEntry(6);
        InfoScreen info = app.midlet.infoScreen;
        assertSame(info, app.front());
        String rows = AppRunner.rows(info);
        assertTrue(rows, rows.startsWith("StealthMS:\n"));
        assertTrue(rows, rows.contains("Платформа:\nКонфігурації:\nПрофілі:\nМова:\nКодування:\nВільно пам'яті:\n"));
        assertFalse(rows, rows.contains("IMEI:"));
        assertEquals(com.stealthms.StealthMS.version, ((TextInputItem) info.getItem(0)).getText());
        assertEquals("Гаразд", app.desktop.leftLabel);

        // Up from row 0 wraps to the last row and scrolls, so after the paint topIndex is above 0.
        app.press(KeyCodes.upKey);
        assertEquals(info.getItemCount() - 1, info.getSelectedIndex());
        app.paint();
        int top = ((Integer) AppRunner.field(info, "topIndex")).intValue();
        assertTrue(top > 0);
        // the last page is full: the row above it would not fit
        int room = info.height - 2;
        for (int i = top - 1; i < info.getItemCount(); i++) {
            room -= info.getItem(i).height;
        }
        assertTrue("room " + room, room < 0);
        // Down from the last row wraps to row 0 and scrolls back to topIndex 0.
        app.press(KeyCodes.downKey);
        assertEquals(0, ((Integer) AppRunner.field(info, "topIndex")).intValue());
        app.press(KeyCodes.leftSoftKey);
        assertSame(app.midlet.mainMenu, app.front());
    }
}
