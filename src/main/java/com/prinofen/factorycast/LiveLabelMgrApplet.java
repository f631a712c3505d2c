package com.prinofen.factorycast;

import com.prinofen.misc.GlobalConfig;

import java.applet.Applet;
import java.applet.AppletContext;
import java.util.Enumeration;

/**
 * Manager applet of a live page: holds the comm bean that the page's
 * other applets share, connected to HOST (default: the code base's host).
 */
public class LiveLabelMgrApplet extends Applet {
	private static final long serialVersionUID = 1L;

	private static LiveLabelMgrApplet globalMgr;

	protected CommBean comm;

	public void init() {
		GlobalConfig.setLanguage(getParameter("Language"));
		setLocale(GlobalConfig.getLocale());
		GlobalConfig.setFtpRoot(getParameter("FTP_ROOT"));
		GlobalConfig.setFtpUser(getParameter("FTP_USER"));
		GlobalConfig.setFtpPassword(getParameter("FTP_PASSWORD"));
		comm = new CommBean(getLocale());
		globalMgr = this;
	}

	public void start() {
		try {
			if (!comm.isConnected())
				comm.connect(getHost(), false);
			comm.start();
		} catch (Exception e) {
			System.err.println("Cannot connect to " + getHost() + ": " + e);
		}
	}

	public void stop() {
		comm.stop();
	}

	public void destroy() {
		comm.disconnect();
		if (globalMgr == this)
			globalMgr = null;
	}

	public CommBean getCommBean() {
		return comm;
	}

	protected String getHost() {
		String host = getParameter("HOST");
		return host != null ? host : getCodeBase().getHost();
	}

	/**
	 * The first manager among the applets of the context,
	 * or with a null context the manager of this JVM.
	 */
	public static LiveLabelMgrApplet findCommMgr(AppletContext context) {
		if (context == null)
			return globalMgr;
		for (Enumeration e = context.getApplets(); e.hasMoreElements();) {
			Object applet = e.nextElement();
			if (applet instanceof LiveLabelMgrApplet)
				return (LiveLabelMgrApplet)applet;
		}
		return null;
	}
}
