package com.prinofen.gde;

import com.prinofen.factorycast.CommBean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.io.IOException;
import java.io.Serializable;

/**
 * The GDE wrapper is a panel that invisibly contains
 * the graphical bean and handles its selection, dragging
 * and error display in the GDE.
 */
public class Wrapper extends Panel implements MouseListener, MouseMotionListener, BeanErrorHandler, Serializable {
	static final long serialVersionUID = -3043007821280925382L;

	/**
	 * Border width around the wrapped bean.
	 */
	public static int BORDER_WIDTH = -1;

	/**
	 * Twice the border width.
	 */
	public static int BORDER_WIDTH_X2 = BORDER_WIDTH * 2;
	
	/**
	 * The image width and length.
	 */
	final static int MAX_WRAPPER_SIZE = 800;

	/**
	 * Width in pixels of the edge band where the cursor becomes a resize cursor.
	 */
	final static int RESIZE_BORDER = 3;

	/**
	 * Border image of the reference selected widget.
	 */
	private static transient Image referenceBorder;

	/**
	 * Border image of the other selected widgets.
	 */
	private static transient Image selectionBorder;

	/**
	 * Calculates the image widget broken connection border.
	 */
	private static transient Image errorBorder;

	/**
	 * true: Widget selected otherwise, false.
	 */
	private transient boolean selected;

	/**
	 * true: Widget bean broken connection otherwise, false.
	 */
	private transient boolean fErrorState;

	/**
	 * Links the high level GdeApplet
	 */
	private transient GdeApplet applet;

	/**
	 * Links communication with the low-level remote PLC
	 */
	private transient CommBean comm;

	/**
	 * Initializes a wrapper and instanciates the bean in the wrapper
	 *
	 * @param o Bean object descriptor
	 * @param id Bean identifier
	 *
	 * @exception ClassNotFoundException if the bean class cannot be found
	 * @exception IOException if the bean cannot be loaded
	 */
	Wrapper(ObjectDescriptor o, int id) throws ClassNotFoundException, IOException {
		ClassLoader cl = getClass().getClassLoader();
		// The bean class is loaded with the wrapper's own class loader, so it must be visible to
		// that loader.
		Component c = (Component)Beans.instantiate(cl, o.name);
		setName(o.label);
		c.setName(o.label + " " + id);
		setLayout(null);
		// With null layout the bean is the only child; getBean relies on it being child zero, and
		// setBounds positions it by hand.
		add(c);

		// Runs after add so the bean and its nested children forward mouse events here. Children
		// the bean adds later get no listeners.
		addMouseListeners(this);
	}

	/**
	 * Connects the GDE and the communications subsystem
	 *
	 * @param applet The high level gde applet
	 */
	void connect(GdeApplet applet) {
		this.applet = applet;
		addComponentListener(applet);
		// The bean is subscribed through applet.comm, so that must be set before this call.
		connect(applet.comm);
	}

	/**
	 * Allocates the low-level comm access to the Wrapper
	 * 
	 * @param comm Low-level PLC communication
	 */
	void connect(CommBean comm) {
		this.comm = comm;
		connectBean();
	}

	/**
	 * Disconnects the communications subsystem from the GDE
	 */
	void disconnect() {
		disconnectBean();
		if (applet != null) {
			removeComponentListener(applet);
		}
	}

	/**
	 * Enables or disables keyboard and mouse input messages for the bean
	 * 
	 * @param b if true enables input for the bean
	 */
	void setUserInputEnabled(boolean b) {
		GraphicalObject go = getGraphicalObject();
		if (go != null) {
			if (b) {
				go.enableUserInput();
			} else {
				go.disableUserInput();
			}
		}
	}

	/**
	 * Obtains the bean contained in the wrapper.
	 * 
	 * @return The bean contained in the wrapper.
	 */
	Component getBean() {
		return getComponents()[0];
	}

	/**
	 * Locates the {@link GraphicalObject} being wrapped
	 * 
	 * @return the GraphicalObject or null if unknow
	 */
	GraphicalObject getGraphicalObject() {
		try {
			// Beans that do not implement GraphicalObject are still wrapped, but get no input
			// control and no PLC subscription.
			return (GraphicalObject) getBean();
		} catch (ClassCastException e) {
			return null;
		}
	}

