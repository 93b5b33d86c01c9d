/*
 * Builds a startup splash screen and repaints it on its own thread until StealthMS.isInitialized
 * turns true. The constructor creates a WindowCanvas holding one MenuScreen, makes it current, and
 * adds an optional logo, a status row and a progress bar to the menu. Each setup step that fails
 * reports through StealthMS.ShowError and aborts construction. setStatus advances the bar,
 * replaces the status text and sets updatePending so that run repaints on its next pass.
 */
package unnamed;

import com.stealthms.StealthMS;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class SplashThread extends Thread {

    public WindowCanvas splash;

    private MenuScreen menu;

    /**
     * Starts true so the first loop pass paints. It is volatile because run polls it on this
     * thread while setStatus may be called from another thread.
     */
    private volatile boolean updatePending = true;

    private ProgressBar progressBar;

    private ListItem statusItem;

    private ImageItem imageItem;

    public SplashThread(Display d, Theme theme, Theme splashTheme) {
        // Each step rethrows a plain Exception after reporting, so later steps don't run on a
        // half-built screen; the outer catch passes everything on unchecked.
        try {
            try {
                splash = new WindowCanvas(d);
            } catch (Exception e) {
                StealthMS.ShowError(e, "Створення desktop для заставки");
                throw new Exception("StealthMS");
            }
            try {
                splash.backgroundColor = 0xAAAAFF;
                splash.setHighlighted(false);
                splash.setDimmed(false);
                splash.setInverted(false);
                splash.maxVisibleCount = 1;
            } catch (Exception e) {
                StealthMS.ShowError(e, "Встановлення параметрів desktop для заставки");
                throw new Exception("StealthMS");
            }
            try {
                menu = new MenuScreen(0, 0, splash.clientWidth, splash.clientHeight, true, theme);
            } catch (Exception e) {
                StealthMS.ShowError(e, "Створення списку заставки");
                throw new Exception("StealthMS");
            }
            try {
                d.setCurrent(splash);
            } catch (Exception e) {
                StealthMS.ShowError(e, "Виведення desktop заставки");
                throw new Exception("StealthMS");
            }
            try {
                splash.addWindow(menu);
            } catch (Exception e) {
                StealthMS.ShowError(e, "Показ вікна списку заставки");
                throw new Exception("StealthMS");
            }
            try {
                splash.realign();
                splash.refresh();
            } catch (Exception e) {
                StealthMS.ShowError(e, "Оновлення заставки");
                throw new Exception("StealthMS");
            }
            // lblw is the client height minus two text lines with padding: font height 14 and
            // client height 200 give margin 16 and lblw 168. The bar sits at that y, with the
            // status row below it.
            int margin = splashTheme.font.getHeight() + 2;
            int lblw = splash.clientHeight - (margin << 1);
            Image img = null;
            try {
                // The logo is picked by client width (over 230, over 170, otherwise the smallest);
                // if loading fails, the logo is left out.
                if (splash.clientWidth > 230) {
                    img = Image.createImage("/logo.png");
                } else {
                    if (splash.clientWidth > 170) {
                        img = Image.createImage("/logo_176.png");
                    } else {
                        img = Image.createImage("/logo_128.png");
                    }
                }
            } catch (Exception exception) {
            }
            if (img != null) {
                imageItem = new ImageItem(splashTheme, img, 0);
                imageItem.x = menu.x;
                imageItem.width = menu.width;
                imageItem.y = 0;
                menu.addItem(imageItem);
            }
            progressBar = new ProgressBar(splashTheme, null, "", 0, 0, 80);
            progressBar.x = menu.x;
            progressBar.width = menu.width;
            progressBar.y = lblw;
            statusItem = new ListItem(splashTheme, null, "", 0);
            statusItem.x = menu.x;
            statusItem.width = menu.width;
            statusItem.y = lblw + progressBar.height;
            statusItem.priority = 2;
            // The status row is added before the bar, so the menu holds logo, status, bar, while
            // the y values place the bar above the status row.
            menu.addItem(statusItem);
            menu.addItem(progressBar);
            statusItem.focused = false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void run() {
        // Busy-waits with yield until initialization completes; repaint failures are ignored so
        // that the loop keeps running.
        while (!StealthMS.isInitialized) {
            try {
                Thread.yield();
                if (updatePending) {
                    // Cleared before the repaint, so a status set meanwhile is painted next time.
                    updatePending = false;
                    splash.refresh();
                }
            } catch (Exception exception) {
            }
        }
    }

    public final void setStatus(String message) {
        // Each call advances the bar by 10.
        progressBar.setValue(progressBar.getValue() + 10);
        statusItem.text = message;
        updatePending = true;
    }

    // Rethrows a checked exception without declaring it on the constructor.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
