/*
 * Stand-in for a bean of the widget library (outside code): a button that,
 * while the password lets beans take input, asks the GDE (GdeInterface among
 * its parents) to show another display. With no GDE to ask, it reports a
 * write error through WriteSupport.
 */
package com.prinofen.stubs.palette;

import com.prinofen.factorycast.Server;
import com.prinofen.factorycast.SetRef;
import com.prinofen.gde.GdeInterface;
import com.prinofen.gde.GraphicalObject;
import com.prinofen.gde.WriteSupport;

import java.awt.Button;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DisplayButton extends Button implements GraphicalObject, ActionListener {
	private static final long serialVersionUID = 1L;

	private String display = "index";
	private WriteSupport support;

	public DisplayButton() {
		super("index");
		setSize(160, 30);
		setEnabled(false);
		addActionListener(this);
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void actionPerformed(ActionEvent evt) {
		for (Container c = getParent(); c != null; c = c.getParent()) {
			if (c instanceof GdeInterface) {
				((GdeInterface)c).loadDisplay(display);
				return;
			}
		}
		support = new WriteSupport(new SetRef(display), this);
		support.setStatus(true, "no GDE to show display " + display);
	}

	public void serverChanged(Server server) {
		// a link has nothing of the PLC to show
	}

	public void enableUserInput() {
		setEnabled(true);
	}

	public void disableUserInput() {
		setEnabled(false);
	}

	public boolean isErrorStatus() {
		return support != null && support.isErrorStatus();
	}
}