	/**
	 * Obtains the selected wrapper of the widget ().
	 * 
	 * @return true: widger selected otherwise, false.
	 */
	boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the selected wrapper of the widget ().
	 * 
	 * @param b true: widget selected otherwise, false.
	 */
	void setSelected(boolean b) {
		selected = b;
		repaint();
	}

	/**
	 * Sets the connection error state . broken.
	 * 
	 * @param b true: connection otherwise, false.
	 */
	void setErrorStatus(boolean b) {
		fErrorState = b;
		// Only ever sets the shared flag; clearing the error here leaves it true.
		if (fErrorState)
			GdeTopPanel.bWidgeterror = true;
		repaint();
	}

	/**
	 * Sets the bean position and size in the wrapper.
	 * 
	 * @param x Horizontal anchor, relative to the parent's origin.
	 * @param y Vertical anchor, relative to the parent's origin.
	 * @param width Bean width.
	 * @param height Bean height.
	 */
	public void setBounds(int x, int y, int width, int height) {
		// With BORDER_WIDTH at -1, setBounds(x, y, 100, 50) puts the bean at (-1, -1) sized 102 by
		// 52 and the wrapper back at 100 by 50. The wrapper size is rebuilt from the bean's actual
		// size, so a bean that adjusts its size also resizes the wrapper. BORDER_WIDTH_X2 is
		// computed once at class load and does not follow later changes to BORDER_WIDTH.
		getBean().setBounds(BORDER_WIDTH, BORDER_WIDTH, width - BORDER_WIDTH_X2, height - BORDER_WIDTH_X2);
		Dimension dim = getBean().getSize();
		super.setBounds(x, y, dim.width + BORDER_WIDTH_X2, dim.height + BORDER_WIDTH_X2);
	}

	/**
	 * Executes the widget bean's update method.
	 */
	public void update(Graphics g) {
		// Skips AWT's default background clear in update, which avoids flicker; paint clears the
		// area itself when unselected.
		paint(g);
	}

	/**
	 * Queries the widget and paints the widget display.
	 */
	public void paint(Graphics g) {
		Dimension dim;
		Rectangle r;

		g.setColor(getBackground());
		// Edit mode drops the error state until setErrorStatus sets it again, not just for this
		// paint.
		if (fErrorState && (applet != null) && applet.fEditMode) {
			fErrorState = false;
		}
		if (fErrorState && (!isExtendedWidget())) {
			// The border images are static, created once from the first wrapper that needs them,
			// then shared by all wrappers.
			if (errorBorder == null) {
				errorBorder = createBorder(this, Color.magenta);
			}
			g.drawImage(errorBorder, 0, 0, null);
			r = getBean().getBounds();
			// Filling the bean area with the background leaves the hatching visible only in the
			// rim around the bean.
			g.fillRect(r.x, r.y, r.width, r.height);
		} else if (selected) {
			if (applet.editorPanel.bb.reference == this) {
				if (referenceBorder == null)
					referenceBorder = createBorder(this, Color.blue);
				g.drawImage(referenceBorder, 0, 0, null);
			} else {
				if (selectionBorder == null)
					selectionBorder = createBorder(this, Color.black);
				g.drawImage(selectionBorder, 0, 0, null);
			}
			r = getBean().getBounds();
			g.fillRect(r.x, r.y, r.width, r.height);
		} else {
			dim = getSize();
			g.clearRect(0, 0, dim.width, dim.height);
			// Extended widgets are stretched over the whole wrapper, with no border.
			if (isExtendedWidget()) {
				getBean().setBounds(0, 0, dim.width, dim.height);
			}
		}
		super.paint(g);
	}
	
	/**
	 * Tells whether the wrapped bean is an extended widget,
	 * i.e. its class name contains ".Ext".
	 */
	public boolean isExtendedWidget() {
		String strClass = getBean().getClass().getName();
		// Matches anywhere in the fully qualified name, so a package segment starting with Ext
		// also counts.
		if (strClass.indexOf(".Ext")>-1) {
			return true;
		}
		return false;		
	}

