/*
 * Provides a Canvas subclass whose paint method draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends Canvas
{
    protected void paint(Graphics g)
    {
    }
}
