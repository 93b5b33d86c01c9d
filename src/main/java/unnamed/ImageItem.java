/*
 * Draws one image centred across its row, with the row's height taken from the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List row that shows one image centred across its width.
 */
public final class ImageItem extends ListItem {

    private Image image;

    public ImageItem(Theme theme, Image image, int index) {
        super(theme, null, "", index);
        this.image = image;
        height = image.getHeight();
    }

    public final void paint(Graphics g, int x, int y, int width) {
        g.drawImage(image, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
    }
}
