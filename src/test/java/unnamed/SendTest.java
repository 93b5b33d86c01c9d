/*
 * Drives the real app through AppRunner against the local stub server, which is started once and
 * shared, and checks the SMS editor, delivery through an operator gateway and through the ukrsms
 * route, fallback between send methods, failure reports and the counting helpers. Each test gets
 * wiped record stores, a fresh app and the same sender settings, so no operator or setting carries
 * over between tests. The stub records each accepted message as number, tab, then the text with
 * newlines written as \n, and takeDeliveries empties that record, so each assertion sees only what
 * was sent since the previous call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 3, 4 and 5: the editor, sending through an operator's HTTP gateway and through the ukrsms
 * server, against the stub; then the rules the sending rests on.
 */
public class SendTest {

    /**
     * Static, but replaced by a new app before every test.
     */
    private static AppRunner app;

    @BeforeClass
    public static void startStub() throws Exception {
        // A second start in the same JVM returns at once, so every test class shares one stub
        // process.
        StubServerProcess.start();
    }

    @Before
    public void start() throws Exception {
        // Wiped before start so that the app reads empty stores rather than the previous test's
        // operators.
        AppRunner.wipeRecordStores();
        app = AppRunner.start();
        // WWWName is the signature the gateway text starts with, UNUser the one ukrsms texts start
        // with, MyNumber becomes from= and %myphone%, and UNUser with UNPass must match the
        // account the stub was started with.
        Settings.setString("WWWName", "Ivan");
        Settings.setString("SMTPemail", "ivan@mail.example");
        Settings.setString("MyNumber", "+380501112233");
        Settings.setString("UnURL", StubServerProcess.url("/ukrsms"));
        Settings.setString("UNUser", "ivan");
        Settings.setString("UNPass", "secret");
        // The result is discarded: this only drops deliveries left over from earlier tests.
        StubServerProcess.takeDeliveries();
    }

