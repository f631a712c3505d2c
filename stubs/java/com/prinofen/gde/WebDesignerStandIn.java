/*
 * Stand-in for the WebDesigner (a host program): hands the GDE its GDT folder
 * through ICustomPageIntegrator and saves displays made of palette beans into it
 * with GdeDisplayList.put, as the WebDesigner does with the GDE outside applet mode.
 * Usage: WebDesignerStandIn GDT-FOLDER  (saves the displays "index" and "second")
 */
package com.prinofen.gde;

import com.prinofen.WebDesigner.ICustomPageIntegrator;
import com.prinofen.stubs.palette.DisplayButton;
import com.prinofen.stubs.palette.PlcLabel;

import java.awt.Color;
import java.io.File;
import java.util.Locale;

public class WebDesignerStandIn implements ICustomPageIntegrator {
	private final String folder;
	private int id;

	public WebDesignerStandIn(String folder) {
		this.folder = folder;
	}

	public String getFilePathGDT() {
		return folder;
	}

	public void refreshTreeView() {
		System.out.println("GDT folder " + folder + ": " + String.join(", ", new File(folder).list()));
	}

	/** A display with a label of the PLC's program and a button that shows another display. */
	BeanBox makeDisplay(String caption, Color background, String link) throws Exception {
		BeanBox bb = new BeanBox(null, null, null);
		bb.setBackground(background);
		bb.setSize(400, 200);
		Wrapper label = newWrapper(PlcLabel.class, 20, 20, 360, 30);
		((PlcLabel)label.getBean()).setCaption(caption);
		bb.add(label);
		Wrapper button = newWrapper(DisplayButton.class, 20, 80, 160, 30);
		((DisplayButton)button.getBean()).setDisplay(link);
		((DisplayButton)button.getBean()).setLabel("Show " + link);
		bb.add(button);
		return bb;
	}

	private Wrapper newWrapper(Class bean, int x, int y, int width, int height) throws Exception {
		Wrapper w = new Wrapper(new ObjectDescriptor(bean.getName(), bean.getSimpleName()), ++id);
		w.setBounds(x, y, width, height);
		return w;
	}

	public static void main(String[] args) throws Exception {
		WebDesignerStandIn wd = new WebDesignerStandIn(args[0]);
		new File(args[0]).mkdirs();
		GdeStrings.init(Locale.ENGLISH);
		GdeDisplayList gdtFiles = new GdeDisplayList(Locale.ENGLISH);
		gdtFiles.InterfaceWD(wd);
		gdtFiles.put("index", wd.makeDisplay("Index display, program", Color.white, "second"));
		gdtFiles.put("second", wd.makeDisplay("Second display, program", new Color(255, 255, 200), "index"));
		wd.refreshTreeView();
	}
}
