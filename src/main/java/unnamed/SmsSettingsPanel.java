/*
 * Builds an editable form for one SMS operator: a name, number prefixes, and one group per
 * transport (SMTP, WWW, E2S, UN), each with an enable checkbox and dependent fields that stay
 * hidden until the box is checked. The constructor adds a group only when StealthMS reports that
 * transport as configured, and item ids 400–426 identify the items. loadOperator reads a ParamMap
 * through SettingsWriter, fills every item, applies visibility, then rebuilds the three method
 * choices from the enabled transports; saveOperator writes the same keys back. ProcessAction
 * handles checkbox toggles by showing or hiding the matching group and rebuilding the method
 * choices while keeping selections that still exist.
 */
package unnamed;

import com.stealthms.StealthMS;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

public final class SmsSettingsPanel extends ItemListView {
	private TextInputItem nameField;
	private TextInputItem prefixesField;

	/**
	 * Enable checkboxes with ids 402–405; ProcessAction compares the selected item's id against
	 * these to find out which group was toggled.
	 */
	private CheckBoxItem smtpEnabled, wwwEnabled, e2sEnabled, unEnabled;
	private TextInputItem smtpGate;
	private TextInputItem wwwUrl, wwwPost;
	private ChoiceItem defaultMethod;

	private CheckBoxItem smtpTranslit, wwwTranslit, e2sTranslit, unTranslit;
	private TextInputItem smtpLatCount, smtpCyrCount, wwwLatCount, wwwCyrCount,
			e2sLatCount, e2sCyrCount, unLatCount, unCyrCount;

	private ChoiceItem method1, method2, method3;
	private ChoiceItem wwwEncoding, smtpEncoding;
	/**
	 * Options of defaultMethod, taken from Settings.getMethodList(); the default method is
	 * restored by matching its text against this list.
	 */
	private Vector methodNames;

	/**
	 * One array object is assigned to every ChoiceItem's softKeyLabels, so changing an element
	 * here changes the labels of all of them.
	 */
	private String[] choiceLabels = new String[] { "", "Ok", "" };

