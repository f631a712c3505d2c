/*
 * Runs the GDE display viewer and editor as an applet. init turns applet parameters into mode
 * flags and GlobalConfig settings, then builds either a viewer-only layout (editor alone) or a
 * full layout (top panel, editor, message area), with an optional control panel, and starts run on
 * its own thread. run connects through connect(host), then loads the LOAD display, starts
 * BeanLoader for palettes, or loads "index". Each display load stops CommBean polling and restarts
 * it in a finally block. The static m_applet and m_isApplet fields expose the running instance to
 * other classes.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.CommBean;
import com.prinofen.misc.GlobalConfig;
import com.prinofen.namespace.VerInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Customizer;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * Applet class for the GDE display viewer
 */
public class GdeApplet extends JApplet
				implements GdeInterface, ComponentListener,
					   ContainerListener, MouseListener,
					   MouseMotionListener, Runnable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key icon is a KEY_ICON_SIZE square drawn KEY_ICON_PAD below the top of the bottom inset;
	 * paint, mouseClicked and mouseMoved all compute the same rectangle from these values.
	 */
	private static final int	KEY_ICON_SIZE = 32;
	private static final int	KEY_ICON_PAD  = 4;
	private static final String KEY_ICON_NAME = "/key.gif";
	
	private boolean		fViewerOnly;
	private boolean		fPasswordEnabled;
	private boolean		fAutoLogin;
	/**
	 * Read from gdtFiles in run; while null, paint fills the key square with noKeyClr instead of
	 * green.
	 */
	private String		password;
	private Image		icon;
	/**
	 * Becomes magenta when reading the password throws IOException, so the key square shows that
	 * failure.
	 */
	private Color		noKeyClr = Color.lightGray;
	/**
	 * Returned by getInsets, so layout keeps components inside this border; with the password
	 * enabled the bottom grows to 4 + 32 + 4 = 40 pixels to hold the key icon.
	 */
	private Insets		insets = new Insets(KEY_ICON_PAD, KEY_ICON_PAD,
						    KEY_ICON_PAD, KEY_ICON_PAD);
	private GdeControlPanel	ctrlPanel;
	public boolean		fAutoConnect;

	public static boolean m_isApplet = false;	
	public static GdeApplet m_applet = null;	
	
	/**
	 * Returns the HOST parameter, or the code base host when HOST is absent; returns null before
	 * init has stored an instance.
	 */
	public static String getHostParameter() {
		if (m_applet != null) {
			String host = m_applet.getParameter("HOST");
			if (host == null) 
				host = m_applet.getCodeBase().getHost();
			return host;
		}
		System.err.println("m_applet is null");
		return null;
	}
	
	/**
	 * Messages go to the message area, which exists only in the full layout; otherwise they go to
	 * ErrorHandler.
	 */
	public static void logMessage(String msg) {
		if (m_applet != null && m_applet.statusOut != null)
			m_applet.statusOut.printMsg(msg);
		else 
			ErrorHandler.report(msg);
	}
		
		
	 /**
	  * Order matters: the language is set in GlobalConfig before setLocale, and the locale is set
	  * before GdeStrings, CommBean and GdeDisplayList are created with it.
	  */
	 public void init() {
	  m_isApplet = true;
	  m_isViewer = true;
	  m_applet = this;
	  
	  String param = getParameter("ISWEBDESIGNER");
	  // An absent parameter counts as false; any value other than "true", ignoring case, is also
	  // false.
	  isWebDesigner = ((param == null) ? false : param.equalsIgnoreCase("true"));
	  System.out.println("ISWEBDESIGNER = " + isWebDesigner);
	  
	  param = getParameter("ISATV");
	  isATV = ((param == null) ? false : param.equalsIgnoreCase("true"));
	  System.out.println("ISATV = " + isATV);
	  	  
	  GlobalConfig.setFtpRoot(getParameter("FTP_ROOT"));
	  GlobalConfig.setFtpUser(getParameter("FTP_USER"));
	  GlobalConfig.setFtpPassword(getParameter("FTP_PASSWORD"));
	  
	  GlobalConfig.setLanguage(getParameter("Language"));
	  
	  // The default of false changes only when the parameter is present; connect later keeps it
	  // true only if the server has its data dictionary enabled.
	  String tmp = getParameter("GET_RELOAD");
	  if (null != tmp)
	   m_getReload = tmp.equalsIgnoreCase("true");		 
	   
	  
	  setLocale(GlobalConfig.getLocale());
	  
	  // parse applet parameters
	  String conn = getParameter("CONN");
	  fAutoConnect = conn != null ? conn.equalsIgnoreCase("TRUE") : true;
	  fAutoConnect = m_isApplet;
	  String cpnl = getParameter("CPNL");
	  boolean fCtrlPnl = cpnl != null ? cpnl.equalsIgnoreCase("TRUE") : false;
	  String mode = getParameter("MODE");
	  // VIEW_RW enables the password and also makes the applet viewer-only; VIEW_RO is viewer-only
	  // without a password; any other or absent MODE gives the full editor layout.
	  fPasswordEnabled = mode != null ? mode.equalsIgnoreCase("VIEW_RW") : false;
	  fViewerOnly = mode != null ? (mode.equalsIgnoreCase("VIEW_RO") || fPasswordEnabled)
				     : false;
	  String auto = getParameter("AUTO_LOGIN");
	  fAutoLogin = (auto != null ? auto.equalsIgnoreCase("TRUE") : false);
	  GdeStrings.init(getLocale());	  	 
	  
	  showStatus(GdeStrings.getString("LOADING_RES"));
	    
	  // create objects
	  comm = new CommBean(getLocale());			  		  
	 
	  gdtFiles = new GdeDisplayList(getLocale());
	  
	  gdtFiles.setATV(isATV);
	
	  // set default colors
	  setBackground(Color.lightGray);
	  setForeground(Color.black);
	  // set layout manager
	  GridBagConstraints constraints = new GridBagConstraints();
	  // Components stack in a single column, one per gridy row; only the editor gets weighty 1.0,
	  // so it takes all extra vertical space.
	  setLayout(new GridBagLayout());
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.gridwidth = 1;
	  constraints.gridheight = 1;
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	
	  if (fViewerOnly) {
	    // The editor gets no message area here, so statusOut stays null and the code that writes
	    // to it checks for null first.
	    editorPanel = new GdeEditor(this, null);
	
	    constraints.weighty = 1.0;
	    add(editorPanel, constraints);
	  	
	    if (fPasswordEnabled)
	      insets.bottom += (KEY_ICON_SIZE + KEY_ICON_PAD);
	  
	  } else {
	    // The palettes vector starts empty and is handed to BeanLoader in run.
	    palettes = new Vector();
	    statusOut = new GdeMsgArea();
	
	    topPanel = new GdeTopPanel(this, statusOut);
	    editorPanel = new GdeEditor(this, statusOut);
		  
	    // position components into frame
	    constraints.weighty = 0.0;
	    add(topPanel, constraints);
	    constraints.weighty = 1.0;
	    constraints.gridy++;
	    add(editorPanel, constraints);
	    constraints.weighty = 0.0;
	    constraints.gridy++;
	    add(statusOut, constraints);
	  }
	
	  // The control panel goes in the row after the last one used, whichever layout was built.
	  if (fCtrlPnl) {
	    ctrlPanel = new GdeControlPanel(this);
	    constraints.weighty = 0.0;
	    constraints.gridy++;
	    add(ctrlPanel, constraints);
	  }
	
	  // Connecting and loading run on a separate thread so that init returns without waiting on
	  // the server.
	  if (fAutoConnect) { // process connection on a separate thread
	    Thread t = new Thread(this);
	    t.start();
	  }
	}
	
	
	 /**
	  * Resumes CommBean after a suspend in stop; failures are only printed.
	  */
	 public void start() {
		 try {
			 comm.resume();
		 } catch(Exception e) {
			e.printStackTrace();
		 } 
	}

	/**
	 * Closes any open property sheet and customizer window, then suspends CommBean until start
	 * resumes it.
	 */
	public void stop() {
	  if (ps != null)
	    ps.dispose();
	  if (cs != null)
	    cs.dispose();
	  
	  try {
		  comm.suspend();
	  } catch(Exception e) {
		e.printStackTrace();
	  }		
	}
	
	 public void destroy() {
	  disconnect();
	}
	
	 /**
	  * When connect fails, the LOAD display and the control panel host are skipped, but palette
	  * loading still starts in the full layout.
	  */
	 public void run() {
	  String host = getParameter("HOST");
	  if (host == null) {
	    host = getCodeBase().getHost();
	  }
	  if (connect(host)) {	    
	    String gdt = getParameter("LOAD");
	    if (gdt != null && gdt.length() > 0) {
	      editorPanel.setWaitCursor();
		      
	      if (fViewerOnly) {
		if (fPasswordEnabled) {
		  // Access starts granted when AUTO_LOGIN is true, so the display opens without the
		  // password dialog.
		  fPasswordOK = fAutoLogin;
		  try {
		    password = gdtFiles.getPassword();
		    // If getPassword throws, the icon and mouse listeners are never set, so clicks on the
		    // key area do nothing.
		    icon = getImage(getClass().getResource(KEY_ICON_NAME));
		    this.addMouseListener(this);
		    this.addMouseMotionListener(this);
		  } catch (IOException e) {
		  	
		    // password could not be read
		    noKeyClr = Color.magenta;
		    e.printStackTrace();
		  }
		  repaint();
		}
	      } else {
		topPanel.setDisplay(gdt);
	      }
	
	      // Polling stops while the display loads; the finally block restarts it even when loading
	      // throws.
	      try {         
	        comm.stop();
	        editorPanel.loadDisplay(gdt);
	        editorPanel.passwordEntered(fPasswordOK);
	      } finally {
	        comm.start();
	      }
	    }
	
	    // set default host name on control panel
	    if (ctrlPanel != null) {
	      ctrlPanel.setHostName(host);
	    }
	  }
	
	    // load other BeanBoxes
	  if (!fViewerOnly) {
	    BeanLoader loader = new BeanLoader(topPanel, palettes,
					       getParameter("PALETTES"));
	    loader.start();
	  }
	
	  //load the index display when connected and no LOAD display is given
	  if (comm.isConnected() && getParameter("LOAD") == null)
	    loadDisplay("index");
	}
	
	
	public Insets getInsets() {
	  return insets;
	}
	
	public boolean isEditMode() {
	  return fEditMode;
	}
	
	/**
	 * uri is resolved against the document base; fNewWindow opens it with the "_blank" target. A
	 * malformed URL beeps and reports to the message area, or to standard output in viewer mode.
	 */
	public synchronized void showDocument(String uri, boolean fNewWindow) {
	  try {
	    URL url = new URL(getDocumentBase(), uri);
	    if (fNewWindow) {
	      getAppletContext().showDocument(url, "_blank");
	    } else {
	      getAppletContext().showDocument(url);
	    }
	  } catch (MalformedURLException e) {
	    Toolkit.getDefaultToolkit().beep();
	    if (statusOut != null) {
	      statusOut.printErr("MalformedURLException: " + e.getMessage());
	    } else  {	  	
	      System.out.println("MalformedURLException: " + e.getMessage());
	    }  
	  }
	}
	
	 /**
	  * In the full layout the top panel decides first, and a false result skips the load. Polling
	  * stops while the editor loads, and the password state is applied again to the new display.
	  */
	 public synchronized void loadDisplay(String name) {
	  boolean fLoadOK = true;
	
	  if (!fViewerOnly) {
	    fLoadOK = topPanel.loadDisplay(name);
	  }
	
	  if (fLoadOK) {
	    setWaitCursor();
	    comm.stop();
	  
	    try {	  	
	      editorPanel.loadDisplay(name);
	      editorPanel.passwordEntered(fPasswordOK);
	    } finally {
	      comm.start();
	      setDefaultCursor();
	    }
	  }
	}
	
	/**
	 * Shared with the editor and dialogs; started and stopped around every display load.
	 */
	CommBean    comm;
	GdeEditor    editorPanel;
	GdeTopPanel  topPanel;
	GdeMsgArea   statusOut;
	public GdeDisplayList gdtFiles;
	
	Vector      palettes;
	boolean     fEditMode;
	boolean     fModified;
	boolean     fPasswordOK;
	int         idBeanInsert = -1;
	int         idPaletteInsert = 0;
	/**
	 * ps and cs are null while no dialog is open; psLocation and csLocation keep the last position
	 * so a reopened dialog appears in the same place.
	 */
	PropertySheet  ps;
	Point       psLocation;
	CustomizerDialog  cs;
	Point       csLocation;
	
	static boolean m_isViewer = false;
	
	boolean bIsWD;
	
	boolean m_getReload = false;
		
	String sPathFile;
	
	String sPathWeb;
	
	boolean isWebDesigner = false;
	private boolean isATV = false;
	
	
	/**
	 * Moving or resizing marks the display modified only in edit mode, through propertyChanged.
	 */
	public void componentMoved(ComponentEvent evt) {
	  propertyChanged();
	}
	
	public void componentResized(ComponentEvent evt) {
	  propertyChanged();
	}
	
	public void componentHidden(ComponentEvent evt) {}
	
	public void componentShown(ComponentEvent evt) {}
	
	/**
	 * Adding or removing a component counts as a modification only in edit mode.
	 */
	public void componentAdded(ContainerEvent evt) {
	  if (fEditMode) {
	    fModified = true;
	  }
	}
	
	public void componentRemoved(ContainerEvent evt) {
	  if (fEditMode) {
	    fModified = true;
	  }
	}
	
	 /**
	  * Drawn after the children so the frame and key icon stay on top. Example: height 300 with
	  * bottom inset 40 gives y = 264, so the 32-pixel icon ends at 296, 4 pixels above the edge.
	  */
	 public void paint(Graphics g) {
	  super.paint(g); // draw components
	  Dimension size = getSize();
	  // draw inset frame
	  g.draw3DRect(0, 0, size.width - 1, size.height - 1, true);
	  if (fPasswordEnabled) { // draw key icon
	    int x = insets.left;
	    int y = size.height - insets.bottom + KEY_ICON_PAD;
	    g.setColor(password == null ? noKeyClr : Color.green);
	    g.fillRect(x, y, KEY_ICON_SIZE, KEY_ICON_SIZE);	
	    
	    
	    if (icon != null)
	    	g.drawImage(icon, x, y, this);
	    
	  }
	}
	
	 /**
	  * Uses the same rectangle as paint. The parent chain is walked up to the enclosing Frame,
	  * which owns the dialog. A result of 0 leaves access unchanged; any other result grants
	  * access only when it is 3.
	  */
	 public void mouseClicked(MouseEvent evt) {
	  int x = insets.left;
	  int y = getSize().height - insets.bottom + KEY_ICON_PAD;
	  Rectangle bounds = new Rectangle(x, y, KEY_ICON_SIZE, KEY_ICON_SIZE);
	  if (bounds.contains(evt.getPoint())) { // clicked on key icon
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    Object component = getParent();
	    while (!(component instanceof Frame)) {
	      component = ((Component)component).getParent();
	    }
	    PasswordDialog dlg = new PasswordDialog((Frame)component,
						     password);
	    setCursor(Cursor.getDefaultCursor());
	    int idResult = dlg.getResult();
	    // 0: no result, 3: read/write access granted
	    if (idResult != 0) {
	      fPasswordOK = dlg.getResult() == 3;
	      editorPanel.passwordEntered(fPasswordOK);
	    }
	  }
	}
	
	 public void mousePressed(MouseEvent evt) {}
	 public void mouseReleased(MouseEvent evt) {}
	 public void mouseEntered(MouseEvent evt) {}
	 public void mouseExited(MouseEvent evt) {}
	
	 public void mouseDragged(MouseEvent evt) {}
	 /**
	  * Shows a hand cursor only while the pointer is over the key icon rectangle.
	  */
	 public void mouseMoved(MouseEvent evt) {
	  int x = insets.left;
	  int y = getSize().height - insets.bottom + KEY_ICON_PAD;
	  Rectangle bounds = new Rectangle(x, y, KEY_ICON_SIZE, KEY_ICON_SIZE);
	  if (bounds.contains(evt.getPoint())) {
	    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	  } else {
	    setCursor(Cursor.getDefaultCursor());
	  }
	}
	
	/**
	 * A bad POLLING_DELAY is logged and the delay is left as it was. Only a failure in the server
	 * connection returns false; errors while reading symbol information are only logged, and a
	 * failure to reach the display directory is ignored.
	 */
	boolean connect(String host) {
	  setWaitCursor();
	  showStatus(GdeStrings.getString("READING_SYMBOLS"));
	  boolean fSymbolsOK = false;
	
	  // connect to FactoryCast server
	  try {	  	
	    String delay = getParameter("POLLING_DELAY");
	    if (delay != null) {
	      try {
		comm.setPollingDelay(Integer.parseInt(delay));
	      } catch(NumberFormatException e) {
		System.err.println("NumberFormatException setting polling "
		        + "delay time: " + e.getMessage());
	      }
	    }
	    
	    comm.connect(host,true);
	    
	    if (m_getReload)
	     m_getReload = comm.getServer().isDataDictionaryEnabled();
	    	    
	    // In edit mode polling is not started.
	    if (!fEditMode) {
	      comm.start();
	    }
	  } catch (Exception e) {    
		 e.printStackTrace();  
	    if (statusOut != null) {
	      Object[] args = { e.getMessage() };
	      statusOut.printErr(GdeStrings.getFormattedString("CONNECT_ERROR",
							       args));
	    }
	    
	    showStatus("");
	    setDefaultCursor();	   
	    return false;
	  }
	
	  // ask server if symbols are uploaded/OK
	  try {
	    fSymbolsOK = comm.getServer().isSymbolTableOK();
	    VerInfo progInfo = comm.getServer().getProgramInfo();
	    VerInfo symbolInfo = comm.getVarLookup().getVerInfo();
	    
	
	    if (!fViewerOnly) {
	      // Display program version header string
	      if (progInfo != null) {
	        Object[] args = { progInfo.toDisplayString() };
	        topPanel.showProgramInfo(GdeStrings.getFormattedString(
							 "PROG_INFO_IS", args));
	      }
	
	      // The symbol table header is logged only when the server reports the table is not OK;
	      // with no symbol info but program info present, a "not available" message is logged
	      // instead.
	      if (!(fSymbolsOK)){
	        // Display symbol table header string in log
			  if (symbolInfo != null) {
			    Object[] args = { symbolInfo.toDisplayString() };
			    statusOut.printMsg(GdeStrings.getFormattedString(
							       "SYMBOL_INFO_IS", args));
			  }else if(progInfo != null) {
			  statusOut.printMsg(GdeStrings.getString("SYMBOL_INFO_NA"));
			  }
	      }
	    }      
	    
	  } catch (Exception e) {
	  	e.printStackTrace();
	    if (statusOut != null) {
	      statusOut.printErr(e.getMessage());
	    }
	  }
	
	  // connect to GDT file directory
	  try {
	    gdtFiles.connect(host);
	  } catch (IOException e) {
	    // ignored
	  }
	
	  // read display directory
	  if (!fViewerOnly) {
	    showStatus(GdeStrings.getString("READING_GDTDIR"));
	    topPanel.connect(fSymbolsOK,fAutoLogin);
	  }
	
	  showStatus("");
	  setDefaultCursor();
	  return true;
	}
	
	/**
	 * Clears the top panel and message area only in the full layout, since viewer mode has
	 * neither; a failed CommBean disconnect is only printed.
	 */
	void disconnect() {
	  gdtFiles.disconnect();
	
	  if (!fViewerOnly) {
	    topPanel.disconnect();
	    statusOut.setText("");
	    topPanel.showProgramInfo("");
	  }
	
	  try {
	    comm.disconnect();
	  } catch (Exception e) {
	    e.printStackTrace();
	  }
	}
	
	void setWaitCursor() {
	  editorPanel.setWaitCursor();
	}
	
	void setDefaultCursor() {
	  editorPanel.setDefaultCursor();
	}
	
	void clearInsertBean() {
	  if (!fViewerOnly) {
	    topPanel.clearInsertBean();
	  }
	}
	
	void setPasteEnabled(boolean enable) {
	  if (!fViewerOnly) {
	    topPanel.setPasteEnabled(enable);
	  }
	}
	
	void selectionChanged(int nSelected) {
	  if (!fViewerOnly) {
	    topPanel.selectionChanged(nSelected);
	  }
	}
	
	/**
	 * Opens the property sheet only in edit mode, and only if none is open, so there is at most
	 * one sheet at a time.
	 */
	void showPropertySheet() {// show property sheet
	  if (fEditMode && ps == null) {
	    ps = new PropertySheet(getFrameParent(),
				   new PropertySheetAdaptor(),
				   psLocation,
				   comm.getVarLookup());
	    ps.setVisible(true);
	  }
	}
	
	/**
	 * Replaces any open customizer dialog; the customizer class is created with its no-argument
	 * constructor, and any failure is only logged.
	 */
	void showCustomizer() {
	  if (fEditMode && editorPanel.bb.reference != null) {
	    Component bean = editorPanel.bb.reference.getBean();

      Class cc = BeanLoader.getCustomizerClass(bean.getClass());
	    if (cc != null) {
	      if (cs != null) {
		cs.dispose();
	      }
	      try {
		Customizer customizer = (Customizer)cc.newInstance();
		cs = new CustomizerDialog(getFrameParent(),
					  new CustomizerAdaptor(),
					  customizer, bean, csLocation,
					  comm.getVarLookup());
		cs.setVisible(true);
	      } catch (Exception e) {
		System.err.println("Exception creating Bean Customizer: " + e);
	      }
	    }
	  }
	}
	
	/**
	 * Walks up the containment chain until it reaches a Frame, which is used as the dialog owner.
	 */
	Frame getFrameParent() {
	  Object component = getParent();
	  while (!(component instanceof Frame)) {
	    component = ((Component)component).getParent();
	  }
	  return (Frame)component;
	}
	
	/**
	 * In edit mode, marks the display modified and refreshes the reference info in the top panel.
	 */
	void propertyChanged() {
	  if (fEditMode) {
	    fModified = true;
	    topPanel.showReferenceInfo();
	  }
	}
	
	/**
	 * Adapter class for property sheet dialog
	 */
	class PropertySheetAdaptor implements PropertySheetOwner {
	  /**
	   * Stores the closing position and clears ps, so showPropertySheet can open a new sheet.
	   */
	  public void dialogClosed() {
	    if (ps != null) {
	      psLocation = ps.getLocation();
	      ps = null;
	    }
	  }
	
	  public void propertyModified() {
	    propertyChanged();
	  }
	}
	
	/**
	 * Adapter class for customizer dialog
	 */
	class CustomizerAdaptor implements PropertySheetOwner {
	  /**
	   * Stores the closing position and clears cs, so the next customizer opens where this one
	   * was.
	   */
	  public void dialogClosed() {
	    if (cs != null) {
	      csLocation = cs.getLocation();
	      cs = null;
	    }
	  }

	  public void propertyModified() {
	    propertyChanged();
	  }
	}

	/**
	 * Delegates to the property sheet, so it needs a sheet to be open.
	 */
	public Component getView(int i) {
		return ps.getView(i);
	}
		
}
