/*
 * Draws a header band with a centered title and a centered subtitle on a fill of the theme's
 * background color. The constructor places the band from the owning canvas's client area and the
 * font theme, and key actions are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HeaderItem extends DisplayItem implements ActionListener {
	private String title;
	private String subtitle;

	public HeaderItem(WindowCanvas owner, Theme theme, final Theme fontTheme, ActionListener listener, final String theTitle, final String theSubtitle) {

		super(owner.clientWidth / 13, owner.clientHeight / 13, owner.clientWidth / 13 * 11, owner.clientHeight / 13 * 7, true, theme, null);
		itemListener = listener;
		// The band's height and top come from the font theme, so a font 15 pixels high gives a
		// band 45 tall starting at y 35.
		height = fontTheme.font.getHeight() * 3;
		y = fontTheme.font.getHeight() * 7 / 3;
		focused = true;
		title = theTitle;
		subtitle = theSubtitle;
	}

	/**
	*
	* Ignores key actions.
	*/
	public final void ProcessAction(int keyCode, DisplayItem sender) {
	}

	public final void paint(Graphics g) {
		super.paint(g);
		int fw;
		int fh = g.getFont().getHeight();
		g.setColor(theme.bgColor);
		g.fillRect(x, y, width, height);
		g.setFont(theme.font);
		g.setColor(theme.selectedTextColor);
		if (title.length() > 0) {
			fw = g.getFont().stringWidth(title);
			g.drawString(title, x + width / 2 - fw / 2, y + 1, Graphics.LEFT | Graphics.TOP);
		}
		if (subtitle.length() > 0) {
			fw = g.getFont().stringWidth(subtitle);
			g.drawString(subtitle, x + width / 2 - fw / 2, y + height / 2 - fh / 2, Graphics.LEFT | Graphics.TOP);
		}
	}
}
