/*
 * Provides the message editor screen with "Last" and "Transliterate" commands. While symbol
 * counting is enabled in settings, a Timer runs a SymbolCountTask against this box every 100 ms
 * until stopSymbolCount cancels it. getText reads the live field contents, so the cached text
 * always reflects what the user typed.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class SmsTextBox extends TextBox {
    private String title;

    private int maxSize;
    private String text;

    public Command lastCommand;
    public Command transliterateCommand;

    /**
     * Non-null only while a counting task is scheduled.
     */
    private Timer symbolTimer;

    public SmsTextBox() {
        // A capacity of 10000 is requested, but the platform may grant less, which is why
        // getMaxSize is read afterwards.
        super("", "", 10000, 0);

        text = "";
        title = "Нове повідомлення";
        lastCommand = new Command("Останнє", Command.ITEM, 2);
        transliterateCommand = new Command("Транслітерувати", Command.ITEM, 3);

        // Set actions and flags
        setTitle(title);
        maxSize = getMaxSize();
        setString(getText());

        setConstraints(
                TextField.ANY
        );

        addCommand(lastCommand);
        addCommand(transliterateCommand);
    }

    public final String getText() {
        text = getString();

        return text;
    }

    public final void setText(String text) {
        this.text = text;
        setString(text);
    }

    /**
     * With SymbolCounter on, it schedules the count task with a 100 ms delay and period. With it
     * off, it restores the plain title. Any exception is swallowed.
     */
    public final void startSymbolCount() {
        try {
            if (Settings.getBoolean("SymbolCounter")) {
                symbolTimer = new Timer();

                SymbolCountTask symbolCountTask = new SymbolCountTask(this);

                symbolTimer.schedule(symbolCountTask, 100, 100);
            } else {
                setTitle(title);
            }
        } catch (Exception e) {
        }
    }

    /**
     * When no timer exists, cancel throws on null and the exception is swallowed, so calling this
     * while counting is off does nothing.
     */
    public final void stopSymbolCount() {
        try {
            symbolTimer.cancel();
            symbolTimer = null;
        } catch (Exception e) {
        }
    }

    // Maximum text size read when the box was created
    static int maxSizeOf(SmsTextBox textBox) {
        return textBox.maxSize;
    }
}
