package com.prinofen.WebDesigner;

/**
 * What the WebDesigner hands to the GDE: where its displays are kept,
 * and a way to show a changed folder.
 */
public interface ICustomPageIntegrator {
	String getFilePathGDT();

	void refreshTreeView();
}
