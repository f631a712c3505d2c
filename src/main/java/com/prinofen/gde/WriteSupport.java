package com.prinofen.gde;

import com.prinofen.factorycast.SetRef;

import java.awt.Component;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Write support class object
 *
 */
public class WriteSupport extends CommSupport implements PropertyChangeListener, Serializable {
	static final long serialVersionUID = -4378263046131247252L;

	/**
	 * Setter used to write the value to the PLC
	 */
	protected SetRef setter;

	/**
	 * Constructor
	 * 
	 * @param setter SetRef definition for the widget
	 * @param bean GraphicalObject described by this widget
	 */
	public WriteSupport(SetRef setter, GraphicalObject bean) {
		super(bean);
		this.setter = setter;
		// A "status" change on the setter then clears the error through propertyChange.
		setter.addPropertyChangeListener(this);
	}

	/**
	 * Interface method for PropertyChangeListener
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// Calls the superclass directly, so clearing the error neither beeps nor reports.
		if (evt.getPropertyName().equals("status"))
			super.setStatus(false, "");
	}

	/**
	 * Updates the current bean error status if any
	 */
	public void setStatus(boolean errorStatus, String message) {

		if (message == null)
			message = "???";
		// Compared before super.setStatus replaces the stored text. Every error beeps, but an
		// identical repeated message is reported only once.
		boolean fMsgChanged = !message.equals(getStatus());
		super.setStatus(errorStatus, message);
		if (errorStatus) {
			Toolkit.getDefaultToolkit().beep();
			if (fMsgChanged) {
				// For a bean named "Gauge 3" this reads "Gauge 3 (" followed by the setter address
				// and "):".
				String id = ((Component) bean).getName() + " (" + setter.getAddress() + "):";
				BeanErrorHandler eh = getErrorHandler();
				if (eh != null) {
					eh.reportWriteError(id, getStatus());
				} else {
					System.err.println("PLC write error reported by " + id);
					System.err.println("\t" + getStatus());
				}
			}
		}
	}

}
