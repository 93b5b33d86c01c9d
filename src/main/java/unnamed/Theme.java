/*
 * Holds the colors, font and optional background images for items, and paints text input and
 * choice items with them. Both paint methods follow one path: save the clip, cut it at the
 * parent's visible bottom, and fill or tile the background. They then draw the icon and label in
 * the top band of height listheight, blit a cached bordered box below it, and draw the value text
 * inside that box. Last, they restore the saved clip. The box image is kept on the item and is
 * rebuilt whenever the parent is focused.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class Theme {
	public int bgColor;
	public int textColor;
	public int selectedTextColor;
	public int selectedBgColor;
	public Font font;
	public Image bgImage;
	public Image selectedBgImage;

	/**
	 * Both background images are left null, so items are painted with the solid colors, and pad
	 * and padding are not stored.
	 */
	public Theme(int bgColor1, int textColor1, int selectedBgColor1, int selectedTextColor1, Font font1, int pad, int padding) {
		bgColor = bgColor1;
		textColor = textColor1;
		selectedTextColor = selectedTextColor1;
		selectedBgColor = selectedBgColor1;
		font = font1;
		bgImage = null;
		selectedBgImage = null;
	}

	public Theme(int bgColor1, int textColor1, int selectedBgColor1, int selectedTextColor1, Font font1) {
		bgColor = bgColor1;
		textColor = textColor1;
		selectedTextColor = selectedTextColor1;
		selectedBgColor = selectedBgColor1;
		font = font1;
		bgImage = null;
		selectedBgImage = null;
	}

	/**
	 * A non-null image here makes the paint methods tile it as the background instead of filling
	 * with a color.
	 */
	public Theme(int bgColor, int textColor, int selectedBgColor, int selectedTextColor, Font font, Image bgImage, Image selectedBgImage) {
		this.bgColor = bgColor;
		this.textColor = textColor;
		this.selectedTextColor = selectedTextColor;
		this.selectedBgColor = selectedBgColor;
		this.font = font;
		this.bgImage = bgImage;
		this.selectedBgImage = selectedBgImage;
	}

	/**
	*
	* Paints a text input item onto a canvas, given positions and size,
	* clipped to the visible area of its parent.
	*/
	final void paintTextItem(TextInputItem item, Graphics g, int x, int y, int w, int listheight) {
		// The caller's clip is saved here and restored at the end, because this method narrows it
		// twice.
		int[] saveclip = ClipUtil.saveClip(g);
		int height = item.height;
		// visibleHeight is the parent's bottom edge less 2 pixels. For example, parent y 20 and
		// height 200 give 218, so an item at y 190 with height 40 is clipped to 28 pixels.
		int visibleHeight = (item.parent.y + item.parent.height) - 2;

		if (visibleHeight < y + height) {
			g.setClip(x, y, w, visibleHeight - y);
		}

		// When either image is set, the background is tiled across from column 0 in steps of the
		// image width. A focused item that has only bgImage gets no background.
		if (bgImage != null | selectedBgImage != null) {
			if (item.focused == false) {
				if (bgImage != null) {
					int imgWidth = bgImage.getWidth();
					for (int tx = 0; tx < w; tx += imgWidth) {
						g.drawImage(bgImage, tx, y, Graphics.LEFT | Graphics.TOP);
					}
				}
			} else if (selectedBgImage != null) {
				int imgWidth = selectedBgImage.getWidth();
				for (int tx = 0; tx < w; tx += imgWidth) {
					g.drawImage(selectedBgImage, tx, y, Graphics.LEFT | Graphics.TOP);
				}
			}
		} else {
			if (item.focused == false) {
				g.setColor(bgColor);
			} else {
				g.setColor(selectedBgColor);
			}

			// In the color branch, only a focused item gets a filled rectangle.
			if (item.focused) {
				g.setColor(selectedBgColor);
				g.fillRect(x, y, w, height);
			}
		}

		g.setFont(font);
		if (item.focused == false) {
			g.setColor(textColor);
		} else {
			g.setColor(selectedTextColor);
		}

		//Starting x position for label, and image if present.
		int startx = 3 + x;

		// The icon is centered vertically in the label band, and the label starts 2 pixels after
		// the icon.
		if (item.icon != null) {
			startx = 3 + x + item.icon.getWidth();
			g.drawImage(item.icon, 2 + x, y + ((listheight - item.icon.getHeight()) / 2), Graphics.LEFT | Graphics.TOP);
		}
		if (item.label.length() > 0) {
			g.drawString(item.label, startx + 2, y + listheight - g.getFont().getHeight() - 1, Graphics.LEFT | Graphics.TOP);
		}

		//Refresh the cached image only when the parent has the focus.
		if (item.parent != null) {
			// The box image is dropped whenever the parent is focused, so it is rebuilt on each
			// such paint. Otherwise the image from an earlier paint is reused as it is.
			if (item.parent.focused) {
				item.cachedImage = null;
			}
		}
		if (item.cachedImage == null) {
			// The box fills the area below the label band. For example, w 120, height 50 and
			// listheight 20 give 119 by 28, so height must exceed listheight + 2 for createImage
			// to accept the size.
			item.cachedImage = Image.createImage(w - 1, height - listheight - 2);
			Graphics newg = item.cachedImage.getGraphics();
			//Paint this subimage in normally drawn location, then blit back onto the canvas.
			newg.setColor(0xFEFEFE);
			// A light fill is framed by an inner gray rectangle and an outer dark rectangle.
			newg.fillRect(0, 0, w - 1, height - listheight - 2);
			newg.setColor(0xAAAAAA);
			newg.drawRect(1, 1, w - 2, height - listheight - 3);
			newg.setColor(0x555555);
			newg.drawRect(0, 0, w - 1, height - listheight - 2);
			newg = null;
		}
		g.drawImage(item.cachedImage, x, y + listheight, Graphics.LEFT | Graphics.TOP);

		// The value text is black when the item is focused and gray otherwise.
		if (item.focused) {
			g.setColor(0x000000);
		} else {
			g.setColor(0x777777);
		}
		// The text is clipped 3 pixels in from the left and 2 from the right, and is still stopped
		// at visibleHeight.
		if (visibleHeight < y + height) {
			g.setClip(x + 3, y, w - 5, visibleHeight - y);
		} else {
			g.setClip(x + 3, y, w - 5, height);
		}
		String text;

		// maxSize carries the TextBox constraints, so when the PASSWORD bit is set, a fixed
		// placeholder is drawn instead of the value.
		if (((item.maxSize & TextField.PASSWORD) != 0)) {
			text = "<секрет>";
		} else {
			text = item.getText();
		}

		if (text.length() > 0) {
			// The text top sits one font height plus 4 pixels above the item's bottom, inside the
			// box.
			g.drawString(text, x + 3, y + height - g.getFont().getHeight() - 4, Graphics.LEFT | Graphics.TOP);
		}
		ClipUtil.restoreClip(g, saveclip);
	}

	/**
	 * Paints a choice item the same way as a text item, except that the box is listheight narrower
	 * to leave room for a button at its right end, and the text shown is the selected option.
	 */
	final void paintChoiceItem(ChoiceItem item, Graphics g, int x, int y, int w, int listheight) {
		int[] saveclip = ClipUtil.saveClip(g);
		int visibleHeight = item.parent.y + item.parent.height - 2;
		int height = item.height;
		if (visibleHeight < y + height) {
			g.setClip(x, y, w, visibleHeight - y);
		}

		if (bgImage != null | selectedBgImage != null) {
			if (item.focused == false) {
				if (bgImage != null) {
					int imgWidth = bgImage.getWidth();
					for (int tx = 0; tx < w; tx += imgWidth) {
						g.drawImage(bgImage, tx, y, Graphics.LEFT | Graphics.TOP);
					}
				}
			} else if (selectedBgImage != null) {
				int imgWidth = selectedBgImage.getWidth();
				for (int tx = 0; tx < w; tx += imgWidth) {
					g.drawImage(selectedBgImage, tx, y, Graphics.LEFT | Graphics.TOP);
				}
			}
		} else {
			if (item.focused == false) {
				g.setColor(bgColor);
			} else {
				g.setColor(selectedBgColor);
			}

			if (item.focused == false) {
				g.setColor(bgColor);
			} else {
				g.setColor(selectedBgColor);
			}
			// Unlike paintTextItem, this color branch fills the rectangle whether or not the item
			// is focused.
			g.fillRect(x, y, w, height);
		}

		g.setFont(font);
		if (item.focused == false) {
			g.setColor(textColor);
		} else {
			g.setColor(selectedTextColor);
		}

		int startx = 2 + x;
		if (item.icon != null) {
			startx = 2 + x + item.icon.getWidth();
			g.drawImage(item.icon, 2 + x, y + ((listheight - item.icon.getHeight()) / 2), Graphics.LEFT | Graphics.TOP);
		}
		if (item.label.length() > 0) {
			g.drawString(item.label, startx + 2, y + listheight - g.getFont().getHeight() - 1, Graphics.LEFT | Graphics.TOP);
		}

		//Refresh the cached image only when the parent has the focus.
		if (item.parent != null) {
			if (item.parent.focused) {
				item.cachedImage = null;
			}
		}
		if (item.cachedImage == null) {
			// The box is narrowed by listheight: w 120 and listheight 20 give a box 99 wide.
			item.cachedImage = Image.createImage(w - listheight - 1, height - listheight - 2);
			Graphics newg = item.cachedImage.getGraphics();
			//Paint this subimage in normally drawn location, then blit back onto the canvas.
			newg.setColor(0xFEFEFE);
			newg.fillRect(0, 0, w - listheight - 1, height - listheight - 2);
			newg.setColor(0xAAAAAA);
			newg.drawRect(1, 1, w - listheight - 2, height - listheight - 3);
			newg.setColor(0x555555);
			newg.drawRect(0, 0, w - listheight - 1, height - listheight - 2);
			newg = null;
		}
		g.drawImage(item.cachedImage, x, y + listheight, Graphics.LEFT | Graphics.TOP);

		if (item.focused) {
			g.setColor(0x000000);
		} else {
			g.setColor(0x777777);
		}

		// This clip is saved so the narrower text clip can be undone before the button is drawn,
		// while the outer saveclip still limits drawing to the visible area.
		int[] earlySaveClip = ClipUtil.saveClip(g);

		if (visibleHeight < y + height) {
			g.setClip(x + 3, y, w - 5 - listheight, visibleHeight - y);
		} else {
			g.setClip(x + 3, y, w - 5 - listheight, height);
		}

		String text = "";
		try {
			// Any failure, such as an index outside options, leaves the text empty and nothing is
			// drawn.
			text = (String) item.options.elementAt(item.getSelectedIndex());
		} catch (Exception ex) {
		};
		if (text.length() > 0) {
			g.drawString(text, x + 3, y + height - g.getFont().getHeight() - 4, Graphics.LEFT | Graphics.TOP);
		}

		// The button is listheight+3 wide and listheight+2 tall, starting at w-listheight-2. For
		// example, w 120 and listheight 20 give x 98, 23 by 22.
		int modX = w - listheight - 2;
		int modW = listheight + 3;
		int modY = y + height - listheight - 4;
		int modH = listheight + 2;

		ClipUtil.restoreClip(g, earlySaveClip);

		g.setColor(0xFEFEFE);
		g.fillRect(modX, modY, modW, modH);
		g.setColor(0xaaaaaa);
		g.fillRect(modX + 1, modY + 1, modW - 2, modH - 2);
		g.setColor(bgColor);
		g.fillRect(modX + 2, modY + 2, modW - 4, modH - 4);
		g.setColor(textColor);
		// Three nested fills form a framed button. The 45 to 135 degree arc fills a wedge whose
		// point is at the ellipse center and which opens upward.
		g.fillArc(modX + 2, modY + modH / 3, modW - 4, (modH / 4 * 3), 45, 90);

		// The caller's original clip is put back.
		ClipUtil.restoreClip(g, saveclip);
	}
}
