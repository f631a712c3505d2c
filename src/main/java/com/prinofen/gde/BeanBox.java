/*
 * Holds a display's wrappers as children of a panel with no layout manager, so each keeps the
 * bounds it was given. Selection lives in each wrapper's selected flag, and reference follows the
 * one selected last. startDrag records the start point and the dragged wrappers' bounds, doDrag
 * recomputes every bound from those on each mouse event, and endDrag clears them. The GDE links
 * are transient and come back through connect after the display is read.
 */
package com.prinofen.gde;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A display: a panel of wrapped beans placed by hand, saved in a GDT file
 * by serialization. In edit mode it keeps the selection and moves or
 * resizes the selected wrappers as the mouse drags them.
 */
public class BeanBox extends Panel implements Serializable {
	static final long serialVersionUID = 4716349620871930212L;

	/**
	 * The reference selection: the wrapper selected last.
	 */
	transient Wrapper reference;

	private transient GdeApplet applet;
	private transient GdeEditor editor;
	private transient GdeMsgArea statusOut;
	private transient int dragType;
	private transient Point dragStart;
	private transient Wrapper[] dragged;
	/**
	 * Bounds at the start of the drag, in the same order as dragged.
	 */
	private transient Rectangle[] dragBounds;

	BeanBox(GdeApplet applet, GdeEditor editor, GdeMsgArea statusOut) {
		setLayout(null);
		this.applet = applet;
		this.editor = editor;
		this.statusOut = statusOut;
	}

	/**
	 * Links a display to the GDE that shows it, and its beans to the PLC.
	 */
	void connect(GdeApplet applet, GdeEditor editor, GdeMsgArea statusOut) {
		this.applet = applet;
		this.editor = editor;
		this.statusOut = statusOut;
		// The applet hears wrappers being added to or removed from the box.
		addContainerListener(applet);
		Wrapper[] wrappers = getWrappers(false);
		for (int i = 0; i < wrappers.length; i++)
			wrappers[i].connect(applet);
	}

	void disconnect() {
		if (applet != null)
			removeContainerListener(applet);
		Wrapper[] wrappers = getWrappers(false);
		for (int i = 0; i < wrappers.length; i++)
			wrappers[i].disconnect();
	}

	void setUserInputEnabled(boolean b) {
		Wrapper[] wrappers = getWrappers(false);
		for (int i = 0; i < wrappers.length; i++)
			wrappers[i].setUserInputEnabled(b);
	}

	void repaintAll() {
		Wrapper[] wrappers = getWrappers(false);
		for (int i = 0; i < wrappers.length; i++)
			wrappers[i].repaint();
		repaint();
	}

	/**
	 * Redraws the grid after a change of size.
	 */
	void resetGrid() {
		repaint();
	}

	public void paint(Graphics g) {
		// Grid points are drawn only in edit mode with the grid on, one pixel every cxGrid by
		// cyGrid: a 10 by 10 grid on a 100 by 50 box gives 50 dots.
		if (editor != null && editor.fGrid && applet.fEditMode) {
			g.setColor(getForeground());
			for (int x = 0; x < getWidth(); x += editor.cxGrid)
				for (int y = 0; y < getHeight(); y += editor.cyGrid)
					g.drawLine(x, y, x, y);
		}
		super.paint(g);
	}

	/**
	 * Selects a wrapper and makes it the reference; an exclusive selection
	 * deselects the others.
	 */
	void setCurrentComponent(Wrapper w, boolean exclusive) {
		if (exclusive) {
			// Clears every selection, w included; w is selected again below.
			Wrapper[] selected = getWrappers(true);
			for (int i = 0; i < selected.length; i++)
				selected[i].setSelected(false);
		}
		reference = w;
		w.setSelected(true);
		selectionChanged();
	}

	void unsetCurrentComponent(Wrapper w) {
		w.setSelected(false);
		if (reference == w) {
			Wrapper[] selected = getWrappers(true);
			// The new reference is the selected wrapper last in child order, not the one selected
			// before w.
			reference = selected.length > 0 ? selected[selected.length - 1] : null;
		}
		selectionChanged();
	}

	/**
	 * Starts a drag: the move cursor moves the selection, a resize cursor
	 * resizes the wrapper on that side.
	 */
	void startDrag(Wrapper w, Cursor cursor, MouseEvent e) {
		dragType = cursor.getType();
		dragStart = toBox(e);
		dragged = dragType == Cursor.MOVE_CURSOR ? getWrappers(true) : new Wrapper[] { w };
		dragBounds = new Rectangle[dragged.length];
		for (int i = 0; i < dragged.length; i++)
			dragBounds[i] = dragged[i].getBounds();
	}

	void doDrag(MouseEvent e) {
		// Mouse events outside a drag are ignored.
		if (dragStart == null)
			return;
		Point p = toBox(e);
		int dx = snap(p.x - dragStart.x, editor.cxGrid);
		int dy = snap(p.y - dragStart.y, editor.cyGrid);
		boolean west = dragType == Cursor.W_RESIZE_CURSOR || dragType == Cursor.NW_RESIZE_CURSOR
				|| dragType == Cursor.SW_RESIZE_CURSOR;
		boolean east = dragType == Cursor.E_RESIZE_CURSOR || dragType == Cursor.NE_RESIZE_CURSOR
				|| dragType == Cursor.SE_RESIZE_CURSOR;
		boolean north = dragType == Cursor.N_RESIZE_CURSOR || dragType == Cursor.NW_RESIZE_CURSOR
				|| dragType == Cursor.NE_RESIZE_CURSOR;
		boolean south = dragType == Cursor.S_RESIZE_CURSOR || dragType == Cursor.SW_RESIZE_CURSOR
				|| dragType == Cursor.SE_RESIZE_CURSOR;
		for (int i = 0; i < dragged.length; i++) {
			// Starting from the saved bounds each time keeps the offsets from adding up over
			// events.
			Rectangle r = new Rectangle(dragBounds[i]);
			if (dragType == Cursor.MOVE_CURSOR)
				r.translate(dx, dy);
			if (west) {
				// The west edge moves and the width shrinks by as much, so the east edge stays
				// put: x 20, width 50 and dx -10 give x 10, width 60.
				r.x += dx;
				r.width -= dx;
			} else if (east) {
				r.width += dx;
			}
			if (north) {
				r.y += dy;
				r.height -= dy;
			} else if (south) {
				r.height += dy;
			}
			dragged[i].setBounds(r.x, r.y, Math.max(r.width, 1), Math.max(r.height, 1));
		}
	}

	void endDrag() {
		dragStart = null;
		dragged = null;
	}

	private int snap(int d, int grid) {
		// Rounds to the nearest grid multiple: with grid 10, 17 gives 20 and -14 gives -10.
		return editor.fSnap ? Math.round((float)d / grid) * grid : d;
	}

	private Point toBox(MouseEvent e) {
		// Events come from the wrapper or bean under the mouse, so their points are turned into
		// the box's coordinates.
		return SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), this);
	}

	private void selectionChanged() {
		applet.selectionChanged(getWrappers(true).length);
		repaintAll();
	}

	private Wrapper[] getWrappers(boolean selectedOnly) {
		Vector v = new Vector();
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof Wrapper && (!selectedOnly || ((Wrapper)c[i]).isSelected()))
				v.addElement(c[i]);
		}
		Wrapper[] wrappers = new Wrapper[v.size()];
		v.copyInto(wrappers);
		return wrappers;
	}
}
