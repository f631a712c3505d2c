/*
 * Parses a "name;version;date" text and treats two versions as equal when their display forms
 * match.
 */
package com.prinofen.namespace;

/**
 * Version information of a PLC program or symbol table,
 * written as "name;version;date".
 */
public class VerInfo {
	private String name;
	private String version;
	private String date;

	public VerInfo(String info) {
		// Appending ";;" guarantees at least three parts, so "Line;2" gives an empty date instead
		// of an index error.
		String[] parts = (info + ";;").split(";", -1);
		name = parts[0].trim();
		version = parts[1].trim();
		date = parts[2].trim();
	}

	public String toDisplayString() {
		return name + " V" + version + " (" + date + ")";
	}

	public boolean equals(Object o) {
		return o instanceof VerInfo && toDisplayString().equals(((VerInfo)o).toDisplayString());
	}

	public int hashCode() {
		return toDisplayString().hashCode();
	}
}