	public SmsSettingsPanel(WindowCanvas c, Theme colorTheme,
			Theme gradientTheme, ActionListener parent, EncodingList encodingList) {
		super(0, 0, c.clientWidth, c.clientHeight, true, colorTheme, parent);

		nameField = new TextInputItem(gradientTheme, null, "Назва",
				"Невідомий оператор", 400, TextField.ANY);
		addItem(nameField);

		prefixesField = new TextInputItem(gradientTheme, null, "Префікси", "",
				401, TextField.ANY);
		addItem(prefixesField);

		// Single-entry list used as the first options of method1–method3; loadMethods or
		// ProcessAction later replaces it with the placeholder plus the enabled transports.
		Vector emptyMethodList = new Vector(1);
		emptyMethodList.addElement("немає");
		Vector encodings = EncodingList.getEncodings();

		smtpEnabled = new CheckBoxItem(gradientTheme, null,
				"Увімкнути SMTP", 402, false);
		smtpGate = new TextInputItem(gradientTheme, null,
				"Шлюз SMTP", "", 406, TextField.ANY);
		// Dependent fields start hidden and become visible only through setSmtpFieldsEnabled; the
		// other groups follow the same pattern.
		smtpGate.enabled = false;
		smtpEncoding = new ChoiceItem(c, gradientTheme, gradientTheme, null,
				"Кодування", encodings, 410, null);
		smtpEncoding.softKeyLabels = choiceLabels;
		// Index 0 of the encoding list is the fallback selection; loadOperator changes it only
		// when a stored encoding name matches an entry.
		smtpEncoding.setSelectedIndex(0);
		smtpEncoding.enabled = false;
		smtpTranslit = new CheckBoxItem(gradientTheme,
				null, "Увімкнути трансліт", 411, false);
		smtpTranslit.enabled = false;
		smtpLatCount = new TextInputItem(gradientTheme, null,
				"Кількість символів лат", "", 415,
				TextField.ANY);
		smtpLatCount.enabled = false;
		smtpCyrCount = new TextInputItem(gradientTheme, null,
				"Кількість символів кир", "", 416,
				TextField.ANY);
		smtpCyrCount.enabled = false;

		// The SMTP items are constructed whether or not they are added, so loadOperator and
		// saveOperator can still read and write their values when the group is absent from the
		// screen.
		if (StealthMS.isSMTPConfigured()) {
			addItem(smtpEnabled);
			addItem(smtpGate);
			addItem(smtpEncoding);
			addItem(smtpTranslit);
			addItem(smtpLatCount);
			addItem(smtpCyrCount);
		}

		wwwEnabled = new CheckBoxItem(gradientTheme, null,
				"Увімкнути WWW", 403, false);
		wwwUrl = new TextInputItem(gradientTheme, null, "Адреса WWW", "",
				407, TextField.ANY);
		wwwUrl.enabled = false;
		wwwPost = new TextInputItem(gradientTheme, null, "POST-запит", "",
				408, TextField.ANY);
		wwwPost.enabled = false;
		wwwEncoding = new ChoiceItem(c, gradientTheme, gradientTheme, null,
				"Кодування", encodings, 409, null);
		wwwEncoding.softKeyLabels = choiceLabels;
		wwwEncoding.setSelectedIndex(0);
		wwwEncoding.enabled = false;
		wwwTranslit = new CheckBoxItem(gradientTheme, null,
				"Увімкнути трансліт", 412, false);
		wwwTranslit.enabled = false;
		wwwLatCount = new TextInputItem(gradientTheme, null,
				"Кількість символів лат", "", 417,
				TextField.ANY);
		wwwLatCount.enabled = false;
		wwwCyrCount = new TextInputItem(gradientTheme, null,
				"Кількість символів кир", "", 418,
				TextField.ANY);
		wwwCyrCount.enabled = false;

		if (StealthMS.isWWWConfigured()) {
			addItem(wwwEnabled);
			addItem(wwwUrl);
			addItem(wwwPost);
			addItem(wwwEncoding);
			addItem(wwwTranslit);
			addItem(wwwLatCount);
			addItem(wwwCyrCount);
		}

		e2sEnabled = new CheckBoxItem(gradientTheme, null,
				"Увімкнути e2s.org.ua", 404, false);
		e2sTranslit = new CheckBoxItem(gradientTheme,
				null, "Увімкнути трансліт", 413, false);
		e2sTranslit.enabled = false;
		e2sLatCount = new TextInputItem(gradientTheme, null,
				"Кількість символів лат", "", 419,
				TextField.ANY);
		e2sLatCount.enabled = false;
		e2sCyrCount = new TextInputItem(gradientTheme, null,
				"Кількість символів кир", "", 420,
				TextField.ANY);
		e2sCyrCount.enabled = false;
		
		if (StealthMS.isE2SConfigured()) {
			addItem(e2sEnabled);
			addItem(e2sTranslit);
			addItem(e2sLatCount);
			addItem(e2sCyrCount);
		}

		unEnabled = new CheckBoxItem(gradientTheme, null,
				"Увімкнути ukrsms.org.ua", 405, false);
		// This Vector is kept in a field so loadMethods and ProcessAction can look up the default
		// method's index by text.
		methodNames = Settings.getMethodList();
		defaultMethod = new ChoiceItem(c, colorTheme, gradientTheme, null,
				"Спосіб відправлення", methodNames, 426, null);
		defaultMethod.softKeyLabels = choiceLabels;
		defaultMethod.enabled = false;
		defaultMethod.setSelectedIndex(0);
		unTranslit = new CheckBoxItem(gradientTheme,
				null, "Увімкнути трансліт", 414, false);
		unTranslit.enabled = false;
		unLatCount = new TextInputItem(gradientTheme, null,
				"Кількість символів лат", "", 421,
				TextField.ANY);
		unLatCount.enabled = false;
		unCyrCount = new TextInputItem(gradientTheme, null,
				"Кількість символів кир", "", 422,
				TextField.ANY);
		unCyrCount.enabled = false;

		if (StealthMS.isUNConfigured()) {
			addItem(unEnabled);
			addItem(defaultMethod);
			addItem(unTranslit);
			addItem(unLatCount);
			addItem(unCyrCount);
		}

		// The three method choices are always added, whatever transports are configured.
		method1 = new ChoiceItem(c, gradientTheme, gradientTheme, null,
				"Метод 1", emptyMethodList, 423, null);
		method1.softKeyLabels = choiceLabels;
		method1.setSelectedIndex(0);
		addItem(method1);
		method2 = new ChoiceItem(c, gradientTheme, gradientTheme, null,
				"Метод 2", emptyMethodList, 424, null);
		method2.softKeyLabels = choiceLabels;
		method2.setSelectedIndex(0);
		addItem(method2);
		method3 = new ChoiceItem(c, gradientTheme, gradientTheme, null,
				"Метод 3", emptyMethodList, 425, null);
		method3.softKeyLabels = choiceLabels;
		method3.setSelectedIndex(0);
		addItem(method3);
	}

