package com.prinofen.gde;

import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

//
//    GdeTopPanel
//    ===========
//    This class manages the portion at the top of the GDE.
//	  It consists of a main card (TopCard) and an alternate card (PasswordCard).
//        The main card is displayed when the operator is not entering a
//            password, and allows the operator to select a GDT to edit, prompts
//            for a password, and displays help text for the currently
//            selected GDT.
//        The password card is displayed when the operator clicks on the
//            "password" button, and accepts the password.
//
public class GdeTopPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
	static final Color panelBkgnd = new Color(233, 228, 223);
    static final String LIST_FILLER = "------------";

    private static GdeApplet applet;         // holds a reference to our owning applet
    private GdeMsgArea statusOut;
    static TopCard topCard;
    private static PasswordCard pwCard;      // entry card for getting the password
    private CardLayout cards;

    public static boolean bWidgeterror = false;

    GdeTopPanel(GdeApplet applet, GdeMsgArea statusOut) 
	{
        cards = new CardLayout(2, 2);

        this.applet = applet;
        this.statusOut = statusOut;
        topCard = new TopCard();
        pwCard = new PasswordCard();

        this.setBackground(panelBkgnd);
        this.setForeground(Color.black);

        // set up the layout of the cards
        this.setLayout(cards);
        this.add(topCard, "TOP");
        this.add(pwCard, "PASSWORD");

        // make the top card the visible card
        showTopCard();     
    }


    //
    // Overridden to draw a border around the panel.
    //
    @Override
	public void paint(Graphics g) 
    {
        super.paint(g);

        // draw indented group box border

        Dimension size = getSize();
        int x1 = 0;
        int y1 = 0;
        int x2 = size.width - 1;
        int y2 = size.height - 1;

        g.setColor(Color.gray);
        g.drawLine(x1, y2, x1, y1);
        g.drawLine(x1, y1, x2, y1);

        g.setColor(Color.white);
        g.drawLine(x2, y1, x2, y2);
        g.drawLine(x2, y2, x1, y2);

        x1++;
        y1++;
        x2--;
        y2--;

        g.setColor(Color.black);
        g.drawLine(x1, y2, x1, y1);
        g.drawLine(x1, y1, x2, y1);

        g.setColor(Color.lightGray);
        g.drawLine(x2, y1, x2, y2);
        g.drawLine(x2, y2, x1, y2);
    }

    //
    // Retrieve the displays for the topCard and the password, and enable
    // the password button.  Only errors are written to statusOut here.
    //
    void connect(boolean fSymbolsOK, boolean fAutoLogin)
    {
        try
        {
            topCard.connect(fSymbolsOK);
        }
        catch (IOException e)
        {
            Object[] params = new Object[1];

            params[0] = e.getMessage();
            statusOut.printErr(GdeStrings.getFormattedString("GDT_ERROR", params));
        }

        try
        {
            pwCard.connect(fAutoLogin);
            topCard.pwordButton.setEnabled(true);
        }
        catch (IOException e)
        {
            Object[] params = new Object[1];

            params[0] = e.getMessage();
            statusOut.printErr(GdeStrings.getFormattedString("PASSWORD_ERROR", params));
        }
    }


    //
    // Disable the password button and clear both cards.
    // **note -- no informational messages are written to statusOut here.
    //
    void disconnect()
    {
        topCard.pwordButton.setEnabled(false);

        pwCard.disconnect();
        topCard.disconnect();
    }

    public void beanInitDone() 
	{ 
		topCard.editButton.setEnabled(true); 
	}

    //
    // Called when the selection changes; updates the reference info.
    //
    void selectionChanged(int nSelected) 
	{
        showReferenceInfo();
    }

    //
    // Callback to cancel insertion.
    //
    void clearInsertBean() 
	{
        applet.idBeanInsert = -1;
        applet.setDefaultCursor();
    }

    //
    // Callback stub; does nothing.
    //
    void setPasteEnabled(boolean enable) { }


    void showProgramInfo(String info) 
    { 
        topCard.infoOut.setText(info); 
    }


    //
    // Build a description (name and size) of the selected bean and check
    // whether it has a customizer.  The results are not displayed.
    //
    void showReferenceInfo() 
	{
        boolean fCustom = false;
        String  info = "";

        Wrapper selected;

        selected = applet.editorPanel.bb.reference;

        if (selected != null) 
		{
            Rectangle box = selected.getBounds();

            info = selected.getBean().getName();
            info += " (" + box.width + " x " + box.height + ")";

            fCustom = BeanLoader.getCustomizerClass(selected.getBean().getClass()) != null;
        }
    }


    //
    // Make the given name the selected item in the GDT list.
    //
    void setDisplay(String name) { topCard.setDisplay(name); }


    //
    // Load a display through the topCard.
    //
    boolean loadDisplay(String name) { return topCard.loadDisplay(name); }


    //
    // Methods to display each possible card.
    //
    void showTopCard() { cards.show(this, "TOP"); }
    void showCard(String card) { cards.show(this, card); }


    //*****************************************************************
    //    
    //    TopCard subclass
    //
    public class TopCard extends JPanel implements ItemListener 
    {
        private static final long serialVersionUID = 1L;
		public final String NEW_GDT = GdeStrings.getString("GDT_NEW_ITEM");

        public  Choice gdtList;

        private JButton editButton;
        public  JButton pwordButton;
        private JLabel  infoOut;

        public  String current;     // currently selected GDT


        TopCard () 
        {
            gdtList = new Choice();
            editButton = new JButton(GdeStrings.getString("EDIT_BTN_LBL"));
            pwordButton = new JButton(GdeStrings.getString("PWORD_BTN_LBL"));
            infoOut = new JLabel();

            current = NEW_GDT;


            pwordButton.addActionListener (new PWordAdaptor());
            pwordButton.setEnabled(false);

            infoOut.setFont(new Font("Arial Unicode MS", infoOut.getFont().getStyle(), infoOut.getFont().getSize()));
	
            if (applet.isWebDesigner)
                pwordButton.setVisible(false);

            gdtList.addItemListener (this);
            gdtList.setEnabled(false);

            // initial placeholder items; replaced on refresh
            gdtList.add("");
            gdtList.add("WWWWWWWW");


            setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();

            // pad by three pixels on the left
            constraints.insets.left = 3;

            // pad by three pixels on the right
            constraints.insets.right = 3;
 
            // pad by four pixels on the top
            constraints.insets.top = 4;

            // take up one vertical cell
            constraints.gridheight = 1;

            // take up one horizontal cell
            constraints.gridwidth = 1;
 
            // add widget in left-most column
            constraints.gridx = 0;

            // add on the first row
            constraints.gridy = 0;
    
            // add the GDT list
            add (gdtList, constraints);

            // move four columns
            ++constraints.gridx;
            ++constraints.gridx;
            ++constraints.gridx;
            ++constraints.gridx;

            // add the GDT password button
            add (pwordButton, constraints);

            ++constraints.gridx;

            // take up six units in width
            constraints.gridwidth = 6;

            // stretch the info label horizontally
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1;

            // add widget in left-most column
            constraints.gridx = 0;

            // move down one row
            constraints.gridy = 1;

            // add the info line for the current help item
            add (infoOut, constraints);
        }


        //
        // Once a connection is established, we get a list of the 
        // available displays and set them into the "Display" list.
        //
        // **note -- IOExceptions are dealt with in the caller.
        //
        synchronized void connect (boolean fSymbolsValid) throws IOException
        { 
            refresh(null);
        }


        //
        // When the connection is dropped, remove all the items
        // from the list and disable it.
        //
        synchronized void disconnect ()
        {
            gdtList.setEnabled(false);
            gdtList.removeAll();
        }


        //
        // Update the GDT list with all available GDT files.
        // Optionally, pre-select one of the GDTs in the list.
        //
        synchronized void refresh (String gdtName) throws IOException
        {
            String  names[];

            // de-select all GDT files
            gdtList.setEnabled(false);
            gdtList.removeAll();

            // replace the "new" item in the list
            gdtList.add(NEW_GDT);

            try
            {
                // add all the GDT files to the list
                names = applet.gdtFiles.list();

                for (int i = 0; i < names.length; ++i)
                    gdtList.add(names[i]);
            }
            finally
            {
                // re-enable the list for selection
                gdtList.setEnabled(true);
            }
            
            if (gdtName != null)
                gdtList.select(gdtName);

            current = gdtList.getSelectedItem();
        }


        //
        // Make the given GDT name the selected item in the list.
        //
        synchronized void setDisplay (String name)
        {
            gdtList.select (name);
            current = name;
        }


        synchronized void passwordEntered (boolean fPassword)
        {
            applet.fPasswordOK = fPassword;
        }


        //
        // Process selection of a displayed GDT from the drop-down list
        //
        public  void itemStateChanged (ItemEvent evt) 
        {
            // only respond to selections, not de-selections
            if (evt.getStateChange() != ItemEvent.SELECTED)
                return;
            
            applet.loadDisplay(gdtList.getSelectedItem());
        }


        //****************************************************************
        //    
        //    loadDisplay
        //    ===========
        //    If the current GDT has been modified, ask for confirmation
        //    before switching to another one.
        //
        //    If the "new" item is selected, clear the display so that
        //    the user can create a new display.
        //
        boolean loadDisplay (String name)
        {
            if (applet.fModified)
            {
                Component   component;
                Frame       frame;

                for (   component = getParent();
                        !(component instanceof Frame);
                        component = component.getParent()   )
                {}
                frame = (Frame) component;

                ConfirmDialog dlg = new ConfirmDialog(frame, current);

                // Unless the user confirmed, keep the current display.
                if (!dlg.isYes())
                {
                    // change the selected item back to the one that hasn't
                    // been saved.
                    gdtList.select(current);
                    return false;
                }
            }

            // set up the new GDT as being "current".
            current = name;
            gdtList.select(current);

            // if the new GDT is "NEW", clear out the display.
            if (current.equals(NEW_GDT))
            {
                applet.editorPanel.loadDisplay(null);

                // this GDT is new, and so wasn't loaded from storage.
                return false;
            }

            return true;
        }


        //****************************************************************
        //    
        //    PWordAdaptor class
        //    ==================
        //    Display the password entry card.
        //
        class PWordAdaptor implements ActionListener
        {    
            public  void actionPerformed(ActionEvent evt)     
            {
                synchronized (topCard)
                {
                    pwCard.display();
                }
            }
        }
    }


    //*****************************************************************
    //
    //    PasswordCard subclass
    //
    class PasswordCard extends JPanel implements ActionListener 
    {
        private static final long serialVersionUID = 1L;
		private String password;

        private JPasswordField pwEntered; 
        private JButton applyButton;
        private JButton backButton;


        PasswordCard () 
        {
            pwEntered = new JPasswordField(16);
            applyButton = new JButton(GdeStrings.getString("OK_BTN_LBL"));
            backButton = new JButton(GdeStrings.getString("CANCEL_BTN_LBL"));

            pwEntered.addActionListener(this);
            applyButton.addActionListener(this);
            backButton.addActionListener(this);

            JLabel      pwLbl;
            JPanel      buttonPanel;
            GridBagConstraints constraints;

            pwLbl = new JLabel(GdeStrings.getString("PASSWORD_PROMPT"));
            buttonPanel = new JPanel();
            buttonPanel.add(applyButton);
            buttonPanel.add(backButton);

            pwEntered.setEchoChar('*');


            constraints = new GridBagConstraints();
            setLayout(new GridBagLayout());

 
            // one unit wide
            constraints.gridheight = 1;
            constraints.gridwidth = 1;
            // stretch the horizontal space
            constraints.weightx = 1;

		    // right-align the label
	        constraints.anchor = GridBagConstraints.EAST;

            // first row
            constraints.gridy = 0;
            constraints.gridx = 0;

		    add (pwLbl, constraints);

            ++constraints.gridx;
		    constraints.anchor = GridBagConstraints.WEST;

            add (pwEntered, constraints);

            // two units wide
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 2.0;
            constraints.gridwidth = 2;

            // second row
            constraints.gridx = 0;
            ++constraints.gridy;

		    add (buttonPanel, constraints);
        }


        void connect (boolean fAutoLogin) throws IOException
        {
            if (fAutoLogin)
            {
                applet.editorPanel.passwordEntered(true);
                topCard.passwordEntered(true);
            }

            password = applet.gdtFiles.getPassword();
        }

        void disconnect()
        {
            password = null;
            applet.editorPanel.passwordEntered(false);
            topCard.passwordEntered(false);
        }


        //
        // Put up the password card with a blank field.
        //
        void display()
        {
            pwEntered.setText("");

            // switch out the top card, to display the 
            // "get the password" card.
            showCard("PASSWORD");

            pwEntered.requestFocus();
        }


        public  synchronized void actionPerformed (ActionEvent evt) 
        {
            if (evt.getSource() != backButton)
            {
                if (password != null) 
                {
                    boolean fOK = password.equals(pwEntered.getText());
                    applet.editorPanel.passwordEntered(fOK);
                    topCard.passwordEntered(fOK);

                    // Report that the entry was bad.
                    if (!fOK)
                    {
                        if (pwEntered.getText().length() > 0)
                            statusOut.printErr(GdeStrings.getString("PASSWORD_INVALID"));
                        else
                            statusOut.printMsg(GdeStrings.getString("PASSWORD_CANCELLED"));
                    }
                    else
                        statusOut.printMsg(GdeStrings.getString("PASSWORD_OK"));
                }
            }
            showTopCard();
            topCard.pwordButton.requestFocus();
        }
    }
}
