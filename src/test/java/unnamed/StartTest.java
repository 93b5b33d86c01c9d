/*
 * Starts the MIDlet on wiped record stores and checks that the main menu shows 8 items, with focus
 * following the selection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 1: the MIDlet starts and shows the main menu with its soft-key bar.
 */
public class StartTest {

    @Test
    public void startShowsMainMenuAndDownMovesSelection() throws Exception {
        AppRunner.wipeRecordStores();
        AppRunner app = AppRunner.start();
        ItemListView menu = app.midlet.mainMenu;
        // Item 0 opens a new message and item 7 exits.
        assertEquals(8, menu.getItemCount());
        assertEquals("Нове повідомлення", menu.getItem(0).text);
        assertEquals("Вихід", menu.getItem(7).text);
        assertEquals(0, menu.getSelectedIndex());
        assertTrue(menu.getItem(0).focused);
        // Selection and the item's focused flag move together.
        app.press(KeyCodes.downKey);
        assertEquals(1, menu.getSelectedIndex());
        assertTrue(menu.getItem(1).focused);
        // The main menu leaves the left soft key without a label.
        assertEquals("", app.desktop.leftLabel);
    }
}
