/*
 * A list row with a tickable square next to its label, toggled by either select key. A select key
 * press flips the state through setChecked, and the canvas is repainted. paint saves the clip, may
 * shorten it, and fills the background with tiled images or a colour. It then draws the box, the
 * tick, any icon and the text, and restores the clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBoxItem extends ListItem {
	private boolean checked;

	public CheckBoxItem(Theme theme, Image icon, String label, int id, boolean checked) {
		super(theme, icon, label, id);
		this.setChecked(checked);
		text = label;
	}
	/**
	 * Only the two select key codes toggle the state; any other key leaves the item unchanged.
	 */
	public final void ProcessAction(int key, DisplayItem card) {
		if (key == KeyCodes.selectKey || key == KeyCodes.fireKey) {
			setChecked(!checked);
			parent.owner.refresh();
		}
	}

	@Override
	public final void paint(Graphics g, int x, int y, int width) {
		int height;
		Theme theme = this.theme;
		int[] saveClip = ClipUtil.saveClip(g);
		height = this.height;
		// keep the item inside the visible area, 2 px above its parent's bottom edge
		if ((parent.y + parent.height) - 2 < y + height) {
			g.setClip(x, y, width, parent.y + parent.height - 2 - y);
		}
		if ((theme.bgImage != null) | (theme.selectedBgImage != null)) {
			if (!this.focused) {
				if (theme.bgImage != null) {
					int pos = 0;
					int imageWidth = theme.bgImage.getWidth();
					// Tiles are drawn from 0 until width is covered, so with width 100 and a
					// 32-pixel image they land at 0, 32, 64 and 96, and the last one spills past
					// width.
					while (pos < width) {
						g.drawImage(theme.bgImage, pos, y, Graphics.TOP | Graphics.LEFT);
						pos += imageWidth;
					}
				}
			} else {
				if (theme.selectedBgImage != null) {
					int pos = 0;
					int imageWidth = theme.selectedBgImage.getWidth();
					while (pos < width) {
						g.drawImage(theme.selectedBgImage, pos, y, Graphics.TOP | Graphics.LEFT);
						pos += imageWidth;
					}
				}
			}
		} else {
			if (!this.focused) {
				g.setColor(theme.bgColor);
			} else {
				g.setColor(theme.selectedBgColor);
			}
			if (this.focused) {
				g.setColor(theme.selectedBgColor);
				g.fillRect(x, y, width, height);
			}
		}

		// The box is a square the row's height minus 4, so for height 20 it is 16 by 16 at x+2,
		// and text starts 22 pixels in.
		int textOffset = height + 2;
		// check box background
		g.setColor(0xFEFEFE);
		g.fillRect(x + 2, y + 2, height - 4, height - 4);
		if (this.checked) {
			// tick mark
			if (this.focused) {
				g.setColor(0);
			} else {
				g.setColor(0x777777);
			}
			g.drawLine(x + 1, y + 2 + (height - 4) / 2, x + (2 + height) / 2, y + height - 2);
			g.drawLine(x + 1, y + 1 + (height - 4) / 2, x + (2 + height) / 2, y + height - 3);
			g.drawLine(x + (2 + height) / 2, y + height - 2, x + height, y + 2);
			g.drawLine(x + (2 + height) / 2 + 1, y + height - 2, x + height + 1, y + 2);
		}
		if (!this.focused) {
			g.setColor(theme.textColor);
		} else {
			g.setColor(theme.selectedTextColor);
		}
		int xo = x + textOffset + 3;
		if (this.icon != null) {
			xo = x + textOffset + 3 + this.icon.getWidth();
			g.setFont(theme.font);
			g.drawImage(this.icon, x + textOffset + 2, y + (height - this.icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
		if (this.text.length() > 0) {
			// The text's top is placed so the font's bottom sits one pixel above the row's bottom
			// edge.
			g.drawString(this.text, xo + 2, y + height - g.getFont().getHeight() - 1, Graphics.TOP | Graphics.LEFT);
		}
		// Restoring the saved clip keeps the shortened clip from cutting off later drawing.
		ClipUtil.restoreClip(g, saveClip);
	}

	public final boolean isChecked() {
		return this.checked;
	}

	/**
	 * With no parent on a canvas, only the state is stored and nothing is repainted.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		if (this.parent != null && this.parent.owner != null) {
			this.parent.owner.refresh();
		}
	}
}
