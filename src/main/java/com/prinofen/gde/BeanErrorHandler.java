package com.prinofen.gde;

/**
 * Takes the status and the errors that a bean reports.
 */
public interface BeanErrorHandler {
	void reportStatus(String s1, String s2);

	void reportReadError(String s1, String s2);

	void reportWriteError(String s1, String s2);
}
