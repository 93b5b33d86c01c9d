/*
 * A scrolling list of send-progress lines that also appends every line to LogBuffer.text.
 * addMessage shows a line only while liveUpdates is true, whereas addMessageForced and addStatus
 * always add a row, styled with the sent or status theme. Each new row is selected, so the list
 * follows the newest entry.
 */
package unnamed;

public final class SendProgressForm extends ItemListView {
	private Theme sentStyle;
	private Theme statusStyle;
	private ListItem lastItem;
	public boolean liveUpdates;
	
	public SendProgressForm(WindowCanvas parent, Theme regularStyle, Theme sentStyle, Theme statusStyle, ActionListener actionListener) {
		super(0, 0, parent.clientWidth, parent.clientHeight, true, regularStyle, actionListener);
		this.sentStyle = sentStyle;
		this.statusStyle = statusStyle;
		this.liveUpdates = false;
		this.addMessage("Відправлення...");
	}

	public final void addMessage(String message) {
		// The log is written before the liveUpdates check, so it keeps messages the list never
		// shows.
		LogBuffer.text = LogBuffer.text + message + "\n";
		if(this.liveUpdates == true) {
			this.lastItem = new ListItem(this.sentStyle, null, message, 0);
			addItem(this.lastItem);
			// Selecting the last index moves the view to the newest row.
			setSelected(getItemCount()-1);
		}
	}
	
	public final void addMessageForced(String message, boolean select) {
		LogBuffer.text = LogBuffer.text + message + "\n";
		this.lastItem = new ListItem(this.sentStyle, null, message, 0);
		addItem(this.lastItem);
		setSelected(getItemCount()-1);
	}
	
	public final void addStatus(String message) {
		LogBuffer.text += message + "\n";
		this.lastItem = new ListItem(this.statusStyle, null, message, 0);
		addItem(this.lastItem);
		setSelected(getItemCount()-1);
	}
	
	public final void clear() {
		// After the log and list are wiped, the starting message is logged again but appears on
		// screen only when liveUpdates is on.
		LogBuffer.text = "";
		super.clear();
		this.addMessage("Відправлення...");
	}
	
	public final void showDetails() {
		this.owner.setSoftKeyLabels("", "Детально", "Назад");
	}
}
