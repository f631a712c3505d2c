package com.prinofen.namespace;

/**
 * Symbol table of the PLC, as read by the comm bean.
 */
public class VarLookup {
	private VerInfo verInfo;

	public VarLookup(VerInfo verInfo) {
		this.verInfo = verInfo;
	}

	/** The version of the symbol table, or null when none was read. */
	public VerInfo getVerInfo() {
		return verInfo;
	}
}
