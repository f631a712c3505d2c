package com.prinofen.gde;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for a {@link String} property value of the JavaBean.
 * When the user modifies this value, it is propagated to the JavaBean,
 * so StringEditor must fire a property changed event.
 */
public class StringEditor extends PropertyEditorSupport {
	/**
	 * The String value
	 */
	private String value;
	

	/**
	 * Gets the JavaBean string value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the modified string done by the user
	 * after validation.
	 */
	public void setValue(Object o) {
		// Any non-String argument fails with ClassCastException. Unlike setAsText, this does not
		// fire a change event.
		value = (String)o;
	}

	/**
	 *Gets the same string as getValue.
	 */
	public String getAsText() {
		return value;
	}

	/**
	 * This method accepts the string done by the user,
	 * sets the String value and notifies the listeners.
	 * 
	 * @param s New string
	 * 
	 * @throws IllegalArgumentException never thrown, because no validation is required.
	 */
	public void setAsText(String s) throws IllegalArgumentException  {
		this.value = s;
		// Fires on every call, even when the text is unchanged, so listeners see each Enter and
		// each focus loss.
		firePropertyChange();
	}

	/**
	 * Returns the string value enclosed in double quotes, for use
	 * as Java source code.
	 */
	public String getJavaInitializationString() {
		if (value == null)
			return "null";
		StringBuilder buff = new StringBuilder();
		buff.append("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\')
				buff.append('\\').append(c);
			else if (c < ' ')
				buff.append(String.format("\\%03o", (int)c));
			else
				buff.append(c);
		}
		buff.append("\"");
		return buff.toString();
	}
}
