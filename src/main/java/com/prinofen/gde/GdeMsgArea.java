/*
 * Keeps a read-only, append-only message log in an AWT scroll pane; errors and ordinary messages
 * are appended the same way.
 */
package com.prinofen.gde;

import java.awt.ScrollPane;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

public class GdeMsgArea extends ScrollPane {
	
	private static final long serialVersionUID = 1L;
	private JTextArea textarea = new JTextArea("");

    GdeMsgArea() {
		textarea.setEditable(false);
		add(textarea);
    }

    void setText(String s) {
		textarea.setText(s);
    }
    
       
    
    
    public void printErr(String msg) {
		printMsg(msg);
    }

    public void printMsg(String msg) {
		textarea.append(msg + "\n");
		validate();
		// Each append scrolls to the text area's height, keeping the newest line in view.
		setScrollPosition(0, textarea.getHeight());
    }
    
    
    
    protected void processKeyEvent(KeyEvent e) {
    }
}
