package com.prinofen.gde;

import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;

/**
 * TextField object used to get and set property value in text format
 */
public class PropertyText extends TextField implements ActionListener, FocusListener {
	private static final long serialVersionUID = 1L;

	/**
	 * This propeteryEditor links to the property being configured
	 */
	private PropertyEditor editor;

	/**
	 * Links the text field to the editor, and registers
	 * action listeners on the text field, which
	 * will call back to this definition.
	 * 
	 * @param editor PropertyEditor from the bean or the property or the property sheet.
	 */
	public PropertyText(PropertyEditor editor) {
		// 10 is the column count, which sets the preferred width of the field, not a limit on text
		// length.
		super (10);
		this.editor = editor;

		setText(this.editor.getAsText());
		addActionListener(this);
		addFocusListener(this);
	}

	/**
	 * Refreshes the text from the editor's current value.
	 */
	public void repaint () {
		// Because repaint is overridden, every call to repaint() on this field discards unsaved
		// typing and reloads the editor's text.
		setText(editor.getAsText());
	}
	
	/**
	 * Get the text from this text field and call the
	 * editor to set the text value.
	 */
	protected void updateEditor() {
		try {
			// Both Enter and focus loss commit, so pressing Enter and then leaving the field calls
			// setAsText twice with the same text.
			editor.setAsText(getText());
		} catch (IllegalArgumentException iae) {
			Toolkit.getDefaultToolkit().beep();
			repaint(); // restore the old text value
		}
	}

	/**
	 * Set the property value. This is called
	 * when the user pressed <RETURN>
	 */
	public void actionPerformed(ActionEvent e) {
		updateEditor();
	}
 
	/**
	 * Set the property value. This is called
	 * when the text field loses the focus.
	 */
	public void focusLost(FocusEvent e) {
		updateEditor();
	}
	
	/**
	 * Not used.
	 */
	public void focusGained(FocusEvent e) {
	}
}
