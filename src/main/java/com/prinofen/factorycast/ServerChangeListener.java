package com.prinofen.factorycast;

import java.util.EventListener;

/**
 * Told by the comm bean when the PLC's information changes;
 * null when the PLC is disconnected or does not answer.
 */
public interface ServerChangeListener extends EventListener {
	void serverChanged(Server server);
}
