/*
 * Runs the MIDlet: startApp builds the themes, the canvas desktop, the list windows and two LCDUI
 * text boxes while a splash thread reports progress, then puts the main menu on the desktop.
 * Canvas windows report keys to ProcessAction and LCDUI screens report commands to commandAction;
 * both route by comparing the sender with the fields that hold each screen. A message goes from
 * the editor to the number box, then send stores number and text in fields and starts a thread
 * whose run picks an operator and tries its methods. The static instance and display let static
 * helpers reach the running MIDlet, so startApp must set them before FlushOperatorsFm or ShowError
 * is called.
 */
package com.stealthms;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionListener;
import unnamed.DisplayItem;
import unnamed.DrawSettingsScreen;
import unnamed.EncodingList;
import unnamed.GeneralSettingsScreen;
import unnamed.InfoScreen;
import unnamed.ItemListView;
import unnamed.KeyCodes;
import unnamed.KeyMapper;
import unnamed.KeyboardSettingsScreen;
import unnamed.ListItem;
import unnamed.LogBuffer;
import unnamed.MessageSplitter;
import unnamed.SendProgressForm;
import unnamed.Settings;
import unnamed.SettingsLoader;
import unnamed.SettingsScreen;
import unnamed.SettingsWriter;
import unnamed.SmsSender;
import unnamed.SmsSettingsPanel;
import unnamed.SmsTextBox;
import unnamed.SplashThread;
import unnamed.StatusBar;
import unnamed.TextUtils;
import unnamed.Theme;
import unnamed.WindowCanvas;

/**
 * The MIDlet. startApp shows the splash while it builds the themes, the desktop and the screens,
 * then shows the main menu. It is the listener of every screen: select opens, the right soft key
 * closes, the left soft key saves.
 */
public class StealthMS extends MIDlet implements ActionListener, CommandListener, Runnable {

    public static final String version = "2.0";

    /** The newest settings file version this version reads */
    public static final String lsVersion = "1";

    /** Set when the desktop is built; the splash repaints until then */
    public static volatile boolean isInitialized;

    /**
     * Set in startApp so the static FlushOperatorsFm can reach the lists and themes.
     */
    private static StealthMS instance;

    /**
     * Static because ShowError is static and is also called from Settings when a record store
     * fails.
     */
    private static Display display;

    public WindowCanvas desktop;

    private Theme windowTheme, itemTheme;

    public ItemListView mainMenu, operatorsList;

    public SmsSettingsPanel operatorPanel;

    /**
     * The operator number the open panel saves to; equal to the stored count when the panel is for
     * a new operator.
     */
    private int operatorIndex;

    public SettingsLoader settingsLoader;

    public SettingsScreen settingsScreen;

    public GeneralSettingsScreen generalSettings;

    public DrawSettingsScreen drawSettings;

    public KeyboardSettingsScreen keyboardSettings;

    public InfoScreen infoScreen;

    public SendProgressForm sendProgress;

    public SmsTextBox editor;

    public TextBox numberBox;

    public Form details;

    public Command sendCommand = new Command("Відправити", Command.OK, 1);

    public Command backCommand = new Command("Назад", Command.BACK, 2);

    /** Set while a message is being sent */
    public volatile boolean sending;

    /**
     * lastMessage starts empty and is replaced only after a successful send; number and message
     * carry send's arguments over to the thread that runs run.
     */
    private String lastMessage = "", number, message;

