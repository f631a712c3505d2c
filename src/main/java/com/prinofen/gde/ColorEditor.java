package com.prinofen.gde;

import com.prinofen.factorycast.AppletColorTable;

import java.awt.Color;
import java.beans.PropertyEditorSupport;

/**
 * Property editor for a {@link Color}: its text is #RRGGBB, and it takes
 * the names of java.awt.Color's colors too.
 */
public class ColorEditor extends PropertyEditorSupport {
	public String getAsText() {
		Color c = (Color)getValue();
		return c != null ? String.format("#%06X", c.getRGB() & 0xFFFFFF) : "";
	}

	public void setAsText(String text) throws IllegalArgumentException {
		Color c = AppletColorTable.lookupColor(text.trim());
		if (c == null)
			throw new IllegalArgumentException(text);
		setValue(c);
	}
}
