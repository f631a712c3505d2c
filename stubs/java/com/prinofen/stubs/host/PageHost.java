/*
 * Stand-in for a browser's applet host (no served host runs two applets on one
 * page): runs every <applet> of an HTML page, with its <param>s, in one Frame
 * and one AppletContext. Status lines and shown documents are printed.
 * Usage: PageHost URL-of-the-page
 */
package com.prinofen.stubs.host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageHost extends Frame implements AppletContext {
	private static final long serialVersionUID = 1L;
	private static final Pattern APPLET = Pattern.compile("<applet([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

	private final URL page;
	private final Vector<Applet> applets = new Vector<>();

	public PageHost(URL page) {
		super(page.toString());
		this.page = page;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				stopAll();
				System.exit(0);
			}
		});
	}

	/** Adds an applet of the page; its parameters' names are taken in any case. */
	public Applet addApplet(String code, int width, int height, Map<String, String> params) throws Exception {
		Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		p.putAll(params);
		applet.setStub(new Stub(applet, p));
		applet.setPreferredSize(new Dimension(width, height));
		add(applet);
		applets.add(applet);
		return applet;
	}

	/** Shows the page and runs each applet's init, then each applet's start. */
	public void startAll() {
		pack();
		setVisible(true);
		for (Applet a : applets)
			a.init();
		for (Applet a : applets)
			a.start();
		validate();
	}

	public void stopAll() {
		for (Applet a : applets)
			a.stop();
		for (Applet a : applets)
			a.destroy();
		dispose();
	}

	public static void main(String[] args) throws Exception {
		URL page = new URL(args[0]);
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		PageHost host = new PageHost(page);
		for (Matcher m = APPLET.matcher(html); m.find();) {
			Map<String, String> tag = attributes(m.group(1));
			Map<String, String> params = new TreeMap<>();
			for (Matcher pm = PARAM.matcher(m.group(2)); pm.find();) {
				Map<String, String> param = attributes(pm.group(1));
				params.put(param.get("name"), param.get("value"));
			}
			host.addApplet(tag.get("code").replaceAll("\\.class$", ""), Integer.parseInt(tag.get("width")),
					Integer.parseInt(tag.get("height")), params);
		}
		host.startAll();
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Matcher m = ATTRIBUTE.matcher(text); m.find();)
			map.put(m.group(1), m.group(2));
		return map;
	}

	public AudioClip getAudioClip(URL url) {
		// Gives null for every URL, where a browser's context returns a playable clip.
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		for (Applet a : applets)
			if (name.equals(a.getParameter("name")))
				return a;
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return applets.elements();
	}

	public void showDocument(URL url) {
		System.out.println("showDocument: " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument: " + url + " in " + target);
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	/**
	 * Keeps nothing, so getStream gives null for any key, unlike a browser, which returns the
	 * stream set under that key.
	 */
	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}

	private class Stub implements AppletStub {
		private final Applet applet;
		private final Map<String, String> params;

		Stub(Applet applet, Map<String, String> params) {
			this.applet = applet;
			this.params = params;
		}

		public boolean isActive() {
			// Always true, where a browser's stub reports active only between start and stop.
			return true;
		}

		public URL getDocumentBase() {
			return page;
		}

		public URL getCodeBase() {
			// Gives the page's own URL, where a browser gives the base URL of the applet's code.
			return page;
		}

		public String getParameter(String name) {
			return params.get(name);
		}

		public AppletContext getAppletContext() {
			return PageHost.this;
		}

		public void appletResize(int width, int height) {
			applet.setPreferredSize(new Dimension(width, height));
			applet.setSize(width, height);
		}
	}
}
