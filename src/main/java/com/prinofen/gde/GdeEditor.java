/*
 * Shows one BeanBox inside a scrollable panel and swaps it when a display is loaded. The box sits
 * alone in a one-cell GridLayout panel, so it fills that panel. loadDisplay disconnects the
 * current box, then replaces it with a box read through applet.gdtFiles, or with a fresh empty one
 * when the name is null or reading fails. The panel behind the box shows an inverted background
 * while the applet is in edit mode. Resizing re-lays out the view and resets the box's grid. The
 * cursor helpers push one cursor down through the whole box tree.
 */
package com.prinofen.gde;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;

public class GdeEditor extends GdeScrollPane implements ComponentListener
{  
    private static final long serialVersionUID = 1L;
    static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    static final Cursor SELECT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    static final Cursor INSERT_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    static final Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    static final Cursor NW_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
    static final Cursor NE_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
    static final Cursor SW_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
    static final Cursor SE_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
    static final Cursor N_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    static final Cursor E_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    static final Cursor S_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
    static final Cursor W_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);

    private GdeApplet applet;
    private GdeMsgArea statusOut;
    private JPanel bbPanel;                        //Panel containing BeanBox

	Vector clipboard = new Vector();

    public BeanBox bb;


    /**
     * The grid and snap flags start off, and the grid spacing defaults to 20 in both directions.
     */
    boolean fGrid = false;
    boolean fSnap = false;
    int cxGrid = 20;
    int cyGrid = 20;



    GdeEditor(GdeApplet applet, GdeMsgArea statusOut)
	{
		this.applet = applet;
		this.statusOut = statusOut;

		// Each scroll-arrow step moves the view by 10.
		getHAdjustable().setUnitIncrement(10);
		getVAdjustable().setUnitIncrement(10);

		setBackground(Color.lightGray);
		bbPanel = new JPanel();
		bbPanel.setLayout(new GridLayout(1, 1));
		bb = new BeanBox(applet, this, statusOut);    
		bb.setBackground(Color.white);

		bbPanel.add(bb);
		add(bbPanel);
		addComponentListener(this);
	}
	
	public void componentMoved  (ComponentEvent evt) {}
	public void componentHidden (ComponentEvent evt) {}
	public void componentShown  (ComponentEvent evt) {}
	public void componentResized(ComponentEvent evt)
	{
		doLayout();	//recalculate the layout
		bb.resetGrid();
	}
	

	void editModeChanged() {
		backgroundChanged();
		bb.repaintAll();
	}	







    void backgroundChanged() {
		Color bkgrnd = bb.getBackground();
		if (applet.fEditMode)
		{
			// Complementing all bits inverts the colour; for example, white 0xFFFFFFFF becomes
			// 0x00000000, which is black, because Color(int) treats the value as opaque RGB.
			bkgrnd = new Color(~bkgrnd.getRGB());
		}
		bbPanel.setBackground(bkgrnd);
		bbPanel.repaint();
	}



    synchronized void passwordEntered(boolean fPasswordOK)
	{
		// User input on the current box is enabled only when the password check passed.
		bb.setUserInputEnabled(fPasswordOK);
    }



    /**
     *  Display a beanbox in the editor. The argument name is the name
     *  of the GDT to get and display.
     */
    synchronized void loadDisplay(String name)
	{
		// The outgoing box is disconnected before the bb field is overwritten.
		bb.disconnect();
	
		if (name == null)
		{
		    bb = new BeanBox(applet, this, statusOut);
		    bb.setBackground(Color.white);
		}
		else {
			try
			{
				if (applet.topPanel != null) applet.topPanel.setVisible(false);
				// The size is nudged by one pixel and then set back, which forces the applet to
				// re-lay out now that the top panel is hidden.
				int width = applet.getSize().width;
				int height = applet.getSize().height;
				applet.resize(width +1, height + 1);
				applet.resize(width, height);
				
			    bb = applet.gdtFiles.get(name);
			    bb.setUserInputEnabled(true);
				bb.connect(applet,this,statusOut);
			    bbPanel.setBackground(bb.getBackground());
			}
			catch (IOException e)
			{
				// Exceptions without a message fall back to toString so that the LOAD_ERROR text
				// always has a second argument.
				String msg = (e.getMessage() != null) ? e.getMessage() : e.toString();
				Object args[] = { name, msg };
				String message = GdeStrings.getFormattedString("LOAD_ERROR",args);
				if (statusOut != null)
				{
					statusOut.printErr(message);
				}
				else
				{
					ErrorHandler.report(message);
				}
				// On failure, an empty box takes the place of the one that could not be read, and
				// the top panel is shown again with the same one-pixel resize.
				bb = new BeanBox(applet, this, statusOut);
			
				if (applet.topPanel != null) applet.topPanel.setVisible(true);
				int width = applet.getSize().width;
				int height = applet.getSize().height;
				applet.resize(width +1, height + 1);
				applet.resize(width, height);
			}
		}
	
		//delete the last beanBox from the panel
		bbPanel.remove(0);
	
		//set the panel to the bb size
		bbPanel.setSize(bb.getSize());
	
		// The box's own size is saved, cleared while the box is added to the panel, and then
		// restored.
		Dimension bbSize = bb.getSize();
		bb.setSize(0,0);

		bbPanel.add(bb);
		
		bb.setSize(bbSize);
		
		bbPanel.doLayout();

		doLayout();
		
		// If layout left the box with a zero width or height, the panel is laid out a second time.
		if (bb.getSize().width == 0 || bb.getSize().height == 0)
			bbPanel.doLayout();
	
	  
		// Every loaded display starts with user input off until passwordEntered(true), and it
		// starts out unmodified.
		bb.setUserInputEnabled(false);
		bb.repaintAll();
		bbPanel.repaint();
		applet.fModified = false;	
    }



    void setWaitCursor() {
	setCursor(bb, WAIT_CURSOR);
    }

    void setDefaultCursor() {
	setCursor(bb, SELECT_CURSOR);
    }

    //recursively set the cursor on a container and all its components
    static void setCursor(Container c, Cursor cursor) {
	c.setCursor(cursor);
	Component[] comps = c.getComponents();
	for (int i=0; i < comps.length; i++) {
	    // Swing components are all Containers, so they recurse; only plain AWT leaf components
	    // take the else branch.
	    if (comps[i] instanceof Container)
		setCursor((Container)comps[i], cursor);
	    else
		comps[i].setCursor(cursor);
	}
    }

}
