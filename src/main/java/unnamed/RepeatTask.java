package unnamed;

import java.util.TimerTask;

/**
 * Sends the held key to the canvas again on every run, until the canvas cancels it on release.
 */
public final class RepeatTask extends TimerTask {

    /** The key to repeat */
    public int key;

    private WindowCanvas canvas;

    /**
     * @param canvas the canvas that receives the key
     * @param timer the timer that runs this task; the canvas passes null and keeps its own
     */
    public RepeatTask(WindowCanvas canvas, java.util.Timer timer) {
        this.canvas = canvas;
    }

    public final void run() {
        WindowCanvas.forwardKey(canvas, key);
    }
}
