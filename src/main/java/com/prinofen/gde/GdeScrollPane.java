package com.prinofen.gde;

import java.awt.ScrollPane;

/**
 * The scroll pane that holds a display.
 */
public class GdeScrollPane extends ScrollPane {
	private static final long serialVersionUID = 1L;
}