	/**
	 * Posts the remote PLC status in the gde output message window.
	 * 
	 * @param s1 Identifier of the reporting bean.
	 * @param s2 Status message.
	 */
	public void reportStatus(String s1, String s2) {
		GraphicalObject go = getGraphicalObject();
		if (go != null) {
			// The error state follows the bean before any message is printed; a null message still
			// refreshes the display.
			setErrorStatus(go.isErrorStatus());
		}        	
		if (s2 != null) {
			Object[] args = { s1, s2 };
			printBeanError(GdeStrings.getFormattedString("BEAN_STATUS", args));
		}
		getBean().repaint();
	}

	/**
	 * Posts the reported read error in the gde error message window.
	 * 
	 * @param s1 Identifier of the reporting bean.
	 * @param s2 Error message.
	 */
	public void reportReadError(String s1, String s2) {
		if (s2 == null)
			s2 = "???";
		Object[] args = { s1, s2 };
		printBeanError(GdeStrings.getFormattedString("BEAN_READ_ERROR", args));
	}

	/**
	 * Reposts the reported write error in the gde error message window.
	 * 
	 * @param s1 Identifier of the reporting bean.
	 * @param s2 Error message.
	 */
	public void reportWriteError(String s1, String s2) {
		if (s2 == null)
			s2 = "???";
		Object[] args = { s1, s2 };
		printBeanError(GdeStrings.getFormattedString("BEAN_WRITE_ERROR", args));
	}

