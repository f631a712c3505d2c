/*
 * Fills a non-modal dialog with label and text-field pairs, one for each property of the bean in
 * the editor's reference selection that has both accessors and a property editor giving a text
 * form. Each field is a PropertyText around its editor. When the editor reports a change, a
 * listener writes the value back through the setter and calls owner.propertyModified. closeWith
 * packs and places the dialog and makes closing it dispose it and then call owner.dialogClosed.
 * The constructor does not show the dialog.
 */
package com.prinofen.gde;

import com.prinofen.namespace.VarLookup;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Dialog with the text-editable properties of the selected bean (the
 * editor's reference selection); a change is set into the bean at once.
 */
public class PropertySheet extends Dialog {
	private static final long serialVersionUID = 1L;

	private Vector views = new Vector();

	PropertySheet(Frame frame, PropertySheetOwner owner, Point location, VarLookup lookup) {
		super(frame, false);
		// Zero rows and two columns: the grid gains a row for each label and field pair added.
		setLayout(new GridLayout(0, 2));
		Wrapper selected = GdeApplet.m_applet.editorPanel.bb.reference;
		// With no selection the sheet stays empty but still gets its close handling.
		if (selected != null) {
			Component bean = selected.getBean();
			setTitle(bean.getName());
			PropertyDescriptor[] properties = BeanLoader.getBeanInfo(bean.getClass()).getPropertyDescriptors();
			for (int i = 0; i < properties.length; i++)
				addView(owner, bean, properties[i]);
		}
		closeWith(this, owner, location);
	}

	/**
	 * Lays a dialog out at its location; closing it tells its owner.
	 */
	static void closeWith(Dialog dialog, PropertySheetOwner owner, Point location) {
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}

			// windowClosed comes after dispose, so the owner hears of the close only once the
			// dialog is gone.
			public void windowClosed(WindowEvent e) {
				owner.dialogClosed();
			}
		});
		dialog.pack();
		if (location != null)
			dialog.setLocation(location);
	}

	/** The view of the i-th property shown. */
	public Component getView(int i) {
		// Indexes follow the order in which views were added, and properties that addView drops
		// get no view, so i need not match the descriptor index.
		return (Component)views.elementAt(i);
	}

	private void addView(PropertySheetOwner owner, Component bean, PropertyDescriptor property) {
		Method getter = property.getReadMethod();
		Method setter = property.getWriteMethod();
		PropertyEditor editor = GdePropertyEditorManager.findEditor(property.getPropertyType());
		// Read-only and write-only properties, and types with no editor, are skipped.
		if (getter == null || setter == null || editor == null)
			return;
		// A getter that throws drops that one property instead of failing the whole sheet.
		try {
			editor.setValue(getter.invoke(bean));
		} catch (Exception e) {
			return;
		}
		// An editor with no text form for the value cannot back a text field, so the property is
		// left out.
		if (editor.getAsText() == null)
			return;
		// The listener is added after the first setValue, so filling the editor from the bean does
		// not write back into the bean.
		editor.addPropertyChangeListener(evt -> {
			try {
				setter.invoke(bean, editor.getValue());
				owner.propertyModified();
			} catch (Exception e) {
				// A failing setter is only printed, and the owner is not told of a change.
				System.err.println("Cannot set property " + property.getName() + ": " + e);
			}
		});
		PropertyText view = new PropertyText(editor);
		add(new Label(property.getDisplayName()));
		add(view);
		views.addElement(view);
	}
}
