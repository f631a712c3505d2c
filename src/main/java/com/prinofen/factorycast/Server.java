package com.prinofen.factorycast;

import com.prinofen.namespace.VerInfo;

import java.util.Properties;

/**
 * The information a PLC gives in its conf/plc.properties:
 * program=name;version;date, symbols=name;version;date, dataDictionary=true|false
 */
public class Server {
	private Properties info;

	Server(Properties info) {
		this.info = info;
	}

	public VerInfo getProgramInfo() {
		return getVerInfo("program");
	}

	VerInfo getSymbolInfo() {
		return getVerInfo("symbols");
	}

	/** The symbol table is OK when it is the one of the program. */
	public boolean isSymbolTableOK() {
		VerInfo program = getProgramInfo();
		return program != null && program.equals(getSymbolInfo());
	}

	public boolean isDataDictionaryEnabled() {
		return Boolean.parseBoolean(info.getProperty("dataDictionary"));
	}

	boolean sameInfo(Server server) {
		return server != null && info.equals(server.info);
	}

	private VerInfo getVerInfo(String key) {
		String value = info.getProperty(key);
		return value != null ? new VerInfo(value) : null;
	}
}
