package unnamed;

import java.util.TimerTask;

/**
 * Keeps the editor's title on the number of symbols typed and the most it takes.
 */
public final class SymbolCountTask extends TimerTask {

    private SmsTextBox textBox;

    public SymbolCountTask(SmsTextBox textBox) {
        this.textBox = textBox;
    }

    public final void run() {
        textBox.setTitle(textBox.getText().length() + "/" + SmsTextBox.maxSizeOf(textBox));
    }
}
