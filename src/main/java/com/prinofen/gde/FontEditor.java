package com.prinofen.gde;

import java.awt.Font;
import java.beans.PropertyEditorSupport;

/**
 * Property editor for a {@link Font}: its text is the form that Font.decode
 * reads, such as "Serif-BOLD-14". A font that names no known family is refused.
 */
public class FontEditor extends PropertyEditorSupport {
	private static final String[] STYLES = { "PLAIN", "BOLD", "ITALIC", "BOLDITALIC" };

	public String getAsText() {
		Font f = (Font)getValue();
		return f != null ? f.getName() + "-" + STYLES[f.getStyle()] + "-" + f.getSize() : "";
	}

	public void setAsText(String text) throws IllegalArgumentException {
		Font f = Font.decode(text.trim());
		if (f.getFamily().equals(Font.DIALOG) && !f.getName().equalsIgnoreCase(Font.DIALOG))
			throw new IllegalArgumentException(text);
		setValue(f);
	}
}
