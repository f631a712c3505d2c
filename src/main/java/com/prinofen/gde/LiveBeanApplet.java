package com.prinofen.gde;

import com.prinofen.factorycast.AppletColorTable;
import com.prinofen.factorycast.CommBean;
import com.prinofen.factorycast.LiveLabelMgrApplet;
import com.prinofen.misc.GlobalConfig;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/*************************************************************************
Applet that hosts a single live bean, obtained from the LiveBeanMgrApplet
and connected to its communication bean.
*/
public class LiveBeanApplet extends Applet
{
    private static final Object[]	ZERO_ARGS = new Object[0];

	private LiveBeanMgrApplet mgr;


	private String 		libName;
	private String 		beanName;

	private Color		background;
	private CommBean 	comm;
	private Wrapper 	wrapper;


/**
Reads the language, library, bean name and background color parameters.
*/
	public void init()
	{
		String param;
		GlobalConfig.setLanguage(getParameter("Language"));
		setLocale(GlobalConfig.getLocale());
		setLayout(null);
		GdeStrings.init(getLocale());


		// set up the library and bean name
		param = getParameter("LIBRARY");
		libName = param != null ? param : "<?>";

		param = getParameter("BEAN");
		beanName = param != null ? param : "<?>";

		// set background color
		param = getParameter("BACKGRND");
		if (param != null)
		{
			Color color = AppletColorTable.lookupColor(param);

			if (color != null)
				setBackground(color);
		}
		background = getBackground();
	}

	public void start()
	{
		mgr = findCommMgr();
		// no comm; leave label box open with no connection
		if (mgr == null)
		{
			if (wrapper != null)
				wrapper.setErrorStatus(true);

			// cause connection to appear broken
			setBackground(Color.magenta);
			repaint();
			return;
		}

		CommBean cb = mgr.getCommBean();

		if ((comm == cb) && (wrapper != null))
		{
			// same connection; refresh the wrapper's error status
			wrapper.setErrorStatus(wrapper.getGraphicalObject().isErrorStatus());
			setBackground(background);
			repaint();
			return;
		}

		comm = cb;

		// reconnect an existing wrapper to the new comm bean
		if (wrapper != null)
		{
			wrapper.disconnect();
			wrapper.connect(comm);
		}
		else
		{
			// instantiate the bean
			wrapper = mgr.getInstance(libName, beanName);

			if (wrapper != null)
			{
				// set the user-specified properties
				setBeanProperties();

				// center the object based on the applet size
				int x = Math.max(0, (getSize().width - wrapper.getSize().width) / 2);
				int y = Math.max(0, (getSize().height - wrapper.getSize().height) / 2);

				wrapper.setLocation(x, y);

				wrapper.setUserInputEnabled(true);
				add(wrapper);
				wrapper.connect(comm);

				// initialize enable state based on password state
				wrapper.setUserInputEnabled(mgr.isPasswordOK());
			}
			else
			{
				Object params[] = new Object[2];
				String msg;

				params[0] = libName;
				params[1] = beanName; 
				msg = GdeStrings.getFormattedString("INSTANCE_ERROR", params);
				ErrorHandler.report(msg);
			}
		}

		// make sure to track password state
		mgr.addPasswordListener(this);

		mgr.clientModified();

		// restore background color
		setBackground(background);
		repaint();
	}

	public void destroy()
	{
		if (mgr != null)
			mgr.removePasswordListener(this);
		if (wrapper != null)
			wrapper.disconnect();

		super.destroy();
	}

	void passwordEntered(boolean fPasswordOK)
	{
		if (wrapper != null)
			wrapper.setUserInputEnabled(fPasswordOK);
	}

