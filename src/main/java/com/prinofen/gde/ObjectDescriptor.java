package com.prinofen.gde;

/**
 * A bean of a palette: its class name and the name it is shown with.
 */
public class ObjectDescriptor {
	public String name;
	public String label;

	public ObjectDescriptor(String name, String label) {
		this.name = name;
		this.label = label;
	}
}
