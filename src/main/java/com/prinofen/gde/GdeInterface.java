package com.prinofen.gde;

/**
 * What the beans of a display may ask of the GDE that shows them.
 */
public interface GdeInterface {
	boolean isEditMode();

	void loadDisplay(String name);

	void showDocument(String uri, boolean fNewWindow);
}
