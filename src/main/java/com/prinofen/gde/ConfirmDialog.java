/*
 * Builds a modal dialog with OK and Cancel buttons; the constructor returns only after a button
 * has disposed it, and isYes then tells which one was pressed.
 */
package com.prinofen.gde;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog that asks whether the changes to a display may be discarded; it shows itself.
 */
public class ConfirmDialog extends Dialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private Button yesButton = new Button(GdeStrings.getString("OK_BTN_LBL"));
	private boolean fYes;

	public ConfirmDialog(Frame frame, String gdtName) {
		super(frame, gdtName, true);
		Button noButton = new Button(GdeStrings.getString("CANCEL_BTN_LBL"));
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		Panel buttons = new Panel();
		buttons.add(yesButton);
		buttons.add(noButton);
		add(new Label(GdeStrings.getFormattedString("CONFIRM_DISCARD", new Object[] { gdtName })), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
		// Being modal, this blocks until actionPerformed disposes the dialog.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent evt) {
		// Only the OK button gives true.
		fYes = evt.getSource() == yesButton;
		dispose();
	}

	public boolean isYes() {
		return fYes;
	}
}