	private void setBeanProperties()
	{
		String param = getParameter("PROPERTIES");
		if (param == null)
			return;

		// fetch the bean and its beanInfo
		Component bean = wrapper.getBean();
		BeanInfo bi = BeanLoader.getBeanInfo(bean.getClass());

		if (bi == null)
			return;

		PropertyDescriptor properties[] = bi.getPropertyDescriptors();
		if (properties == null || properties.length == 0)
		{
			System.err.println("No properties for " + bean.getName());
			return;
		}

		// each token has the form name=value, separated by '|'
		for (StringTokenizer tokens = new StringTokenizer(param, "|"); tokens.hasMoreTokens();)
		{
			String token = tokens.nextToken();
			int i;
			String name, value;
			PropertyDescriptor property = null;

			try
			{
				int index = token.indexOf("=");

				name = token.substring(0, index).trim();
				value = token.substring(index + 1).trim();
			}
			catch (Exception e)
			{
				String msg;

				Object params[] = new Object[1];
				params[0] = token;
				msg = GdeStrings.getFormattedString("INVALID_TOKEN_ERROR", params);
				ErrorHandler.report(libName, beanName, msg);
				continue;
			}

			for (i = 0; i < properties.length; i++)
			{
				if (name.equals(properties[i].getName()))
				{
					property = properties[i];
					break;
				}
			}

			if (property == null)
			{
				String msg;

				Object params[] = new Object[1];
				params[0] = name;
				msg = GdeStrings.getFormattedString("NO_SUCH_PROPERTY_ERROR", params);
				ErrorHandler.report(libName, beanName, msg);
				continue;
			}

			// cache methods
			Method getter = property.getReadMethod();
			Method setter = property.getWriteMethod();

			if (getter == null || setter == null)
			{
				String msg;

				Object params[] = new Object[1];
				params[0] = name;
				msg = GdeStrings.getFormattedString("INVALID_PROPERTY_ERROR", params);
				ErrorHandler.report(libName, beanName, msg);
				continue;
			}

			try
			{
				PropertyEditor editor = null;

				Class pec = property.getPropertyEditorClass();
				if (pec != null)
				{
					try
					{
						editor = (PropertyEditor)pec.newInstance();
					}
					catch (Exception ex)
					{
						// Fall through to the editor lookup below.
					}
				}

				if (editor == null)
				{
					Class type = property.getPropertyType();
					editor = GdePropertyEditorManager.findEditor(type);
				}

				if (editor == null)
				{
					String msg;

					Object params[] = new Object[1];
					params[0] = name;
					msg = GdeStrings.getFormattedString("NO_EDITOR_ERROR", params);
					ErrorHandler.report(libName, beanName, msg);
					continue;
				}

				// Set the current value into the editor, and check that the
				// property supports getAsText().
				editor.setValue(getter.invoke(bean, ZERO_ARGS));

				if (editor.getAsText() == null)
				{
					String msg;

					Object params[] = new Object[1];
					params[0] = name;
					msg = GdeStrings.getFormattedString("NO_TEXTEDIT_ERROR", params);
					ErrorHandler.report(libName, beanName, msg);
					continue;
				}

				// Parse the new value.
				editor.setAsText(value);

				// Set the new value.
				setter.invoke(bean, new Object[] { editor.getValue() });
			}
			catch (IllegalArgumentException e)
			{
				String msg;

				// bad string passed in
				Object params[] = new Object[2];
				params[0] = value;
				params[1] = name;
				msg = GdeStrings.getFormattedString("ILLEGAL_VALUE_ERROR", params);
				ErrorHandler.report(libName, beanName, msg);
			}
			catch (IllegalAccessException e)
			{
				System.err.println("Skipping property " + name + ".  IllegalAccessException: " + e);
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				Throwable t = e.getTargetException();
				System.err.println("Skipping property " + name + ".  Exception on target: " + t);
				t.printStackTrace();
			}
			catch (Exception e)
			{
				System.err.println("Skipping property " + name + ".  Exception: " + e);
				e.printStackTrace();
			}
		}
	}

	private LiveBeanMgrApplet findCommMgr()
	{
		// obtain the global communications manager bean indirect reference
		String param = getParameter("GLOBAL_COMM_MGR");
		boolean fUseGlobal = param != null ? param.equalsIgnoreCase("TRUE") : false;

		LiveLabelMgrApplet mgr = LiveLabelMgrApplet.findCommMgr(fUseGlobal ? null : getAppletContext());

		if (mgr instanceof LiveBeanMgrApplet)
			return (LiveBeanMgrApplet)mgr;

		ErrorHandler.report(libName, beanName, GdeStrings.getString("NO_MGR_ERROR"));
		return null;
	}
}
