package com.prinofen.factorycast;

import com.prinofen.namespace.VarLookup;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Communication bean: the link to a PLC's web server. It reads the PLC's
 * information from http://HOST/conf/plc.properties at connect time and
 * again at each poll, and tells its server change listeners.
 * Fires the Boolean properties "connected", "started" and "suspended".
 */
public class CommBean implements Runnable {
	private static final String INFO_FILE = "/conf/plc.properties";

	private PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private Vector listeners = new Vector();
	private String host;
	private Server server;
	private VarLookup varLookup;
	private int pollingDelay = 1000;
	private boolean fConnected;
	private boolean fStarted;
	private boolean fSuspended;
	private Thread poller;

	public CommBean(Locale locale) {
		// the PLC's information has no language of its own
	}

	public void setPollingDelay(int ms) {
		pollingDelay = ms;
	}

	public void connect(String host, boolean fReadSymbols) throws IOException {
		Server s = readServer(host);
		synchronized (this) {
			this.host = host;
			server = s;
			varLookup = new VarLookup(fReadSymbols ? s.getSymbolInfo() : null);
			fConnected = true;
		}
		changes.firePropertyChange("connected", Boolean.FALSE, Boolean.TRUE);
		tellListeners(s);
	}

	public void disconnect() {
		stop();
		synchronized (this) {
			if (!fConnected)
				return;
			fConnected = false;
			server = null;
		}
		changes.firePropertyChange("connected", Boolean.TRUE, Boolean.FALSE);
		tellListeners(null);
	}

	public Server getServer() {
		return server;
	}

	public VarLookup getVarLookup() {
		return varLookup;
	}

	public boolean isConnected() {
		return fConnected;
	}

	public boolean isStarted() {
		return fStarted;
	}

	public boolean isSuspended() {
		return fSuspended;
	}

	/** Starts polling the PLC every polling delay. */
	public synchronized void start() {
		if (fStarted)
			return;
		fStarted = true;
		poller = new Thread(this, "CommBean poller");
		poller.setDaemon(true);
		poller.start();
		changes.firePropertyChange("started", Boolean.FALSE, Boolean.TRUE);
	}

	public synchronized void stop() {
		if (!fStarted)
			return;
		fStarted = false;
		poller.interrupt();
		poller = null;
		changes.firePropertyChange("started", Boolean.TRUE, Boolean.FALSE);
	}

	public void suspend() {
		setSuspended(true);
	}

	public void resume() {
		setSuspended(false);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	/** Adds a listener; it is told the current server at once when connected. */
	public void addServerChangeListener(ServerChangeListener l) {
		listeners.addElement(l);
		if (fConnected)
			l.serverChanged(server);
	}

	public void removeServerChangeListener(ServerChangeListener l) {
		listeners.removeElement(l);
	}

	/** The polling thread: reads the PLC's information and tells the listeners when it changed. */
	public void run() {
		Thread me = Thread.currentThread();
		while (poller == me) {
			try {
				Thread.sleep(pollingDelay);
			} catch (InterruptedException e) {
				return;
			}
			if (fSuspended || !fConnected)
				continue;
			Server s;
			try {
				s = readServer(host);
			} catch (IOException e) {
				s = null;
			}
			boolean fChanged = (s == null) ? server != null : !s.sameInfo(server);
			if (fChanged && poller == me && fConnected) {
				server = s;
				tellListeners(s);
			}
		}
	}

	private void setSuspended(boolean b) {
		boolean old = fSuspended;
		fSuspended = b;
		changes.firePropertyChange("suspended", Boolean.valueOf(old), Boolean.valueOf(b));
	}

	private void tellListeners(Server s) {
		Vector v = (Vector)listeners.clone();
		for (int i = 0; i < v.size(); i++)
			((ServerChangeListener)v.elementAt(i)).serverChanged(s);
	}

	private static Server readServer(String host) throws IOException {
		Properties info = new Properties();
		InputStream in = new URL("http", host, INFO_FILE).openStream();
		try {
			info.load(in);
		} finally {
			in.close();
		}
		return new Server(info);
	}
}
