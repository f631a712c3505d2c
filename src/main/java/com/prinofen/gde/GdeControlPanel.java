/*
 * Provides a toolbar row where the user types a PLC host name and drives the applet's shared
 * CommBean with connect, disconnect, start, stop, suspend and resume buttons. The constructor
 * registers the panel as a property-change listener on applet.comm, so that field must already be
 * set when the panel is built. Apart from the connect click, buttons are enabled and disabled only
 * in propertyChange, in response to "started", "suspended" and "connected" events. Until the first
 * "connected" event, only the host field and the connect button are usable.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.CommBean;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class GdeControlPanel extends JPanel
    implements PropertyChangeListener
{
    private static final long serialVersionUID = 1L;
    private JTextField plcname;
    private JButton connButton;
    private JButton disconnButton;
    private JButton startButton;
    private JButton stopButton;
    private JButton suspendButton;
    private JButton resumeButton;
    private JLabel plclabel;

    private CommBean comm;

    private GdeApplet applet;

    GdeControlPanel(GdeApplet applet) {
	this.applet = applet;

	comm = applet.comm;
	comm.addPropertyChangeListener(this);

	plclabel = new JLabel("PLC:");
	plclabel.setAlignmentX(4.0f);
	plcname = new JTextField(20);
	connButton = new JButton(GdeStrings.getString("CONN_LBL"));
	disconnButton = new JButton(GdeStrings.getString("DISCONN_LBL"));
	startButton = new JButton(GdeStrings.getString("START_LBL"));
	stopButton = new JButton(GdeStrings.getString("STOP_LBL"));
	suspendButton = new JButton(GdeStrings.getString("SUSPEND_LBL"));
	resumeButton = new JButton(GdeStrings.getString("RESUME_LBL"));
	connButton.addActionListener(new ConnectAdaptor());
	disconnButton.addActionListener(new DisconnectAdaptor());
	startButton.addActionListener(new StartAdaptor());
	stopButton.addActionListener(new StopAdaptor());
	suspendButton.addActionListener(new SuspendAdaptor());
	resumeButton.addActionListener(new ResumeAdaptor());
	// Every control except the host field and the connect button starts disabled and waits for a
	// "connected" event to turn it on.
	disconnButton.setEnabled(false);
	startButton.setEnabled(false);
	stopButton.setEnabled(false);
	suspendButton.setEnabled(false);
	resumeButton.setEnabled(false);


	this.setBackground(Color.lightGray);
	FlowLayout layout = new FlowLayout();
	layout.setAlignment(FlowLayout.LEFT);
	setLayout(layout);
	add(plclabel);
	add(plcname);
	add(connButton);
	add(disconnButton);
	add(startButton);
	add(stopButton);
	// The resume button is added before the suspend button, so the on-screen order differs from
	// the order the buttons were created in.
	add(resumeButton);
	add(suspendButton);
	unicodeFont(plclabel);
	unicodeFont(plcname);
	unicodeFont(connButton);
	unicodeFont(disconnButton);
	unicodeFont(startButton);
	unicodeFont(stopButton);
	unicodeFont(resumeButton);
	unicodeFont(suspendButton);


    }
    
    
    
    public void unicodeFont(JComponent jC)
	{
		// The component's current style and size are kept and only the family is changed, so this
		// must run after each component already has a font.
		jC.setFont(new Font("Arial Unicode MS", jC.getFont().getStyle(), jC.getFont().getSize()));
	}
 
    

    void setHostName(String host) {
	plcname.setText(host);
    }

    /**
     * Each event's new value is cast to Boolean and unboxed, so a null value throws
     * NullPointerException and a non-Boolean value throws ClassCastException.
     */
    public void propertyChange(PropertyChangeEvent evt) {
	boolean fStarted;
	boolean fSuspended;
	boolean fConnected;
	String prop = evt.getPropertyName();

	if (prop.equals("started")) {
	    fStarted = ((Boolean)evt.getNewValue()).booleanValue();
	    // Start and stop are offered only while connected; for example, started=true while
	    // connected gives start disabled and stop enabled, and when not connected both are off.
	    startButton.setEnabled(!fStarted && comm.isConnected());
	    stopButton.setEnabled(fStarted && comm.isConnected());
	}
	else if (prop.equals("suspended")) {
	    fSuspended = ((Boolean)evt.getNewValue()).booleanValue();
	    suspendButton.setEnabled(!fSuspended && comm.isConnected());
	    resumeButton.setEnabled(fSuspended && comm.isConnected());
	}
	else if (prop.equals("connected")) {
	    fConnected = ((Boolean)evt.getNewValue()).booleanValue();
	    connButton.setEnabled(!fConnected);
	    plcname.setEnabled(!fConnected);
	    disconnButton.setEnabled(fConnected);
	    // A change in connection re-derives all four run buttons from comm's current started and
	    // suspended state; a disconnect (false) disables all four.
	    startButton.setEnabled(fConnected && !comm.isStarted());
	    stopButton.setEnabled(fConnected && comm.isStarted());
	    suspendButton.setEnabled(fConnected && !comm.isSuspended());
	    resumeButton.setEnabled(fConnected && comm.isSuspended());
	}
    }






    class ConnectAdaptor implements ActionListener {
	public void actionPerformed(ActionEvent evt) {
	    // The button and field are disabled for the duration of the attempt; after a success they
	    // stay off and "connected" events take over, and after a false return they are re-enabled
	    // so the user can retry.
	    connButton.setEnabled(false);
	    plcname.setEnabled(false);
	    if (!applet.connect(plcname.getText())) {	/* connect failed */
		connButton.setEnabled(true);
		plcname.setEnabled(true);
	    }
	}
    }

    class DisconnectAdaptor implements ActionListener {
	/**
	 * The buttons are not touched here; their state changes only through the "connected" event
	 * that disconnect is expected to fire.
	 */
	public void actionPerformed(ActionEvent evt) { applet.disconnect(); }
    }

    class StartAdaptor implements ActionListener {
	public void actionPerformed(ActionEvent evt) { comm.start(); }
    }

    class StopAdaptor implements ActionListener {
	public void actionPerformed(ActionEvent evt) { comm.stop(); }
    }

    class SuspendAdaptor implements ActionListener {
	public void actionPerformed(ActionEvent evt) {
	    try {
		// Any exception is printed and swallowed, and the buttons keep their state because only
		// property events change it.
		comm.suspend();
	    } catch(Exception e) {
		e.printStackTrace();
	    }

	}
    }

    class ResumeAdaptor implements ActionListener {
	public void actionPerformed(ActionEvent evt) {
	    try {
		comm.resume();
	    } 
	    catch(Exception e) {
		e.printStackTrace();
	    }

	}
    }
}
