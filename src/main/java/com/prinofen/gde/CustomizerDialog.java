/*
 * Opens a non-modal dialog around a bean's customizer and hands it, with the owner and location,
 * to PropertySheet.closeWith.
 */
package com.prinofen.gde;

import com.prinofen.namespace.VarLookup;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.beans.Customizer;

/**
 * Dialog that shows a bean's own customizer.
 */
public class CustomizerDialog extends Dialog {
	private static final long serialVersionUID = 1L;

	CustomizerDialog(Frame frame, PropertySheetOwner owner, Customizer customizer, Component bean,
			Point location, VarLookup lookup) {
		super(frame, bean.getName(), false);
		customizer.setObject(bean);
		// Any property change the customizer fires marks the owner modified.
		customizer.addPropertyChangeListener(evt -> owner.propertyModified());
		add((Component)customizer);
		PropertySheet.closeWith(this, owner, location);
	}
}
