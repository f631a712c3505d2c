/*
 * Stand-in for a bean of the widget library (outside code): a label that shows
 * its caption and the program that the PLC reports, and reports the PLC's
 * status to its error handler (the GDE's Wrapper) through CommSupport.
 */
package com.prinofen.stubs.palette;

import com.prinofen.factorycast.Server;
import com.prinofen.gde.BeanErrorHandler;
import com.prinofen.gde.CommSupport;
import com.prinofen.gde.GraphicalObject;

import java.awt.Label;

public class PlcLabel extends Label implements GraphicalObject {
	private static final long serialVersionUID = 1L;

	private String caption = "Program";
	private CommSupport support = new CommSupport(this);

	public PlcLabel() {
		super("Program: ?");
		setSize(360, 30);
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
		setText(caption + ": ?");
	}

	public void serverChanged(Server server) {
		if (server == null) {
			support.setStatus(true, "the PLC does not answer");
			setText(caption + ": ?");
		} else {
			support.setStatus(false, null);
			setText(caption + ": " + server.getProgramInfo().toDisplayString());
		}
		BeanErrorHandler eh = support.getErrorHandler();
		if (eh != null)
			eh.reportStatus(getName(), support.getStatus());
	}

	public void enableUserInput() {
		setEnabled(true);
	}

	public void disableUserInput() {
		setEnabled(false);
	}

	public boolean isErrorStatus() {
		return support.isErrorStatus();
	}
}
