package com.prinofen.gde;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Reads the beans of the palettes: each palette is a jar on the class path
 * whose manifest marks its beans with "Java-Bean: True". Each palette
 * becomes a Vector of ObjectDescriptors in the palettes, in the order given.
 */
public class BeanLoader extends Thread {
	private static final String MANIFEST = "META-INF/MANIFEST.MF";

	private GdeTopPanel topPanel;
	private Vector palettes;
	private String list;

	/**
	 * @param list the palettes' jar names, separated by commas (".jar" may be left out)
	 */
	BeanLoader(GdeTopPanel topPanel, Vector palettes, String list) {
		this.topPanel = topPanel;
		this.palettes = palettes;
		this.list = list;
	}

	public void run() {
		ClassLoader cl = getClass().getClassLoader();
		for (StringTokenizer t = new StringTokenizer(list != null ? list : "", ","); t.hasMoreTokens();) {
			String jar = t.nextToken().trim();
			if (!jar.endsWith(".jar"))
				jar += ".jar";
			Vector palette = new Vector();
			try {
				for (Enumeration e = cl.getResources(MANIFEST); e.hasMoreElements();) {
					URL url = (URL)e.nextElement();
					if (url.toString().endsWith("/" + jar + "!/" + MANIFEST))
						readBeans(cl, url, palette);
				}
			} catch (IOException e) {
				System.err.println("Cannot read palette " + jar + ": " + e);
			}
			palettes.addElement(palette);
		}
		if (topPanel != null)
			topPanel.beanInitDone();
	}

	private static void readBeans(ClassLoader cl, URL url, Vector palette) throws IOException {
		Manifest manifest;
		try (InputStream in = url.openStream()) {
			manifest = new Manifest(in);
		}
		for (Iterator i = manifest.getEntries().entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			String name = (String)entry.getKey();
			if (!"True".equalsIgnoreCase(((Attributes)entry.getValue()).getValue("Java-Bean")) || !name.endsWith(".class"))
				continue;
			name = name.substring(0, name.length() - 6).replace('/', '.');
			try {
				BeanInfo bi = getBeanInfo(Class.forName(name, false, cl));
				palette.addElement(new ObjectDescriptor(name, bi.getBeanDescriptor().getDisplayName()));
			} catch (ClassNotFoundException | NullPointerException e) {
				System.err.println("Cannot load bean " + name + ": " + e);
			}
		}
	}

	/** The BeanInfo of a bean class, or null. */
	static BeanInfo getBeanInfo(Class c) {
		try {
			return Introspector.getBeanInfo(c);
		} catch (IntrospectionException e) {
			return null;
		}
	}

	/** The customizer class of a bean class, or null when it has none. */
	static Class getCustomizerClass(Class c) {
		BeanInfo bi = getBeanInfo(c);
		return bi != null ? bi.getBeanDescriptor().getCustomizerClass() : null;
	}
}
