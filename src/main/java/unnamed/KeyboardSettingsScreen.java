package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Modal wizard that records one key code per step for seven functions, saves them, then passes
 * later key presses on to the listener.
 */
public final class KeyboardSettingsScreen extends DisplayItem implements ActionListener {

    /* A reference to the ActionListener */
    private ActionListener listener;

    /* A reference to the KeyMapper class */
    private KeyMapper keyMapper;

    /**
     * The step on which current key mapping stage is
     * calibrating
     */
    private int step;

    /**
     * Text labels
     */
    private String title, hint, statusText = "Натисніть клавішу";

    public KeyboardSettingsScreen(WindowCanvas host, Theme theme, ActionListener listener, KeyMapper keyMapper) {
        // The window is inset by one thirteenth on each side: a client width of 130 gives x 10 and
        // width 110.
        super(host.clientWidth / 13, host.clientHeight / 13, host.clientWidth / 13 * 11, host.clientHeight / 13 * 11,
                true, theme, null);
        itemListener = this;
        this.listener = listener;
        this.keyMapper = keyMapper;
        focused = true;
        this.title = "Налаштування клавіш";
        hint = "'Вгору'";
        this.step = 1;
    }

    public final void ProcessAction(int button, DisplayItem sender) {
        /*
         * Ignores the '*', '2' and '8' keys
         */
        if ((button == Canvas.KEY_STAR) || (button == Canvas.KEY_NUM2) || (button == Canvas.KEY_NUM8)) {
            // These keys can never be assigned, and returning here also skips the refresh.
            return;
        }
        // The hint always names the key for the next step. The key pressed now is stored for the
        // function named by the previous hint.
        switch (step) {
            case 1:
                hint = "'Вниз'";
                // Mappings are written through KeyMapper's static setters.
                KeyMapper.setUpKey(button);
                step++;
                break;
            case 2:
                hint = "'Вибір'";
                KeyMapper.setDownKey(button);
                step++;
                break;
            case 3:
                hint = "'Ліва софт-клавіша'";
                KeyMapper.setSelectKey(button);
                step++;
                break;
            case 4:
                hint = "'Права софт-клавіша'";
                KeyMapper.setLeftSoftKey(button);
                step++;
                break;
            case 5:
                hint = "'Стерти'";
                KeyMapper.setRightSoftKey(button);
                step++;
                break;
            case 6:
                hint = "'Назад'";
                KeyMapper.setClearKey(button);
                step++;
                break;
            case 7:
                // The failure texts are set first, so if saving throws they stay on screen.
                statusText = "Помилка!";
                hint = "Налаштування НЕ збережено!";
                KeyMapper.setBackKey(button);
                step++;
                KeyMapper.save();
                statusText = "Готово!";
                hint = "Налаштування збережено.";
                break;
            default:
                // configuration is complete - passes the key press
                // on to the listener
                listener.ProcessAction(button, this);
        }

        // refreshes the display
        owner.refresh();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        int h = g.getFont().getHeight();
        g.setColor(theme.bgColor);
        // Repaints the whole window over what super.paint drew.
        g.fillRect(x, y, width, height);
        g.setFont(theme.font);
        g.setColor(theme.selectedTextColor);
        if (title.length() > 0) {
            g.drawString(title, x + width / 2 - g.getFont().stringWidth(title) / 2, y + 1, Graphics.TOP | Graphics.LEFT);
        }

        // draws status text
        g.drawString(statusText, x + width / 2 - g.getFont().stringWidth(statusText) / 2, y + height / 2 - h,
                Graphics.TOP | Graphics.LEFT);

        if (hint.length() > 0) {
            g.drawString(hint, x + width / 2 - g.getFont().stringWidth(hint) / 2, y + height / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void onRelease() {
        owner.setSoftKeyLabels("", "", "");
        // To prevent the window from being removed by pressing the
        // the clear key
        owner.locked = true;
    }

    public final void onDetach() {
        // Undoes the lock set in onRelease, so the clear key can close windows again.
        owner.locked = false;
    }
}
