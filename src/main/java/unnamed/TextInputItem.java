package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

/**
*
* A list item holding a text string that is edited in a TextBox.
*/
public final class TextInputItem extends ListItem implements CommandListener {
	private String text;
	private int baseY;

	private Command cancelCommand = new Command("Cancel", Command.BACK, 2);
	private Command okCommand = new Command("Ok", Command.SCREEN, 1);

	private javax.microedition.lcdui.TextBox textBox;

	// TextBox input constraints.
	public int maxSize;
	public Image cachedImage;

	public TextInputItem(Theme theme, Image icon, String label, String text, int layout_flags, int maxchars) {
		super(theme, icon, label, layout_flags);
		this.label = label;
		if (text != null) {
			this.text = text;
		} else {
			this.text = "";
		}
		this.maxSize = maxchars;
		//Remember regular height so we can paint the border around this.
		baseY = height;
		//Increase height by expected height of text on next line.
		height = height + theme.font.getHeight() + 6;
		textBox = null;
	}

	/**
	*
	* Describes how to paint itself.
	*/
	public final void paint(Graphics g, int x, int y, int w) {
		theme.paintTextItem(this, g, x, y, w, baseY);
	}

	public final void ProcessAction(int keyCode, DisplayItem sender) {
		//On each selection, replace textbox with a new one to reflect current state.
		if (keyCode == KeyCodes.fireKey | keyCode == KeyCodes.selectKey) {
			// The TextBox allows up to 1000 characters, and maxSize is passed as its constraints.
			textBox = new javax.microedition.lcdui.TextBox(label, getText(), 1000, maxSize);
			textBox.addCommand(okCommand);
			textBox.addCommand(cancelCommand);
			textBox.setCommandListener(this);
			parent.owner.showDisplayable(textBox);
		}

	}

	/**
	*
	* Handles the Ok and Cancel commands of the TextBox.
	*/
	public final void commandAction(Command c, Displayable s) {
		// Cancel leaves text unchanged. Ok copies the TextBox contents before the canvas is shown
		// again.
		if (c == cancelCommand) {
			//Dialog is a texbox, set owner canvas visible.
			parent.owner.showCanvas();
			textBox = null;
			parent.owner.refresh();
		}
		if (c == okCommand) {
			text = textBox.getString();
			//Dialog is a texbox, set owner canvas visible.
			parent.owner.showCanvas();
			textBox = null;
			parent.owner.refresh();
		}
	}

	/**
	*
	* Return the internal buffer; while the TextBox is open, its current
	* contents flow back to this string.
	*/
	public final String getText() {
		if (text == null) {
			text = "";
		}
		if (textBox != null) {
			// While the editor is open, text follows whatever the TextBox currently holds.
			text = textBox.getString();
		}

		return text;
	}

	public final void setText(String txt) {
		// A null here is turned into an empty string on the next getText.
		text = txt;
		if (textBox != null) {
			textBox.setString(text);
		}
	}

}