    protected void startApp() {
        // The MIDP lifecycle can call startApp again after pauseApp; a built main menu means the
        // screens already exist and must not be rebuilt.
        if (mainMenu != null) {
            return;
        }
        instance = this;
        isInitialized = false;
        display = Display.getDisplay(this);
        // FontSize indexes small, medium and large
        int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
        // FontSize defaults to 1, so a fresh install uses the medium font.
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSizes[Settings.getInt("FontSize") % 3]);
        // windows draw their titles in selectedTextColor on bgColor, so both themes keep a light
        // background that the white boxes of the rows stand out from
        windowTheme = new Theme(0xDDE4F0, 0x000000, 0x3355AA, 0x102040, font);
        itemTheme = new Theme(0xDDE4F0, 0x000000, 0x3355AA, 0xFFFFFF, font);
        Theme splashTheme = new Theme(0xAAAAFF, 0x000000, 0x3355AA, 0xFFFFFF,
                Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        SplashThread splash = new SplashThread(display, windowTheme, splashTheme);
        splash.start();
        // Renamed before each stage so the error alert names the stage that threw.
        String step = "Налаштування";
        try {
            if (Settings.getBoolean("ItemsGradient")) {
                // The image is 8 pixels wide and two text lines plus 8 high: with a 14-pixel font
                // it is 36 pixels high.
                itemTheme.selectedBgImage = gradient(8, font.getHeight() * 2 + 8, 0x6688DD, 0x223377);
            }
            splash.setStatus("Налаштування завантажено");
            // the desktop's constructor loads the key codes
            step = "Створення desktop";
            desktop = new WindowCanvas(display);
            desktop.setSoftKeysEnabled(Settings.getBoolean("DuplicateSoftKeys"));
            desktop.setSoftKeys(new StatusBar("", "", "", false, windowTheme, this, desktop));
            // DrawDepth defaults to -1 when never saved.
            desktop.maxVisibleCount = Settings.getInt("DrawDepth");
            splash.setStatus("Desktop створено");
            step = "Створення екранів";
            int w = desktop.clientWidth, h = desktop.clientHeight;
            mainMenu = new ItemListView(0, 0, w, h, true, windowTheme, this);
            String[] entries = {"Нове повідомлення", "Оператори", "Завантажити налаштування", "Загальні налаштування",
                    "Налаштування відображення", "Налаштування клавіш", "Інформація", "Вихід"};
            for (int i = 0; i < entries.length; i++) {
                // Each row's index equals its position, and openEntry switches on that position,
                // so the entries' order must match its cases; the last entry, "Вихід", falls to
                // the default case.
                mainMenu.addItem(new ListItem(itemTheme, null, entries[i], i));
            }
            operatorsList = new ItemListView(0, 0, w, h, true, windowTheme, this);
            // Must follow the creation of operatorsList and the themes, since FlushOperatorsFm
            // reads them through instance.
            FlushOperatorsFm();
            settingsLoader = new SettingsLoader(desktop, windowTheme, itemTheme, this, this);
            settingsScreen = new SettingsScreen(desktop, windowTheme, itemTheme, this);
            generalSettings = new GeneralSettingsScreen(desktop, windowTheme, itemTheme, this);
            drawSettings = new DrawSettingsScreen(desktop, windowTheme, itemTheme, this);
            infoScreen = new InfoScreen(desktop, windowTheme, itemTheme, this);
            // The two extra themes differ from itemTheme only in their second colour, a dark green
            // and a dark red.
            sendProgress = new SendProgressForm(desktop, windowTheme,
                    new Theme(0xDDE4F0, 0x005500, 0x3355AA, 0xFFFFFF, font),
                    new Theme(0xDDE4F0, 0xAA0000, 0x3355AA, 0xFFFFFF, font), this);
            editor = new SmsTextBox();
            editor.addCommand(sendCommand);
            editor.addCommand(backCommand);
            editor.setCommandListener(this);
            // A phone-number box limited to 20 characters.
            numberBox = new TextBox("Номер", "", 20, TextField.PHONENUMBER);
            numberBox.addCommand(sendCommand);
            numberBox.addCommand(backCommand);
            numberBox.setCommandListener(this);
            splash.setStatus("Екрани створено");
        } catch (Throwable e) {
            ShowError(e, step);
            return;
        }
        // Marks the end of setup before the desktop replaces the splash, then the main menu
        // becomes its first window.
        isInitialized = true;
        display.setCurrent(desktop);
        desktop.addWindow(mainMenu);
        desktop.setSoftKeyLabels("", "Вибрати", "Вихід");
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Shows an alert that names the step and the error; the error may be null.
     */
    public static void ShowError(Throwable error, String step) {
        String text = step;
        if (error != null) {
            text = text + "\n" + error.toString();
        }
        Alert alert = new Alert("Помилка", text, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        Displayable current = display.getCurrent();
        // Display.setCurrent with a next screen rejects an Alert as that screen, and a null
        // current has nothing to return to, so both cases show the alert alone.
        if (current == null || current instanceof Alert) {
            display.setCurrent(alert);
        } else {
            display.setCurrent(alert, current);
        }
    }

    /**
     * Rebuilds the operators list: one row per stored operator, then the row that adds one.
     */
    public static void FlushOperatorsFm() {
        // Runs the rebuild between beginBusy and endBusy on the list.
        ItemListView list = instance.operatorsList;
        list.beginBusy();
        list.clear();
        int count = SettingsWriter.getOperatorCount();
        for (int i = 0; i < count; i++) {
            list.addItem(new ListItem(instance.itemTheme, null, SettingsWriter.getValue(i, "Name"), i));
        }
        // The add row's index is the stored count, which openOperator treats as a new operator.
        list.addItem(new ListItem(instance.itemTheme, null, "Новий оператор", count));
        // Selection returns to the first row after every rebuild.
        list.setSelected(0);
        list.endBusy();
    }

    /** SMTP sends from the e-mail address */
    public static boolean isSMTPConfigured() {
        // Trimming makes an address of spaces only count as unset.
        return Settings.getString("SMTPemail").trim().length() > 0;
    }

    /** The HTTP gateways put the sender name before every part */
    public static boolean isWWWConfigured() {
        return Settings.getString("WWWName").trim().length() > 0;
    }

    /** e2s.org.ua sends e-mail to SMS, from the e-mail address */
    public static boolean isE2SConfigured() {
        return isSMTPConfigured();
    }

    /** The ukrsms server's address */
    public static boolean isUNConfigured() {
        return Settings.getString("UnURL").trim().length() > 0;
    }

    /**
     * The screen that a downloaded operator's settings fill.
     */
    public SettingsScreen getApplyLoadedSettings() {
        return settingsScreen;
    }

    /**
     * The order of the tests matters: the keyboard wizard and the main menu are checked before the
     * back keys, and the back keys before any save branch, so a right soft key never saves. select
     * also accepts the '5' key.
     */
    public void ProcessAction(int key, DisplayItem sender) {
        boolean select = key == KeyCodes.selectKey || key == KeyCodes.fireKey;
        boolean leftSoft = key == KeyCodes.leftSoftKey;
        if (sender == keyboardSettings) {
            // the wizard passes on the key that follows its last step
            close(sender);
        } else if (sender == mainMenu) {
            if (select) {
                openEntry(mainMenu.getSelectedIndex());
            } else if (key == KeyCodes.rightSoftKey) {
                // On the main menu the right soft key exits; the other back keys do nothing here.
                notifyDestroyed();
            }
        } else if (key == KeyCodes.rightSoftKey || key == KeyCodes.clearKey || key == KeyCodes.backKey) {
            // Back keys are ignored while the desktop is locked or a message is being sent, so the
            // progress window stays open until run finishes.
            if (!desktop.locked && !sending && sender != null) {
                close(sender);
            }
        } else if (sender == operatorsList && select) {
            // Uses the row's stored index, not its position, so the add row opens a new operator.
            openOperator(operatorsList.getSelectedItem().index);
        } else if (sender == operatorPanel && leftSoft) {
            // Saves to the number remembered by openOperator, then rebuilds the list so a new or
            // renamed operator shows before the panel closes back to it.
            operatorPanel.saveOperator(operatorIndex);
            FlushOperatorsFm();
            close(operatorPanel);
        } else if (sender == settingsLoader && select) {
            // the error row has index 1, the list's entries 0
            if (settingsLoader.getItemCount() > 0 && settingsLoader.getSelectedItem().index == 0) {
                settingsLoader.loadItem(settingsLoader.getSelectedIndex());
            }
        } else if (sender == settingsScreen && leftSoft) {
            SettingsScreen.save(SettingsWriter.getOperatorCount());
            close(settingsScreen);
        } else if (sender == generalSettings && leftSoft) {
            generalSettings.save();
            close(generalSettings);
        } else if (sender == drawSettings && leftSoft) {
            drawSettings.save();
            close(drawSettings);
        } else if (sender == infoScreen && leftSoft) {
            close(infoScreen);
        } else if (sender == sendProgress && select && !sending) {
            details = new Form("Детально");
            details.append(LogBuffer.text);
            details.addCommand(backCommand);
            details.setCommandListener(this);
            display.setCurrent(details);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (d == editor) {
            // The editor's own commands: lastCommand puts back the last message sent, and
            // transliteration replaces the text in place.
            if (c == editor.lastCommand) {
                editor.setText(lastMessage);
            } else if (c == editor.transliterateCommand) {
                editor.setText(MessageSplitter.transliterate(editor.getText()));
            } else if (c == sendCommand) {
                // Sending first asks for the number; the message is read from the editor only when
                // the number box sends.
                display.setCurrent(numberBox);
            } else if (c == backCommand) {
                // The symbol counter is stopped before the editor is left, and restarted by
                // openEntry when it reopens.
                editor.stopSymbolCount();
                display.setCurrent(desktop);
            }
        } else if (d == numberBox) {
            if (c == sendCommand) {
                editor.stopSymbolCount();
                send(numberBox.getString(), editor.getText());
            } else {
                display.setCurrent(editor);
            }
        } else {
            // Any other screen, such as the details form, returns to the desktop.
            display.setCurrent(desktop);
        }
    }

    /**
     * Sends on a thread of its own through the first operator whose prefixes start the number.
     */
    public void send(String number, String message) {
        this.number = number;
        this.message = message;
        // Set before the thread starts so the back keys are already blocked when the progress
        // window opens.
        sending = true;
        // Leaves the number box for the desktop, cleared progress window on top with blank soft
        // keys.
        display.setCurrent(desktop);
        sendProgress.clear();
        open(sendProgress);
        desktop.setSoftKeyLabels("", "", "");
        new Thread(this).start();
    }

    /**
     * Tries the operator's Method1, Method2 and Method3 in order, up to the first that sends.
     * Methods with no sender are passed over.
     */
    public void run() {
        boolean sent = false;
        try {
            SmsSender sender = new SmsSender(sendProgress);
            int operator = -1;
            int count = SettingsWriter.getOperatorCount();
            // The first operator, in stored order, whose Prefixes yield a non-empty prefix of the
            // number wins; the loop stops once one is found.
            for (int i = 0; i < count && operator < 0; i++) {
                if (TextUtils.prefixOf(number, SettingsWriter.getValue(i, "Prefixes")).length() > 0) {
                    operator = i;
                }
            }
            if (operator < 0) {
                sendProgress.addStatus("Немає оператора для номера " + number);
            }
            // Stops at the first method that sends; a method other than "HTTP" or
            // "UkrSMS.ukrai.net" leaves sent false and the loop goes on to the next.
            for (int m = 1; m <= 3 && operator >= 0 && !sent; m++) {
                String method = SettingsWriter.getValue(operator, "Method" + m);
                if ("HTTP".equals(method)) {
                    sent = sender.sendWwwMessage(operator, message, number);
                } else if ("UkrSMS.ukrai.net".equals(method)) {
                    sent = sender.sendUkrsmsMessage(operator, message, number);
                }
            }
        } catch (Exception e) {
            ShowError(e, "Відправлення повідомлення");
        }
        if (sent) {
            lastMessage = message;
        } else {
            sendProgress.addStatus("Повідомлення не відправлено");
        }
        // Cleared before showDetails so a select on the progress window can open the details form.
        sending = false;
        sendProgress.showDetails();
    }

    private void openEntry(int entry) {
        switch (entry) {
            case 0:
                editor.startSymbolCount();
                display.setCurrent(editor);
                break;
            case 1:
                open(operatorsList);
                break;
            case 2:
                open(settingsLoader);
                break;
            case 3:
                open(generalSettings);
                break;
            case 4:
                open(drawSettings);
                break;
            case 5:
                // Built anew each time, with a fresh KeyMapper, so the wizard starts from its
                // first step.
                keyboardSettings = new KeyboardSettingsScreen(desktop, windowTheme, this, new KeyMapper());
                open(keyboardSettings);
                break;
            case 6:
                open(infoScreen);
                break;
            default:
                notifyDestroyed();
        }
    }

    /**
     * Opens an operator in a new panel, so that it shows the groups of the transports configured
     * now; the row past the stored operators opens the panel's defaults.
     */
    private void openOperator(int index) {
        operatorIndex = index;
        operatorPanel = new SmsSettingsPanel(desktop, windowTheme, itemTheme, this, new EncodingList());
        // Only a stored operator is loaded; the add row's index leaves the new panel's defaults.
        if (index < SettingsWriter.getOperatorCount()) {
            operatorPanel.loadOperator(index);
        }
        open(operatorPanel);
    }

    private void open(DisplayItem window) {
        // Every opened window gets "Назад" on the right soft key.
        desktop.setSoftKeyLabels("", "Вибрати", "Назад");
        desktop.addWindow(window);
    }

    /**
     * Closes the front window; the panels opened from a list go back to it, the others to the
     * main menu.
     */
    private void close(DisplayItem window) {
        // These two panels go back to a list, so their right soft key reads "Назад"; closing any
        // other window returns to the main menu, where it reads "Вихід".
        boolean toMenu = window != operatorPanel && window != settingsScreen;
        desktop.setSoftKeyLabels("", "Вибрати", toMenu ? "Вихід" : "Назад");
        desktop.removeWindow(window);
    }

    /**
     * A vertical gradient from the top colour to the bottom one, for the selected rows.
     */
    private static Image gradient(int width, int height, int top, int bottom) {
        // A mutable image, so its Graphics can draw the gradient lines.
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        for (int y = 0; y < height; y++) {
            int color = 0;
            // Shifts 0, 8 and 16 blend the blue, green and red bytes separately with integer
            // division: blue from 0xDD (221) to 0x77 (119) at y 20 of 40 gives 221 + (-102 * 20) /
            // 40 = 170; the bottom colour itself is never reached.
            for (int shift = 0; shift <= 16; shift += 8) {
                int a = (top >> shift) & 0xFF, b = (bottom >> shift) & 0xFF;
                color |= (a + (b - a) * y / height) << shift;
            }
            g.setColor(color);
            g.drawLine(0, y, width, y);
        }
        return image;
    }
}
