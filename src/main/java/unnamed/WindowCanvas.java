package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
*
* This class represents the main canvas that is used to paint and manage
* the custom graphical user interface framework supplied by this package.
* It provides "Windows" that may be smaller than the entire display area
* and thus can be managed independently.
*/

public final class WindowCanvas extends Canvas implements CommandListener {

	// The main list used to store windows.
	private WindowList windows;

	// Client area size used to place dialogs.
	public int clientWidth;
	public int clientHeight;
	private int width;
	private int height;

	public int backgroundColor;
	private Display display;
	private boolean paintSuspended = false;
	public int maxVisibleCount = -1;
	private boolean highlighted = false;
	private boolean dimmed = false;
	private boolean inverted = false;
	private StatusBar softKeys;
	public boolean painted = false;

	static public String log = "";

	public int paintWidth = 0;
	public int paintHeight = 0;

	private boolean softKeysEnabled = false;
	// Soft key commands: the left one is of type SCREEN, the right one of type BACK.
	private Command leftCommand;
	private Command rightCommand;

	public boolean locked = false;
	private boolean repeatActive = false;
	private java.util.Timer repeatTimer;
	private RepeatTask repeatTask;

	String leftLabel = "Left";
	String rightLabel = "Right";

	/**
	*
	* Construction and initialization.
	*/
	public WindowCanvas(Display newDisplay) {
		// Constructor for class Canvas to interface w/ GUI system.
		super();
		// The size is read once here. Call realign when the display size changes or a soft key bar
		// is set.
		display = newDisplay;
		width = getWidth();
		appendLog("Screen width: " + Integer.toString(width));
		height = getHeight();
		appendLog("Screen height: " + Integer.toString(height));
		clientHeight = height;
		appendLog("Set client height: " + Integer.toString(clientHeight));
		clientWidth = width;
		appendLog("Set client width: " + Integer.toString(clientWidth));
		windows = new WindowList();
		// The instance is discarded. It is created only for what KeyCodes construction does.
		new KeyCodes();
		appendLog("Init done.");
	}

	/**
	*
	* Display painting.
	*/
	public final void paint(Graphics g) {
		// Paints all of the windows in the list in a Z-order.
		DisplayItem window;

		// Painting the background first erases popped-up dialogs.
		if (paintSuspended != true) {
			g.setColor(backgroundColor);
			// Only the current clip is filled, so a partial repaint erases just that region.
			g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
			paintWidth = g.getClipWidth();
			paintHeight = g.getClipHeight();

			int count = 0;
			// -1 means every window is eligible. Any other value below 1 is raised to 1 and stored
			// back.
			if (maxVisibleCount == -1) {
				count = windows.size(); //All
			} else {
				if (maxVisibleCount < 1) {
					maxVisibleCount = 1;
				}
				count = maxVisibleCount; //Custom
			}

			// Index 0 is the front window. Walking from the end paints back to front, so the front
			// window is drawn last and ends up on top.
			for (int i = windows.size() - 1; i >= 0; i--) {
				window = windows.windowAt(i);
				//Only paint "count" number of elements
				if ((!window.equals(softKeys)) && (i <= count - 1 | window.opaque) && (window.visible == true)) {
					//Set any active window to the client area size.
					if (window.active) {
						window.height = clientHeight;
						window.width = clientWidth;
					}
					//Before calling window's paint method, set clip to object boundaries so
					//any calls to paint the entire background will be limited, otherwise all
					//of the windows will display, not just the top one.
					g.setClip(window.x, window.y, window.width + 1, window.height + 1);
					// The +1 on width and height keeps the right and bottom edges that drawRect
					// draws at x+width and y+height.
					window.paint(g);
				}
			}
			//Paint soft key bar, if present
			if (softKeys != null) {
				// The bar is also in the window list, but the loop skips it, so it is always
				// painted after every window.
				g.setClip(softKeys.x, softKeys.y, softKeys.width + 1, softKeys.height + 1);
				softKeys.paint(g);
			}

			//Reset clip to entire canvas for next paint.
			g.setClip(0, 0, width, height);
		}
		// This is set even while painting is suspended, so it only shows that paint was entered.
		painted = true;
	}

	/**
	*
	* Recalculates the client area from the display size and the softkeys bar
	* and resizes the active windows to it.
	*/
	public final void realign() {
		appendLog("Starting realign...");
		width = getWidth();
		appendLog("Got Width: " + Integer.toString(width));
		height = getHeight();
		appendLog("Got Heigth: " + Integer.toString(height));
		if (softKeys != null) {
			appendLog("Have softkeys, height: " + Integer.toString(softKeys.height));
			// Example: a 320-pixel display with a 20-pixel bar gives a client height of 300, and
			// the bar sits at y 300.
			clientHeight = height - softKeys.height;
		} else {
			clientHeight = height;
		}
		appendLog("Set client height: " + Integer.toString(clientHeight));
		clientWidth = width;
		appendLog("Set client width: " + Integer.toString(clientWidth));

		if (softKeys != null) {
			softKeys.y = clientHeight;
			appendLog("Set softkeys Top: " + Integer.toString(clientHeight));
		}

		int i;
		DisplayItem window;

		//Now relayout windows
		for (i = 0; i < windows.size(); i++) {
			window = windows.windowAt(i);
			if (window.active) {
				window.height = clientHeight;
				window.width = clientWidth;
			}
		}
	}