	/**
	 * Changes the cursor via applets service.
	 * 
	 * @param e Mouse event.
	 */
	public void mouseMoved(MouseEvent e) {
		if (applet != null && applet.idBeanInsert < 0 && applet.fEditMode) {
			Component c = (Component)e.getSource();
			Dimension d = getSize();
			// With RESIZE_BORDER 3 and width 100, x below 3 gives a west cursor and x from 97 an east
			// one. The move cursor needs 3 < x < 97, so x equal to 3 keeps the previous cursor.
			if (e.getX() < RESIZE_BORDER) {
				if (e.getY() < RESIZE_BORDER)
					c.setCursor(GdeEditor.NW_RESIZE_CURSOR);
				else if (e.getY() >= d.height-RESIZE_BORDER)
					c.setCursor(GdeEditor.SW_RESIZE_CURSOR);
				else
					c.setCursor(GdeEditor.W_RESIZE_CURSOR);
			} else if (e.getX() >= d.width-RESIZE_BORDER) {
				if (e.getY() < RESIZE_BORDER)
					c.setCursor(GdeEditor.NE_RESIZE_CURSOR);
				else if (e.getY() >= d.height-RESIZE_BORDER)
					c.setCursor(GdeEditor.SE_RESIZE_CURSOR);
				else
					c.setCursor(GdeEditor.E_RESIZE_CURSOR);
			} else if (e.getY() < RESIZE_BORDER) {
				c.setCursor(GdeEditor.N_RESIZE_CURSOR);
			} else if (e.getY() >= d.height-RESIZE_BORDER) {
				c.setCursor(GdeEditor.S_RESIZE_CURSOR);
			}
			// Inside the selection border: move cursor
			if (e.getX() > RESIZE_BORDER && e.getX() < d.width-RESIZE_BORDER 
					&& e.getY() > RESIZE_BORDER && e.getY() < d.height-RESIZE_BORDER)
				c.setCursor(GdeEditor.MOVE_CURSOR);
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (applet != null && applet.idBeanInsert < 0 && applet.fEditMode) {
			if (e.getClickCount() == 2) {
				// Double-click opens the bean's customizer when its class has one, otherwise the
				// property sheet.
				Class c = BeanLoader.getCustomizerClass(getBean().getClass());
				if (c != null)
					applet.showCustomizer();
				else
					applet.showPropertySheet();
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		if (applet != null && applet.idBeanInsert < 0 && applet.fEditMode) {
			if (e.getClickCount() == 1) {
				// Control toggles this wrapper in the selection; otherwise the second argument is
				// false only while Shift is held.
				if (e.isControlDown()) {
					if (selected) {
						applet.editorPanel.bb.unsetCurrentComponent(this);
					} else {
						applet.editorPanel.bb.setCurrentComponent(this, false);
					}
				} else {
					applet.editorPanel.bb.setCurrentComponent(this, !e.isShiftDown());
				}
				// Refreshes the cursor now that the selection may have changed.
				mouseMoved(e);
			}
			if (selected) {
				Component c = (Component)e.getSource();
				if (c!=this) {
					c.setCursor(GdeEditor.MOVE_CURSOR);
					this.setCursor(GdeEditor.MOVE_CURSOR);
					// Runs after the move cursor is set, so a press in the edge band switches to a
					// resize cursor.
					setResizeCursor(e.getX(), e.getY());
				} else if (getBean().getBounds().contains(e.getPoint())) { // Point is contained within the embedded widget, set cursor move
					this.setCursor(GdeEditor.MOVE_CURSOR);
					setResizeCursor(e.getX(), e.getY());
				} else {
					setResizeCursor(e.getX(), e.getY());
				}
				// startDrag receives the cursor set above, so those cursor calls must come first.
				applet.editorPanel.bb.startDrag(this, getCursor(), e);
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Unlike a press, drag and release do not check fEditMode.
		if (applet != null && applet.idBeanInsert < 0) {
			applet.editorPanel.bb.doDrag(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (applet != null && applet.idBeanInsert < 0) {
			applet.editorPanel.bb.endDrag();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}

	private void printBeanError(String s) {
		// Falls back to the global handler before an applet is connected or when it has no status
		// output.
		if (applet != null && applet.statusOut != null) {
			applet.statusOut.printErr(s);
		} else {
			ErrorHandler.report(s);
		}
	}

	private void connectBean() {
		GraphicalObject go = getGraphicalObject();
		if (go != null && comm !=null) {
			comm.addServerChangeListener(go);
		}
	}

	private void disconnectBean() {
		GraphicalObject go = getGraphicalObject();
		if (go != null && comm !=null) {
			comm.removeServerChangeListener(go);
		}
	}

	private void setResizeCursor(int x, int y) {
		Dimension d = getSize();
		if (x < RESIZE_BORDER) {
			if (y < RESIZE_BORDER)
				setCursor(GdeEditor.NW_RESIZE_CURSOR);
			else if (y >= d.height - RESIZE_BORDER)
				setCursor(GdeEditor.SW_RESIZE_CURSOR);
			else
				setCursor(GdeEditor.W_RESIZE_CURSOR);
		} else if (x >= d.width - RESIZE_BORDER) {
			if (y < RESIZE_BORDER)
				setCursor(GdeEditor.NE_RESIZE_CURSOR);
			else if (y >= d.height - RESIZE_BORDER)
				setCursor(GdeEditor.SE_RESIZE_CURSOR);
			else
				setCursor(GdeEditor.E_RESIZE_CURSOR);
		} else if (y < RESIZE_BORDER) {
			setCursor(GdeEditor.N_RESIZE_CURSOR);
		} else if (y >= d.height - RESIZE_BORDER) {
			setCursor(GdeEditor.S_RESIZE_CURSOR);
		}
	}

	/**
	 * Creates a hatched border image in the given color.
	 */
	private final static synchronized Image createBorder(Component c, Color color) {
		// The image is fixed at 800 by 800, so wrapper areas beyond 800 pixels get no hatching.
		Image image = c.createImage(MAX_WRAPPER_SIZE, MAX_WRAPPER_SIZE);
		Graphics g_image = image.getGraphics();
		g_image.setColor(Color.white);
		g_image.fillRect(0, 0, MAX_WRAPPER_SIZE, MAX_WRAPPER_SIZE);
		g_image.setColor(color);
		// Draws lines from (0, i) to (i, 0) every 2 pixels. i runs up to 1600, so the diagonals
		// reach the far corner at (800, 800).
		for (int i = 0; i < (MAX_WRAPPER_SIZE * 2); i += 2) {
			g_image.drawLine(0, i, i, 0);
		}
		g_image.dispose();
		return image;
	}

	/**
	 * Add listener interface to the widget and in the widget to process mouse events
	 * 
	 */
	private final void addMouseListeners(Container container) {
		container.addMouseListener(this);
		container.addMouseMotionListener(this);
		Component components[] = container.getComponents();
		for (int index = 0; index<components.length; index++) {
			if (components[index] instanceof Container) {
				// Each nested container gets the listeners through the first two lines of the
				// recursive call.
				addMouseListeners((Container)components[index]);
			} else {
				components[index].addMouseListener(this);
				components[index].addMouseMotionListener(this);
			}
		}
	}

}
