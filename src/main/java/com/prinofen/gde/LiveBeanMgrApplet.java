package com.prinofen.gde;

import com.prinofen.factorycast.LiveLabelMgrApplet;
import com.prinofen.misc.GlobalConfig;
import com.prinofen.misc.TextFiles;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/*************************************************************************
Manager of a live bean page: holds the comm bean and the password that the
page's LiveBeanApplets share, and makes their beans from its PALETTES.
*/
public class LiveBeanMgrApplet extends LiveLabelMgrApplet
{
	private static final long serialVersionUID = 1L;

	private Vector palettes = new Vector();
	private Vector libraries = new Vector();
	private Vector listeners = new Vector();
	private boolean fPasswordOK;
	private int idBean;
	private Button pwordButton;

	public void init()
	{
		super.init();
		GdeStrings.init(getLocale());
		String param = getParameter("PALETTES");
		for (StringTokenizer t = new StringTokenizer(param != null ? param : "", ","); t.hasMoreTokens();)
			libraries.addElement(t.nextToken().trim());
		new BeanLoader(null, palettes, param).run();

		pwordButton = new Button(GdeStrings.getString("PWORD_BTN_LBL"));
		pwordButton.addActionListener(evt -> askPassword());
		add(pwordButton);
	}

	/**
	 * A new wrapper of the bean (by label or class name) of a library, sized to the bean; null when unknown.
	 */
	public Wrapper getInstance(String library, String bean)
	{
		int index = libraries.indexOf(library);
		if (index < 0)
			return null;
		Vector palette = (Vector)palettes.elementAt(index);
		for (int i = 0; i < palette.size(); i++)
		{
			ObjectDescriptor od = (ObjectDescriptor)palette.elementAt(i);
			if (bean.equals(od.label) || bean.equals(od.name))
			{
				try
				{
					Wrapper wrapper = new Wrapper(od, ++idBean);
					Dimension size = wrapper.getBean().getPreferredSize();
					wrapper.setBounds(0, 0, size.width, size.height);
					return wrapper;
				}
				catch (Exception e)
				{
					System.err.println("Cannot create bean " + od.name + ": " + e);
					return null;
				}
			}
		}
		return null;
	}

	public boolean isPasswordOK()
	{
		return fPasswordOK;
	}

	public synchronized void addPasswordListener(LiveBeanApplet l)
	{
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public synchronized void removePasswordListener(LiveBeanApplet l)
	{
		listeners.removeElement(l);
	}

	/**
	 * A client applet started or changed: show the password state again.
	 */
	public void clientModified()
	{
		pwordButton.setBackground(fPasswordOK ? Color.green : Color.lightGray);
		repaint();
	}

	/**
	 * Asks the password through PasswordDialog against the PLC's password file,
	 * and tells each listening LiveBeanApplet.
	 */
	void askPassword()
	{
		String password = null;
		try
		{
			String file[] = new TextFiles(getHost(), getLocale()).get(GlobalConfig.getPasswordFile());
			password = (file.length > 0 ? file[0] : null);
		}
		catch (IOException e)
		{
			ErrorHandler.report(GdeStrings.getFormattedString("PASSWORD_ERROR", new Object[] { e.getMessage() }));
		}
		Component frame = this;
		while (!(frame instanceof Frame))
			frame = frame.getParent();
		int idResult = new PasswordDialog((Frame)frame, password).getResult();
		if (idResult != 0)
		{
			fPasswordOK = idResult == 3;
			Vector v = (Vector)listeners.clone();
			for (int i = 0; i < v.size(); i++)
				((LiveBeanApplet)v.elementAt(i)).passwordEntered(fPasswordOK);
			clientModified();
		}
	}
}
