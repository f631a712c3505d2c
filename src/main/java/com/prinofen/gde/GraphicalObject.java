package com.prinofen.gde;

import com.prinofen.factorycast.ServerChangeListener;

/**
 * A bean that the GDE connects to the PLC and lets take operator input.
 */
public interface GraphicalObject extends ServerChangeListener {
	void enableUserInput();

	void disableUserInput();

	boolean isErrorStatus();
}
