package com.prinofen.factorycast;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Colors given to applets as text: the names of java.awt.Color's
 * constants, in any case, or #RRGGBB.
 */
public class AppletColorTable {

	/** The color of the text, or null when the text names no color. */
	public static Color lookupColor(String text) {
		if (text.matches("#[0-9a-fA-F]{6}"))
			return new Color(Integer.parseInt(text.substring(1), 16));
		Field[] fields = Color.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == Color.class
					&& fields[i].getName().equalsIgnoreCase(text)) {
				try {
					return (Color)fields[i].get(null);
				} catch (IllegalAccessException e) {
					return null;
				}
			}
		}
		return null;
	}
}
