package com.prinofen.gde;

/**
 * The owner of a property sheet or customizer dialog.
 */
public interface PropertySheetOwner {
	void dialogClosed();

	void propertyModified();
}
