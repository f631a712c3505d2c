package com.prinofen.gde;

/**
 * Reports messages that have no message area to the Java console.
 */
public class ErrorHandler {
	public static void report(String msg) {
		System.err.println(msg);
	}

	public static void report(String library, String bean, String msg) {
		System.err.println(library + "/" + bean + ": " + msg);
	}
}