	/**
	*
	* Enable and disable soft keys labels.
	*/
	public final void setSoftKeysEnabled(boolean enabled) {
		try {
			removeCommand(leftCommand);
			removeCommand(rightCommand);
		} catch (Exception eex) {
		}
		;
		// Both commands were removed above. When disabling, rebuildCommands adds nothing back, so
		// no soft key commands remain.
		softKeysEnabled = enabled;
		rebuildCommands();
	}

	/**
	*
	* Get softkeys status.
	*/
	public final boolean getSoftKeysEnabled() {
		return softKeysEnabled;
	}

	protected final void keyPressed(int keyCode) {
		if (locked == false) {
			if (repeatActive == true) {
				// While a key repeats, other presses are neither dispatched nor allowed to start a
				// second timer.
				return;
			}

			// With soft key commands enabled, these keys arrive through commandAction instead, so
			// the raw press is dropped here.
			if (softKeysEnabled & (keyCode == KeyCodes.leftSoftKey | keyCode == KeyCodes.rightSoftKey)) {
				return;
			}

			// Fire, select, the soft keys, noRepeatKey and code 0 are dispatched once and never
			// repeat.
			if (!((keyCode == KeyCodes.fireKey) | (keyCode == KeyCodes.selectKey) | (keyCode == KeyCodes.leftSoftKey) | (keyCode == KeyCodes.rightSoftKey) | (keyCode == KeyCodes.noRepeatKey) | (keyCode == 0))) {
				repeatTask = new RepeatTask(this, null);
				repeatTask.key = keyCode;
				repeatTimer = new java.util.Timer();
				// The first repeat comes after 300 ms, then one every 100 ms until the key is
				// released.
				repeatTimer.schedule(repeatTask, 300, 100);
				repeatActive = true;
			}
		}

		// Keys are still dispatched while locked. Locking only disables repeat handling.
		dispatchKey(keyCode);
	}

	private void dispatchKey(int keyCode) {
		DisplayItem window;

		//Relay the keypress to the newest window in the window list directly.
		if (windows.size() > 0) {
			// Only the front window gets keys; the soft key bar gets them only when it is alone.
			window = windows.windowAt(0);
			try {
				// A front window with no itemListener ends up here, and the key is dropped after
				// the trace is printed.
				window.itemListener.ProcessAction(keyCode, window);
			} catch (NullPointerException nex) {
				nex.printStackTrace();
			}
		}
	}

	protected final void keyReleased(int keyCode) {
		// A repeat started before the canvas was locked is still stopped.
		if (locked == false || repeatActive) {
			// If no repeat was started, repeatTimer is null and the exception is swallowed,
			// leaving repeatActive unchanged.
			try {
				repeatTimer.cancel();
				repeatTimer = null;
				repeatTask.cancel();
				repeatTask = null;
				repeatActive = false;
			} catch (Exception e) {
			}
			;
		}
	}

	protected final void keyRepeated(int keyCode) {
	}

	protected final void pointerDragged(int x, int y) {
	}

	protected final void pointerPressed(int x, int y) {
	}

	protected final void pointerReleased(int x, int y) {
	}

	/**
	*
	* Repaints the entire canvas.
	*/
	public final void refresh() {
		repaint();
	}

	/**
	*
	* Build the actual softkeys.
	*/
	public final void rebuildCommands() {
		if (softKeysEnabled) {
			// Only commands that were added are removed; the host refuses a null command.
			if (leftCommand != null) removeCommand(leftCommand);
			if (rightCommand != null) removeCommand(rightCommand);
			leftCommand = null;
			rightCommand = null;
			if (leftLabel.length() > 0) {
				leftCommand = new Command(leftLabel, Command.SCREEN, 1);
				addCommand(leftCommand);
			}
			if (rightLabel.length() > 0) {
				rightCommand = new Command(rightLabel, Command.BACK, 1);
				addCommand(rightCommand);
			}
			setCommandListener(this);
		}
	}

	/**
	*
	* Visits every window in the internal list.
	*/
	private void relayoutWindows() {
		DisplayItem window;

		for (int i = 0; i < windows.size(); i++) {
			window = windows.windowAt(i);
		}
	}

