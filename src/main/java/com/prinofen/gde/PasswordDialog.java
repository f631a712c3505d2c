/*
 * Builds a modal AWT dialog with a masked text field and OK and Cancel buttons, and shows it from
 * the constructor, so the constructor does not return until the dialog is disposed. Enter in the
 * field or OK compares the text with the given password: a match sets result 3 and a mismatch sets
 * 1. Cancel, closing the window or an empty field leaves 0. Read getResult only after the
 * constructor has returned.
 */
package com.prinofen.gde;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog that asks for the password and checks it; it shows itself.
 * Result: 0 cancelled (or nothing entered), 1 wrong password, 3 read/write access granted.
 */
public class PasswordDialog extends Dialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private String password;
	private TextField entry = new TextField(16);
	private Button okButton = new Button(GdeStrings.getString("OK_BTN_LBL"));
	private int result;

	public PasswordDialog(Frame frame, String password) {
		super(frame, GdeStrings.getString("PWORD_BTN_LBL"), true);
		this.password = password;
		entry.setEchoChar('*');
		Button cancelButton = new Button(GdeStrings.getString("CANCEL_BTN_LBL"));
		// The field gets the listener too, so pressing Enter in it counts like OK.
		entry.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		Panel buttons = new Panel(new FlowLayout());
		buttons.add(okButton);
		buttons.add(cancelButton);
		add(new Label(GdeStrings.getString("PASSWORD_PROMPT")), BorderLayout.WEST);
		add(entry, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Closing the window only disposes it, so result keeps its initial 0.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(frame);
		// For a modal dialog this call blocks until actionPerformed or the close handler disposes
		// it, so pack and placement must come before it.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent evt) {
		// && binds tighter than ||, so any source but the field or OK (that is, Cancel) gives 0,
		// and an empty entry gives 0 from every source; for example, typing text and then clicking
		// Cancel still gives 0.
		if (evt.getSource() != entry && evt.getSource() != okButton || entry.getText().length() == 0)
			result = 0;
		else
			result = entry.getText().equals(password) ? 3 : 1;
		// Disposing ends the modal wait in the constructor.
		dispose();
	}

	public int getResult() {
		return result;
	}
}
