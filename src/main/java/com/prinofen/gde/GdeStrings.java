/*
 * Loads the GDE's texts once through init, which must run before getString or getFormattedString
 * can use the bundle.
 */
package com.prinofen.gde;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The GDE's texts, from the bundle com/prinofen/gde/GdeStrings.properties.
 */
public class GdeStrings {
	private static final String BUNDLE = "com.prinofen.gde.GdeStrings";

	private static ResourceBundle strings;

	public static void init(Locale locale) {
		// The control limits the search to .properties files for the locale and its fallbacks.
		strings = ResourceBundle.getBundle(BUNDLE, locale,
				ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	public static String getString(String key) {
		return strings.getString(key);
	}

	public static String getFormattedString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}
}