	public final String getName() {
		return nameField.getText();
	}

	public final void onRelease() {
		owner.setSoftKeyLabels("Зберегти", "", "Назад");
	}

	/**
	 * Builds the option list with the placeholder at index 0, followed by the enabled transports
	 * in the order SMTP, E2S, WWW, UN. The same Vector is passed to all three choices. Each choice
	 * is reset to 0 and then moved to the index whose text equals the stored value, so a value
	 * whose transport is now unchecked falls back to the placeholder. Example: with SMTP and WWW
	 * checked the list is [placeholder, "SMTP", "HTTP"], and a stored Method1 of "HTTP" selects
	 * index 2.
	 */
	private void loadMethods(ParamMap params) {
		beginBusy();
		String ms1 = params.getValue("Method1");
		String ms2 = params.getValue("Method2");
		String ms3 = params.getValue("Method3");
		String defmethod = params.getValue("UNDefMethod");
		Vector methodList = new Vector();
		methodList.addElement("немає");
		if (smtpEnabled.isChecked())
			methodList.addElement("SMTP");
		if (e2sEnabled.isChecked())
			methodList.addElement("e2.org.ua");
		if (wwwEnabled.isChecked())
			methodList.addElement("HTTP");
		if (unEnabled.isChecked())
			methodList.addElement("UkrSMS.ukrai.net");
		method1.setOptions(methodList);
		method2.setOptions(methodList);
		method3.setOptions(methodList);
		method1.setSelectedIndex(0);
		method2.setSelectedIndex(0);
		method3.setSelectedIndex(0);
		for (int i = 0; i < methodList.size(); ++i) {
			final String method = (String) methodList.elementAt(i);
			if (method.equals(ms1))
				method1.setSelectedIndex(i);
			if (method.equals(ms2))
				method2.setSelectedIndex(i);
			if (method.equals(ms3))
				method3.setSelectedIndex(i);
		}
		for (int i = 0; i < methodNames.size(); ++i) {
			final String method = (String) methodNames.elementAt(i);
			if (method.equals(defmethod)) {
				defaultMethod.setSelectedIndex(i);
				break;
			}
		}
		endBusy();
	}