    @Test
    public void editorCountsTransliteratesAndPutsBackTheLastMessage() throws Exception {
        AppRunner.storeOperator(0, new String[]{"WWWUrl", StubServerProcess.url("/send")});
        app.openEntry(0);
        final SmsTextBox editor = (SmsTextBox) app.shown(SmsTextBox.class);
        editor.setText("Привіт, Щука");
        // The title is polled rather than read once; the 12 is the length of the Cyrillic text, 6
        // + 1 + 1 + 4 characters.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean done() {
                return ("12/" + SmsTextBox.maxSizeOf(editor)).equals(editor.getTitle());
            }
        });
        // Щ becomes Shch, и becomes y and і becomes i.
        app.midlet.commandAction(editor.transliterateCommand, editor);
        assertEquals("Pryvit, Shchuka", editor.getText());
        app.midlet.commandAction(app.midlet.backCommand, editor);
        app.shown(WindowCanvas.class);

        app.send("Pryvit", "+380501234567");
        // Leaves the progress screen so that the entry can be opened again.
        app.press(KeyCodes.rightSoftKey);
        app.openEntry(0);
        app.shown(SmsTextBox.class);
        editor.setText("");
        // The editor was emptied first, so the restored text can only come from the last sent
        // message.
        app.midlet.commandAction(editor.lastCommand, editor);
        assertEquals("Pryvit", editor.getText());
    }

    @Test
    public void twoPartMessageGoesThroughTheHttpGatewayInParts() throws Exception {
        // Operator 0 covers only +38067, so +38050… must be matched through operator 1's list.
        AppRunner.storeOperator(0, new String[]{"Name", "Other", "Prefixes", "+38067"});
        AppRunner.storeOperator(1, new String[]{"Prefixes", "+38063,+38050", "WWWUrl", StubServerProcess.url("/send"),
                "WWWSymbolCountCyr", "20"});
        // The 23-character text is over the 20-symbol Cyrillic limit, so it goes in two parts.
        app.send("Добрий день, як справи?", "+380501234567");

        // Each part is prefixed with the signature, the number arrives without its +, and the part
        // marked 2) is expected first.
        assertEquals("380501234567\tIvan\\n2)  як справи?\n380501234567\tIvan\\nДобрий день,\n",
                StubServerProcess.takeDeliveries());
        SendProgressForm progress = app.midlet.sendProgress;
        assertSame(progress, app.front());
        String rows = AppRunner.rows(progress);
        assertTrue(rows, rows.contains("Префікс: +38050\n"));
        assertTrue(rows, rows.contains("Message to 380501234567 accepted & queued"));
        // Read through AppRunner.field, so this checks the label the soft-key bar actually holds.
        assertEquals("Детально", AppRunner.field(AppRunner.field(app.desktop, "softKeys"), "centerText"));
        app.paint();

        app.press(KeyCodes.selectKey);
        Form details = (Form) app.shown(Form.class);
        String log = ((StringItem) details.get(0)).getText();
        assertTrue(log, log.contains("Адреса: " + StubServerProcess.url("/send")));
        // The form-encoded body encodes the newline as %0A, the bracket as %29 and the space as
        // %20.
        assertTrue(log, log.contains("Запит: number=380501234567&text=Ivan%0A2%29%20"));
        app.midlet.commandAction(app.midlet.backCommand, details);
        app.shown(WindowCanvas.class);
        app.press(KeyCodes.rightSoftKey);
        assertSame(app.midlet.mainMenu, app.front());
    }

    @Test
    public void ukrsmsServerDeliversWithTheAccountAndRefusesAWrongPassword() throws Exception {
        // Choosing ukrsms as the first method also switches the signature to UNUser and names the
        // method 2 in the log.
        AppRunner.storeOperator(0, new String[]{"Method1", "UkrSMS.ukrai.net"});
        app.send("Привіт", "+380501234567");
        assertEquals("380501234567\tivan\\nПривіт\n", StubServerProcess.takeDeliveries());
        String rows = AppRunner.rows(app.midlet.sendProgress);
        assertTrue(rows, rows.contains("Спосіб: 2 - Економний\n"));
        assertTrue(rows, rows.contains("Повідомлення успішно відправлено.\n"));
        app.press(KeyCodes.selectKey);
        String log = ((StringItem) ((Form) app.shown(Form.class)).get(0)).getText();
        assertTrue(log, log.contains("?id=ivan&log=secret&type=21&text=ivan%0A%D0%9F"));
        // The + of MyNumber is encoded as %2B.
        assertTrue(log, log.contains("&nomer=380501234567&from=%2B380501112233&java=1&v=3"));
        app.midlet.commandAction(app.midlet.backCommand, app.current());
        app.shown(WindowCanvas.class);
        app.press(KeyCodes.rightSoftKey);

        // The stub answers code 3 for a wrong password and delivers nothing.
        Settings.setString("UNPass", "wrong");
        app.send("Привіт", "+380501234567");
        assertEquals("", StubServerProcess.takeDeliveries());
        rows = AppRunner.rows(app.midlet.sendProgress);
        assertTrue(rows, rows.contains("Хибні ID та/або пароль\n"));
    }

    @Test
    public void everyPlaceholderIsFilledAndEncoded() throws Exception {
        AppRunner.storeOperator(0, new String[]{"WWWMethod", "GET", "WWWTranslit", "1", "WWWUrl", StubServerProcess.url(
                "/send?number=%prefix%%phone%&text=%len%,%leftlen%,%itranslit%,%icyr%,%ytranslit%,%btranslit%,"
                        + "%login%,%pass%,%myphone%,%msg%")});
        // & and = must be percent-encoded; otherwise the stub would split the query there and text
        // would be cut short.
        app.send("a&b=c", "+380501234567");
        // %len% is 10, the length of the signature, a newline and the 5-character message, and
        // %leftlen% is expected as 150.
        assertEquals("380501234567\t10,150,1,0,yes,true,,,+380501112233,Ivan\\na&b=c\n",
                StubServerProcess.takeDeliveries());
        // a GET gateway's stripped reply is shown, and its acceptance counts as sent
        assertTrue(LogBuffer.text, LogBuffer.text.contains("Message to 380501234567 accepted & queued"));
        assertFalse(LogBuffer.text, LogBuffer.text.contains("Повідомлення не відправлено"));
    }

    @Test
    public void senderStopsAtTheFirstMethodThatSends() throws Exception {
        // the gateway refuses a request without text, so the ukrsms server is tried next
        AppRunner.storeOperator(0, new String[]{"WWWPost", "number=%prefix%%phone%", "Method1", "HTTP",
                "Method2", "SMTP", "Method3", "UkrSMS.ukrai.net", "WWWUrl", StubServerProcess.url("/send")});
        app.send("one", "+380501234567");
        // Only one line reaches the stub, and it carries the ukrsms signature, not the gateway's.
        assertEquals("380501234567\tivan\\none\n", StubServerProcess.takeDeliveries());
        String rows = AppRunner.rows(app.midlet.sendProgress);
        assertTrue(rows, rows.contains("Your message can not be delivered"));
        app.press(KeyCodes.rightSoftKey);

        AppRunner.storeOperator(0, new String[]{"Method1", "HTTP", "Method2", "UkrSMS.ukrai.net",
                "WWWUrl", StubServerProcess.url("/send")});
        app.send("two", "+380501234567");
        // The gateway accepts here, so ukrsms is never used and only the gateway's line arrives.
        assertEquals("380501234567\tIvan\\ntwo\n", StubServerProcess.takeDeliveries());
        assertFalse(LogBuffer.text, LogBuffer.text.contains("Спосіб:"));
    }

    @Test
    public void failuresAreReportedAndNothingIsSent() throws Exception {
        // Refused before any connection, so port 1 is never reached.
        AppRunner.storeOperator(0, new String[]{"WWWUrl", "https://127.0.0.1:1/send"});
        app.send("text", "+380501234567");
        assertTrue(LogBuffer.text, LogBuffer.text.contains("HTTPS підтримується лише у MIDP2"));
        app.press(KeyCodes.rightSoftKey);

        // No stored operator covers +38099, so no method is tried.
        app.send("text", "+380991234567");
        assertTrue(LogBuffer.text, LogBuffer.text.contains("Немає оператора для номера +380991234567"));
        app.press(KeyCodes.rightSoftKey);

        // The app's own limit is raised to 500, so the 203-character text goes as one part and the
        // stub's 160-symbol limit answers code 7.
        AppRunner.storeOperator(0, new String[]{"Method1", "UkrSMS.ukrai.net", "UNSymbolCountCyr", "500"});
        StringBuffer longText = new StringBuffer();
        // 29 appends of the 7-character word give 203 characters.
        while (longText.length() < 200) {
            longText.append("довгий ");
        }
        app.send(longText.toString(), "+380501234567");
        assertTrue(LogBuffer.text, LogBuffer.text.contains("Повідомлення занадто довге"));
        app.press(KeyCodes.rightSoftKey);

        // 380501 has 6 digits, below the 9 the stub requires, so it answers code 8.
        app.send("text", "+380501");
        assertTrue(LogBuffer.text, LogBuffer.text.contains("Невірний номер для обраного типу"));
        // None of the four attempts above reached the stub.
        assertEquals("", StubServerProcess.takeDeliveries());
        assertTrue(LogBuffer.text, LogBuffer.text.endsWith("Повідомлення не відправлено\n"));
    }

    @Test
    public void prefixesAndPartsAreCounted() {
        // Separators may be commas, semicolons or spaces; +38050 and +3805 both match and +38050
        // is expected; no match gives an empty string.
        assertEquals("+38050", TextUtils.prefixOf("+380501234567", "+38067, +38050;+3805"));
        assertEquals("", TextUtils.prefixOf("+380631234567", "+38067,+38050"));
        // Counted as the first value plus the second against the limit: 15 + 5 = 20 fits in one
        // part, 16 + 5 = 21 needs two.
        assertEquals(1, TextUtils.partCount(0, 5, 20));
        assertEquals(1, TextUtils.partCount(15, 5, 20));
        assertEquals(2, TextUtils.partCount(16, 5, 20));
        // The same four-letter word counts as 4 with the flag off and 7 with it on.
        assertEquals(4, MessageSplitter.encodedLength("щука", "UTF-8", false));
        assertEquals(7, MessageSplitter.encodedLength("щука", "UTF-8", true));
    }
}
