package com.prinofen.factorycast;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Reference to a PLC address that a bean writes, with listeners
 * for changes of its "status".
 */
public class SetRef implements Serializable {
	static final long serialVersionUID = 1L;

	private String address;
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public SetRef(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}
}