	/**
	 * Each stage runs in its own try, so a failure first reports a stage-specific message through
	 * ShowError and then stops the load with a plain Exception. The outer catch rethrows through
	 * sneakyThrow, which is why the method declares no throws clause. The checkboxes must be set
	 * before the visibility and loadMethods stages, because both read isChecked().
	 */
	public final void loadOperator(int index) {
		ParamMap params;
		try {
			beginBusy();
			try {
				params = SettingsWriter.readOperator(index);
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Читання оператора");
				throw new Exception("StealthMS");
			}
			try {
				nameField.setText(params.getValue("Name"));
				prefixesField.setText(params.getValue("Prefixes"));
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Встановлення даних оператора");
				throw new Exception("StealthMS");
			}
			try {
				// A flag counts as on only when it equals "1", so any other value leaves the box
				// unchecked. If getValue returns null, equals throws and this stage reports its
				// error.
				smtpEnabled.setChecked(params.getValue("HaveSMTP").equals("1"));
				wwwEnabled.setChecked(params.getValue("HaveWWW").equals("1"));
				e2sEnabled.setChecked(params.getValue("HaveE2S").equals("1"));
				unEnabled.setChecked(params.getValue("HaveUN").equals("1"));
			} catch (Exception e) {
				StealthMS
						.ShowError(e,
								"Встановлення відміток використання методів");
				throw new Exception("StealthMS");
			}
			try {
				smtpGate.setText(params.getValue("SMTPGate"));
				smtpTranslit.setChecked(params.getValue("SMTPTranslit").equals("1"));
				smtpLatCount.setText(params.getValue("SMTPSymbolCountLat"));
				smtpCyrCount.setText(params.getValue("SMTPSymbolCountCyr"));
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Встановлення параметрів SMTP");
				throw new Exception("StealthMS");
			}
			try {
				wwwUrl.setText(params.getValue("WWWUrl"));
				wwwPost.setText(params.getValue("WWWPost"));
				wwwTranslit.setChecked(params.getValue("WWWTranslit").equals("1"));
				wwwLatCount.setText(params.getValue("WWWSymbolCountLat"));
				wwwCyrCount.setText(params.getValue("WWWSymbolCountCyr"));
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Встановлення параметрів WWW");
				throw new Exception("StealthMS");
			}
			try {
				e2sTranslit.setChecked(params.getValue("E2STranslit").equals("1"));
				e2sLatCount.setText(params.getValue("E2SSymbolCountLat"));
				e2sCyrCount.setText(params.getValue("E2SSymbolCountCyr"));
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Встановлення параметрів e2s.org.ua");
				throw new Exception("StealthMS");
			}
			try {
				unTranslit.setChecked(params.getValue("UNTranslit").equals("1"));
				unLatCount.setText(params.getValue("UNSymbolCountLat"));
				unCyrCount.setText(params.getValue("UNSymbolCountCyr"));
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Встановлення параметрів ukrsms.org.ua");
				throw new Exception("StealthMS");
			}
			// Visibility is applied only after every value is filled in, so the shown fields match
			// the loaded checkboxes.
			try {
				setSmtpFieldsEnabled(smtpEnabled.isChecked());
				setWwwFieldsEnabled(wwwEnabled.isChecked());
				setE2sFieldsEnabled(e2sEnabled.isChecked());
				setUnFieldsEnabled(unEnabled.isChecked());
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Встановлення видимості полів");
				throw new Exception("StealthMS");
			}
			try {
				loadMethods(params);
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Читання списків методів");
				throw new Exception("StealthMS");
			}
			// When a stored encoding name matches no entry, that choice keeps its previous
			// selection: index 0 from the constructor, or whatever an earlier load set.
			try {
				String smtpEnc = params.getValue("SMTPEncoding");
				String wwwEnc = params.getValue("WWWEncoding");
				Vector encodings = EncodingList.getEncodings();
				for (int i = 0; i < encodings.size(); ++i) {
					String temp = (String) encodings.elementAt(i);
					if (temp.equals(smtpEnc))
						smtpEncoding.setSelectedIndex(i);
					if (temp.equals(wwwEnc))
						wwwEncoding.setSelectedIndex(i);
				}
			} catch (final Exception e) {
				StealthMS.ShowError(e, "Читання обраних кодувань");
				throw new Exception("StealthMS");
			}
			endBusy();
		} catch (final Throwable e) {
			// Passes the original throwable, including the stage exceptions above, to the caller
			// unchanged.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Flags are written as "1" or "0" to match loadOperator's equals("1") test. The method choices
	 * are saved as their display text, because loadMethods restores them by text comparison.
	 * Values of hidden or unadded groups are written as well.
	 */
	public final void saveOperator(int index) {
		ParamMap params = new ParamMap(26);
		params.put("Name", nameField.getText());
		params.put("Prefixes", prefixesField.getText());

		params.put("HaveSMTP", smtpEnabled.isChecked() ? "1" : "0");
		params.put("HaveWWW", wwwEnabled.isChecked() ? "1" : "0");
		params.put("HaveE2S", e2sEnabled.isChecked() ? "1" : "0");
		params.put("HaveUN", unEnabled.isChecked() ? "1" : "0");

		params.put("SMTPGate", smtpGate.getText());
		params.put("SMTPEncoding", smtpEncoding.getSelectedText());
		params.put("SMTPTranslit", smtpTranslit.isChecked() ? "1" : "0");
		params.put("SMTPSymbolCountLat", smtpLatCount.getText());
		params.put("SMTPSymbolCountCyr", smtpCyrCount.getText());

		params.put("WWWUrl", wwwUrl.getText());
		params.put("WWWPost", wwwPost.getText());
		params.put("WWWEncoding", wwwEncoding.getSelectedText());
		params.put("WWWTranslit", wwwTranslit.isChecked() ? "1" : "0");
		params.put("WWWSymbolCountLat", wwwLatCount.getText());
		params.put("WWWSymbolCountCyr", wwwCyrCount.getText());
		// WWWMethod is always written as "POST"; no item on this form edits it.
		params.put("WWWMethod", "POST");

		params.put("E2STranslit", e2sTranslit.isChecked() ? "1" : "0");
		params.put("E2SSymbolCountLat", e2sLatCount.getText());
		params.put("E2SSymbolCountCyr", e2sCyrCount.getText());

		params.put("UNTranslit", unTranslit.isChecked() ? "1" : "0");
		params.put("UNSymbolCountLat", unLatCount.getText());
		params.put("UNSymbolCountCyr", unCyrCount.getText());
		params.put("UNDefMethod", defaultMethod.getSelectedText());

		params.put("Method1", method1.getSelectedText());
		params.put("Method2", method2.getSelectedText());
		params.put("Method3", method3.getSelectedText());
		SettingsWriter.writeOperator(index, params);
	}

	/**
	 * Handling applies only to the select or fire key with a non-null item, and it runs after the
	 * superclass has processed the key. owner.refresh() runs for any such item, but the rebuild
	 * runs only when the item is this list. Exceptions thrown by this handling are caught here and
	 * not passed on.
	 */
	public final void ProcessAction(final int key, final DisplayItem item) {
		super.ProcessAction(key, item);
		try {
			if (item != null) {
				if (key == KeyCodes.selectKey || key == KeyCodes.fireKey) {
					if (item == this) {
						// The id of the currently selected row decides which group to show or
						// hide. The checkbox state is read after super.ProcessAction has run.
						if (getItem(selectedIndex).index == 402)
							setSmtpFieldsEnabled(smtpEnabled.isChecked());
						if (getItem(selectedIndex).index == 403)
							setWwwFieldsEnabled(wwwEnabled.isChecked());
						if (getItem(selectedIndex).index == 404)
							setE2sFieldsEnabled(e2sEnabled.isChecked());
						if (getItem(selectedIndex).index == 405)
							setUnFieldsEnabled(unEnabled.isChecked());
						// Repeats loadMethods' rebuild, but keeps the selections currently on
						// screen instead of stored values. Example: with the options [placeholder,
						// "SMTP", "HTTP"] and Method 1 on "HTTP", unchecking SMTP gives
						// [placeholder, "HTTP"], and Method 1 moves to index 1; unchecking WWW
						// instead returns it to index 0.
						beginBusy();
						String ms1 = method1.getSelectedText();
						String ms2 = method2.getSelectedText();
						String ms3 = method3.getSelectedText();
						String defmethod = this.defaultMethod.getSelectedText();
						Vector methodList = new Vector();
						methodList.addElement("немає");
						if (smtpEnabled.isChecked())
							methodList.addElement("SMTP");
						if (e2sEnabled.isChecked())
							methodList.addElement("e2.org.ua");
						if (wwwEnabled.isChecked())
							methodList.addElement("HTTP");
						if (unEnabled.isChecked())
							methodList.addElement("UkrSMS.ukrai.net");
						method1.setOptions(methodList);
						method2.setOptions(methodList);
						method3.setOptions(methodList);
						method1.setSelectedIndex(0);
						method2.setSelectedIndex(0);
						method3.setSelectedIndex(0);
						for (int i = 0; i < methodList.size(); ++i) {
							final String method = (String) methodList
									.elementAt(i);
							if (method.equals(ms1))
								method1.setSelectedIndex(i);
							if (method.equals(ms2))
								method2.setSelectedIndex(i);
							if (method.equals(ms3))
								method3.setSelectedIndex(i);
						}
						for (int i = 0; i < methodNames.size(); ++i) {
							final String method = (String) methodNames
									.elementAt(i);
							if (method.equals(defmethod)) {
								defaultMethod.setSelectedIndex(i);
								break;
							}
						}
						endBusy();
					}
					owner.refresh();
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Shows or hides only the dependent fields; the checkbox itself stays visible so the group can
	 * be turned back on.
	 */
	private void setSmtpFieldsEnabled(boolean e) {
		beginBusy();
		smtpGate.enabled = e;
		smtpLatCount.enabled = e;
		smtpCyrCount.enabled = e;
		smtpTranslit.enabled = e;
		smtpEncoding.enabled = e;
		endBusy();
	}

	private void setWwwFieldsEnabled(boolean e) {
		beginBusy();
		wwwUrl.enabled = e;
		wwwPost.enabled = e;
		wwwLatCount.enabled = e;
		wwwCyrCount.enabled = e;
		wwwTranslit.enabled = e;
		wwwEncoding.enabled = e;
		endBusy();
	}

	private void setE2sFieldsEnabled(boolean e) {
		beginBusy();
		e2sLatCount.enabled = e;
		e2sCyrCount.enabled = e;
		e2sTranslit.enabled = e;
		endBusy();
	}

	/**
	 * Unlike the other groups, UN also controls the visibility of the default-method choice.
	 */
	private void setUnFieldsEnabled(boolean e) {
		beginBusy();
		unLatCount.enabled = e;
		unCyrCount.enabled = e;
		unTranslit.enabled = e;
		defaultMethod.enabled = e;
		endBusy();
	}

	// Rethrows any throwable without declaring it in the caller's signature.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so it never fails and the original throwable is
		// thrown as it is. The RuntimeException return type is never produced; it lets callers
		// write throw sneakyThrow(e) so the compiler treats that path as ending there.
		throw (T) thrown;
	}
}