	/**
	*
	* Add a new window at the front of the window list.
	*/
	public final void addWindow(DisplayItem window) {
		// Add the window to the list so as to make it the first seen on the
		// display at the moment.
		//Make sure they are not lost.
		window.owner = this;
		// A window is never larger than the client area.
		if (window.height > clientHeight) {
			window.height = clientHeight;
		}
		if (window.width > clientWidth) {
			window.width = clientWidth;
		}
		//...and...if one is the same as the screen we can not draw any more windows.
		if (window.height == clientHeight && window.width == clientWidth) {
			window.active = true;
		}

		// Inserting at 0 makes this window the front one for painting and key dispatch.
		windows.insertElementAt(window, 0);
		relayoutWindows();
		// New windows take the canvas-wide highlighted and inverted flags: highlighted goes to
		// cacheReleasable, inverted goes to highlighted.
		window.cacheReleasable = highlighted;
		window.highlighted = inverted;
		window.focused = true;
		window.onAttach();
		window.onSelect();
		window.onRelease();
		repaint();
	}

	public final void bringWindowToFront(DisplayItem window) {
		// Brings an already added DisplayItem so as to make it the first seen
		// on the display at the moment.
		DisplayItem addTo = null;

		if (windows.contains(window)) {
			//We have the element, make it the current item
			addTo = window;
			//Silently bring this element to the top
			paintSuspended = true;
			if (windows.contains(addTo)) {
				windows.removeElement(addTo);
				windows.insertElementAt(addTo, 0);
				windows.windowAt(0).onRelease();
			}
			paintSuspended = false;
			window.onRelease();
		} else {
			//We don't have it, add it as the current screen.
			addWindow(window);
		}
	}

	/**
	*
	* Set SoftKey bar.
	*/
	public final void setSoftKeys(StatusBar bar) {
		// This subtracts from the current value, so each call shrinks the client area by the bar
		// height. realign recomputes it from the display.
		clientHeight -= bar.height;
		softKeys = bar;
		softKeys.owner = this;
		softKeys.y = height - softKeys.height;
		// The bar goes to the back, so the front window keeps the keys.
		windows.addElement(softKeys);
		softKeys.onSelect();
		softKeys.onRelease();
		relayoutWindows();
		rebuildCommands();

		repaint();
	}

	/**
	*
	* Remove a window from the window list.
	*/
	public final void removeWindow(DisplayItem window) {
		try {
			// Remove the window from the list.
			if (windows.contains(window)) {
				window.onDetach();
				windows.removeElement(window);
				relayoutWindows();
				// The new front window, if any is left, sets its soft keys again.
				if (windows.size() > 0) {
					windows.windowAt(0).onRelease();
				}
				repaint();
			}
		} catch (Exception ex) {
			System.err.println("Exception while removing window: " + ex.getMessage());
		}
	}

	/**
	*
	* Show a different display instead of the canvas.
	*/
	public final void showDisplayable(Displayable d) {
		display.setCurrent(d);
		repaint();
	}

	/**
	*
	* Show this canvas on the display. Briefer than the main Display method.
	*/
	public final void showCanvas() {
		display.setCurrent(this);
	}

	/**
	*
	* Set/clear highlight on all windows on a default basis.
	*/
	public final void setHighlighted(boolean highlight) {
		highlighted = highlight;
		for (int i = 0; i < windows.size(); i++) {
			windows.windowAt(i).cacheReleasable = highlight;
		}
	}

	/**
	*
	* Set/clear the dimmed flag; the windows themselves are left unchanged.
	*/
	public final void setDimmed(boolean dim) {
		dimmed = dim;
		for (int i = 0; i < windows.size(); i++) {
			windows.windowAt(i);
		}
	}

	/**
	*
	* Set/clear inverted on all items on a default basis.
	*/
	public final void setInverted(boolean invert) {
		inverted = invert;
		for (int i = 0; i < windows.size(); i++) {
			windows.windowAt(i).highlighted = invert;
			windows.windowAt(i).onAttach();
		}
	}

	/**
	*
	* Set the three softkey labels.
	*/
	public final void setSoftKeyLabels(String s1, String s2, String s3) {
		softKeys.setLeftText(s1);
		softKeys.setCenterText(s2);
		softKeys.setRightText(s3);
		repaint();
	}

	/**
	*
	* Append information to a log.
	*/
	private static void appendLog(String text) {
		log = log + text + "\n";
		return;
	}

	/**
	*
	* Generic command processing. The left and right soft key commands are relayed
	* as left and right soft key presses.
	*/
	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd == leftCommand) {
			// Commands go straight to dispatchKey, bypassing the lock and repeat logic in
			// keyPressed.
			dispatchKey(KeyCodes.leftSoftKey);
		}
		if (cmd == rightCommand) {
			dispatchKey(KeyCodes.rightSoftKey);
		}
	}

	static void forwardKey(WindowCanvas canvas, int key) {
		canvas.dispatchKey(key);
	}
}
