/*
 * Returns a new String, Color or Font editor on each call; any other type is delegated to
 * java.beans.PropertyEditorManager, which may return null.
 */
package com.prinofen.gde;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

public class GdePropertyEditorManager {
    public static PropertyEditor findEditor(Class targetType) {
	PropertyEditor pe = null;

	if (targetType == String.class) {
	    pe = new StringEditor();
	}
	else if (targetType == Color.class) {
	    pe = new ColorEditor();
	}
	else if (targetType == Font.class) {
	    pe = new FontEditor();
	}
	else {
	    pe = PropertyEditorManager.findEditor(targetType);
	}

	return pe;
    }
}
