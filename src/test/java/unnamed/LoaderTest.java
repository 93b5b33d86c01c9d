/*
 * Tests the loader behind main menu entry 2 against a local HTTP server that the MIDlet reaches
 * through the JVM's proxy properties. It covers the list of operator files the loader fetches, the
 * settings screen a picked file fills, and the operator record saved from that screen. It also
 * covers the alert and error row shown when a file is refused, when nothing answers, or when a
 * download breaks off. Each test wipes the record stores and starts the MIDlet afresh, so the only
 * stored operators are those a test writes itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 7 and the errors of job 12: the settings list and an operator's file from the stub, shown in
 * SettingsScreen and saved as a new operator.
 */
public class LoaderTest {

    private static AppRunner app;

    /**
     * The server process is started once for the whole class; each setup then reads its port.
     */
    @BeforeClass
    public static void startStub() throws Exception {
        StubServerProcess.start();
    }

    @Before
    public void start() throws Exception {
        // The proxy properties are set before the MIDlet starts, so its requests go to the local
        // server; the second test changes the port and then starts the MIDlet again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(StubServerProcess.port));
        // Wiping first makes every start a first start.
        AppRunner.wipeRecordStores();
        app = AppRunner.start();
    }

    /**
     * The fetch runs in the background, so opening entry 2 is not enough: this waits until the
     * loader is the front window and holds at least one row.
     */
    private void openList() throws Exception {
        app.openEntry(2);
        final SettingsLoader loader = app.midlet.settingsLoader;
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean done() throws Exception {
                return app.front() == loader && loader.getItemCount() > 0;
            }
        });
    }

    @Test
    public void pickedOperatorFillsSettingsScreenAndIsSaved() throws Exception {
        // An operator is already stored at index 0, so the picked file is saved after it at index
        // 1, which the record and the operators list's row 1 are checked against.
        AppRunner.storeOperator(0, new String[]{"Name", "Stored"});
        openList();
        SettingsLoader loader = app.midlet.settingsLoader;
        // lines without ';' or with an empty part, and those after the blank line, are left out
        assertEquals("Kyivstar\nLife\nNewer format\n", AppRunner.rows(loader));
        // Painting with the list in front fails the test if any window's paint throws.
        app.paint();

        // Row 0 is the first listed file. Selecting it fetches that file, and the settings screen
        // comes to the front only after the fetch, hence the wait.
        loader.setSelected(0);
        app.press(KeyCodes.selectKey);
        final SettingsScreen screen = app.midlet.settingsScreen;
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean done() throws Exception {
                return app.front() == screen;
            }
        });
        assertEquals("Kyivstar", SettingsScreen.getName());
        // The file turns the WWW group on and the SMTP group off, which shows as whether each
        // group's row is enabled.
        assertTrue(screen.getItem(AppRunner.rowOf(screen, "-=WWW=-")).enabled);
        assertFalse(screen.getItem(AppRunner.rowOf(screen, "-=SMTP=-")).enabled);
        assertEquals("Зберегти", app.desktop.leftLabel);
        app.paint();

        // The left soft key, labelled as checked above, saves the operator and returns to the
        // loader.
        app.press(KeyCodes.leftSoftKey);
        assertSame(loader, app.front());
        ParamMap saved = SettingsWriter.readOperator(1);
        assertEquals("Kyivstar", saved.getValue("Name"));
        assertEquals("+38067,+38097", saved.getValue("Prefixes"));
        assertEquals("http://gateway.example/send", saved.getValue("WWWUrl"));
        assertEquals("number=%prefix%%phone%&text=%msg%", saved.getValue("WWWPost"));
        assertEquals("HTTP", saved.getValue("Method1"));
        assertEquals("немає", saved.getValue("Method2"));
        assertEquals("1", saved.getValue("HaveWWW"));
        assertEquals("70", saved.getValue("WWWSymbolCountCyr"));
        assertEquals("Kyivstar", app.midlet.operatorsList.getItem(1).text);

        // opened again, the loader lists the files again
        app.press(KeyCodes.rightSoftKey);
        // Reopening the loader fetches the list again and gives the same three rows.
        openList();
        assertEquals("Kyivstar\nLife\nNewer format\n", AppRunner.rows(loader));
    }

    @Test
    public void newerFileIsRefusedAndFailedFetchIsShown() throws Exception {
        // Row 2 is the file in the newer format. Picking it shows an alert, leaves the screen's
        // name at its default, and stores no operator, so the count stays 0.
        openList();
        SettingsLoader loader = app.midlet.settingsLoader;
        loader.setSelected(2);
        app.press(KeyCodes.selectKey);
        Alert alert = (Alert) app.shown(Alert.class);
        assertTrue(alert.getString(), alert.getString().startsWith("У Вас занадто стара версія StealthMS"));
        assertEquals("Невідомий оператор", SettingsScreen.getName());
        assertEquals(0, SettingsWriter.getOperatorCount());

        // Nothing listens on port 1, so the fetch fails: an alert is shown and the loader's row 0
        // becomes the error row.
        System.setProperty("http.proxyPort", "1");
        // A fresh start makes the new proxy port take effect for the next fetch.
        app = AppRunner.start();
        app.openEntry(2);
        alert = (Alert) app.shown(Alert.class);
        assertTrue(alert.getString(), alert.getString().startsWith("Завантаження файлу\n"));
        waitForErrorRow();

        // a list whose download breaks off halfway is not taken
        final ServerSocket server = new ServerSocket(0);
        // This thread answers a single connection. It reads the request, then sends headers
        // announcing a chunk of 0x40 = 64 bytes but writes only a 24-byte line, then closes, so
        // the body ends mid-chunk.
        new Thread() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "40\r\nKyivstar;/kyivstar.txt\r\n").getBytes("US-ASCII"));
                    socket.close();
                } catch (Exception e) {
                }
            }
        }.start();
        // The ServerSocket was opened on port 0, which takes a free port; the proxy is pointed at
        // that port before the next start.
        System.setProperty("http.proxyPort", Integer.toString(server.getLocalPort()));
        app = AppRunner.start();
        app.openEntry(2);
        app.shown(Alert.class);
        waitForErrorRow();
        server.close();
    }

    /**
     * Polls the loader's row 0 until its text is the error label. The row is checked for null
     * because the list can still be empty while the fetch runs.
     */
    private static void waitForErrorRow() throws Exception {
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean done() {
                ListItem row = app.midlet.settingsLoader.getItem(0);
                return row != null && "Помилка звантаження".equals(row.text);
            }
        });
    }
}
